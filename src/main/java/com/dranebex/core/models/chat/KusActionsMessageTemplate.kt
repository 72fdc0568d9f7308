/*
 * Gives the chip-bearing templates one shape: each subclass passes its KusMessageTemplateType to
 * the base, whose value becomes the template type, and supplies body and actions, which
 * getMessageBody and getMessageActions return unchanged.
 */
package com.dranebex.core.models.chat

import com.dranebex.core.models.kb.KusKbArticle

/**
 * A template whose actions are chips under its body.
 */
sealed class KusActionsMessageTemplate(type: KusMessageTemplateType) : KusMessageTemplate(type.value) {
    abstract val body: String
    abstract val actions: List<KusMessageAction>

    override fun getMessageBody(): String = body

    /**
     * The list is typed Any? because the base method is shared with templates whose actions are
     * not a list, such as the MLL tree.
     */
    override fun getMessageActions(): Any? = actions
}

data class KusQuickRepliesMessageTemplate(
    override val body: String,
    override val actions: List<KusMessageAction>
) : KusActionsMessageTemplate(KusMessageTemplateType.QUICK_REPLIES)

/**
 * Same fields as quick replies; only the template type tells them apart.
 */
data class KusAnswerFeedbackMessageTemplate(
    override val body: String,
    override val actions: List<KusMessageAction>
) : KusActionsMessageTemplate(KusMessageTemplateType.ANSWER_BUTTON_FEEDBACK)

/**
 * Offers knowledge base articles; each action opens one of them.
 */
data class KusDeflectionMessageTemplate(
    override val body: String,
    override val actions: List<KusMessageAction>,
    val articles: List<KusKbArticle>? = null
) : KusActionsMessageTemplate(KusMessageTemplateType.DEFLECTION)
