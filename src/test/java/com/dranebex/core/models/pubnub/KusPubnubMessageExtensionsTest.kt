/*
 * Builds PNMessageResult objects by hand from a channel name, a timetoken and a JSON payload. It
 * then checks that the extensions read the event name, the brand and the data into chat messages
 * and conversations.
 */
package com.dranebex.core.models.pubnub

import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusQuickRepliesMessageTemplate
import com.google.gson.JsonParser
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KusPubnubMessageExtensionsTest {
    /**
     * Every result comes from the same channel and timetoken; only the JSON differs.
     */
    private fun result(json: String) = PNMessageResult(
        BasePubSubResult("c1-conversation", null, 17000000000000000L, null, "u1"),
        JsonParser.parseString(json)
    )

    @Test
    fun realtimeMessageBecomesChatMessage() {
        val result = result(
            """{"name":"AGENT_MESSAGE_RECEIVED","brandId":"b1","data":{"id":"m1","body":"Hello",
            "direction":"AGENT","createdAt":1700000000000,"sentById":"u1","attachmentIds":["f1"],
            "template":{"templateType":"quick_replies","body":"Pick one",
              "actions":[{"displayText":"Yes","value":"yes"}]}}}"""
        )
        assertEquals(KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED, result.getMessageEvent()?.name)
        assertEquals("b1", result.getMessageBrandId())
        val message = result.asChatMessage()!!
        assertEquals(KusChatMessageDirection.AGENT, message.direction)
        assertEquals(1700000000000L, message.createdAt)
        // The timetoken comes from the result, not from the payload, while createdAt comes from
        // the payload's data.
        assertEquals(17000000000000000L, message.timetoken)
        assertEquals(listOf("f1"), message.attachmentIds)
        // The template is parsed by its templateType into the quick replies type, which keeps each
        // action's value.
        assertEquals("yes", (message.template as KusQuickRepliesMessageTemplate).actions.single().value)
    }

    @Test
    fun realtimeConversationEventBecomesConversation() {
        val conversation = result(
            """{"name":"CONVERSATION_ENDED","data":{"id":"c1","title":"Help","isConversationClosed":true,
            "lastMessageAt":1700000000000,"responders":["u1"],"channelInfo":{"data":{"channels":[
              {"type":"conversation","name":"c1-conversation"},{"type":"shared_conversation","name":"c1-shared"}]}}}}"""
        ).asConversation()!!
        assertEquals("c1", conversation.id)
        assertTrue(conversation.isConversationClosed)
        assertEquals(listOf("u1"), conversation.responders)
        assertEquals(
            "c1-shared",
            conversation.channelInfo.data.channels.first { it.type == KusChannelType.SHARED_CONVERSATION.value }.name
        )
    }
}
