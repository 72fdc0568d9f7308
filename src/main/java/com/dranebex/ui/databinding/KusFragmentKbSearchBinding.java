/*
 * Turns the kus_fragment_kb_search layout into a holder of typed references to a results list, an
 * appcompat SearchView and a toolbar, plus nested bindings for the empty-search, no-network and
 * offline-banner views. The inflate overloads delegate to bind. bind checks six ids in a fixed
 * order and binds each included view with its own class right after finding it. It builds the
 * holder only when every step succeeds; a failed lookup throws a NullPointerException naming that
 * id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentKbSearchBinding {
   private final LinearLayout rootView;
   public final KusViewEmptySearchBinding emptySearchView;
   public final KusViewNoNetworkBinding noNetworkView;
   public final KusViewOfflineBannerBinding offlineBanner;
   public final RecyclerView rvSearchArticles;
   public final SearchView searchArticlesView;
   public final Toolbar toolbar;

   /**
    * Private: instances come only out of bind, so every field is set and non-null.
    */
   private KusFragmentKbSearchBinding(LinearLayout rootView, KusViewEmptySearchBinding emptySearchView, KusViewNoNetworkBinding noNetworkView, KusViewOfflineBannerBinding offlineBanner, RecyclerView rvSearchArticles, SearchView searchArticlesView, Toolbar toolbar) {
      this.rootView = rootView;
      this.emptySearchView = emptySearchView;
      this.noNetworkView = noNetworkView;
      this.offlineBanner = offlineBanner;
      this.rvSearchArticles = rvSearchArticles;
      this.searchArticlesView = searchArticlesView;
      this.toolbar = toolbar;
   }

   public static KusFragmentKbSearchBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusFragmentKbSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_fragment_kb_search, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentKbSearchBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.empty_search_view;
      View emptySearchView = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchView != null) {
         // KusViewEmptySearchBinding.bind requires empty_description and empty_title inside this
         // view; if either is absent, the exception names that inner id, not empty_search_view.
         KusViewEmptySearchBinding binding_emptySearchView = KusViewEmptySearchBinding.bind(emptySearchView);
         id = R.id.no_network_view;
         View noNetworkView = ViewBindings.findChildViewById(rootView, id);
         if (noNetworkView != null) {
            KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);
            id = R.id.offline_banner;
            View offlineBanner = ViewBindings.findChildViewById(rootView, id);
            if (offlineBanner != null) {
               // The offline-banner binding only casts to TextView, so a different view type here
               // ends in a ClassCastException rather than the missing-view message.
               KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);
               id = R.id.rv_search_articles;
               RecyclerView rvSearchArticles = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
               if (rvSearchArticles != null) {
                  id = R.id.search_articles_view;
                  // The cast is to the appcompat SearchView; a platform android.widget.SearchView
                  // under this id would fail with a ClassCastException.
                  SearchView searchArticlesView = (SearchView)ViewBindings.findChildViewById(rootView, id);
                  if (searchArticlesView != null) {
                     id = R.id.toolbar;
                     Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
                     if (toolbar != null) {
                        // The LinearLayout cast depends on the layout's root element; binding a
                        // view of another type fails here even after all lookups have passed.
                        return new KusFragmentKbSearchBinding((LinearLayout)rootView, binding_emptySearchView, binding_noNetworkView, binding_offlineBanner, rvSearchArticles, searchArticlesView, toolbar);
                     }
                  }
               }
            }
         }
      }

      // For example, with everything present except the toolbar, id was last set to R.id.toolbar,
      // so that resource name ends the message.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Same object as getRootView, exposed as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
