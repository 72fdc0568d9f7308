package com.dranebex.core.models

/**
 * The latest chat settings version, sent as the version of the settings call.
 */
data class KusSettingsVersion(val settingsVersion: String? = null)
