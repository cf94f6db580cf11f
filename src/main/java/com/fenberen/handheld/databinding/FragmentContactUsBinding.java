/*
 * Declares the binding base for the fragment_contact_us layout. It holds the online help link text
 * view, the included toolbar's own binding and a NavigationModel view model. Its static inflate
 * and bind methods go through ViewDataBinding with the default component or a given one.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.fragment.NavigationModel;

public abstract class FragmentContactUsBinding extends ViewDataBinding {
  @NonNull
  public final TextView onlineHelpCenterLink;

  /**
   * Binding of the included toolbar layout, so the toolbar's views are reached through this
   * object.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Set through the subclass's setViewModel; getViewModel returns it, and it is null until set.
   */
  @Bindable
  protected NavigationModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the concrete subclass registers.
   */
  public FragmentContactUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView onlineHelpCenterLink, ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onlineHelpCenterLink = onlineHelpCenterLink;
    this.toolbarInclude = toolbarInclude;
  }

  public abstract void setViewModel(@Nullable NavigationModel viewModel);

  @Nullable
  public NavigationModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_contact_us and returns its binding as this type.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_contact_us.
    return (FragmentContactUsBinding)bind(component, view, R.layout.fragment_contact_us);
  }
}
