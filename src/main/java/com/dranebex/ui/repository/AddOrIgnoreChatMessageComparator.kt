/*
 * Orders chat messages oldest first by creation time, using import time when creation time is zero
 * or negative.
 */
package com.dranebex.ui.repository

import com.dranebex.ui.model.KusSplitChatMessage

import java.util.Comparator

internal class AddOrIgnoreChatMessageComparator : Comparator<KusSplitChatMessage> {
    override fun compare(o1: KusSplitChatMessage, o2: KusSplitChatMessage): Int {
        // For example, createdAt 0 with importedAt 500 sorts before createdAt 900.
        val createdAtMillis1 = o1.createdAt.takeIf { it > 0 } ?: o1.importedAt
        val createdAtMillis2 = o2.createdAt.takeIf { it > 0 } ?: o2.importedAt
        return compareValues(createdAtMillis1, createdAtMillis2)
    }
}
