package com.dranebex.ui.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The bubble with the number of unread messages of a conversation row; its look is set in the
 * layout.
 */
class KusUnreadCountBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setCount(count: Int) {
        text = count.toString()
    }
}
