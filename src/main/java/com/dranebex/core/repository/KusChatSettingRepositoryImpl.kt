/*
 * Keeps the last successful chat settings and business schedule in memory and fetches from the
 * public chat API on IO only when nothing is cached. Explicit fetch methods always hit the network
 * and overwrite the cache on success. isChatAvailable reads both through the cache and combines
 * them. clear drops both values so the next read fetches again.
 */
package com.dranebex.core.repository

import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.network.api.KusPublicChatApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusChatSettingRepositoryImpl(
    internal val service: KusPublicChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private var chatSettings: KusResult<KusChatSetting>? = null,
    internal var businessSchedule: KusResult<KusSchedule>? = null
) : KusChatSettingRepository {

    /**
     * A cached schedule is reused, even one fetched earlier with a different id; otherwise the
     * configured id is used, or "default" when none is set.
     */
    private suspend fun getOrFetchBusinessSchedule(): KusResult<KusSchedule> =
        businessSchedule
            ?: fetchBusinessSchedule(DranebexCore.dranebexOptions?.businessScheduleId ?: "default")

    override fun clear() {
        chatSettings = null
        businessSchedule = null
    }

    override suspend fun fetchBusinessSchedule(
        scheduleId: String?
    ): KusResult<KusSchedule> = withContext(ioDispatcher) {
        try {
            KusLog.kusLogDebug("Fetching Business Schedule from server with id $scheduleId")

            val response = KusResult.Success(
                service.getScheduleWithHoliday(scheduleId)
            )

            // Only successes are stored, so a failed fetch leaves any earlier cached schedule in
            // place.
            businessSchedule = response
            response
        } catch (ex: Exception) {
            "Error while fetching Business Schedule from server".apply {
                KusLog.kusLogError(this, ex)
            }

            KusResult.Error(ex)
        }
    }

    override suspend fun fetchChatSettings(): KusResult<KusChatSetting> =
        withContext(ioDispatcher) {
            // A failed version lookup does not fail the whole call: the settings request goes
            // ahead with a null version.
            val currentVersion = try {
                KusLog.kusLogDebug("Fetching current settings version")
                service.getSettingsVersion()
            } catch (ex: Exception) {
                KusLog.kusLogDebug("Error fetching settings version, using default chat settings ${ex.message}")
                null
            }
            try {
                KusLog.kusLogDebug("Fetching Chat settings from server")

                val brandId = DranebexCore.dranebexOptions?.brandId
                // The else branch runs only when brandId is null, so getChatSettings always
                // receives null.
                val response = KusResult.Success(
                    if (brandId != null) {
                        service.getChatSettingsForBrandId(brandId, currentVersion?.settingsVersion)
                    } else {
                        service.getChatSettings(brandId)
                    }
                )

                chatSettings = response
                response
            } catch (ex: Exception) {
                "Error while fetching Chat Settings from server".apply {
                    KusLog.kusLogError(this, ex)
                }

                KusResult.Error(
                    ex
                )
            }
        }

    /**
     * Errors are never cached, so each call after a failure fetches again.
     */
    override suspend fun getChatSettings(): KusResult<KusChatSetting> =
        chatSettings ?: fetchChatSettings()

    override suspend fun isChatAvailable(): KusResult<KusChatAvailability> =
        withContext(ioDispatcher) {
            val chatSettingResult = getChatSettings()
            // The schedule result goes through dataOrNull, so only a settings failure turns
            // availability into an Error.
            val businessScheduleResult = getOrFetchBusinessSchedule()

            if (chatSettingResult is KusResult.Success) {
                KusResult.Success(
                    chatSettingResult.data.isChatAvailable(businessScheduleResult.dataOrNull)
                )
            } else {
                // The underlying exception is not passed on; callers see only this generic
                // message.
                KusResult.Error(
                    KusApplicationException(
                        message = "Error fetching chat settings for isChatAvailable"
                    )
                )
            }
        }
}
