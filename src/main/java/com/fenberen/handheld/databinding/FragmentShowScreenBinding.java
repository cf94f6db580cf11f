/*
 * Holds typed references to every view of the fragment_show_screen layout that has an id, plus the
 * ShowScreenViewModel it is bound to. The static bind and inflate methods give callers an
 * instance: bind wraps a view that already exists, and inflate builds the layout from its
 * resource. Both overload families end in the parent's bind or inflateInternal with that layout
 * id, and the result is cast back to this type. A subclass supplies setViewModel. All view fields
 * are final and set once by the constructor.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel;

public abstract class FragmentShowScreenBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bottomSection;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Declared as a plain View, so callers can rely only on View methods here.
   */
  @NonNull
  public final View showscreenCastOverlayImage;

  @NonNull
  public final TextView showscreenCastText;

  @NonNull
  public final TabLayout showscreenTabs;

  @NonNull
  public final PlayerView showscreenVideo;

  @NonNull
  public final ImageView showscreenVideoOverlayImage;

  @NonNull
  public final ImageView showscreenVideoOverlayPlay;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Starts null. Only a subclass's setViewModel assigns it, and getViewModel returns it unchanged.
   */
  @Bindable
  protected ShowScreenViewModel mViewModel;

  /**
   * The local field count goes to the parent and sets how many observed fields the subclass can
   * register. The view arguments are stored in the order given.
   */
  public FragmentShowScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bottomSection, ImageView closeImage, Guideline guideline,
      ConstraintLayout mainView, MediaRouteButton mediaRouteButton, ProgressBar progressBar,
      View showscreenCastOverlayImage, TextView showscreenCastText, TabLayout showscreenTabs,
      PlayerView showscreenVideo, ImageView showscreenVideoOverlayImage,
      ImageView showscreenVideoOverlayPlay, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSection = bottomSection;
    this.closeImage = closeImage;
    this.guideline = guideline;
    this.mainView = mainView;
    this.mediaRouteButton = mediaRouteButton;
    this.progressBar = progressBar;
    this.showscreenCastOverlayImage = showscreenCastOverlayImage;
    this.showscreenCastText = showscreenCastText;
    this.showscreenTabs = showscreenTabs;
    this.showscreenVideo = showscreenVideo;
    this.showscreenVideoOverlayImage = showscreenVideoOverlayImage;
    this.showscreenVideoOverlayPlay = showscreenVideoOverlayPlay;
    this.viewPager = viewPager;
  }

  /**
   * Subclasses decide whether setting the view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ShowScreenViewModel viewModel);

  @Nullable
  public ShowScreenViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component, so the bound view uses the app-wide binding adapters.
   */
  public static FragmentShowScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowScreenBinding bind(@NonNull View view, Object component) {
    // The layout id decides which binding class the parent creates for the view, and the cast
    // relies on it being this layout.
    return (FragmentShowScreenBinding)bind(component, view, R.layout.fragment_show_screen);
  }

  @NonNull
  public static FragmentShowScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentShowScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout's root gets no layout parameters
    // from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    // Every inflate overload ends here or in the one below, passing this layout's resource id.
    return (FragmentShowScreenBinding)inflateInternal(inflater, R.layout.fragment_show_screen, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Same as the overload above, with a null root and attachToRoot false.
    return (FragmentShowScreenBinding)inflateInternal(inflater, R.layout.fragment_show_screen, null, false, component);
  }
}
