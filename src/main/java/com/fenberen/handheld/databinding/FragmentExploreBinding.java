/*
 * Typed handle to the explore layout: public final references to its search box, header, loader,
 * result lists, no-results panel and search icons, plus a bindable ExploreViewModel whose setter a
 * concrete subclass supplies. Every static bind and inflate overload funnels into the base-class
 * bind or inflateInternal with the fragment_explore layout and casts the result, so callers
 * receive this abstract type. Overloads without a component argument fill in DataBindingUtil's
 * default component and delegate to the overloads that take one.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.explore.ExploreViewModel;

public abstract class FragmentExploreBinding extends ViewDataBinding {
  /**
   * Current model; the concrete subclass writes it in setViewModel and reads it when computing
   * view visibility.
   */
  @Bindable
  protected ExploreViewModel mViewModel;

  @NonNull
  public final EditText editSearchText;

  @NonNull
  public final ConstraintLayout exploreBottomZone;

  @NonNull
  public final ConstraintLayout exploreHeader;

  @NonNull
  public final ConstraintLayout explorePage;

  @NonNull
  public final ConstraintLayout loaderContainer;

  @NonNull
  public final ConstraintLayout noResults;

  @NonNull
  public final TextView notFoundDescription;

  @NonNull
  public final TextView notFoundHeader;

  @NonNull
  public final RecyclerView recyclerviewGenre;

  @NonNull
  public final RecyclerView recyclerviewSearch;

  @NonNull
  public final ImageView searchClear;

  @NonNull
  public final TextView searchHeader;

  @NonNull
  public final ImageView searchMagnifier;

  @NonNull
  public final View searchboxUnderline;

  /**
   * _localFieldCount tells the base class how many observed fields to track; each view argument is
   * stored as given, so callers must pass views that match the layout.
   */
  public FragmentExploreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editSearchText, ConstraintLayout exploreBottomZone, ConstraintLayout exploreHeader,
      ConstraintLayout explorePage, ConstraintLayout loaderContainer,
      ConstraintLayout noResults, TextView notFoundDescription, TextView notFoundHeader,
      RecyclerView recyclerviewGenre, RecyclerView recyclerviewSearch, ImageView searchClear,
      TextView searchHeader, ImageView searchMagnifier, View searchboxUnderline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearchText = editSearchText;
    this.exploreBottomZone = exploreBottomZone;
    this.exploreHeader = exploreHeader;
    this.explorePage = explorePage;
    this.loaderContainer = loaderContainer;
    this.noResults = noResults;
    this.notFoundDescription = notFoundDescription;
    this.notFoundHeader = notFoundHeader;
    this.recyclerviewGenre = recyclerviewGenre;
    this.recyclerviewSearch = recyclerviewSearch;
    this.searchClear = searchClear;
    this.searchHeader = searchHeader;
    this.searchMagnifier = searchMagnifier;
    this.searchboxUnderline = searchboxUnderline;
  }

  /**
   * Implementations decide whether setting the model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ExploreViewModel viewModel);

  @Nullable
  public ExploreViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentExploreBinding bind(@NonNull View view) {
    // Delegates to the component overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExploreBinding bind(@NonNull View view, Object component) {
    // The cast holds only when view is the root of a fragment_explore layout.
    return (FragmentExploreBinding)bind(component, view, R.layout.fragment_explore);
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument overload, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated tree is added to root; root may be null.
    return (FragmentExploreBinding)inflateInternal(inflater, R.layout.fragment_explore, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Inflates with no parent and no attach, so the layout's root gets no parent-supplied layout
    // params.
    return (FragmentExploreBinding)inflateInternal(inflater, R.layout.fragment_explore, null, false, component);
  }
}
