package com.dranebex.core.models

import com.dranebex.core.models.chat.KusAssistantRule
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The organisation's (or brand's) chat settings.
 */
data class KusChatSetting(
    val enabled: Boolean = false,
    private val brandId: String? = null,
    val activeAssistant: String? = null,
    val assistantRules: List<KusAssistantRule>? = null,
    val showAllBrandsConversationHistory: Boolean? = null,
    val sharedPubNubKeySet: PubNubKeySet,
    val orgPubNubKeysets: List<PubNubKeySet>? = null,
    val outboundChatEnabled: Boolean? = null,
    val showTypingIndicatorCustomerWeb: Boolean? = null,
    val showTypingIndicatorWeb: Boolean? = null,
    val widgetType: KusPreferredView = KusPreferredView.CHAT_HISTORY,
    val teamName: String? = null,
    val teamIconUrl: String? = null,
    val greeting: String? = null,
    val waitMessage: String? = null,
    val offHoursMessage: String? = null,
    val offHoursImageUrl: String? = null,
    val noHistory: Boolean? = null,
    val singleSessionChat: Boolean? = null,
    val showBrandingIdentifier: Boolean? = null,
    val knowledgeBaseId: String? = null
) {
    /**
     * A realtime keyset; brand is null for the shared one.
     */
    data class PubNubKeySet(val publishKey: String, val subscribeKey: String, val brand: String? = null)

    fun brandId(): String? = brandId

    /**
     * The organisation's default assistant.
     */
    fun assistantId(): String? = activeAssistant

    /**
     * Disabled when chat is off. Otherwise online now inside the schedule's hours for today's
     * weekday, in its time zone, unless today is a holiday; offline outside them. Without a
     * schedule chat counts as online.
     */
    fun isChatAvailable(schedule: KusSchedule?): KusChatAvailability {
        if (!enabled) return KusChatAvailability.KUS_DISABLED
        if (schedule == null) return KusChatAvailability.KUS_ONLINE
        val now = Calendar.getInstance(TimeZone.getTimeZone(schedule.timezone))
        // "yyyy-MM-dd" and "HH:mm" compare in time order as plain strings.
        val date = String.format(Locale.US, "%tF", now)
        val time = String.format(Locale.US, "%tR", now)
        val weekday = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)?.lowercase(Locale.US)
        val open = schedule.holidays.none { date in it.startDate..it.endDate } &&
            schedule.hours[weekday].orEmpty().any { time >= it.start && time < it.end }
        return if (open) KusChatAvailability.KUS_ONLINE else KusChatAvailability.KUS_OFFLINE
    }
}
