/*
 * Typed view access for the chat screen layout. inflate builds it, and bind resolves eleven views
 * by id; two of them, the app bar and the offline banner, are included layouts bound through their
 * own binding classes. Every view is required. The lookups follow a fixed order, and the first
 * missing one ends bind with a NullPointerException naming its id, so no binding is returned
 * half-filled. The root must be a LinearLayout.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranebex.ui.R;

import com.dranebex.ui.ui.customviews.KusInputView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class KusFragmentChatBinding {
   private final LinearLayout rootView;
   public final Button btnNewConversation;
   /**
    * Holds the binding of the included app bar layout rather than a plain view; its own fields
    * reach the views inside it.
    */
   public final KusAppbarChatBinding chatAppBar;
   public final SwipeRefreshLayout chatSwiperefresh;
   public final TextView dranebexWatermark;
   public final KusInputView inputView;
   public final AppBarLayout kusChatAppBarLayout;
   public final FrameLayout newConversationBtnLayout;
   /**
    * Like chatAppBar, this is a nested binding, here for the included offline banner.
    */
   public final KusViewOfflineBannerBinding offlineBanner;
   public final ImageView offlineImage;
   public final RecyclerView rvChat;
   public final MaterialButton scrollButton;

   private KusFragmentChatBinding(LinearLayout rootView, Button btnNewConversation, KusAppbarChatBinding chatAppBar, SwipeRefreshLayout chatSwiperefresh, TextView dranebexWatermark, KusInputView inputView, AppBarLayout kusChatAppBarLayout, FrameLayout newConversationBtnLayout, KusViewOfflineBannerBinding offlineBanner, ImageView offlineImage, RecyclerView rvChat, MaterialButton scrollButton) {
      this.rootView = rootView;
      this.btnNewConversation = btnNewConversation;
      this.chatAppBar = chatAppBar;
      this.chatSwiperefresh = chatSwiperefresh;
      this.dranebexWatermark = dranebexWatermark;
      this.inputView = inputView;
      this.kusChatAppBarLayout = kusChatAppBarLayout;
      this.newConversationBtnLayout = newConversationBtnLayout;
      this.offlineBanner = offlineBanner;
      this.offlineImage = offlineImage;
      this.rvChat = rvChat;
      this.scrollButton = scrollButton;
   }

   public static KusFragmentChatBinding inflate(LayoutInflater inflater) {
      // No parent is given, so the layout root gets no LayoutParams from one and is not attached
      // anywhere.
      return inflate(inflater, null, false);
   }

   public static KusFragmentChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent is passed only to build LayoutParams for the root; attaching is left to the
      // check that follows.
      View root = inflater.inflate(R.layout.kus_fragment_chat, parent, false);
      // A true flag with a null parent reaches addView on null and throws before bind runs.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusFragmentChatBinding bind(View rootView) {
      // id tracks the latest lookup, so the exception names the first missing view in this order.
      int id = R.id.btn_new_conversation;
      Button btnNewConversation = (Button)ViewBindings.findChildViewById(rootView, id);
      if (btnNewConversation != null) {
         id = R.id.chat_app_bar;
         View chatAppBar = ViewBindings.findChildViewById(rootView, id);
         if (chatAppBar != null) {
            // The included app bar is bound right away, so a view missing inside it throws from
            // KusAppbarChatBinding.bind with that inner id, before the swipe-refresh lookup below.
            KusAppbarChatBinding binding_chatAppBar = KusAppbarChatBinding.bind(chatAppBar);
            id = R.id.chat_swiperefresh;
            SwipeRefreshLayout chatSwiperefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
            if (chatSwiperefresh != null) {
               id = R.id.dranebex_watermark;
               TextView dranebexWatermark = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (dranebexWatermark != null) {
                  id = R.id.input_view;
                  // The cast needs the layout to declare this view as a KusInputView; any other
                  // type fails with ClassCastException, not with the missing-view error.
                  KusInputView inputView = (KusInputView)ViewBindings.findChildViewById(rootView, id);
                  if (inputView != null) {
                     id = R.id.kus_chat_app_bar_layout;
                     AppBarLayout kusChatAppBarLayout = (AppBarLayout)ViewBindings.findChildViewById(rootView, id);
                     if (kusChatAppBarLayout != null) {
                        id = R.id.new_conversation_btn_layout;
                        FrameLayout newConversationBtnLayout = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
                        if (newConversationBtnLayout != null) {
                           id = R.id.offline_banner;
                           View offlineBanner = ViewBindings.findChildViewById(rootView, id);
                           if (offlineBanner != null) {
                              // Same inner-first order as the app bar: a gap inside the banner is
                              // reported by the banner's own binding.
                              KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);
                              id = R.id.offline_image;
                              ImageView offlineImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                              if (offlineImage != null) {
                                 id = R.id.rv_chat;
                                 RecyclerView rvChat = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                                 if (rvChat != null) {
                                    id = R.id.scroll_button;
                                    // The scroll button must be declared as a MaterialButton or a
                                    // subclass of it for this cast to pass.
                                    MaterialButton scrollButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                    if (scrollButton != null) {
                                       return new KusFragmentChatBinding((LinearLayout)rootView, btnNewConversation, binding_chatAppBar, chatSwiperefresh, dranebexWatermark, inputView, kusChatAppBarLayout, newConversationBtnLayout, binding_offlineBanner, offlineImage, rvChat, scrollButton);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Example: if the first eight lookups succeed but offline_image is absent, id holds
      // R.id.offline_image and the message names it; rv_chat and scroll_button are never checked.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public LinearLayout getRootView() {
      return this.rootView;
   }

   /**
    * Returns the same root as getRootView, typed as View.
    */
   public View getRoot() {
      return this.getRootView();
   }
}
