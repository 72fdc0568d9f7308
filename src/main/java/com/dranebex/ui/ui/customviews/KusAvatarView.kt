package com.dranebex.ui.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dranebex.ui.R

/**
 * An avatar: the picture at a URL (loaded with Glide), or else the initials of a name on the
 * view's background.
 */
class KusAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val initials = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.kus_on_primary))
    }

    init {
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows the picture at [imageUrl]; a null or blank URL shows the initials of [name] instead.
     */
    fun setAvatarView(name: String?, imageUrl: String?) {
        if (imageUrl.isNullOrBlank()) {
            setInitials(name.orEmpty())
            return
        }
        initials.visibility = GONE
        image.visibility = VISIBLE
        Glide.with(this).load(imageUrl).into(image)
    }

    /**
     * Shows the first letters of the first two words of [text], e.g. "JS" for "jane smith".
     */
    fun setInitials(text: String) {
        image.visibility = GONE
        initials.visibility = VISIBLE
        initials.text = text.split(' ').filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() }
    }
}
