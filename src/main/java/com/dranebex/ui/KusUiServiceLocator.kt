/*
 * Central lookup for the chat UI's parts. provideChatListener must run first: it builds the
 * conversation and message repositories that the two repository getters return, and it hands the
 * same pair to the listener it returns. The knowledge-base repository and the poller are built on
 * first use and then reused, and the network monitor is built once under a lock. The chat provider
 * and the poller settings are fetched from the core on every call.
 */
package com.dranebex.ui

import android.app.Application
import android.content.Context
import com.dranebex.core.DranebexCore
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.listeners.KusChatListenerImpl
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.repository.KusUiConversationRepositoryImpl
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.repository.KusUiKbRepositoryImpl
import com.dranebex.ui.utils.KusNetworkMonitor

/**
 * Hands out the UI's shared parts, each made once (the chat repositories once per init of the
 * core): the chat listener writes the repositories that the view models read.
 */
internal object KusUiServiceLocator {
    /**
     * Reading this field or the one below before provideChatListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var conversationRepository: KusUiConversationRepositoryImpl
    private lateinit var chatMessageRepository: KusUiChatMessageRepositoryImpl
    private val kbRepository by lazy { KusUiKbRepositoryImpl() }
    private val chatPoller by lazy { KusChatPoller() }
    private var networkMonitor: KusNetworkMonitor? = null

    fun provideChatListener(application: Application): KusChatListener {
        // The conversation repository is made first because the message repository below takes it.
        // A later call replaces both, while callers already holding the old ones keep them.
        conversationRepository = KusUiConversationRepositoryImpl(chatProvider())
        chatMessageRepository = KusUiChatMessageRepositoryImpl(chatProvider(), conversationRepository)
        return KusChatListenerImpl(conversationRepository, chatMessageRepository, chatProvider(), application)
    }

    fun provideChatMessageRepository(): KusUiChatMessageRepository = chatMessageRepository

    fun provideConversationRepository(): KusUiConversationRepository = conversationRepository

    fun provideKbRepository(): KusUiKbRepository = kbRepository

    fun chatProvider(): KusChatProvider = DranebexCore.instance.kusChatProvider()

    fun chatPoller(): KusChatPoller = chatPoller

    /**
     * The core's poller settings, which its HTTP client updates from the server's answers.
     */
    fun pollingConfigProvider(): KusPollerConfigProvider = KusServiceLocator.providePollerConfigProvider()

    /**
     * Locked on the object so two threads racing here build only one monitor, which keeps the
     * application context whatever Context is passed.
     */
    @Synchronized
    fun provideNetworkMonitor(context: Context): KusNetworkMonitor =
        networkMonitor ?: KusNetworkMonitor(context.applicationContext).also { networkMonitor = it }
}
