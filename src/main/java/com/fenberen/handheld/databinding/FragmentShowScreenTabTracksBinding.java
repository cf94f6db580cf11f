/*
 * Holds typed references to the tracks tab's views, namely two like-state images, a RecyclerView,
 * its container and two text views, plus the bound ShowScreenViewModel. Callers get an instance
 * from bind, which wraps a view that already exists, or inflate, which builds the layout. Each
 * overload family ends in the parent's bind or inflateInternal with the
 * fragment_show_screen_tab_tracks layout id and casts the result. The view fields are final and
 * set once in the constructor. Subclasses provide setViewModel.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel;

public abstract class FragmentShowScreenTabTracksBinding extends ViewDataBinding {
  /**
   * likeImage and likedImage are separate views, so showing the liked state means handling both.
   */
  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final ImageView likedImage;

  @NonNull
  public final RecyclerView recyclerviewShowscreenTabTracks;

  @NonNull
  public final ConstraintLayout showscreenTracksContainerConstraint;

  @NonNull
  public final TextView showscreenTracksSubtitleText;

  @NonNull
  public final TextView showscreenTracksTitleText;

  /**
   * Null until a subclass's setViewModel stores a model, and getViewModel returns the stored
   * value.
   */
  @Bindable
  protected ShowScreenViewModel mViewModel;

  /**
   * The local field count is passed to the parent, and each view argument fills the field of the
   * same name.
   */
  public FragmentShowScreenTabTracksBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView likeImage, ImageView likedImage,
      RecyclerView recyclerviewShowscreenTabTracks,
      ConstraintLayout showscreenTracksContainerConstraint,
      TextView showscreenTracksSubtitleText, TextView showscreenTracksTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.likeImage = likeImage;
    this.likedImage = likedImage;
    this.recyclerviewShowscreenTabTracks = recyclerviewShowscreenTabTracks;
    this.showscreenTracksContainerConstraint = showscreenTracksContainerConstraint;
    this.showscreenTracksSubtitleText = showscreenTracksSubtitleText;
    this.showscreenTracksTitleText = showscreenTracksTitleText;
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
   * Uses the default component, so the app-wide binding adapters apply.
   */
  public static FragmentShowScreenTabTracksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowScreenTabTracksBinding bind(@NonNull View view, Object component) {
    // The layout id selects the binding class, and the cast relies on it matching this layout.
    return (FragmentShowScreenTabTracksBinding)bind(component, view, R.layout.fragment_show_screen_tab_tracks);
  }

  @NonNull
  public static FragmentShowScreenTabTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentShowScreenTabTracksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    // Every inflate overload ends here or in the next one with this layout's resource id.
    return (FragmentShowScreenTabTracksBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_tracks, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentShowScreenTabTracksBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // Same as above with a null root and attachToRoot false.
    return (FragmentShowScreenTabTracksBinding)inflateInternal(inflater, R.layout.fragment_show_screen_tab_tracks, null, false, component);
  }
}
