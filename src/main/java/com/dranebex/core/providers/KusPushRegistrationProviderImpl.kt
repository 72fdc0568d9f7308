/*
 * Turns a push message's string map into a chat notification, and registers or deregisters the
 * device for push through the realtime service. The parser reads the JSON under "data" for the
 * session id and title. It then branches on the model type, pulling text and sender details from
 * the JSON under "included". Any payload it cannot use gives null instead of an exception. The
 * provider class only forwards both calls to the injected service.
 */
package com.dranebex.core.providers

import com.dranebex.core.KusServiceLocator
import com.dranebex.core.models.KusModel
import com.dranebex.core.models.KusModelType
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.log.KusLog

/**
 * Returns null for types other than satisfaction responses and chat messages, and for any payload
 * without a session relationship.
 */
fun Map<String, String>.asPushMessage(): KusPushNotification? {
    return try {
        val moshi = KusServiceLocator.moshi
        // A missing "data" key becomes the text "null", which either parses to null or throws;
        // both paths end in a null result.
        val data = moshi.adapter(KusModel::class.java).fromJson(this["data"].toString()) ?: return null
        val relations = data.relationships ?: return null
        val sessionId = relations.session?.data?.id ?: return null
        // The title may be absent, but attributes that are not a map throw here and are caught
        // below.
        val title = (data.attributes as Map<*, *>)["title"] as String?

        val user: KusUser?
        val content: String

        // For a payload {"data": a CHAT_MESSAGE with session id "s1" and body "hi", no
        // "included"}, the result has conversationId "s1", text "hi" and a user with only an id.
        when (data.type) {
            KusModelType.SATISFACTION_RESPONSE -> {
                val included = this["included"]
                // Unlike the chat branch, this uses get(0), so an empty included list throws and
                // the notification is dropped.
                val includedAttributes =
                    (included?.let { moshi.adapter(List::class.java).fromJson(it) }?.get(0)
                            as Map<*, Map<String, String>>)["attributes"]
                        ?: return null
                content = includedAttributes["introduction"] ?: return null
                user = null
            }
            KusModelType.CHAT_MESSAGE -> {
                // An absent sender, or no included entry, gives an empty id or no sender details
                // instead of dropping the notification.
                val sentById = relations.sentBy?.data?.id ?: ""

                val included = this["included"]
                val attribute =
                    (included?.let { moshi.adapter(List::class.java).fromJson(it) }?.getOrNull(0)
                            as Map<*, Map<String, String>>?)?.get("attributes")

                val avatarUrl = attribute?.get("avatarUrl")
                val displayName = attribute?.get("displayName")

                user = KusUser(id = sentById, displayName = displayName, avatarUrl = avatarUrl)
                // A missing or non-string body makes this cast throw, so the catch returns null.
                content = (data.attributes as Map<*, *>)["body"] as String
            }
            else -> return null
        }

        KusPushNotification(
            conversationId = sessionId,
            title = title,
            displayText = content,
            agent = user
        )
    } catch (e: java.lang.Exception) {
        // Bad payload shapes surface as cast, index or parse exceptions, and all of them are
        // logged and end as null.
        KusLog.kusLogError("Error converting data to chat message", e)
        null
    }
}

/**
 * Registers the device's push token on the realtime push channel.
 */
internal class KusPushRegistrationProviderImpl(private val pubnubService: KusPubnubApi) : KusPushRegistrationProvider {
    override suspend fun registerDeviceToken(token: String): KusResult<Boolean> = pubnubService.registerDeviceToken(token)

    override suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean> =
        pubnubService.deregisterDeviceForPushNotifications()
}
