/*
 * Holds the image view of the hero tile layout; it has no data variable. The static inflate
 * overloads all call ViewDataBinding.inflateInternal with R.layout.hero_tile, and the ones without
 * a component supply DataBindingUtil.getDefaultComponent(). bind wraps a view that is already
 * inflated.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.valmeria.fenberen.mobile.component.CenterBottomImageView;

public abstract class HeroTileBinding extends ViewDataBinding {

  /**
   * CenterBottomImageView is the tile's image view, taken from binding slot 1 by the subclass.
   */
  @NonNull
  public final CenterBottomImageView heroTileImage;

  public HeroTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenterBottomImageView heroTileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heroTileImage = heroTileImage;
  }

  @NonNull
  public static HeroTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tile to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeroTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeroTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeroTileBinding>inflateInternal(inflater, R.layout.hero_tile, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static HeroTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent the tile comes back detached, ready for a caller to add it.
    return ViewDataBinding.<HeroTileBinding>inflateInternal(inflater, R.layout.hero_tile, null, false, component);
  }

  public static HeroTileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeroTileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the superclass which binding to build for the existing view.
    return (HeroTileBinding)bind(component, view, R.layout.hero_tile);
  }
}
