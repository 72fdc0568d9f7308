package com.dranebex.core

import android.app.Application
import android.content.Context
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.exception.KusNotInitializedException
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.core.providers.KusPushRegistrationProvider
import com.dranebex.core.utils.extensions.jsonFromBase64EncodedJsonString
import kotlinx.coroutines.runBlocking

/**
 * The core's options. brandId, businessScheduleId and chatActiveAssistant override what the
 * settings give; host (scheme://host[:port]) replaces the organisation's API and realtime
 * servers, for example with a server on this machine.
 */
class DranebexCoreOptions(
    var brandId: String? = null,
    var businessScheduleId: String? = null,
    var chatActiveAssistant: KusActiveAssistant? = null,
    val host: String? = null
)

/**
 * The chat core of one organisation, set up by [init].
 */
class DranebexCore private constructor(val context: Context) {

    internal fun kusChatProvider(): KusChatProvider = KusServiceLocator.chatProvider

    fun kusKbProvider(): KusKbProvider = KusServiceLocator.kbProvider

    fun kusPushRegistrationProvider(): KusPushRegistrationProvider = KusServiceLocator.pushRegistrationProvider

    /**
     * Forgets the customer: the stored token and every cache; the realtime service stops.
     */
    fun logOut() = kusChatProvider().logOut()

    /**
     * Whether an identified (logged in) customer uses the SDK, of this organisation and with this
     * id when they are given.
     */
    fun isLoggedIn(organizationId: String?, customerId: String?): KusResult<Boolean> {
        val token = KusServiceLocator.trackingTokenRepository.getToken()
        return KusResult.Success(
            token?.verified == true && (organizationId == null || organizationId == orgId) &&
                (customerId == null || customerId == token.customerId)
        )
    }

    /**
     * The options are written before the provider is called, whatever it returns.
     */
    suspend fun changeActiveAssistant(assistant: KusActiveAssistant): KusResult<KusAssistant> {
        updateCoreOptions(assistant)
        return kusChatProvider().changeActiveAssistant(assistant)
            ?: KusResult.Error(KusApplicationException("No assistant to fetch for ${assistant::class.simpleName}"))
    }

    suspend fun overrideBusinessSchedule(businessScheduleId: String): KusResult<KusSchedule> {
        options().businessScheduleId = businessScheduleId
        return kusChatProvider().overrideBusinessSchedule(businessScheduleId)
    }

    suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant> {
        updateCoreOptions(KusActiveAssistant.WithId(assistantId))
        return kusChatProvider().overrideAssistant(assistantId)
    }

    suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting> {
        options().brandId = brandId
        return kusChatProvider().overrideBrand(brandId)
    }

    fun updateCoreOptions(activeAssistant: KusActiveAssistant) {
        options().chatActiveAssistant = activeAssistant
    }

    private fun options(): DranebexCoreOptions = dranebexOptions ?: DranebexCoreOptions().also { dranebexOptions = it }

    companion object {
        @Volatile
        private var INSTANCE: DranebexCore? = null

        @Volatile
        var dranebexOptions: DranebexCoreOptions? = null

        /**
         * The organisation of the apiKey; null when the key lacks it.
         */
        var orgId: String? = null
            private set

        /**
         * Throws KusNotInitializedException before init.
         */
        val instance: DranebexCore
            get() = INSTANCE ?: throw KusNotInitializedException("DranebexCore is not initialized")

        /**
         * Where the knowledge base's pages are served.
         */
        fun kbBaseUrl(subdomain: String?): String = dranebexOptions?.host ?: "https://$subdomain.kb.dranebex.com"

        /**
         * Reads the organisation from the apiKey (a JWT whose payload holds orgId and orgName),
         * builds the core and runs the chat provider's init (settings, tracking token, realtime),
         * whose result it returns once done. An apiKey without them gives
         * KusMissingPropertyException("apiKey"), and so do the chat settings afterwards.
         */
        fun init(application: Application, apiKey: String, options: DranebexCoreOptions?): KusResult<Boolean> {
            dranebexOptions = options
            val payload = try {
                apiKey.split(".")[1].jsonFromBase64EncodedJsonString()
            } catch (e: Exception) {
                null
            }
            orgId = payload?.optString("orgId")?.ifBlank { null }
            val orgName = payload?.optString("orgName")?.ifBlank { null }
            val missing = if (orgId == null || orgName == null) KusMissingPropertyException("apiKey") else null
            INSTANCE = DranebexCore(application)
            // With a missing property the settings and schedule stand as that error, so nothing is
            // requested.
            KusServiceLocator.init(
                application, options?.host ?: "https://$orgName.api.dranebex.com", missing?.let { KusResult.Error(it) }
            )
            if (missing != null) return KusResult.Error(missing)
            return runBlocking { KusServiceLocator.chatProvider.init() }
        }
    }
}
