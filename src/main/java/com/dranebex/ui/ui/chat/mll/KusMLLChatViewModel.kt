/*
 * Keeps a stack of KusMLLChild nodes so the user can move down a tree and back out, and exposes
 * the current node's name and children, whether back is available, and a one-time selection event.
 * The constructor passes the root through addChild. Adding a node with children pushes it, while
 * adding a leaf builds a dotted id path from the stack and emits it. removeChild pops one level
 * but never goes below the first pushed node. Every update uses postValue, so observers get the
 * new values on the main thread.
 */
package com.dranebex.ui.ui.chat.mll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.ui.model.KusEvent
import java.util.Stack

class KusMLLChatViewModel(mllChild: KusMLLChild) : ViewModel() {

    private val stack: Stack<KusMLLChild> = Stack()

    private val _currentChild = MutableLiveData<KusMLLChild>()

    val title: LiveData<String> = _currentChild.map {
        it.displayName
    }

    val children: LiveData<List<KusMLLChild>?> = _currentChild.map {
        it.children
    }

    private val _showBackButton = MutableLiveData<Boolean>()
    val showBackButton: LiveData<Boolean> = _showBackButton

    private val _mllSubmitEvent = MutableLiveData<KusEvent<KusMllSelection>>()
    val mllSubmitEvent: LiveData<KusEvent<KusMllSelection>> = _mllSubmitEvent

    init {
        addChild(mllChild)
    }

    fun addChild(data: KusMLLChild) {
        // A node whose children are null or empty counts as a leaf and is never pushed, so the
        // stack holds only branch nodes; if the root is itself a leaf, init emits a selection at
        // once.
        if (data.children.isNullOrEmpty()) {
            //Creates the path of ids from the stack down to the selected child: `1.2.3`
            val sb = StringBuilder()
            // Stack's iterator runs from the bottom up, so ids come out root first and the leaf's
            // own id is added last.
            stack.iterator().forEach {
                sb.append(it.id).append(".")
            }
            sb.append(data.id)
            val mllSelection = KusMllSelection(sb.toString(), data.displayName)
            _mllSubmitEvent.postValue(KusEvent(mllSelection))
        } else {
            stack.push(data)
            _currentChild.postValue(data)
            // The root is always the first entry, so the back button shows only once the user is
            // one or more levels below it.
            _showBackButton.postValue(stack.size > 1)
        }
    }


    fun removeChild() {
        // The size check keeps the root on the stack, so the peek that follows always has an
        // element to return.
        if (stack.size > 1) {
            stack.pop()
            stack.peek()?.let {
                _currentChild.postValue(it)
                _showBackButton.postValue(stack.size > 1)
            }
        }
    }
}
