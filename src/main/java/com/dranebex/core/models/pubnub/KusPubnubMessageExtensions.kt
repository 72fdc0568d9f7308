package com.dranebex.core.models.pubnub

import com.dranebex.core.models.addKusModelAdapters
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.google.gson.JsonElement
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

private val moshi: Moshi by lazy { Moshi.Builder().addKusModelAdapters().add(KotlinJsonAdapterFactory()).build() }

/**
 * Reads a JSON value (a parsed object, or JSON text) as [type]; null when it does not fit.
 */
private fun <T> read(type: Class<T>, value: Any?, text: String? = null): T? = try {
    moshi.adapter(type).run { if (text != null) fromJson(text) else fromJsonValue(value) }
} catch (e: Exception) {
    null
}

private fun JsonElement.asEvent() = read(KusPubnubMessageEvent::class.java, null, toString())

private fun <T> PNMessageResult.payload(type: Class<T>): T? = read(type, getMessageEvent()?.data)

/**
 * The event of a realtime message; null when the message is no event.
 */
fun PNMessageResult.getMessageEvent(): KusPubnubMessageEvent? = message.asEvent()

fun PNMessageResult.getMessageBrandId(): String? = getMessageEvent()?.brandId

fun PNMessageResult.asChatMessage(): KusChatMessage? =
    payload(KusChatMessage::class.java)?.also { it.timetoken = timetoken }

fun PNMessageResult.asConversation(): KusConversation? = payload(KusConversation::class.java)

fun PNMessageResult.asSatisfaction(): KusSatisfaction? =
    payload(KusSatisfaction::class.java)?.also { it.timetoken = timetoken ?: 0 }

fun PNMessageResult.asKusConversationMergeData(): KusConversationMergeData? =
    payload(KusConversationMergeData::class.java)

fun PNMessageResult.asSessionUpdateEvent(): KusSessionUpdateEvent? = payload(KusSessionUpdateEvent::class.java)

/**
 * A typing signal's message is the status name as a JSON string.
 */
fun PNSignalResult.asTypingStatus(): KusTypingStatus? = read(KusTypingStatus::class.java, null, message.toString())

/**
 * The chat messages and satisfaction surveys of a conversation's history, with their timetokens;
 * other events are left out.
 */
fun PNHistoryResult.asList(): List<Any> = messages.mapNotNull { item ->
    val event = item.entry.asEvent()
    when (event?.name) {
        KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED, KusPubnubMessageEventType.USER_MESSAGE_RECEIVED ->
            read(KusChatMessage::class.java, event.data)?.also { it.timetoken = item.timetoken }
        KusPubnubMessageEventType.CSAT ->
            read(KusSatisfaction::class.java, event.data)?.also { it.timetoken = item.timetoken ?: 0 }
        else -> null
    }
}
