/*
 * Base type for the about screen's binding. It holds the included toolbar binding, the version
 * label and the AboutViewModel that a subclass's setViewModel stores, and it offers static
 * factories that build the binding from a LayoutInflater or from an existing view. The
 * non-deprecated factories only add the default component and delegate to the deprecated ones. All
 * of those pass one layout id to ViewDataBinding, so that id must change in all three places
 * together.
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

import com.fenberen.handheld.fragment.myservice.about.AboutViewModel;

public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final TextView versionLabel;

  /**
   * Protected so the implementing subclass can assign it; it is null until setViewModel is first
   * called.
   */
  @Bindable
  protected AboutViewModel mViewModel;

  public FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToolbarBinding toolbarInclude, TextView versionLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarInclude = toolbarInclude;
    this.versionLabel = versionLabel;
  }

  public abstract void setViewModel(@Nullable AboutViewModel viewModel);

  @Nullable
  public AboutViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, 2131558474, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root comes back unattached, and the
    // caller must add it to a container.
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, 2131558474, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAboutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAboutBinding)bind(component, view, 2131558474);
  }
}
