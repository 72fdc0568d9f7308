/*
 * Gives typed access to the end-chat bottom sheet. inflate creates the view tree from its layout,
 * optionally attaches it, and passes the root to bind, which requires the cancel and end-chat
 * buttons and the loading spinner. A lookup that comes back null makes bind throw a
 * NullPointerException carrying that id's resource name, so no binding is ever built with a view
 * left out.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusBottomsheetEndChatBinding {
   private final LinearLayout rootView;
   public final Button cancel;
   public final Button endChat;
   public final ProgressBar loadingSpinner;

   private KusBottomsheetEndChatBinding(LinearLayout rootView, Button cancel, Button endChat, ProgressBar loadingSpinner) {
      this.rootView = rootView;
      this.cancel = cancel;
      this.endChat = endChat;
      this.loadingSpinner = loadingSpinner;
   }

   public static KusBottomsheetEndChatBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusBottomsheetEndChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_bottomsheet_end_chat, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusBottomsheetEndChatBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.cancel;
      // findChildViewById searches below the root, not the root itself, and returns null rather
      // than throwing when no descendant matches.
      Button cancel = (Button)ViewBindings.findChildViewById(rootView, id);
      if (cancel != null) {
         id = R.id.end_chat;
         Button endChat = (Button)ViewBindings.findChildViewById(rootView, id);
         if (endChat != null) {
            id = R.id.loading_spinner;
            ProgressBar loadingSpinner = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner != null) {
               // Casting the root to LinearLayout means the layout's top element must be one;
               // otherwise this throws ClassCastException after all three lookups have succeeded.
               return new KusBottomsheetEndChatBinding((LinearLayout)rootView, cancel, endChat, loadingSpinner);
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Returns the same root as getRootView, typed only as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
