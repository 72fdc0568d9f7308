/*
 * Turns the kus_fragment_kb_root_category layout into a holder of typed references to its app bar,
 * watermark text and category list, plus three nested bindings for the empty-search, no-network
 * and offline-banner views. inflate only inflates and delegates to bind. bind checks six ids in a
 * fixed order and binds each included child through its own binding class as soon as it is found.
 * It throws a NullPointerException naming the first id it could not find, so no field of a
 * returned instance is null.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentKbRootCategoryBinding {
   private final LinearLayout rootView;
   public final KusAppbarKbBinding appBar;
   public final TextView dranebexWatermark;
   public final KusViewEmptySearchBinding emptySearchView;
   public final KusViewNoNetworkBinding noNetworkView;
   public final KusViewOfflineBannerBinding offlineBanner;
   public final RecyclerView rvRootCategories;

   private KusFragmentKbRootCategoryBinding(LinearLayout rootView, KusAppbarKbBinding appBar, TextView dranebexWatermark, KusViewEmptySearchBinding emptySearchView, KusViewNoNetworkBinding noNetworkView, KusViewOfflineBannerBinding offlineBanner, RecyclerView rvRootCategories) {
      this.rootView = rootView;
      this.appBar = appBar;
      this.dranebexWatermark = dranebexWatermark;
      this.emptySearchView = emptySearchView;
      this.noNetworkView = noNetworkView;
      this.offlineBanner = offlineBanner;
      this.rvRootCategories = rvRootCategories;
   }

   public static KusFragmentKbRootCategoryBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusFragmentKbRootCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Attaching is done by hand afterwards; with attachToParent true, a null parent makes
      // addView throw.
      View root = inflater.inflate(R.layout.kus_fragment_kb_root_category, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentKbRootCategoryBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {
         // Any exception from the nested bind propagates at once, so later ids such as
         // dranebex_watermark are not checked.
         KusAppbarKbBinding binding_appBar = KusAppbarKbBinding.bind(appBar);
         id = R.id.dranebex_watermark;
         TextView dranebexWatermark = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (dranebexWatermark != null) {
            id = R.id.empty_search_view;
            View emptySearchView = ViewBindings.findChildViewById(rootView, id);
            if (emptySearchView != null) {
               KusViewEmptySearchBinding binding_emptySearchView = KusViewEmptySearchBinding.bind(emptySearchView);
               id = R.id.no_network_view;
               View noNetworkView = ViewBindings.findChildViewById(rootView, id);
               if (noNetworkView != null) {
                  // KusViewNoNetworkBinding.bind needs retry_conversation inside this view; if it
                  // is absent, the exception names retry_conversation, not no_network_view.
                  KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);
                  id = R.id.offline_banner;
                  View offlineBanner = ViewBindings.findChildViewById(rootView, id);
                  if (offlineBanner != null) {
                     // KusViewOfflineBannerBinding.bind just casts the view to TextView, so
                     // offline_banner must be a TextView or a ClassCastException is thrown.
                     KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);
                     id = R.id.rv_root_categories;
                     RecyclerView rvRootCategories = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                     if (rvRootCategories != null) {
                        return new KusFragmentKbRootCategoryBinding((LinearLayout)rootView, binding_appBar, dranebexWatermark, binding_emptySearchView, binding_noNetworkView, binding_offlineBanner, rvRootCategories);
                     }
                  }
               }
            }
         }
      }

      // id holds the last value assigned; for example, if every view but rv_root_categories is
      // found, the message ends with that list's resource name.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Returns the same LinearLayout as getRootView, typed as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
