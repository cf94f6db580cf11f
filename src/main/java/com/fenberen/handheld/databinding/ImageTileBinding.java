/*
 * Holds the image view of the image tile layout plus an Item property under the name
 * itemViewModel. Subclasses implement setItemViewModel, and getItemViewModel returns the stored
 * value. The inflate overloads call ViewDataBinding.inflateInternal with R.layout.image_tile,
 * using the default component when none is given, and bind wraps a view that is already inflated.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.valmeria.client.svod.model.Item;

public abstract class ImageTileBinding extends ViewDataBinding {

  @NonNull
  public final ImageView tileImage;

  @Bindable
  protected Item mItemViewModel;

  public ImageTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView tileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tileImage = tileImage;
  }

  /**
   * Implementations decide whether storing the item also schedules a rebind.
   */
  public abstract void setItemViewModel(@Nullable Item itemViewModel);

  @Nullable
  public Item getItemViewModel() {
    return mItemViewModel;
  }

  @NonNull
  public static ImageTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot chooses between adding the tile to root and using root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageTileBinding>inflateInternal(inflater, R.layout.image_tile, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ImageTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the tile is returned detached.
    return ViewDataBinding.<ImageTileBinding>inflateInternal(inflater, R.layout.image_tile, null, false, component);
  }

  public static ImageTileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageTileBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass picks the binding for the existing view by the image_tile layout id, and the
    // result is cast to this type.
    return (ImageTileBinding)bind(component, view, R.layout.image_tile);
  }
}
