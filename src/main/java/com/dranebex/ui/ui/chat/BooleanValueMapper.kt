/*
 * Passes each Boolean through unchanged, for use as a LiveData mapping function.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function

class BooleanValueMapper : Function<Boolean, Boolean> {
    override fun apply(input: Boolean): Boolean = input
}
