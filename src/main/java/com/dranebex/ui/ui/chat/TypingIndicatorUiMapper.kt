/*
 * Converts a core typing indicator into its UI model, passing null through so a missing indicator
 * stays null.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.model.toUiModel

class TypingIndicatorUiMapper : Function<KusTypingIndicator?, KusUITypingIndicator?> {
    override fun apply(input: KusTypingIndicator?): KusUITypingIndicator? {
        return input?.toUiModel()
    }
}
