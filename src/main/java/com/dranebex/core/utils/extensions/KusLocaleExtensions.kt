/*
 * Builds a lowercase language_country tag from a Locale, such as en_us.
 */
package com.dranebex.core.utils.extensions

import java.util.Locale

fun Locale.formattedLanguage(): String {
    return if (country !== "") {
        "${this.language.lowercase()}_${country.lowercase()}"
    } else {
        // English without a country maps to en_us.
        if (this.language == "en") {
            "en_us"
        } else {
            this.language
        }
    }
}
