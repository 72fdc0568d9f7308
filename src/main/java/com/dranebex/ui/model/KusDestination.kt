package com.dranebex.ui.model

import com.dranebex.ui.R

/**
 * A screen KusMainActivity opens: navigationId is its navigation graph, bottomViewId its bottom
 * navigation tab (0 for the screens shown without tabs).
 */
enum class KusDestination(val navigationId: Int, val bottomViewId: Int) {
    CHAT(R.xml.kus_nav_chat, R.id.kus_chat_nav_graph),
    KB(R.xml.kus_nav_kb, R.id.kus_kb_nav_graph),
    KB_ARTICLE(R.xml.kus_nav_kb_article, 0),
    KB_CATEGORY(R.xml.kus_nav_kb_category, 0),
    DISABLED(R.xml.kus_nav_disabled, 0),
    ERROR(R.xml.kus_nav_error, 0)
}
