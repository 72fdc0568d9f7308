/*
 * Binds the conversation app bar layout, whose root is a KusCollapsibleToolbar: bind finds
 * greeting, min, teamAvatar, title and waiting by id in that order and wraps them with the root in
 * one holder. motionLayout is the root itself. The first missing child ends the chain, and bind
 * throws with that child's resource name.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusCollapsibleToolbar;

import androidx.viewbinding.ViewBindings;

public final class KusAppbarConversationBinding {
   private final KusCollapsibleToolbar rootView;
   public final TextView greeting;
   public final ImageView min;
   public final KusCollapsibleToolbar motionLayout;
   public final KusAvatarView teamAvatar;
   public final TextView title;
   public final TextView waiting;

   private KusAppbarConversationBinding(KusCollapsibleToolbar rootView, TextView greeting, ImageView min, KusCollapsibleToolbar motionLayout, KusAvatarView teamAvatar, TextView title, TextView waiting) {
      this.rootView = rootView;
      this.greeting = greeting;
      this.min = min;
      this.motionLayout = motionLayout;
      this.teamAvatar = teamAvatar;
      this.title = title;
      this.waiting = waiting;
   }

   public static KusAppbarConversationBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusAppbarConversationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflated without attaching, then added by hand when attachToParent is true, which
      // needs a non-null parent.
      View root = inflater.inflate(R.layout.kus_appbar_conversation, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusAppbarConversationBinding bind(View rootView) {
      // id is reassigned before every lookup so the error path below can report which child was
      // missing.
      int id = R.id.greeting;
      TextView greeting = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (greeting != null) {
         id = R.id.min;
         ImageView min = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (min != null) {
            // A cast of the root, not a lookup: it cannot return null, and a root of another type
            // throws ClassCastException.
            KusCollapsibleToolbar motionLayout = (KusCollapsibleToolbar)rootView;
            id = R.id.teamAvatar;
            KusAvatarView teamAvatar = (KusAvatarView)ViewBindings.findChildViewById(rootView, id);
            if (teamAvatar != null) {
               id = R.id.title;
               TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (title != null) {
                  id = R.id.waiting;
                  TextView waiting = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (waiting != null) {
                     // rootView fills both the private root and the public motionLayout field.
                     return new KusAppbarConversationBinding((KusCollapsibleToolbar)rootView, greeting, min, motionLayout, teamAvatar, title, waiting);
                  }
               }
            }
         }
      }

      // For example, if title is absent, id was last set to R.id.title and the message names that
      // resource.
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
