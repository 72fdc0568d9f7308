package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function

/**
 * Identity mapping: the boolean passes through unchanged.
 */
class BooleanValueMapper<I, O> : Function<Boolean, Boolean> {
    override fun apply(input: Boolean): Boolean = input
}
