/*
 * Builds a ChipGroup of quick replies from one KusQuickReply: the multi-level list options come
 * first, then the template's actions. The type check decides which listener call a tap reaches, so
 * the listener can tell a list option, answer feedback, a deflection article and a plain action
 * apart.
 */
package com.dranebex.ui.ui.chat.itemview

import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.ui.R
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * The chips of the newest message's template: the MLL root's options, or the actions, each kind
 * reported to its own listener call. Custom object actions carry no label and show no chip.
 */
class KusQuickReplyItemView(private val listener: QuickReplyClickListener) :
    KusLayoutItemView<KusQuickReply>(KusQuickReply::class.java, R.layout.kus_item_quick_reply) {

    /**
     * Matched by id, so a changed quick reply rebuilds its chips in the same row.
     */
    override fun areItemsTheSame(oldItem: KusQuickReply, newItem: KusQuickReply): Boolean = oldItem.id == newItem.id

    override fun bindViewHolder(model: KusQuickReply, viewHolder: KusPlainViewHolder) {
        val chips = viewHolder.itemView as ChipGroup
        // Recycled rows still hold their old chips, so these are cleared before rebuilding.
        chips.removeAllViews()
        // Each chip gets its own click closure, so a tap reports the child or action that chip
        // shows.
        fun addChip(text: String, onClick: () -> Unit) =
            chips.addView(Chip(chips.context).apply {
                this.text = text
                setOnClickListener { onClick() }
            })
        model.mllChildren.forEach { child -> addChip(child.displayName) { listener.mllChipSelected(child, model) } }
        model.actions.forEach { action ->
            addChip(action.displayText) {
                // The type is read when the chip is tapped. Example: a DEFLECTION action goes to
                // kbChipSelected, while any type other than the two named goes to chipSelected
                // without the model.
                when (model.type) {
                    KusMessageTemplateType.ANSWER_BUTTON_FEEDBACK -> listener.answerFeedbackChipSelected(action, model)
                    KusMessageTemplateType.DEFLECTION -> listener.kbChipSelected(action, model)
                    else -> listener.chipSelected(action)
                }
            }
        }
    }
}
