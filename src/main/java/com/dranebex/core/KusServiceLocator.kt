/*
 * Builds and holds the core's object graph. The Moshi instance and the poller config provider are
 * made once per process, while init rebuilds the HTTP clients, repositories, realtime service,
 * realtime listener and providers against one base URL. Callers must run init before reading any
 * lateinit field. A second init calls resetPubnub on the old realtime service and clear on the old
 * listener, then replaces every field. The steps inside init follow constructor needs: token
 * repository, network managers, settings, realtime service, chat repositories, listener and then
 * the providers.
 */
package com.dranebex.core

import android.content.Context
import com.dranebex.core.listeners.KusListenerManagerImpl
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.addKusModelAdapters
import com.dranebex.core.network.interceptors.KusHeadersInterceptor
import com.dranebex.core.network.services.KusClientNetworkManager
import com.dranebex.core.network.services.KusPubnubListener
import com.dranebex.core.network.services.KusPubnubService
import com.dranebex.core.network.services.KusPublicNetworkManager
import com.dranebex.core.network.services.KusTTNetworkManager
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusChatProviderImpl
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.core.providers.KusKbProviderImpl
import com.dranebex.core.providers.KusPushRegistrationProvider
import com.dranebex.core.providers.KusPushRegistrationProviderImpl
import com.dranebex.core.repository.KusChatSettingRepositoryImpl
import com.dranebex.core.repository.KusCurrentUserRepositoryImpl
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.KusTrackingTokenRepositoryImpl
import com.dranebex.core.repository.chat.KusAssistantRepositoryImpl
import com.dranebex.core.repository.chat.KusChatMessageRepositoryImpl
import com.dranebex.core.repository.chat.KusConversationRepositoryImpl
import com.dranebex.core.repository.chat.KusPubnubRepositoryImpl
import com.dranebex.core.repository.chat.KusUserRepositoryImpl
import com.dranebex.core.repository.kb.KusKbRepositoryImpl
import com.dranebex.core.utils.ChatAssistantRulesEngine
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient

/**
 * Builds the core's objects, each once per [init], and hands them out.
 */
object KusServiceLocator {
    /**
     * Built once and passed to every network manager and to the chat message repository.
     * addKusModelAdapters is added before KotlinJsonAdapterFactory, so Moshi tries the polymorphic
     * template adapters first.
     */
    val moshi: Moshi = Moshi.Builder().addKusModelAdapters().add(KotlinJsonAdapterFactory()).build()

    /**
     * Filled from the API's poller header; the UI's chat poller observes it.
     */
    private val pollerConfigProvider = PollerConfigProvider()

    /**
     * These fields are set only inside init; reading one before the first init throws
     * UninitializedPropertyAccessException. The private setters keep all writes inside this
     * object.
     */
    internal lateinit var chatProvider: KusChatProvider
        private set
    internal lateinit var kbProvider: KusKbProvider
        private set
    internal lateinit var pushRegistrationProvider: KusPushRegistrationProvider
        private set
    internal lateinit var trackingTokenRepository: KusTrackingTokenRepository
        private set
    /**
     * Only init sets pubnubService, so its isInitialized check in init tells a rebuild from the
     * first run.
     */
    internal lateinit var pubnubService: KusPubnubService
        private set
    private lateinit var pubnubListener: KusPubnubListener

    /**
     * Returns the same provider across every init, so an observer keeps getting header updates
     * after the graph is rebuilt.
     */
    internal fun providePollerConfigProvider(): PollerConfigProvider = pollerConfigProvider

    /**
     * The one listener of the realtime clients; its events reach the chat provider's listeners.
     */
    internal fun providePubNubListener(context: Context): KusPubnubListener = pubnubListener

    /**
     * Builds the graph for the API at [baseUrl], replacing an earlier one. [unusable], when given,
     * stands for the settings and the business schedule (the apiKey can't be used).
     */
    internal fun init(context: Context, baseUrl: String, unusable: KusResult.Error? = null) {
        // This block runs only on a re-init, before the old realtime service and listener are
        // replaced.
        if (this::pubnubService.isInitialized) {
            pubnubService.resetPubnub()
            pubnubListener.clear()
        }
        val sharedPreferences = KusSharedPreferencesImpl(context)
        // Each init makes a new interceptor, but it always gets the shared pollerConfigProvider.
        // Its cache arrives later through setCache.
        val headersInterceptor = KusHeadersInterceptor(null, pollerConfigProvider)
        // This one builder is handed to all three network managers below.
        val httpClientBuilder = OkHttpClient.Builder().addInterceptor(headersInterceptor)
        // The tracking token and public clients are built before the client manager adds the
        // token interceptor to the shared builder.
        trackingTokenRepository = KusTrackingTokenRepositoryImpl(
            KusTTNetworkManager(httpClientBuilder, moshi, baseUrl).ttService, sharedPreferences
        )
        // setCache on the next line needs this manager's cache, so it has to come after this
        // construction.
        val publicNetwork = KusPublicNetworkManager(httpClientBuilder, moshi, baseUrl, context)
        headersInterceptor.setCache(publicNetwork.cache)
        // Takes trackingTokenRepository, so it must be built after that repository.
        val clientNetwork = KusClientNetworkManager(httpClientBuilder, moshi, baseUrl, trackingTokenRepository)
        // This one chat service is shared by the realtime service and every chat repository below.
        val clientChat = clientNetwork.chatService

        // This settings repository is shared by the realtime service, the realtime listener, the
        // chat provider and the KB provider.
        val chatSettingRepository = KusChatSettingRepositoryImpl(
            publicNetwork.chatService, chatSettings = unusable, businessSchedule = unusable
        )
        // Built before the chat repositories because the conversation and message repositories
        // take it.
        pubnubService = KusPubnubService(
            context, KusPubnubRepositoryImpl(clientNetwork.pubnubService), trackingTokenRepository, sharedPreferences,
            chatSettingRepository, clientChat
        )
        // Order follows constructor needs: assistants, then users (which take assistants), then
        // conversations (which take users), then messages (which take conversations and users).
        val assistantRepository = KusAssistantRepositoryImpl(clientChat)
        val userRepository = KusUserRepositoryImpl(clientChat, assistantRepository)
        val conversationRepository = KusConversationRepositoryImpl(clientChat, userRepository, pubnubService)
        val chatMessageRepository = KusChatMessageRepositoryImpl(
            context, clientChat, conversationRepository, userRepository, pubnubService, moshi
        )
        // One manager goes to both pubnubListener and chatProvider, so realtime events and the
        // provider's own changes reach the same registered listeners. Each init makes a new, empty
        // manager, so listeners added before a re-init are not carried over.
        val listenerManager = KusListenerManagerImpl()
        pubnubListener = KusPubnubListener(
            chatSettingRepository, chatMessageRepository, conversationRepository, userRepository,
            trackingTokenRepository, pubnubService, listenerManager
        )
        // Assigned only after everything it takes exists. DranebexCore.init calls
        // chatProvider.init only after this method returns.
        chatProvider = KusChatProviderImpl(
            moshi, chatSettingRepository, trackingTokenRepository, conversationRepository, chatMessageRepository,
            userRepository, KusCurrentUserRepositoryImpl(clientChat), pubnubService, listenerManager,
            assistantRepository, ChatAssistantRulesEngine()
        )
        // Push registration takes only the realtime service.
        pushRegistrationProvider = KusPushRegistrationProviderImpl(pubnubService)
        // Reads knowledge-base data through the public network's kbService and the shared settings
        // repository.
        kbProvider = KusKbProviderImpl(KusKbRepositoryImpl(publicNetwork.kbService), chatSettingRepository)
    }
}
