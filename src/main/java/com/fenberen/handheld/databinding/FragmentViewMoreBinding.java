/*
 * Holds the views of the view-more layout plus a ViewMoreViewModel property; subclasses decide how
 * setViewModel stores it. All four inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_view_more. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and bind attaches a binding to a view that is already
 * inflated. The view fields are final and set once by the constructor.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.viewmore.ViewMoreViewModel;

public abstract class FragmentViewMoreBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton backToTop;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView emptyDescription;

  @NonNull
  public final TextView emptyHeader;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final ImageView myViewBackground;

  @NonNull
  public final RecyclerView recyclerviewViewMore;

  @NonNull
  public final Spinner sortFieldSpinner;

  /**
   * This is the nested binding of the included toolbar layout, not a view; reach the toolbar's
   * views through it.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final ConstraintLayout viewMoreContentContainer;

  @Bindable
  protected ViewMoreViewModel mViewModel;

  public FragmentViewMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backToTop, Button clearButton, TextView emptyDescription, TextView emptyHeader,
      ImageView emptyIcon, ImageView myViewBackground, RecyclerView recyclerviewViewMore,
      Spinner sortFieldSpinner, ToolbarBinding toolbarInclude,
      ConstraintLayout viewMoreContentContainer) {
    // _localFieldCount sizes the superclass table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.backToTop = backToTop;
    this.clearButton = clearButton;
    this.emptyDescription = emptyDescription;
    this.emptyHeader = emptyHeader;
    this.emptyIcon = emptyIcon;
    this.myViewBackground = myViewBackground;
    this.recyclerviewViewMore = recyclerviewViewMore;
    this.sortFieldSpinner = sortFieldSpinner;
    this.toolbarInclude = toolbarInclude;
    this.viewMoreContentContainer = viewMoreContentContainer;
  }

  /**
   * Implementations decide whether storing the view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ViewMoreViewModel viewModel);

  @Nullable
  public ViewMoreViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentViewMoreBinding>inflateInternal(inflater, R.layout.fragment_view_more, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload inflates with no parent, so the returned root view is detached.
    return ViewDataBinding.<FragmentViewMoreBinding>inflateInternal(inflater, R.layout.fragment_view_more, null, false, component);
  }

  public static FragmentViewMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentViewMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass uses the layout id to build the matching binding for the existing view, and
    // the result is cast to this type.
    return (FragmentViewMoreBinding)bind(component, view, R.layout.fragment_view_more);
  }
}
