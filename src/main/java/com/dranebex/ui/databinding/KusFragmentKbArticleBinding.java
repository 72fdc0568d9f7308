/*
 * Turns the kus_fragment_kb_article layout into a holder of typed references: a progress spinner,
 * a toolbar, a web view and a nested binding for the no-network view. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each required child in a fixed order
 * and builds the holder only when all four are present; otherwise it throws a NullPointerException
 * naming the first id it did not find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentKbArticleBinding {
   private final LinearLayout rootView;
   public final ProgressBar loadingSpinner;
   public final KusViewNoNetworkBinding noNetworkView;
   public final Toolbar toolbar;
   public final WebView webView;

   /**
    * Private, so every instance comes from bind after all lookups have succeeded, which is why no
    * field here is ever null.
    */
   private KusFragmentKbArticleBinding(LinearLayout rootView, ProgressBar loadingSpinner, KusViewNoNetworkBinding noNetworkView, Toolbar toolbar, WebView webView) {
      this.rootView = rootView;
      this.loadingSpinner = loadingSpinner;
      this.noNetworkView = noNetworkView;
      this.toolbar = toolbar;
      this.webView = webView;
   }

   public static KusFragmentKbArticleBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusFragmentKbArticleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent is passed only for layout params; if attachToParent is true, parent must not be
      // null, because addView is then called on it.
      View root = inflater.inflate(R.layout.kus_fragment_kb_article, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentKbArticleBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.loading_spinner;
      ProgressBar loadingSpinner = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner != null) {
         id = R.id.no_network_view;
         View noNetworkView = ViewBindings.findChildViewById(rootView, id);
         if (noNetworkView != null) {
            // The nested bind runs before toolbar is looked up, so a no_network_view without
            // retry_conversation throws first, with that inner id in the message.
            KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
               id = R.id.web_view;
               WebView webView = (WebView)ViewBindings.findChildViewById(rootView, id);
               if (webView != null) {
                  // The cast requires the layout's root to be a LinearLayout; any other root type
                  // fails here with a ClassCastException.
                  return new KusFragmentKbArticleBinding((LinearLayout)rootView, loadingSpinner, binding_noNetworkView, toolbar, webView);
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   public View getRoot() {
      return this.getRootView();
   }
}
