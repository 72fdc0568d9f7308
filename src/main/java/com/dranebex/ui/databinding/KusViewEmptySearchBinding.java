/*
 * Holds typed references to the empty-search layout's root LinearLayout and its title and
 * description TextViews. inflate builds the layout and hands its root to bind, which looks up both
 * children by id and throws NullPointerException naming the first one it cannot find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusViewEmptySearchBinding {
   private final LinearLayout rootView;
   public final TextView emptyDescription;
   public final TextView emptyTitle;

   private KusViewEmptySearchBinding(LinearLayout rootView, TextView emptyDescription, TextView emptyTitle) {
      this.rootView = rootView;
      this.emptyDescription = emptyDescription;
      this.emptyTitle = emptyTitle;
   }

   public static KusViewEmptySearchBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusViewEmptySearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attach set to false returns the layout's own root rather than the parent,
      // which bind needs; the root joins the parent afterwards only when asked.
      View root = inflater.inflate(R.layout.kus_view_empty_search, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusViewEmptySearchBinding bind(View rootView) {
      // id always holds the id of the last lookup made, so the exception below names the view that
      // was absent, such as empty_title when only the description exists.
      int id = R.id.empty_description;
      TextView emptyDescription = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription != null) {
         id = R.id.empty_title;
         TextView emptyTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (emptyTitle != null) {
            return new KusViewEmptySearchBinding((LinearLayout)rootView, emptyDescription, emptyTitle);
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
