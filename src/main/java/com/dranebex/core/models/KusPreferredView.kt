package com.dranebex.core.models

/**
 * The home screen of the support UI. Any value but DEFAULT overrides the chat settings' widget
 * type.
 */
enum class KusPreferredView {
    DEFAULT,
    CHAT_HISTORY,
    CHAT_ONLY,
    KNOWLEDGE_BASE_HOME,
    KB_ONLY
}
