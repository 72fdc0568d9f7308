/*
 * Binds the CSAT response bottom sheet layout to typed fields. inflate builds the view tree and,
 * if asked, adds it to a parent, then bind finds the cancel button, the question list and the
 * submit button by id and wraps them with the root. A missing view stops bind with a
 * NullPointerException naming it, and the root must be a LinearLayout or the final cast fails.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusBottomsheetCsatResponseBinding {
   private final LinearLayout rootView;
   public final Button cancel;
   public final RecyclerView rvQuestions;
   public final Button submit;

   private KusBottomsheetCsatResponseBinding(LinearLayout rootView, Button cancel, RecyclerView rvQuestions, Button submit) {
      this.rootView = rootView;
      this.cancel = cancel;
      this.rvQuestions = rvQuestions;
      this.submit = submit;
   }

   public static KusBottomsheetCsatResponseBinding inflate(LayoutInflater inflater) {
      // With a null parent, the layout root's layout_* attributes get no LayoutParams, so a caller
      // that later adds the root supplies its own.
      return inflate(inflater, null, false);
   }

   public static KusBottomsheetCsatResponseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_bottomsheet_csat_response, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusBottomsheetCsatResponseBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.cancel;
      Button cancel = (Button)ViewBindings.findChildViewById(rootView, id);
      if (cancel != null) {
         id = R.id.rv_questions;
         RecyclerView rvQuestions = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
         if (rvQuestions != null) {
            id = R.id.submit;
            Button submit = (Button)ViewBindings.findChildViewById(rootView, id);
            if (submit != null) {
               return new KusBottomsheetCsatResponseBinding((LinearLayout)rootView, cancel, rvQuestions, submit);
            }
         }
      }

      // For example, if cancel and rv_questions are found but submit is not, id still holds
      // R.id.submit and the message ends with the resource name of submit.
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
