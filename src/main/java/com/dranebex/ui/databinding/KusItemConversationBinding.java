/*
 * Turns the kus_item_conversation layout into a holder for an avatar view, an unread-count bubble
 * and three text views for title, message and timestamp. inflate inflates the layout and delegates
 * to bind, which checks the five ids in a fixed order and only then builds the holder. There are
 * no nested bindings, so any missing-view message names one of these five ids.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusUnreadCountBubbleView;

import androidx.viewbinding.ViewBindings;

public final class KusItemConversationBinding {
   private final LinearLayout rootView;
   public final KusAvatarView conversationAvatarView;
   public final TextView tvConversationMessage;
   public final TextView tvConversationTitle;
   public final TextView tvTimestamp;
   public final KusUnreadCountBubbleView unreadCountBubble;

   /**
    * Private: construction goes through bind, so no field is null.
    */
   private KusItemConversationBinding(LinearLayout rootView, KusAvatarView conversationAvatarView, TextView tvConversationMessage, TextView tvConversationTitle, TextView tvTimestamp, KusUnreadCountBubbleView unreadCountBubble) {
      this.rootView = rootView;
      this.conversationAvatarView = conversationAvatarView;
      this.tvConversationMessage = tvConversationMessage;
      this.tvConversationTitle = tvConversationTitle;
      this.tvTimestamp = tvTimestamp;
      this.unreadCountBubble = unreadCountBubble;
   }

   /**
    * With a null parent, the root gets no parent-generated layout params, and the attach step is
    * skipped.
    */
   public static KusItemConversationBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KusItemConversationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_item_conversation, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusItemConversationBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.conversation_avatar_view;
      // The cast to the custom KusAvatarView means a plain view under conversation_avatar_view
      // fails with a ClassCastException rather than the missing-view message.
      KusAvatarView conversationAvatarView = (KusAvatarView)ViewBindings.findChildViewById(rootView, id);
      if (conversationAvatarView != null) {
         id = R.id.tv_conversation_message;
         TextView tvConversationMessage = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (tvConversationMessage != null) {
            id = R.id.tv_conversation_title;
            TextView tvConversationTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (tvConversationTitle != null) {
               id = R.id.tv_timestamp;
               TextView tvTimestamp = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (tvTimestamp != null) {
                  id = R.id.unread_count_bubble;
                  // The same applies to the bubble: it must be a KusUnreadCountBubbleView.
                  KusUnreadCountBubbleView unreadCountBubble = (KusUnreadCountBubbleView)ViewBindings.findChildViewById(rootView, id);
                  if (unreadCountBubble != null) {
                     // Reached only after all five lookups have returned non-null; the root itself
                     // must also be a LinearLayout for the cast to pass.
                     return new KusItemConversationBinding((LinearLayout)rootView, conversationAvatarView, tvConversationMessage, tvConversationTitle, tvTimestamp, unreadCountBubble);
                  }
               }
            }
         }
      }

      // For example, if tv_timestamp is absent, id was last set to R.id.tv_timestamp and the
      // bubble is never looked up.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Same object as getRootView, typed as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
