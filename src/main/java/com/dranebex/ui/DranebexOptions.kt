package com.dranebex.ui

import com.dranebex.core.DranebexCoreOptions
import com.dranebex.core.models.chat.KusActiveAssistant
import java.util.Locale

/**
 * Settings passed to [Dranebex.init], built with [Builder]. brandId, businessScheduleId and
 * chatActiveAssistant are the core's settings too, and Dranebex's overrides change them later.
 */
class DranebexOptions private constructor(
    var brandId: String?,
    var businessScheduleId: String?,
    var chatActiveAssistant: KusActiveAssistant?,
    val userLocale: Locale?,
    val useAppLocales: Boolean,
    val showInAppNotifications: Boolean,
    val shouldHideNewConversationButton: Boolean,
    val host: String?
) {
    fun toDranebexCoreOptions(): DranebexCoreOptions = DranebexCoreOptions(
        brandId = brandId,
        businessScheduleId = businessScheduleId,
        chatActiveAssistant = chatActiveAssistant,
        host = host
    )

    class Builder {
        private var brandId: String? = null
        private var businessScheduleId: String? = null
        private var chatActiveAssistant: KusActiveAssistant? = null
        private var userLocale: Locale? = null
        private var useAppLocales = false
        private var showInAppNotifications = false
        private var shouldHideNewConversationButton = false
        private var host: String? = null

        fun setBrandId(brandId: String) = apply { this.brandId = brandId }

        fun setBusinessScheduleId(businessScheduleId: String) = apply { this.businessScheduleId = businessScheduleId }

        fun setChatActiveAssistant(chatActiveAssistant: KusActiveAssistant) = apply { this.chatActiveAssistant = chatActiveAssistant }

        /**
         * The language of the UI and the knowledge base, unless [setUseAppLocales] is set.
         */
        fun setUserLocale(locale: Locale) = apply { userLocale = locale }

        /**
         * Follows the app's own locales (AppCompatDelegate.setApplicationLocales).
         */
        fun setUseAppLocales(useAppLocales: Boolean) = apply { this.useAppLocales = useAppLocales }

        /**
         * Shows a notification for an agent message that arrives while the chat is not open.
         */
        fun setShowInAppNotifications(show: Boolean) = apply { showInAppNotifications = show }

        fun setHideNewConversationButton(hide: Boolean) = apply { shouldHideNewConversationButton = hide }

        /**
         * The server to use instead of the organisation's, such as "http://127.0.0.1:8080".
         */
        fun setHost(host: String) = apply { this.host = host }

        fun build() = DranebexOptions(
            brandId,
            businessScheduleId,
            chatActiveAssistant,
            userLocale,
            useAppLocales,
            showInAppNotifications,
            shouldHideNewConversationButton,
            host
        )
    }
}
