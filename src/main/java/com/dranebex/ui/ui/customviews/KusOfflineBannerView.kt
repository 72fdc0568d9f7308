/*
 * Shows a fixed offline banner row, inflated through view binding. The item holds no data, so
 * binding does nothing, and any two banner items compare equal.
 */
package com.dranebex.ui.ui.customviews

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.databinding.KusViewOfflineBannerBinding

/**
 * The "you are offline" row at the top of the conversation list.
 */
class KusOfflineBannerItem

class KusOfflineBannerView :
    KusItemView<KusOfflineBannerItem, KusPlainViewHolder>(KusOfflineBannerItem::class.java) {

    override fun getFeedItemType(): Int = R.layout.kus_view_offline_banner

    /**
     * Both checks return true, so a new list that still holds a banner keeps the existing row
     * without rebinding it.
     */
    override fun areItemsTheSame(oldItem: KusOfflineBannerItem, newItem: KusOfflineBannerItem): Boolean = true

    override fun areContentsTheSame(oldItem: KusOfflineBannerItem, newItem: KusOfflineBannerItem): Boolean = true

    /**
     * Only the binding's root is kept; the holder reaches no other view of the banner.
     */
    override fun createViewHolder(parent: ViewGroup): KusPlainViewHolder = KusPlainViewHolder(
        KusViewOfflineBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
    )

    override fun bindViewHolder(model: KusOfflineBannerItem, viewHolder: KusPlainViewHolder) = Unit
}
