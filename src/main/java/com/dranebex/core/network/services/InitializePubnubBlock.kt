/*
 * Builds the service's PubNub clients from a server-issued auth response. It fetches auth and then
 * launches a loop that calls initAndSubscribe shortly before the token lifetime ends. It creates
 * conversation and metadata clients on the shared keyset and, when org keysets come back, a push
 * client on the one matching the current brand. It then subscribes. The outcome is stored in
 * service.isInitialised and returned, and any exception sets it false.
 */
package com.dranebex.core.network.services

import com.dranebex.core.KusServiceLocator
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.network.api.KusPubNubAuthBody
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.PubNub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Initializes the service
 */
internal class InitializePubnubBlock(
    private val chatSetting: KusChatSetting,
    private val service: KusPubnubService,
) {
    suspend operator fun invoke(): Boolean {
        try {
            // Unauthenticated access is requested whenever the settings list at least one org
            // keyset. The outbound flag defaults to false when unset.
            val body = KusPubNubAuthBody(
                allowUnauthenticated = !chatSetting.orgPubNubKeysets.isNullOrEmpty(),
                outboundChannelEnabled = chatSetting.outboundChatEnabled ?: false
            )
            val pubnubAuth = service.pubnubRepository.fetchPubnubAuth(
                body
            ).dataOrNull
            // This returns before the refresh job and clients are touched, so an earlier loop and
            // earlier clients stay as they were.
            if (pubnubAuth == null) {
                service.isInitialised = false
                KusLog.kusLogDebug("No chat history -- Pubnub is not initialised")
                return service.isInitialised
            }
            // Subtracts 7.5 minutes in milliseconds (450,000). For example, a ttl of 3,600,000
            // gives 3,150,000, so re-init runs every 52.5 minutes.
            val configuredTTL = pubnubAuth.ttl - (7.5 * 60 * 1000)
            val exec = CoroutineScope(service.ioDispatcher)
            // The loop of an earlier init stops, so one refresh loop runs at a time.
            service.pubnubInitializationJob?.cancel()
            service.pubnubInitializationJob = exec.launch {
                // Repeats until the job is cancelled, re-running init once per interval. The re-init
                // cancels this loop and starts its own; NonCancellable lets it finish all the same.
                while (this.isActive) {
                    // toLong drops any fractional milliseconds from the computed interval.
                    delay(configuredTTL.toLong())
                    KusLog.kusLogDebug("Reinitializing PubNub")
                    withContext(NonCancellable) { service.initAndSubscribe() }
                }
            }
            val sharedKeySetConfiguration =
                service.createPNConfiguration(chatSetting.sharedPubNubKeySet)
            // Both the conversation and metadata clients use the same configuration and token, and
            // each gets its own listener from the service locator.
            service._pubnubConvo = PubNub.create(sharedKeySetConfiguration)
            service._pubnubConvo.setToken(pubnubAuth.sharedKeyset.token)
            service._pubnubConvo.addListener(KusServiceLocator.providePubNubListener(service.context))

            service._pubnubMeta = PubNub.create(sharedKeySetConfiguration)
            service._pubnubMeta.setToken(pubnubAuth.sharedKeyset.token)
            service._pubnubMeta.addListener(KusServiceLocator.providePubNubListener(service.context))
            // With no org keysets, the push client is neither created nor replaced.
            if (pubnubAuth.orgKeysets.isNotEmpty()) {
                // Each returned keyset gets the brand of the local keyset with identical publish
                // and subscribe keys. Keysets with no match get a null brand.
                pubnubAuth.orgKeysets.forEach { keySet ->
                    val brand = chatSetting.orgPubNubKeysets?.firstOrNull {
                        it.publishKey == keySet.publishKey && it.subscribeKey == keySet.subscribeKey
                    }?.brand
                    keySet.brand = brand
                }
                // Prefers the keyset whose brand is the current brand, otherwise the first one.
                // With brands [A, B], brand B picks the second and brand C picks the first.
                val orgKeySet =
                    pubnubAuth.orgKeysets.firstOrNull { it.brand == chatSetting.brandId() }
                        ?: pubnubAuth.orgKeysets[0]

                // The non-null assertions throw if the server keyset lacks keys, and the catch
                // below then marks the service uninitialised.
                val orgKeySetConfiguration = service.createPNConfiguration(
                    KusChatSetting.PubNubKeySet(
                        publishKey = orgKeySet.publishKey!!,
                        subscribeKey = orgKeySet.subscribeKey!!,
                        brand = orgKeySet.brand
                    )
                )
                service._pushNotificationPubnub = PubNub.create(orgKeySetConfiguration)
                service._pushNotificationPubnub.setToken(
                    orgKeySet.token
                )
            }

            // The final state is whatever subscribePubnub reports.
            service.isInitialised = service.subscribePubnub(chatSetting)
            KusLog.kusLogDebug("Pubnub ${if (service.isInitialised) "is" else "is not"} initialised")
        } catch (e: Exception) {
            // An exception here leaves any refresh loop launched above still running.
            service.isInitialised = false
            KusLog.kusLogError("Pubnub is not initialised -- ${e.localizedMessage}")
        }
        return service.isInitialised
    }
}
