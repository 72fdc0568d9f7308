/*
 * Typed view access for the conversation list screen. inflate builds and optionally attaches the
 * layout, then bind collects its views, binding the empty-chat and no-network includes through
 * their own classes. Seven lookups are required, and the first missing id ends bind with a
 * NullPointerException naming it. min, motionToolbar and title are optional and simply stay null
 * when absent. The root must be a LinearLayout.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranebex.ui.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentChatHistoryBinding {
   private final LinearLayout rootView;
   public final AppBarLayout appbarLayout;
   public final Button btnNewConversation;
   public final SwipeRefreshLayout conversationListSwipeRefresh;
   public final TextView dranebexWatermark;
   public final KusViewEmptyChatBinding emptyChatView;
   /**
    * Null when the inflated layout has no view with id min, so callers must check before use.
    */
   @Nullable
   public final ImageView min;
   /**
    * Null when the layout has no motion_toolbar; otherwise it holds the binding of that included
    * layout.
    */
   @Nullable
   public final KusAppbarConversationBinding motionToolbar;
   public final KusViewNoNetworkBinding noNetworkView;
   public final RecyclerView rvConversation;
   /**
    * Optional like min, so code reading the title must handle null.
    */
   @Nullable
   public final TextView title;

   private KusFragmentChatHistoryBinding(LinearLayout rootView, AppBarLayout appbarLayout, Button btnNewConversation, SwipeRefreshLayout conversationListSwipeRefresh, TextView dranebexWatermark, KusViewEmptyChatBinding emptyChatView, ImageView min, KusAppbarConversationBinding motionToolbar, KusViewNoNetworkBinding noNetworkView, RecyclerView rvConversation, TextView title) {
      this.rootView = rootView;
      this.appbarLayout = appbarLayout;
      this.btnNewConversation = btnNewConversation;
      this.conversationListSwipeRefresh = conversationListSwipeRefresh;
      this.dranebexWatermark = dranebexWatermark;
      this.emptyChatView = emptyChatView;
      this.min = min;
      this.motionToolbar = motionToolbar;
      this.noNetworkView = noNetworkView;
      this.rvConversation = rvConversation;
      this.title = title;
   }

   public static KusFragmentChatHistoryBinding inflate(LayoutInflater inflater) {
      // The one-argument form leaves the root detached and without parent LayoutParams.
      return inflate(inflater, null, false);
   }

   public static KusFragmentChatHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attach=false so parent only supplies layout params; attaching happens below.
      View root = inflater.inflate(R.layout.kus_fragment_chat_history, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentChatHistoryBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.appbar_layout;
      AppBarLayout appbarLayout = (AppBarLayout)ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout != null) {
         id = R.id.btn_new_conversation;
         Button btnNewConversation = (Button)ViewBindings.findChildViewById(rootView, id);
         if (btnNewConversation != null) {
            id = R.id.conversation_list_swipe_refresh;
            SwipeRefreshLayout conversationListSwipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
            if (conversationListSwipeRefresh != null) {
               id = R.id.dranebex_watermark;
               TextView dranebexWatermark = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (dranebexWatermark != null) {
                  id = R.id.empty_chat_view;
                  View emptyChatView = ViewBindings.findChildViewById(rootView, id);
                  if (emptyChatView != null) {
                     KusViewEmptyChatBinding binding_emptyChatView = KusViewEmptyChatBinding.bind(emptyChatView);
                     // Optional lookups leave the id variable alone. Their absence never reaches
                     // the exception, and a later failure still names the required view that
                     // caused it.
                     ImageView min = (ImageView)ViewBindings.findChildViewById(rootView, R.id.min);
                     View motionToolbar = ViewBindings.findChildViewById(rootView, R.id.motion_toolbar);
                     // The motion toolbar is bound only when found, so an absent one stays null
                     // instead of failing inside KusAppbarConversationBinding.bind.
                     KusAppbarConversationBinding binding_motionToolbar = motionToolbar != null ? KusAppbarConversationBinding.bind(motionToolbar) : null;
                     id = R.id.no_network_view;
                     // Example: if min and motion_toolbar are absent and no_network_view is
                     // missing too, id is R.id.no_network_view, so the message names
                     // no_network_view and not the optional views.
                     View noNetworkView = ViewBindings.findChildViewById(rootView, id);
                     if (noNetworkView != null) {
                        KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);
                        id = R.id.rv_conversation;
                        RecyclerView rvConversation = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                        if (rvConversation != null) {
                           TextView title = (TextView)ViewBindings.findChildViewById(rootView, R.id.title);
                           // All seven required views were found. title may still be null, and the
                           // cast needs a LinearLayout root.
                           return new KusFragmentChatHistoryBinding((LinearLayout)rootView, appbarLayout, btnNewConversation, conversationListSwipeRefresh, dranebexWatermark, binding_emptyChatView, min, binding_motionToolbar, binding_noNetworkView, rvConversation, title);
                        }
                     }
                  }
               }
            }
         }
      }

      // The numeric id becomes a readable resource name, so the message shows which view the
      // layout lacks.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * getRoot exposes the same LinearLayout as a View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
