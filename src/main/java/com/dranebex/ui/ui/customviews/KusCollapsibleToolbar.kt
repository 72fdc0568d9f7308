package com.dranebex.ui.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The tall header of the conversation list and the knowledge base (team avatar, title, greeting or
 * search bar). A plain constraint layout: it stays expanded.
 */
class KusCollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
