/*
 * Wraps the offline banner layout, whose root view is itself the TextView, so there are no child
 * lookups; inflate builds the layout and bind only casts the root.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranebex.ui.R;

public final class KusViewOfflineBannerBinding {
   private final TextView rootView;

   private KusViewOfflineBannerBinding(TextView rootView) {
      this.rootView = rootView;
   }

   public static KusViewOfflineBannerBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusViewOfflineBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.kus_view_offline_banner, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusViewOfflineBannerBinding bind(View rootView) {
      // The cast throws ClassCastException if the view passed in is not a TextView, for example
      // the root of another layout.
      return new KusViewOfflineBannerBinding((TextView)rootView);
   }

   public TextView getRootView() {
      return this.rootView;
   }

   public View getRoot() {
      return this.getRootView();
   }
}
