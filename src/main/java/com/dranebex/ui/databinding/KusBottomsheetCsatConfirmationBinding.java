/*
 * Binds the confirmation bottom sheet layout: inflate builds it from the layout resource, and bind
 * finds the done button, the success check image and the thanks text by id in that order. It wraps
 * them with the ConstraintLayout root in one holder. If any child is missing, bind throws rather
 * than return a partial binding.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusBottomsheetCsatConfirmationBinding {
   private final ConstraintLayout rootView;
   public final Button doneButton;
   public final ImageView successCheck;
   public final TextView thanksText;

   private KusBottomsheetCsatConfirmationBinding(ConstraintLayout rootView, Button doneButton, ImageView successCheck, TextView thanksText) {
      this.rootView = rootView;
      this.doneButton = doneButton;
      this.successCheck = successCheck;
      this.thanksText = thanksText;
   }

   public static KusBottomsheetCsatConfirmationBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusBottomsheetCsatConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated without attaching and added to parent afterwards only if attachToParent is true;
      // that case needs a non-null parent.
      View root = inflater.inflate(R.layout.kus_bottomsheet_csat_confirmation, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusBottomsheetCsatConfirmationBinding bind(View rootView) {
      // id tracks the current lookup so a failure reports that exact view.
      int id = R.id.done_button;
      Button doneButton = (Button)ViewBindings.findChildViewById(rootView, id);
      if (doneButton != null) {
         id = R.id.success_check;
         ImageView successCheck = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (successCheck != null) {
            id = R.id.thanks_text;
            TextView thanksText = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (thanksText != null) {
               return new KusBottomsheetCsatConfirmationBinding((ConstraintLayout)rootView, doneButton, successCheck, thanksText);
            }
         }
      }

      // For example, if success_check is absent, id holds R.id.success_check and the message names
      // that resource.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public ConstraintLayout getRootView() {
      return this.rootView;
   }

   /**
    * Same object as getRootView, widened to View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
