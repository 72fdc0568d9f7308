/*
 * Orders chat messages oldest first, falling back to importedAt when createdAt is zero or
 * negative; for example, createdAt 0 with importedAt 500 sorts as 500.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatMessage

internal class MessageSortComparator : Comparator<KusChatMessage> {
    override fun compare(a: KusChatMessage, b: KusChatMessage): Int {
        val aTime = a.createdAt.takeIf { it > 0 } ?: a.importedAt
        val bTime = b.createdAt.takeIf { it > 0 } ?: b.importedAt
        return compareValues(aTime, bTime)
    }
}
