/*
 * Binds the chat app bar layout, whose root is a Toolbar: bind looks up each required child by id
 * in a fixed order and, once all are found, wraps them with the root in one holder. chatToolbar is
 * the root itself rather than a looked-up child. Any lookup returning null stops the chain and
 * throws, naming that child's resource.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;

import androidx.viewbinding.ViewBindings;

public final class KusAppbarChatBinding {
   private final Toolbar rootView;
   public final Barrier btnBarrier;
   public final ImageView chatMin;
   public final KusAvatarView chatTeamAvatar;
   public final TextView chatTitle;
   public final Toolbar chatToolbar;
   public final TextView chatWaiting;
   public final ConstraintLayout collapsedToolbar;
   public final ImageView endChat;

   private KusAppbarChatBinding(Toolbar rootView, Barrier btnBarrier, ImageView chatMin, KusAvatarView chatTeamAvatar, TextView chatTitle, Toolbar chatToolbar, TextView chatWaiting, ConstraintLayout collapsedToolbar, ImageView endChat) {
      this.rootView = rootView;
      this.btnBarrier = btnBarrier;
      this.chatMin = chatMin;
      this.chatTeamAvatar = chatTeamAvatar;
      this.chatTitle = chatTitle;
      this.chatToolbar = chatToolbar;
      this.chatWaiting = chatWaiting;
      this.collapsedToolbar = collapsedToolbar;
      this.endChat = endChat;
   }

   public static KusAppbarChatBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusAppbarChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated detached and only added to parent when asked, so parent may be null
      // only if attachToParent is false.
      View root = inflater.inflate(R.layout.kus_appbar_chat, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusAppbarChatBinding bind(View rootView) {
      // Each lookup overwrites id before searching, so on failure id holds exactly the missing
      // child's id.
      int id = R.id.btn_barrier;
      Barrier btnBarrier = (Barrier)ViewBindings.findChildViewById(rootView, id);
      if (btnBarrier != null) {
         id = R.id.chat_min;
         ImageView chatMin = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (chatMin != null) {
            id = R.id.chat_teamAvatar;
            KusAvatarView chatTeamAvatar = (KusAvatarView)ViewBindings.findChildViewById(rootView, id);
            if (chatTeamAvatar != null) {
               id = R.id.chat_title;
               TextView chatTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (chatTitle != null) {
                  // The root is cast, not searched, so this step cannot return null; a root that
                  // is not a Toolbar throws ClassCastException here.
                  Toolbar chatToolbar = (Toolbar)rootView;
                  id = R.id.chat_waiting;
                  TextView chatWaiting = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (chatWaiting != null) {
                     id = R.id.collapsed_toolbar;
                     ConstraintLayout collapsedToolbar = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
                     if (collapsedToolbar != null) {
                        id = R.id.end_chat;
                        ImageView endChat = (ImageView)ViewBindings.findChildViewById(rootView, id);
                        if (endChat != null) {
                           // rootView appears twice, once as the private root and once as the
                           // public chatToolbar field, so both name the same view.
                           return new KusAppbarChatBinding((Toolbar)rootView, btnBarrier, chatMin, chatTeamAvatar, chatTitle, chatToolbar, chatWaiting, collapsedToolbar, endChat);
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when some lookup returned null; for example, if chat_waiting is absent, id
      // was last set to R.id.chat_waiting and the message names it.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public Toolbar getRootView() {
      return this.rootView;
   }

   /**
    * Returns the same Toolbar as getRootView, typed as a plain View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
