package com.dranebex.ui.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/**
 * A KusChatProvider for tests: each call is recorded in [calls] (method name, arguments) and
 * answered by [answers] under the method's name; an unanswered call gives an Error.
 */
class FakeChatProvider {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    val answers = mutableMapOf<String, (List<Any?>) -> Any?>()
    val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusChatProvider::class.java)) { _, method, args ->
        val arguments = args.orEmpty().filterNot { it is Continuation<*> }
        calls += method.name to arguments
        answers[method.name]?.invoke(arguments) ?: KusResult.Error(Exception("no answer")).takeIf { method.returnType != Void.TYPE }
    } as KusChatProvider

    /**
     * Answers the successive calls of a method with these lists, in order.
     */
    fun pages(vararg pages: List<Any>): (List<Any?>) -> Any {
        val queue = ArrayDeque(pages.toList())
        return { KusResult.Success(queue.removeFirst()) }
    }
}
