/*
 * Update a flow's list result with a new item and emit the new list as a success.
 */
package com.dranebex.ui.utils.extensions

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun MutableStateFlow<KusResult<*>>.addOrReplace(conversation: KusConversation) {
    // With no data, the list starts as just this conversation, so the lookup finds it at index 0
    // and replaces it with itself.
    val allItems =
        (this.value.dataOrNull as List<KusConversation>?)?.toMutableList() ?: mutableListOf(conversation)
    val newItemIndex = allItems.indexOfFirst {
        it.id == conversation.id
    }
    if (newItemIndex == -1) {
        // Item is not in the list
        allItems.add(conversation)
    } else {
        // Item is in the list, so we just replace it
        allItems[newItemIndex] = conversation
    }
    emit(KusResult.Success(allItems))
}

suspend inline fun <reified T: Any> MutableStateFlow<KusResult<*>>.addToStart(item: T) {
    // The union keeps insertion order, so item comes first and any equal older entry is dropped.
    val allItems = setOf(item).union((value.dataOrNull as List<T>?)?.toMutableSet() ?: mutableSetOf())
    emit(KusResult.Success(allItems.toList()))
}
