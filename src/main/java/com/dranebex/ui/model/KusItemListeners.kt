package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMessageAction

/**
 * Taps on the two chat message item views.
 */
interface ChatMessageItemListener {
    fun onAttachmentClicked(chatMessage: KusUIChatMessage)
    fun onImageClicked(imageUrl: String?)
    fun onRetryClicked(tempChatMessage: KusUIChatMessage.SelfChatMessage)
    fun onTextLongClicked(messageText: String?)
}

/**
 * Chip taps on the quick reply row; data is the row's [KusQuickReply].
 */
interface QuickReplyClickListener {
    fun answerFeedbackChipSelected(action: KusMessageAction, data: KusQuickReply)
    fun chipSelected(action: KusMessageAction)
    fun kObjectActionSelected(action: KusKObjectAction)
    fun kbChipSelected(action: KusMessageAction, data: KusQuickReply)
    fun mllChipSelected(action: KusMLLChild, data: KusQuickReply)
}

/**
 * The rating row: a rating tap, or a tap that opens the follow-up questions; changeFeedback = true
 * opens them read-only (it is the sheet's isLocked), false to answer them.
 */
interface SatisfactionRatingItemListener {
    fun changeFeedbackClicked(satisfaction: KusUIChatSatisfaction, changeFeedback: Boolean)
    fun onRatingClicked(rating: Int, satisfaction: KusUIChatSatisfaction)
}
