package com.dranebex.ui.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon button whose icon is placeholder art (a plain shape): its content description is
 * written over the shape, so the button carries a word.
 */
class KusLabeledImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
        textSize = 9 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        contentDescription?.let {
            canvas.drawText(it.toString(), width / 2f, (height - label.ascent() - label.descent()) / 2f, label)
        }
    }
}
