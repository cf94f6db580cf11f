/*
 * Holds typed references to the views of the fragment_show_screen_tab_info layout and the
 * ShowScreenViewModel bound to them. Callers get an instance through bind, which wraps a view that
 * already exists, or through inflate, which builds the layout. Every overload ends in the parent's
 * bind or inflateInternal with this layout's id and casts the result. The view fields are final
 * and assigned once in the constructor. The view model is stored in a protected field and set only
 * through a subclass's setViewModel.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel;

public abstract class FragmentShowScreenTabInfoBinding extends ViewDataBinding {
  @NonNull
  public final Guideline concertInfoCenterGuideline;

  /**
   * likeImage and likedImage are two separate views, so code that toggles the liked state must
   * handle both.
   */
  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final ImageView likedImage;

  @NonNull
  public final Button playFullConcert;

  @NonNull
  public final ImageView posterArt;

  /**
   * Declared as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View posterContainer;

  @NonNull
  public final Button resumeConcert;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final TextView showscreenContentArtistText;

  @NonNull
  public final TextView showscreenContentFullTitleText;

  @NonNull
  public final TextView showscreenContentInfoSummary;

  @NonNull
  public final ScrollView showscreenContentScroll;

  @NonNull
  public final TextView showscreenContentTitleText;

  @NonNull
  public final TextView showscreenContentUiLightGrey;

  /**
   * Null until a subclass's setViewModel assigns it, and getViewModel returns it as stored.
   */
  @Bindable
  protected ShowScreenViewModel mViewModel;

  /**
   * The local field count is passed on to the parent, and each view argument is stored in the
   * field of the same name.
   */
  public FragmentShowScreenTabInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline concertInfoCenterGuideline, ImageView likeImage,
      ImageView likedImage, Button playFullConcert, ImageView posterArt, View posterContainer,
      Button resumeConcert, ImageView shareImage, TextView showscreenContentArtistText,
      TextView showscreenContentFullTitleText, TextView showscreenContentInfoSummary,
      ScrollView showscreenContentScroll, TextView showscreenContentTitleText,
      TextView showscreenContentUiLightGrey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.concertInfoCenterGuideline = concertInfoCenterGuideline;
    this.likeImage = likeImage;
    this.likedImage = likedImage;
    this.playFullConcert = playFullConcert;
    this.posterArt = posterArt;
    this.posterContainer = posterContainer;
    this.resumeConcert = resumeConcert;
    this.shareImage = shareImage;
    this.showscreenContentArtistText = showscreenContentArtistText;
    this.showscreenContentFullTitleText = showscreenContentFullTitleText;
    this.showscreenContentInfoSummary = showscreenContentInfoSummary;
    this.showscreenContentScroll = showscreenContentScroll;
    this.showscreenContentTitleText = showscreenContentTitleText;
    this.showscreenContentUiLightGrey = showscreenContentUiLightGrey;
  }

  /**
   * Subclasses decide whether setting the view model also triggers a rebind.
   */
  public abstract void setViewModel(@Nullable ShowScreenViewModel viewModel);

  @Nullable
  public ShowScreenViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component, so the app-wide binding adapters apply.
   */
  public static FragmentShowScreenTabInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowScreenTabInfoBinding bind(@NonNull View view, Object component) {
    // The layout id tells the parent which binding class to create, and the cast relies on it
    // matching this layout.
    return (FragmentShowScreenTabInfoBinding)bind(component, view, R.layout.fragment_show_screen_tab_info);
  }

  @NonNull
  public static FragmentShowScreenTabInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentShowScreenTabInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    // All inflate overloads end here or in the next one, passing this layout's resource id.
    return (FragmentShowScreenTabInfoBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_info, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabInfoBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // Same as above with a null root and attachToRoot false.
    return (FragmentShowScreenTabInfoBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_info, null, false, component);
  }
}
