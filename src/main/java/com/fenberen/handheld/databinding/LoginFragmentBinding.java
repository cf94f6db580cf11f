/*
 * Holds typed references to the views of the login_fragment layout, along with the LoginViewModel
 * bound to them, and offers static factories that inflate or bind that layout. Each factory
 * without a component argument fills in DataBindingUtil's default component and hands off to its
 * deprecated counterpart. That counterpart asks ViewDataBinding to build the concrete binding for
 * R.layout.login_fragment. A subclass receives every view through the constructor and implements
 * setViewModel. getViewModel only returns the field that setViewModel stores.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.login.LoginViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LoginButton facebookButton;

  @NonNull
  public final Button forgot;

  @NonNull
  public final SignInButton googleSignInButton;

  @NonNull
  public final Guideline guidelineHeader;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ImageView imageViewFenberenLogoHeader;

  /**
   * Included layouts are held as their own bindings rather than plain views, so their children are
   * reached through this object.
   */
  @NonNull
  public final CreateAccountLayoutBinding loaderView;

  @NonNull
  public final Button loginbutton;

  @NonNull
  public final EditText password;

  /**
   * The toolbar include is also a nested binding, which the subclass keeps in step with this one.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final EditText userName;

  /**
   * Written only by the subclass's setViewModel; it stays null until a view model is set, and
   * getViewModel then returns null.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the superclass reserves for this binding;
   * the concrete subclass passes 4.
   */
  public LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView background, TextView errorText, LoginButton facebookButton, Button forgot,
      SignInButton googleSignInButton, Guideline guidelineHeader, TextView headerTitle,
      ImageView imageViewFenberenLogoHeader, CreateAccountLayoutBinding loaderView, Button loginbutton,
      EditText password, ToolbarBinding toolbarInclude, EditText userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.errorText = errorText;
    this.facebookButton = facebookButton;
    this.forgot = forgot;
    this.googleSignInButton = googleSignInButton;
    this.guidelineHeader = guidelineHeader;
    this.headerTitle = headerTitle;
    this.imageViewFenberenLogoHeader = imageViewFenberenLogoHeader;
    this.loaderView = loaderView;
    this.loginbutton = loginbutton;
    this.password = password;
    this.toolbarInclude = toolbarInclude;
    this.userName = userName;
  }

  public abstract void setViewModel(LoginViewModel viewModel);

  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component supplied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments follow LayoutInflater's rules: with attachToRoot false
    // the parent only supplies layout parameters.
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated tree is returned unattached.
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
  }

  public static LoginFragmentBinding bind(@NonNull View view) {
    // Binds a view tree that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from login_fragment; the superclass looks up the
    // binding by that layout id.
    return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
  }
}
