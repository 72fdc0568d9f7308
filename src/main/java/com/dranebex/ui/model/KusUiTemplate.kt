package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusDeflectionMessageTemplate
import com.dranebex.core.models.chat.KusActionsMessageTemplate
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMLLMessageTemplate
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.core.models.kb.KusKbArticle

/**
 * The template row at the end of the chat.
 */
sealed class KusUiTemplate

/**
 * The chips of the newest message's template. type is a [KusMessageTemplateType]: QUICK_REPLIES
 * and DEFLECTION chips are [actions], ANSWER_BUTTON_FEEDBACK chips too, MLL chips are the
 * [mllChildren] of the tree's root. lockInput disables the composer until a chip is picked.
 */
data class KusQuickReply(
    val id: String,
    val type: KusMessageTemplateType,
    val actions: List<KusMessageAction> = emptyList(),
    val mllChildren: List<KusMLLChild> = emptyList(),
    val kObjectActions: List<KusKObjectAction> = emptyList(),
    val articles: List<KusKbArticle>? = null,
    val lockInput: Boolean = false
) : KusUiTemplate()

/**
 * The chips of a template, or null for a template without chips.
 */
internal fun KusMessageTemplate.asQuickReply(id: String, lockInput: Boolean): KusQuickReply? {
    val type = KusMessageTemplateType.values().firstOrNull { it.value == templateType } ?: return null
    return when (this) {
        is KusMLLMessageTemplate -> KusQuickReply(id, type, mllChildren = actions.tree.children.orEmpty(), lockInput = lockInput)
        is KusActionsMessageTemplate -> KusQuickReply(
            id, type, actions, articles = (this as? KusDeflectionMessageTemplate)?.articles, lockInput = lockInput
        )
        else -> null
    }
}
