package com.dranebex.ui.ui.customviews

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a row that needs no view but its root.
 */
class KusPlainViewHolder(view: View) : RecyclerView.ViewHolder(view)
