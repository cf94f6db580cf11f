/*
 * Holds typed references to the related-items tab's views: a RecyclerView, its container
 * ConstraintLayout and a header TextView, plus the bound ShowScreenViewModel. The bind and inflate
 * overloads all reach the parent's bind or inflateInternal with the
 * fragment_show_screen_tab_related layout id and cast the result. Subclasses implement
 * setViewModel, and getViewModel returns whatever was last stored.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel;

public abstract class FragmentShowScreenTabRelatedBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerviewShowscreenTabRelated;

  @NonNull
  public final ConstraintLayout showscreenRelatedContainerConstraint;

  @NonNull
  public final TextView showscreenRelatedHeaderText;

  /**
   * Null until setViewModel assigns it, so getViewModel can return null.
   */
  @Bindable
  protected ShowScreenViewModel mViewModel;

  /**
   * The local field count goes to the parent. The views are stored in the parameter order here,
   * which differs from their slot order in the layout.
   */
  public FragmentShowScreenTabRelatedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerviewShowscreenTabRelated,
      ConstraintLayout showscreenRelatedContainerConstraint, TextView showscreenRelatedHeaderText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerviewShowscreenTabRelated = recyclerviewShowscreenTabRelated;
    this.showscreenRelatedContainerConstraint = showscreenRelatedContainerConstraint;
    this.showscreenRelatedHeaderText = showscreenRelatedHeaderText;
  }

  /**
   * Subclasses decide how setting the view model schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ShowScreenViewModel viewModel);

  @Nullable
  public ShowScreenViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component, so the app-wide binding adapters apply.
   */
  public static FragmentShowScreenTabRelatedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowScreenTabRelatedBinding bind(@NonNull View view, Object component) {
    // The layout id selects the binding class, and the cast relies on it matching this layout.
    return (FragmentShowScreenTabRelatedBinding)bind(component, view, R.layout.fragment_show_screen_tab_related);
  }

  @NonNull
  public static FragmentShowScreenTabRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentShowScreenTabRelatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    // Every inflate overload ends here or in the next one with this layout's resource id.
    return (FragmentShowScreenTabRelatedBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_related, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabRelatedBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // Same as above with a null root and attachToRoot false.
    return (FragmentShowScreenTabRelatedBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_related, null, false, component);
  }
}
