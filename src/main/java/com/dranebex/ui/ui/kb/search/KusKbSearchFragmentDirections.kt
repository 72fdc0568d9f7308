/*
 * Builds the navigation request that opens an article from search. The companion factory wraps an
 * article id in a NavDirections whose action is action_open_article and whose bundle stores that
 * id under "articleId".
 */
package com.dranebex.ui.ui.kb.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dranebex.ui.R

internal class KusKbSearchFragmentDirections private constructor() {
    private data class ActionOpenArticle(val articleId: String = "invalid_page") : NavDirections {
        override fun getActionId(): Int = R.id.action_open_article

        override fun getArguments(): Bundle {
            return Bundle().apply {
                putString("articleId", this@ActionOpenArticle.articleId)
            }
        }
    }

    companion object {
        fun actionOpenArticle(articleId: String = "invalid_page"): NavDirections = ActionOpenArticle(
            articleId
        )
    }
}
