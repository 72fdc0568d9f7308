/*
 * Builds the navigation directions a sub-category screen can take: to an article, to search, or to
 * another sub-category. Callers get each one from the companion functions as a NavDirections. It
 * pairs an action id from R.id with a Bundle of arguments, and the private data classes fix the
 * argument keys.
 */
package com.dranebex.ui.ui.kb.subcategory

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.ui.R

class KusKbSubCategoryFragmentDirections private constructor() {

    private data class ActionFromSubCategoryToArticle(
        val articleId: String = "1",
    ) : NavDirections {
        override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putString("articleId", articleId)
                return bundle
            }

        override fun getActionId(): Int = R.id.action_from_sub_category_to_article
    }

    private data class ActionFromSubCategoryToSubCategory(
        val categoryId: String,
    ) : NavDirections {
        override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putString("categoryId", categoryId)
                return bundle
            }

        override fun getActionId(): Int = R.id.action_from_sub_category_to_sub_category
    }

    companion object {
        /**
         * If no article id is passed, the bundle carries the string "1" under articleId.
         */
        fun actionFromSubCategoryToArticle(articleId: String = "1"): NavDirections =
            ActionFromSubCategoryToArticle(articleId)

        /**
         * Search needs no arguments, so ActionOnlyNavDirections supplies an empty bundle.
         */
        fun actionFromSubCategoryToSearch(): NavDirections =
            ActionOnlyNavDirections(R.id.action_from_sub_category_to_search)

        fun actionFromSubCategoryToSubCategory(categoryId: String): NavDirections =
            ActionFromSubCategoryToSubCategory(categoryId)
    }
}
