/*
 * Typed handle to the main layout: references to the bottom and side navigation views, the
 * container, the drawer, and the login, logout and subscribe buttons, plus a bindable
 * LoginButtonViewModel whose setter a subclass implements. Every static bind and inflate overload
 * routes through the base bind or inflateInternal with the fragment_main layout and casts the
 * result. Overloads without a component argument use DataBindingUtil's default component and
 * delegate to those that take one.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.myservice.LoginButtonViewModel;

public abstract class FragmentMainBinding extends ViewDataBinding {
  /**
   * Model behind the login-related buttons; written by the subclass setter and returned by
   * getLoginButtonModel.
   */
  @Bindable
  protected LoginButtonViewModel mLoginButtonModel;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button login;

  @NonNull
  public final Button logout;

  @NonNull
  public final DrawerLayout myServiceDrawer;

  @NonNull
  public final NavigationView sideNavView;

  @NonNull
  public final Button subscribe;

  /**
   * _localFieldCount tells the base class how many observed fields to track; each view is stored
   * as passed and must come from fragment_main.
   */
  public FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavView, ConstraintLayout container, Button login, Button logout,
      DrawerLayout myServiceDrawer, NavigationView sideNavView, Button subscribe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavView = bottomNavView;
    this.container = container;
    this.login = login;
    this.logout = logout;
    this.myServiceDrawer = myServiceDrawer;
    this.sideNavView = sideNavView;
    this.subscribe = subscribe;
  }

  /**
   * Implementations decide whether setting the model schedules a rebind.
   */
  public abstract void setLoginButtonModel(@Nullable LoginButtonViewModel loginButtonModel);

  @Nullable
  public LoginButtonViewModel getLoginButtonModel() {
    return mLoginButtonModel;
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, Object component) {
    // The cast holds only when view is the root of a fragment_main layout.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (FragmentMainBinding)inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Inflates with no parent and no attach, so the root gets no parent-supplied layout params.
    return (FragmentMainBinding)inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }
}
