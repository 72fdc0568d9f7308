package com.dranebex.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one kind of list item for {@link KusAdapter}: the adapter picks the binder by the item's
 * exact runtime class ({@link #getModelClass()}) and keys view types by {@link #getFeedItemType()}.
 * Written in Java so that Kotlin callers read {@code feedItemType} and {@code modelClass} as
 * properties while Kotlin subclasses override {@code getFeedItemType()}.
 *
 * @param <M> the item class this binder shows
 * @param <VH> the view holder it creates
 */
public abstract class KusItemView<M, VH extends RecyclerView.ViewHolder> {

   private final Class<M> modelClass;

   public KusItemView(Class<M> modelClass) {
      this.modelClass = modelClass;
   }

   public Class<M> getModelClass() {
      return modelClass;
   }

   /**
    * The view type of this binder's rows, by convention the id of its item layout; it must be
    * unique within one adapter.
    */
   public abstract int getFeedItemType();

   public abstract boolean areItemsTheSame(M oldItem, M newItem);

   public abstract boolean areContentsTheSame(M oldItem, M newItem);

   public abstract VH createViewHolder(ViewGroup parent);

   public abstract void bindViewHolder(M model, VH viewHolder);

   public void onViewDetachedFromWindow(VH holder) {
   }

   public void onViewRecycled(VH holder) {
   }
}
