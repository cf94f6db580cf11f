/*
 * Declares the binding for the fragment_privacy_term layout: an included toolbar binding, a
 * WebView and a bindable NavigationModel. setViewModel is left abstract, and getViewModel returns
 * mViewModel, which is null until something stores into it. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_privacy_term, and the bind overloads
 * reach ViewDataBinding.bind. The shorter forms supply DataBindingUtil's default component.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.fragment.NavigationModel;

public abstract class FragmentPrivacyTermBinding extends ViewDataBinding {
  /**
   * A binding object for the included toolbar, not a View; its own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final WebView webView;

  @Bindable
  protected NavigationModel mViewModel;

  /**
   * Stores the toolbar binding and WebView exactly as they are passed in; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  public FragmentPrivacyTermBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToolbarBinding toolbarInclude, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarInclude = toolbarInclude;
    this.webView = webView;
  }

  public abstract void setViewModel(@Nullable NavigationModel viewModel);

  public NavigationModel getViewModel() {
    return mViewModel;
  }

  /**
   * attachToParent true adds the inflated root to parent; the default component is filled in.
   */
  @NonNull
  public static FragmentPrivacyTermBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPrivacyTermBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPrivacyTermBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Every three-argument inflate call ends here, with the layout fixed to
    // R.layout.fragment_privacy_term.
    return ViewDataBinding.<FragmentPrivacyTermBinding>inflateInternal(inflater, R.layout.fragment_privacy_term, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static FragmentPrivacyTermBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPrivacyTermBinding>inflateInternal(inflater, R.layout.fragment_privacy_term, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_privacy_term, using the default component.
   */
  public static FragmentPrivacyTermBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrivacyTermBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPrivacyTermBinding)bind(component, view, R.layout.fragment_privacy_term);
  }
}
