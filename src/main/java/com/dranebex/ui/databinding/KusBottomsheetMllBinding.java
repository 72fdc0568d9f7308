/*
 * Wraps the views of the kus_bottomsheet_mll bottom sheet layout. inflate turns the layout into a
 * view tree and adds it to the parent only when attachToParent is true, then bind resolves the
 * back and close icons, the list and the title. The four lookups run in a fixed order and stop at
 * the first gap, so one exception reports one missing view even when several are absent.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusBottomsheetMllBinding {
   private final LinearLayout rootView;
   public final ImageView back;
   public final ImageView close;
   public final RecyclerView rvMll;
   public final TextView title;

   private KusBottomsheetMllBinding(LinearLayout rootView, ImageView back, ImageView close, RecyclerView rvMll, TextView title) {
      this.rootView = rootView;
      this.back = back;
      this.close = close;
      this.rvMll = rvMll;
      this.title = title;
   }

   public static KusBottomsheetMllBinding inflate(LayoutInflater inflater) {
      // Inflates with no parent and no attaching, so the caller places the returned root itself.
      return inflate(inflater, null, false);
   }

   public static KusBottomsheetMllBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_bottomsheet_mll, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusBottomsheetMllBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.back;
      ImageView back = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (back != null) {
         id = R.id.close;
         ImageView close = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (close != null) {
            id = R.id.rv_mll;
            RecyclerView rvMll = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (rvMll != null) {
               id = R.id.title;
               TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (title != null) {
                  // Reached only when all four views exist. The root cast requires the layout's
                  // top element to be a LinearLayout.
                  return new KusBottomsheetMllBinding((LinearLayout)rootView, back, close, rvMll, title);
               }
            }
         }
      }

      // Worked case: with back present but close missing, id was last set to R.id.close, so the
      // message names close, and rv_mll and title are never looked up.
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
