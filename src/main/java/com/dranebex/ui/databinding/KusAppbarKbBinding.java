/*
 * Binds the knowledge-base app bar layout, rooted in a KusCollapsibleToolbar: bind looks up min,
 * the search bar, the search button, the team avatar and the title by id in that order. It wraps
 * them with the root in one holder, and motionLayout is the root itself. A missing child stops the
 * chain and throws, naming that child.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusCollapsibleToolbar;

import androidx.viewbinding.ViewBindings;

public final class KusAppbarKbBinding {
   private final KusCollapsibleToolbar rootView;
   public final ImageView min;
   public final KusCollapsibleToolbar motionLayout;
   public final LinearLayout searchBar;
   public final ImageView searchButton;
   public final KusAvatarView teamAvatar;
   public final TextView title;

   private KusAppbarKbBinding(KusCollapsibleToolbar rootView, ImageView min, KusCollapsibleToolbar motionLayout, LinearLayout searchBar, ImageView searchButton, KusAvatarView teamAvatar, TextView title) {
      this.rootView = rootView;
      this.min = min;
      this.motionLayout = motionLayout;
      this.searchBar = searchBar;
      this.searchButton = searchButton;
      this.teamAvatar = teamAvatar;
      this.title = title;
   }

   public static KusAppbarKbBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusAppbarKbBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached; attaching happens only through addView when attachToParent is true,
      // which then needs a non-null parent.
      View root = inflater.inflate(R.layout.kus_appbar_kb, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusAppbarKbBinding bind(View rootView) {
      // The first lookup; each later step first stores its id in id, which the error path reads.
      int id = R.id.min;
      ImageView min = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (min != null) {
         // A cast of the root rather than a lookup, so no id is recorded for it and it can never
         // be the reported missing view.
         KusCollapsibleToolbar motionLayout = (KusCollapsibleToolbar)rootView;
         id = R.id.search_bar;
         LinearLayout searchBar = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
         if (searchBar != null) {
            id = R.id.search_button;
            ImageView searchButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (searchButton != null) {
               id = R.id.teamAvatar;
               KusAvatarView teamAvatar = (KusAvatarView)ViewBindings.findChildViewById(rootView, id);
               if (teamAvatar != null) {
                  id = R.id.title;
                  TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (title != null) {
                     // The same root is stored twice, as the private root and as the public
                     // motionLayout.
                     return new KusAppbarKbBinding((KusCollapsibleToolbar)rootView, min, motionLayout, searchBar, searchButton, teamAvatar, title);
                  }
               }
            }
         }
      }

      // For example, if search_button is absent, id was last set to R.id.search_button and the
      // message names it.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public KusCollapsibleToolbar getRootView() {
      return this.rootView;
   }

   public View getRoot() {
      return this.getRootView();
   }
}
