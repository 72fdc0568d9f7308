/*
 * Extension helpers for LiveData that holds a KusResult wrapping a list, plus combinators that
 * merge several LiveData sources into one. Each list helper reads the current list through
 * dataOrNull and changes a copy. It then publishes a fresh KusResult.Success with postValue, so
 * the held list is never mutated in place and the new value arrives later on the main thread. The
 * combine overloads build a MediatorLiveData that recomputes from the latest value of every source
 * and emits nothing until all the other sources hold a value.
 */
package com.dranebex.ui.utils.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

/**
 * Appends one item; with no current value, or when dataOrNull gives null, the result is a
 * one-element list.
 */
internal operator fun MutableLiveData<KusResult<*>>.plusAssign(item: Any) {
    val currentList = (value?.dataOrNull as List<Any>?)?.toMutableList() ?: mutableListOf()
    currentList += item
    postValue(KusResult.Success(currentList))
}

/**
 * Works like the single-item form but appends every element of list in order; an empty list
 * reposts the current contents as a new Success.
 */
internal operator fun MutableLiveData<KusResult<*>>.plusAssign(list: List<Any>) {
    val currentList = (value?.dataOrNull as List<Any>?)?.toMutableList() ?: mutableListOf()
    currentList.addAll(list)
    postValue(KusResult.Success(currentList))
}

// Puts item first; entries already present keep their order behind it, without duplicates.
internal fun <T> MutableLiveData<KusResult<List<T>>>.addToStart(item: T) {
    val newSet = mutableSetOf(item)
    // For example, current [b, a, c] with item a gives [a, b, c], because the set already holds a
    // when it comes again; equality is by equals, and duplicates already in the current list also
    // collapse.
    val currentSet = (value?.dataOrNull as List<T>?)?.toMutableSet() ?: mutableSetOf()
    newSet.addAll(currentSet)
    postValue(KusResult.Success(newSet.toList()))
}

internal fun MutableLiveData<KusResult<List<KusConversation>>>.remove(conversation: KusConversation) {
    // With no current list the fallback holds the conversation itself, which is then found and
    // removed, so an empty list is posted.
    val currentList = (value?.dataOrNull as List<KusConversation>?)?.toMutableList()
        ?: mutableListOf(conversation)
    // Matching is by id, not equality, so a changed copy with the same id is still found; only the
    // first match is removed.
    val conversationIndex = currentList.indexOfFirst { it.id == conversation.id }
    if (conversationIndex != -1) currentList.removeAt(conversationIndex)
    postValue(KusResult.Success(currentList))
}

internal fun MutableLiveData<KusResult<List<KusConversation>>>.addOrReplace(conversation: KusConversation) {
    // With no current list the fallback holds the conversation, found at index 0 and replaced by
    // itself, so a single-item list is posted.
    val currentList = (value?.dataOrNull as List<KusConversation>?)?.toMutableList()
        ?: mutableListOf(conversation)
    val conversationIndex = currentList.indexOfFirst { it.id == conversation.id }

    // A new id is appended at the end; an existing id keeps its position and gets the new object.
    if (conversationIndex == -1) currentList.add(conversation)
    else currentList[conversationIndex] = conversation

    postValue(KusResult.Success(currentList))
}

/**
 * Whenever either source changes, the combiner runs with that source's new value and the other
 * source's current value. The changed value is passed even if null, but nothing is posted while
 * the other source's value is null. Sources are only observed while the mediator is active.
 */
internal fun <A, B, Result> LiveData<A>.combine(
    other: LiveData<B>,
    combiner: (first: A, second: B) -> Result
): LiveData<Result> =
    MediatorLiveData<Result>().also { mediator ->
        mediator.addSource(this) { a -> other.value?.let { mediator.postValue(combiner(a, it)) } }
        // Here value is the receiver's value, because the mediator is only a lambda parameter of
        // also and not a receiver.
        mediator.addSource(other) { b -> value?.let { mediator.postValue(combiner(it, b)) } }
    }

/**
 * Works the same way for three sources: an update from one source is combined only when both other
 * sources currently hold non-null values.
 */
internal fun <A, B, C, Result> LiveData<A>.combine(
    other1: LiveData<B>,
    other2: LiveData<C>,
    combiner: (a: A, b: B, c: C) -> Result
): LiveData<Result> =
    MediatorLiveData<Result>().also { mediator ->
        mediator.addSource(this) { a ->
            if (other1.value != null && other2.value != null)
                mediator.postValue(
                    combiner(a, other1.value!!, other2.value!!)
                )
        }
        mediator.addSource(other1) { b ->
            if (value != null && other2.value != null)
                mediator.postValue(
                    combiner(value!!, b, other2.value!!)
                )
        }
        mediator.addSource(other2) { c ->
            if (value != null && other1.value != null)
                mediator.postValue(
                    combiner(value!!, other1.value!!, c)
                )
        }
    }

/**
 * Four-source version; for example, if other3 has never emitted, changes to the other three post
 * nothing until other3 gets a value.
 */
internal fun <A, B, C, D, Result> LiveData<A>.combine(
    other1: LiveData<B>,
    other2: LiveData<C>,
    other3: LiveData<D>,
    combiner: (a: A, b: B, c: C, d: D) -> Result
): LiveData<Result> =
    MediatorLiveData<Result>().also { mediator ->
        mediator.addSource(this) { a ->
            if (other1.value != null && other2.value != null && other3.value != null)
                mediator.postValue(combiner(a, other1.value!!, other2.value!!, other3.value!!))
        }
        mediator.addSource(other1) { b ->
            if (value != null && other2.value != null && other3.value != null)
                mediator.postValue(combiner(value!!, b, other2.value!!, other3.value!!))
        }
        mediator.addSource(other2) { c ->
            if (value != null && other1.value != null && other3.value != null)
                mediator.postValue(combiner(value!!, other1.value!!, c, other3.value!!))
        }
        mediator.addSource(other3) { d ->
            if (value != null && other1.value != null && other2.value != null)
                mediator.postValue(combiner(value!!, other1.value!!, other2.value!!, d))
        }
    }

/**
 * Five-source version; each of the five callbacks checks that the four sources it did not receive
 * are non-null.
 */
internal fun <A, B, C, D, E, Result> LiveData<A>.combine(
    other1: LiveData<B>,
    other2: LiveData<C>,
    other3: LiveData<D>,
    other4: LiveData<E>,
    combiner: (a: A, b: B, c: C, d: D, e: E) -> Result
): LiveData<Result> =
    MediatorLiveData<Result>().also { mediator ->
        mediator.addSource(this) { a ->
            if (
                other1.value != null &&
                other2.value != null &&
                other3.value != null &&
                other4.value != null
            ) mediator.postValue(
                combiner(a, other1.value!!, other2.value!!, other3.value!!, other4.value!!)
            )
        }
        mediator.addSource(other1) { b ->
            if (
                value != null &&
                other2.value != null &&
                other3.value != null &&
                other4.value != null
            ) mediator.postValue(
                combiner(value!!, b, other2.value!!, other3.value!!, other4.value!!)
            )
        }
        mediator.addSource(other2) { c ->
            if (
                value != null &&
                other1.value != null &&
                other3.value != null &&
                other4.value != null
            ) mediator.postValue(
                combiner(value!!, other1.value!!, c, other3.value!!, other4.value!!)
            )
        }
        mediator.addSource(other3) { d ->
            if (
                value != null &&
                other1.value != null &&
                other2.value != null &&
                other4.value != null
            ) mediator.postValue(
                combiner(value!!, other1.value!!, other2.value!!, d, other4.value!!)
            )
        }
        // Callbacks are registered on the mediator in order, but the order they fire in depends
        // only on which source changes.
        mediator.addSource(other4) { e ->
            if (
                value != null &&
                other1.value != null &&
                other2.value != null &&
                other3.value != null
            ) mediator.postValue(
                combiner(value!!, other1.value!!, other2.value!!, other3.value!!, e)
            )
        }
    }

/**
 * The two-source [LiveData.combine] written as a function of both sources.
 */
@JvmName("combineBoth")
internal fun <A, B, Result> combine(
    first: LiveData<A>,
    second: LiveData<B>,
    combiner: (first: A, second: B) -> Result
): LiveData<Result> = first.combine(second, combiner)
