/*
 * Turns the kus_fragment_kb_sub_category layout into a holder for its watermark text, sub-category
 * list and toolbar, plus nested bindings for the empty-search, no-network and offline-banner
 * views. Both inflate overloads inflate the layout, optionally attach it, and then call bind. bind
 * looks up the six ids in a fixed order and wraps each included view in its own binding as soon as
 * it is found. It throws a NullPointerException naming the first id it could not find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentKbSubCategoryBinding {
   private final LinearLayout rootView;
   public final TextView dranebexWatermark;
   public final KusViewEmptySearchBinding emptySearchView;
   public final KusViewNoNetworkBinding noNetworkView;
   public final KusViewOfflineBannerBinding offlineBanner;
   public final RecyclerView rvSubCategories;
   public final Toolbar toolbar;

   /**
    * Only bind calls this, after every lookup has returned non-null, so callers can use all fields
    * without null checks.
    */
   private KusFragmentKbSubCategoryBinding(LinearLayout rootView, TextView dranebexWatermark, KusViewEmptySearchBinding emptySearchView, KusViewNoNetworkBinding noNetworkView, KusViewOfflineBannerBinding offlineBanner, RecyclerView rvSubCategories, Toolbar toolbar) {
      this.rootView = rootView;
      this.dranebexWatermark = dranebexWatermark;
      this.emptySearchView = emptySearchView;
      this.noNetworkView = noNetworkView;
      this.offlineBanner = offlineBanner;
      this.rvSubCategories = rvSubCategories;
      this.toolbar = toolbar;
   }

   public static KusFragmentKbSubCategoryBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusFragmentKbSubCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_fragment_kb_sub_category, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentKbSubCategoryBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.dranebex_watermark;
      TextView dranebexWatermark = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (dranebexWatermark != null) {
         id = R.id.empty_search_view;
         View emptySearchView = ViewBindings.findChildViewById(rootView, id);
         if (emptySearchView != null) {
            // A failure inside this nested bind surfaces with empty_description or empty_title in
            // the message instead of empty_search_view.
            KusViewEmptySearchBinding binding_emptySearchView = KusViewEmptySearchBinding.bind(emptySearchView);
            id = R.id.no_network_view;
            View noNetworkView = ViewBindings.findChildViewById(rootView, id);
            if (noNetworkView != null) {
               // Likewise, a no_network_view without a retry_conversation button throws from the
               // nested bind, naming retry_conversation.
               KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);
               id = R.id.offline_banner;
               View offlineBanner = ViewBindings.findChildViewById(rootView, id);
               if (offlineBanner != null) {
                  // No lookup happens in this nested bind; it only casts the found view to
                  // TextView.
                  KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);
                  id = R.id.rv_sub_categories;
                  RecyclerView rvSubCategories = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                  if (rvSubCategories != null) {
                     id = R.id.toolbar;
                     Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
                     if (toolbar != null) {
                        // rootView is cast to LinearLayout, so binding a view whose root is
                        // another type throws a ClassCastException here.
                        return new KusFragmentKbSubCategoryBinding((LinearLayout)rootView, dranebexWatermark, binding_emptySearchView, binding_noNetworkView, binding_offlineBanner, rvSubCategories, toolbar);
                     }
                  }
               }
            }
         }
      }

      // id is the last value assigned before the failed lookup; for example, if rv_sub_categories
      // is absent, the toolbar is never checked and the message names rv_sub_categories.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Returns the typed root as a plain View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
