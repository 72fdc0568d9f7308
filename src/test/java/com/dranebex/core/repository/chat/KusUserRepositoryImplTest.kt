package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.api.KusClientChatApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class KusUserRepositoryImplTest {

    @Test
    fun aUserLookupThatFailedIsFetchedAgain() = runBlocking {
        // The service answers at once, on a dispatcher that runs each task as it is dispatched: a
        // lookup finishes before its runner has stored it, as on a busy thread pool.
        var answer: () -> KusUser = { throw IllegalStateException("offline") }
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusClientChatApi::class.java)) { _, _, _ ->
            answer()
        } as KusClientChatApi
        val repository = KusUserRepositoryImpl(service, KusAssistantRepositoryImpl(service), Executor { it.run() }.asCoroutineDispatcher())

        assertTrue(repository.getUser("agent1") is KusResult.Error)
        answer = { KusUser("agent1", displayName = "Ada") }
        assertEquals("Ada", repository.getUser("agent1").dataOrNull?.displayName)
    }
}
