/*
 * Holds the recycler view and included toolbar binding of the view-more search-results layout,
 * plus a ViewMoreSearchResultsViewModel property. Its inflate overloads route to
 * ViewDataBinding.inflateInternal with R.layout.fragment_view_more_search_results, filling in the
 * default component when none is given. bind wraps a view that is already inflated.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.viewmore.ViewMoreSearchResultsViewModel;

public abstract class FragmentViewMoreSearchResultsBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerviewViewMoreSearchResults;

  /**
   * This is the included toolbar's own binding; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @Bindable
  protected ViewMoreSearchResultsViewModel mViewModel;

  public FragmentViewMoreSearchResultsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerviewViewMoreSearchResults,
      ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerviewViewMoreSearchResults = recyclerviewViewMoreSearchResults;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * Implementations decide whether storing the view model also triggers a rebind.
   */
  public abstract void setViewModel(@Nullable ViewMoreSearchResultsViewModel viewModel);

  @Nullable
  public ViewMoreSearchResultsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentViewMoreSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot chooses between adding the view to root and using root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentViewMoreSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentViewMoreSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentViewMoreSearchResultsBinding>inflateInternal(inflater, R.layout.fragment_view_more_search_results, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentViewMoreSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the returned root is detached.
    return ViewDataBinding.<FragmentViewMoreSearchResultsBinding>inflateInternal(inflater, R.layout.fragment_view_more_search_results, null, false, component);
  }

  public static FragmentViewMoreSearchResultsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentViewMoreSearchResultsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed here tells the superclass which binding to create for the existing
    // view.
    return (FragmentViewMoreSearchResultsBinding)bind(component, view, R.layout.fragment_view_more_search_results);
  }
}
