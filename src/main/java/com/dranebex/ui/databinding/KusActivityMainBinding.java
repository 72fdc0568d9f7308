/*
 * Binds the main activity layout: inflate builds the view tree from the layout resource, then bind
 * looks up the bottom navigation view and the fragment container by id. It wraps them, with the
 * CoordinatorLayout root, in one holder whose fields are final. A missing child makes bind throw
 * instead of returning a partial binding.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dranebex.ui.R;

import androidx.viewbinding.ViewBindings;

public final class KusActivityMainBinding {
   private final CoordinatorLayout rootView;
   public final BottomNavigationView kusBottomNavigationView;
   public final FragmentContainerView navHostFragmentContainer;

   private KusActivityMainBinding(CoordinatorLayout rootView, BottomNavigationView kusBottomNavigationView, FragmentContainerView navHostFragmentContainer) {
      this.rootView = rootView;
      this.kusBottomNavigationView = kusBottomNavigationView;
      this.navHostFragmentContainer = navHostFragmentContainer;
   }

   public static KusActivityMainBinding inflate(LayoutInflater inflater) {
      // Inflates with no parent, so the root's layout params are not resolved against any
      // container.
      return inflate(inflater, null, false);
   }

   public static KusActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated detached and added afterwards only when attachToParent is true; in
      // that case a null parent fails at addView.
      View root = inflater.inflate(R.layout.kus_activity_main, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static KusActivityMainBinding bind(View rootView) {
      int id = R.id.kus_bottom_navigation_view;
      BottomNavigationView kusBottomNavigationView = (BottomNavigationView)ViewBindings.findChildViewById(rootView, id);
      if (kusBottomNavigationView != null) {
         id = R.id.nav_host_fragment_container;
         FragmentContainerView navHostFragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, id);
         if (navHostFragmentContainer != null) {
            return new KusActivityMainBinding((CoordinatorLayout)rootView, kusBottomNavigationView, navHostFragmentContainer);
         }
      }

      // id still holds the last id looked up, which is the first one not found, so the message
      // names the missing view.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public CoordinatorLayout getRootView() {
      return this.rootView;
   }

   public View getRoot() {
      return this.getRootView();
   }
}
