/*
 * Builds the root screen's three navigation actions. The category and article actions carry the id
 * in their arguments under the keys categoryId and articleId, which the destinations must read by
 * those same names; the search action carries no arguments.
 */
package com.dranebex.ui.ui.kb.rootcategory

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.ui.R
import com.dranebex.ui.utils.extensions.KusNavDirections

/**
 * The knowledge base root's actions (kus_nav_kb).
 */
class KusKbRootCategoryFragmentDirections private constructor() {
    companion object {
        fun actionFromRootCategoryToSubCategory(categoryId: String): NavDirections =
            KusNavDirections(R.id.action_from_root_category_to_sub_category, bundleOf("categoryId" to categoryId))

        fun actionFromRootCategoryToArticle(articleId: String): NavDirections =
            KusNavDirections(R.id.action_from_root_category_to_article, bundleOf("articleId" to articleId))

        fun actionFromRootCategoryToSearch(): NavDirections =
            ActionOnlyNavDirections(R.id.action_from_root_category_to_search)
    }
}
