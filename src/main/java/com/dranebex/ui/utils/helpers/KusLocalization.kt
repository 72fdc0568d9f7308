/*
 * Picks the locales the UI is shown in and applies them to a copied Configuration and to a Context
 * built from it. init sets the override locale and the useAppLocales flag; until it runs they stay
 * null and false, so the system locales are used. The order of precedence is the AppCompat
 * application locales when the flag is set, then the override followed by fallbacks, then the
 * system locales, and getKbLocale picks a single locale the same way.
 */
package com.dranebex.ui.utils.helpers

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.Tags
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.utils.extensions.toNormalizedLangTag
import java.util.Locale

internal object KusLocalization {
    var localeFromOptions: Locale? = null
    var useAppLocales = false

    /**
     * A null options object leaves both fields unchanged.
     */
    internal fun init(dranebexOptions: DranebexOptions?) {
        dranebexOptions?.let {
            localeFromOptions = dranebexOptions.userLocale
            useAppLocales = dranebexOptions.useAppLocales
        }
    }

    private fun getLocaleList(context: Context): LocaleListCompat {
        return if (useAppLocales) {
            AppCompatDelegate.getApplicationLocales()
        } else {
            localeFromOptions?.let { locale ->
                val overrideTag = locale.toNormalizedLangTag()
                var languageTags =
                    listOf(Locale.getDefault().toLanguageTag(), Locale.ENGLISH.toLanguageTag())
                // An override that normalizes to no tag is logged and skipped, which leaves only
                // the default locale and English.
                if (overrideTag.isNullOrEmpty()) {
                    KusLog.kusLogError("${Tags.LOCALIZATION} Failed to get language tags for locale override ($locale) in DranebexOptions.setUserLocale.")
                } else {
                    // The override goes first so it takes precedence over the fallbacks
                    languageTags = listOf(overrideTag) + languageTags
                }
                // For example, an override of fr-CA with a default of en-US gives
                // "fr-CA,en-US,en"; distinct drops a repeat when the default equals the override.
                val langTagStr = languageTags.distinct().joinToString(",")
                LocaleListCompat.forLanguageTags(langTagStr)
            } ?: LocaleManagerCompat.getSystemLocales(context)
        }
    }

    internal fun getKbLocale() =
        if (useAppLocales) {
            // An empty application locale list gives null at index 0, so the default locale is
            // used.
            AppCompatDelegate.getApplicationLocales().get(0) ?: Locale.getDefault()
        } else {
            localeFromOptions?.let { locale ->
                Locale.forLanguageTag(locale.toNormalizedLangTag() ?: Locale.getDefault().toLanguageTag())
            } ?: Locale.getDefault()
        }

    internal val Context.localizedContext: Context
        get() = this.createConfigurationContext(this.getLocalizedConfig())

    internal fun Context.getLocalizedConfig(): Configuration {
        // A copy, so the caller's live configuration is left as it is.
        val config = Configuration(resources.configuration)
        val localeList = getLocaleList(this)
        // Before API 24 a Configuration holds only one locale, so only the first entry of the list
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList.forLanguageTags(localeList.toLanguageTags()))
        } else {
            config.setLocale(localeList.get(0) ?: Locale.getDefault())
        }
        return config
    }
}
