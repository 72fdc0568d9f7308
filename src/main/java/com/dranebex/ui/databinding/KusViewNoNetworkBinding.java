/*
 * Holds typed references to the no-network layout's root FrameLayout and its retry button. inflate
 * builds the layout and hands its root to bind, which finds the button by id or throws
 * NullPointerException naming it.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusViewNoNetworkBinding {
   private final FrameLayout rootView;
   public final Button retryConversation;

   private KusViewNoNetworkBinding(FrameLayout rootView, Button retryConversation) {
      this.rootView = rootView;
      this.retryConversation = retryConversation;
   }

   public static KusViewNoNetworkBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusViewNoNetworkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Attach is false here so the returned view is the layout root, not the parent; it is added
      // to the parent next only on request.
      View root = inflater.inflate(R.layout.kus_view_no_network, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusViewNoNetworkBinding bind(View rootView) {
      int id = R.id.retry_conversation;
      Button retryConversation = (Button)ViewBindings.findChildViewById(rootView, id);
      if (retryConversation != null) {
         // The root is cast to FrameLayout, so bind expects the root of this very layout.
         return new KusViewNoNetworkBinding((FrameLayout)rootView, retryConversation);
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public FrameLayout getRootView() {
      return this.rootView;
   }

   public View getRoot() {
      return this.getRootView();
   }
}
