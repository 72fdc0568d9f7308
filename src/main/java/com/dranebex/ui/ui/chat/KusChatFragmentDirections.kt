/*
 * Builds the navigation actions that leave the chat screen. Each factory pairs a navigation action
 * id with a Bundle made by bundleOf, whose keys must match the argument names the destination
 * reads; for example KusCsatResponseBottomSheetArgs reads "csat" and "isLocked". Null arguments
 * are still written under their keys.
 */
package com.dranebex.ui.ui.chat

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.ui.R
import com.dranebex.ui.utils.extensions.KusNavDirections
import com.dranebex.ui.model.KusDescribeAttributes

/**
 * The chat screen's actions (kus_nav_chat); the keys are the argument names the destinations read.
 */
class KusChatFragmentDirections private constructor() {
    companion object {
        /**
         * Both strings are required, so the viewer always gets a conversation id and an image
         * address.
         */
        fun actionShowLargeImageviewer(conversationId: String, imageUrl: String): NavDirections = KusNavDirections(
            R.id.action_show_large_imageviewer,
            bundleOf("conversationId" to conversationId, "imageUrl" to imageUrl)
        )

        /**
         * bundleOf picks the Bundle entry type from the value's runtime class and throws
         * IllegalArgumentException for a type it cannot store.
         */
        fun showMLLBottomSheet(mllChild: KusMLLChild): NavDirections =
            KusNavDirections(R.id.showMLLBottomSheet, bundleOf("mll_child" to mllChild))

        /**
         * Only articleId is required; the other three keys may hold null.
         */
        fun showKbArticle(
            articleId: String,
            knowledgeBaseId: String?,
            articleUrl: String?,
            articleEmbeddedUrl: String?
        ): NavDirections = KusNavDirections(
            R.id.show_kb_article,
            bundleOf(
                "articleId" to articleId,
                "knowledgeBaseId" to knowledgeBaseId,
                "articleUrl" to articleUrl,
                "articleEmbeddedUrl" to articleEmbeddedUrl
            )
        )

        fun showEndChatBottomSheet(conversationId: String): NavDirections =
            KusNavDirections(R.id.show_end_chat_bottom_sheet, bundleOf("conversationId" to conversationId))

        /**
         * Carries no arguments, so the confirmation destination reads nothing from a Bundle.
         */
        fun showCsatconfirmation(): NavDirections = ActionOnlyNavDirections(R.id.show_csatconfirmation)

        /**
         * Replaces the chat with a new one; "describeAttributes" is written even when null.
         */
        fun actionOpenNewConversation(
            describeAttributes: KusDescribeAttributes?,
            conversationId: String?,
            conversationTitle: String?,
            defaultMessage: KusInitialMessage?
        ): NavDirections = KusNavDirections(
            R.id.action_open_new_conversation,
            bundleOf(
                "describeAttributes" to describeAttributes,
                "conversationId" to conversationId,
                "conversationTitle" to conversationTitle,
                "defaultMessage" to defaultMessage
            )
        )

        /**
         * isLocked shows the answers read-only.
         */
        fun showCsatResponseBottomSheet(csat: KusSatisfaction, isLocked: Boolean): NavDirections = KusNavDirections(
            R.id.show_csat_response_bottom_sheet,
            bundleOf("csat" to csat, "isLocked" to isLocked)
        )
    }
}
