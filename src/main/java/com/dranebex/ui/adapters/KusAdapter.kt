/*
 * Routes a mixed list of items to binders chosen by each item's runtime class. That binder's
 * feedItemType becomes the RecyclerView view type, and the view type then picks the binder again
 * to create, bind, detach and recycle holders. createInstance builds the class-to-binder map. The
 * constructor derives the type-to-binder map from it and passes the class map to KusDiffCallback
 * for diffing.
 */
package com.dranebex.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class KusAdapter private constructor(private val viewBinders: Map<Class<*>, KusItemView<Any, RecyclerView.ViewHolder>>)
    : ListAdapter<Any, RecyclerView.ViewHolder>(KusDiffCallback(viewBinders)) {

    /**
     * If two binders share a feedItemType, associateBy keeps the last one, so those types should
     * be unique.
     */
    private val viewTypeToBinders: Map<Int, KusItemView<Any, RecyclerView.ViewHolder>> =
            viewBinders.entries.associateBy({it.value.feedItemType}, {it.value})

    private fun getViewBinder(viewType: Int): KusItemView<Any, RecyclerView.ViewHolder> {
        return viewTypeToBinders.getValue(viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // The lookup uses the item's exact runtime class, so a subclass does not match its
        // parent's binder. A class with no binder makes getValue throw.
        return viewBinders.getValue(getItem(position).javaClass).feedItemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewBinder = getViewBinder(getItemViewType(position))
        val item = getItem(position)

        viewBinder.bindViewHolder(item, holder)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder = getViewBinder(viewType).createViewHolder(parent)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The binder gets the detach callback before the base adapter does.
        getViewBinder(holder.itemViewType).onViewDetachedFromWindow(holder)
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getViewBinder(holder.itemViewType).onViewRecycled(holder)
        super.onViewRecycled(holder)
    }

    companion object {

        fun createInstance(vararg itemBinder: Any): KusAdapter {
            // Arguments that are not a KusItemView are dropped. If two binders share a modelClass,
            // the later one wins: createInstance(a, b) with both for class X keeps b.
            return KusAdapter(itemBinder.filterIsInstance<KusItemView<Any, RecyclerView.ViewHolder>>()
                    .fold(mutableMapOf()) { acc, current ->
                        acc[current.modelClass] = current
                        acc
                    })
        }
    }
}
