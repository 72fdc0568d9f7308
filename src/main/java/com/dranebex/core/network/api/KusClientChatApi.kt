/*
 * Retrofit interface for the customer endpoints under /c/v1, where each suspend function is one
 * HTTP call whose JSON response is converted to the declared type. Some calls build on earlier
 * ones: getAssistant supplies the dialog, node and initialMessages that go back with the first
 * assistant message, uploadAttachment yields the ids a message lists under attachmentIds, and
 * getAttachment turns a message's attachmentIds into attachments. Functions with no return type
 * succeed on any 2xx response.
 */
package com.dranebex.core.network.api

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusIdentityPostBody
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusAssistantInitNetworkPostBody
import com.dranebex.core.models.chat.KusAssistantMessageNetworkPostBody
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationDescribeNetworkPostBody
import com.dranebex.core.models.chat.KusCurrentCustomer
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusDeliveredNetworkPostBody
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessagePage
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusSatisfactionReadPostBody
import com.dranebex.core.models.chat.KusSessionStats
import com.dranebex.core.models.chat.KusUser
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The customer's calls; each carries the tracking token. Failures throw retrofit2.HttpException.
 */
internal interface KusClientChatApi {
    /**
     * The returned id and attributes are what KusAssistantRule conditions are matched against when
     * picking an assistant.
     */
    @GET("/c/v1/customers/current")
    suspend fun getCurrentCustomer(): KusCurrentCustomer

    @POST("/c/v1/customers/current/describe")
    suspend fun describeCustomer(@Body body: KusCustomerDescribeAttributes)

    @POST("/c/v1/identity")
    suspend fun identity(@Body body: KusIdentityPostBody): KusIdentifiedCustomer

    @GET("/c/v1/users/{userId}")
    suspend fun getUser(@Path("userId") userId: String): KusUser

    /**
     * The returned assistant's dialog, node and initialMessages are sent back in the first
     * KusAssistantMessageNetworkPostBody of its conversation.
     */
    @POST("/c/v1/assistants/init")
    suspend fun getAssistant(@Body body: KusAssistantInitNetworkPostBody): KusAssistant

    /**
     * Posts one message into an assistant conversation and parses the response as a
     * KusChatMessage.
     */
    @POST("/c/v1/assistants/messages")
    suspend fun postAssistantMessage(@Body body: KusAssistantMessageNetworkPostBody): KusChatMessage

    /**
     * PUT, so the body's article list is sent whole for this conversation rather than added to.
     */
    @PUT("/c/v1/conversations/{conversationId}/deflections")
    suspend fun putAssistantArticleDeflections(
        @Path("conversationId") conversationId: String,
        @Body body: KusKbLastDeflectionData
    )

    /**
     * Newest lastMessageAt first.
     */
    @GET("/c/v1/conversations")
    suspend fun getConversations(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("brandId") brandId: String?
    ): List<KusConversation>

    /**
     * Retrofit leaves a null query value out of the URL, so a null brandId sends no brand filter
     * at all; getConversations handles brandId the same way.
     */
    @GET("/c/v1/conversations/active")
    suspend fun getActiveConversationIds(@Query("brandId") brandId: String?): List<String>

    /**
     * The unread count comes back wrapped in KusSessionStats, not as a bare number.
     */
    @GET("/c/v1/conversations/unread")
    suspend fun getUnreadCount(): KusSessionStats

    /**
     * The body holds title and, when set, assistantId, brandId and customAttributes.
     */
    @POST("/c/v1/conversations")
    suspend fun createConversation(@Body body: Map<String, @JvmSuppressWildcards Any?>): KusConversation

    @GET("/c/v1/conversations/{conversationId}")
    suspend fun getConversationById(@Path("conversationId") conversationId: String): KusConversation

    /**
     * The response is a JSON:API document holding one resource, whose data may be null.
     */
    @POST("/c/v1/conversations/{conversationId}/describe")
    suspend fun describeConversation(
        @Path("conversationId") conversationId: String,
        @Body body: KusConversationDescribeNetworkPostBody
    ): KusObjectBaseModel

    /**
     * Both end and reopen return the conversation as the server sends it back.
     */
    @POST("/c/v1/conversations/{conversationId}/end")
    suspend fun endConversation(@Path("conversationId") conversationId: String): KusConversation

    @POST("/c/v1/conversations/{conversationId}/reopen")
    suspend fun reopenConversation(@Path("conversationId") conversationId: String): KusConversation

    /**
     * Reuses the satisfaction read body, so the default body posts read as true.
     */
    @POST("/c/v1/conversations/{conversationId}/read")
    suspend fun markConversationRead(
        @Path("conversationId") conversationId: String,
        @Body body: KusSatisfactionReadPostBody
    )

    /**
     * The messages older than before (ms), newest first.
     */
    @GET("/c/v1/conversations/{conversationId}/messages")
    suspend fun getMessages(
        @Path("conversationId") conversationId: String,
        @Query("before") before: Long?,
        @Query("limit") limit: Int
    ): KusMessagePage

    /**
     * The body holds, when set, body, payload, lastDeflectionData, attachmentIds and
     * initialMessages.
     */
    @POST("/c/v1/conversations/{conversationId}/messages")
    suspend fun postMessage(
        @Path("conversationId") conversationId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): KusChatMessage

    /**
     * One call per message; the default body posts delivered as true.
     */
    @POST("/c/v1/conversations/{conversationId}/messages/{messageId}/delivered")
    suspend fun markDelivered(
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body body: KusDeliveredNetworkPostBody
    )

    /**
     * The caller builds the multipart part; the returned attachment's id is what a message lists
     * under attachmentIds.
     */
    @Multipart
    @POST("/c/v1/attachments")
    suspend fun uploadAttachment(@Part file: MultipartBody.Part): KusChatAttachment

    /**
     * Resolves one id from a message's attachmentIds into the attachment that fills that message's
     * attachments.
     */
    @GET("/c/v1/attachments/{attachmentId}")
    suspend fun getAttachment(@Path("attachmentId") attachmentId: String): KusChatAttachment

    /**
     * The path's satisfactionId is bound from conversationSatisfactionId; the body carries either
     * the rating or the follow-up answers.
     */
    @POST("/c/v1/satisfaction/{satisfactionId}/response")
    suspend fun submitSatisfactionForm(
        @Path("satisfactionId") conversationSatisfactionId: String,
        @Body body: KusSatisfactionNetworkPostBody
    ): KusSatisfaction

    /**
     * Posts read as true by default, like markConversationRead.
     */
    @POST("/c/v1/satisfaction/{satisfactionId}/read")
    suspend fun markSatisfactionRead(
        @Path("satisfactionId") satisfactionId: String,
        @Body body: KusSatisfactionReadPostBody
    )
}
