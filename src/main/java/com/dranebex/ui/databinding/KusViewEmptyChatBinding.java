/*
 * Turns the kus_view_empty_chat layout into a holder for its create-conversation button and image.
 * bind checks btn_create_conversation and then offline_image. It builds the holder only if both
 * are found; otherwise it throws a NullPointerException that names the first id it missed.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusViewEmptyChatBinding {
   private final LinearLayout rootView;
   public final Button btnCreateConversation;
   public final ImageView offlineImage;

   /**
    * Private; instances exist only after bind has found both views, so neither field is null.
    */
   private KusViewEmptyChatBinding(LinearLayout rootView, Button btnCreateConversation, ImageView offlineImage) {
      this.rootView = rootView;
      this.btnCreateConversation = btnCreateConversation;
      this.offlineImage = offlineImage;
   }

   public static KusViewEmptyChatBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusViewEmptyChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_view_empty_chat, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusViewEmptyChatBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.btn_create_conversation;
      Button btnCreateConversation = (Button)ViewBindings.findChildViewById(rootView, id);
      if (btnCreateConversation != null) {
         id = R.id.offline_image;
         // Checked only after the button was found, so a layout lacking both views reports
         // btn_create_conversation.
         ImageView offlineImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (offlineImage != null) {
            // The root must be a LinearLayout, or the cast throws a ClassCastException even though
            // both children were found.
            return new KusViewEmptyChatBinding((LinearLayout)rootView, btnCreateConversation, offlineImage);
         }
      }

      // Here id is either btn_create_conversation or offline_image, whichever lookup failed.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Returns the LinearLayout root typed as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
