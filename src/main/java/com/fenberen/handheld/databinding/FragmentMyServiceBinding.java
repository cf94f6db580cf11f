/*
 * Declares the view fields and bindable model fields for the fragment_my_service layout, plus the
 * static ways to create a binding for it. The constructor only stores views that its subclass has
 * already pulled from the inflated layout and cast. The two setters are left abstract;
 * FragmentMyServiceBindingImpl writes mLoginButtonModel and mViewModel, and the getters return
 * whatever was stored last, or null before any set. The inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.fragment_my_service, the bind overloads end in
 * ViewDataBinding.bind with the same layout, and the shorter forms supply DataBindingUtil's
 * default component.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.myservice.LoginButtonViewModel;
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel;

public abstract class FragmentMyServiceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buttonGroup;

  @NonNull
  public final Guideline guidelineMyqelloCenter;

  @NonNull
  public final ConstraintLayout headerGroup;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageViewFenberenLogo;

  @NonNull
  public final ConstraintLayout myServiceContentContainerConstraint;

  @NonNull
  public final ConstraintLayout myServiceLoggedOutContainer;

  @NonNull
  public final TextView myServiceLoggedOutDescription;

  @NonNull
  public final Button myServiceLogin;

  @NonNull
  public final Button myServiceSubscribe;

  @NonNull
  public final TextView myServiceTitleText;

  @NonNull
  public final ConstraintLayout myserviceHeader;

  @NonNull
  public final RecyclerView recyclerviewMyService;

  @NonNull
  public final ImageView settingsImage;

  /**
   * Written by setLoginButtonModel in FragmentMyServiceBindingImpl and read there by
   * executeBindings and the click handling.
   */
  @Bindable
  protected LoginButtonViewModel mLoginButtonModel;

  /**
   * Written by setViewModel in FragmentMyServiceBindingImpl. That setter sets no dirty bit, so
   * storing a new value here does not refresh any view by itself.
   */
  @Bindable
  protected MyServiceViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed local fields passed up to ViewDataBinding;
   * FragmentMyServiceBindingImpl passes 2, one for each LiveData it watches. The views arrive
   * already cast, and they are stored without checks.
   */
  public FragmentMyServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonGroup, Guideline guidelineMyqelloCenter,
      ConstraintLayout headerGroup, View horizontalLine, ImageView imageView2,
      ImageView imageViewFenberenLogo, ConstraintLayout myServiceContentContainerConstraint,
      ConstraintLayout myServiceLoggedOutContainer, TextView myServiceLoggedOutDescription,
      Button myServiceLogin, Button myServiceSubscribe, TextView myServiceTitleText,
      ConstraintLayout myserviceHeader, RecyclerView recyclerviewMyService,
      ImageView settingsImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGroup = buttonGroup;
    this.guidelineMyqelloCenter = guidelineMyqelloCenter;
    this.headerGroup = headerGroup;
    this.horizontalLine = horizontalLine;
    this.imageView2 = imageView2;
    this.imageViewFenberenLogo = imageViewFenberenLogo;
    this.myServiceContentContainerConstraint = myServiceContentContainerConstraint;
    this.myServiceLoggedOutContainer = myServiceLoggedOutContainer;
    this.myServiceLoggedOutDescription = myServiceLoggedOutDescription;
    this.myServiceLogin = myServiceLogin;
    this.myServiceSubscribe = myServiceSubscribe;
    this.myServiceTitleText = myServiceTitleText;
    this.myserviceHeader = myserviceHeader;
    this.recyclerviewMyService = recyclerviewMyService;
    this.settingsImage = settingsImage;
  }

  /**
   * Implemented in FragmentMyServiceBindingImpl, where it also marks the views for a rebind.
   */
  public abstract void setLoginButtonModel(@Nullable LoginButtonViewModel loginButtonModel);

  public LoginButtonViewModel getLoginButtonModel() {
    return mLoginButtonModel;
  }

  public abstract void setViewModel(@Nullable MyServiceViewModel viewModel);

  public MyServiceViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToParent true, the inflated root is added
   * to parent.
   */
  @NonNull
  public static FragmentMyServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, through the component overload below.
   */
  @NonNull
  public static FragmentMyServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every three-argument inflate call ends here, with R.layout.fragment_my_service fixed as the
   * layout to inflate.
   */
  @Deprecated
  @NonNull
  public static FragmentMyServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyServiceBinding>inflateInternal(inflater, R.layout.fragment_my_service, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMyServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyServiceBinding>inflateInternal(inflater, R.layout.fragment_my_service, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_my_service, using the default component.
   */
  public static FragmentMyServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyServiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The library result is cast to this type, so the view must come from this layout.
    return (FragmentMyServiceBinding)bind(component, view, R.layout.fragment_my_service);
  }
}
