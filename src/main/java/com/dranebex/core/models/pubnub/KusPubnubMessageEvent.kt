package com.dranebex.core.models.pubnub

import com.dranebex.core.models.KusRelationship

/**
 * Every realtime message: its event name, the brand it belongs to (if any) and its payload.
 */
data class KusPubnubMessageEvent(val name: String, val brandId: String? = null, val data: Any? = null)

/**
 * The payload of CONVERSATION_MERGED: source was merged into target.
 */
data class KusConversationMergeData(val relationships: Relationships) {
    data class Relationships(val source: KusRelationship? = null, val target: KusRelationship? = null)
}

/**
 * The payload of SESSION_UPDATE: the changes made to a conversation. A lockedAt op of "remove"
 * reopens it; a customer relationship change names the customer it now belongs to.
 */
data class KusSessionUpdateEvent(val conversationId: String? = null, val data: Data? = null) {
    data class Data(val changes: Changes? = null)

    data class Changes(val attributes: Attributes? = null, val relationships: Relationships? = null)

    data class Attributes(val lockedAt: Change? = null)

    data class Change(val op: String? = null)

    data class Relationships(val customer: CustomerChange? = null)

    data class CustomerChange(val after: KusRelationship? = null)
}
