/*
 * Gives typed access to a thumbnail tile's image, subtitle, title and progress bar, and static
 * ways to inflate thumbnail_tile or wrap a view already inflated from it. The short overloads add
 * DataBindingUtil's default component and defer to the component overloads, which pass the layout
 * id to the library. The library makes the subclass, and its constructor fills these final fields.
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

/** Base binding for the thumbnail_tile layout (a concert thumbnail): its views with ids, no variables. */
public abstract class ThumbnailTileBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView concertTileImage;

    @NonNull
    public final android.widget.TextView concertTileSubtitleText;

    @NonNull
    public final android.widget.TextView concertTileTitleText;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    /**
     * Stores each view as given; the order is fixed, and ThumbnailTileBindingImpl passes its
     * mapped slots 1 to 4 in that order with no observed fields.
     */
    public ThumbnailTileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView concertTileImage
        , android.widget.TextView concertTileSubtitleText
        , android.widget.TextView concertTileTitleText
        , android.widget.ProgressBar progressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.concertTileImage = concertTileImage;
        this.concertTileSubtitleText = concertTileSubtitleText;
        this.concertTileTitleText = concertTileTitleText;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ThumbnailTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless the app has set one with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ThumbnailTileBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root is returned without being attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ThumbnailTileBinding bind(@NonNull View view) {
        // Wraps an existing thumbnail_tile view instead of inflating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ThumbnailTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casting is valid because the library maps R.layout.thumbnail_tile to this binding type.
        return (ThumbnailTileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.thumbnail_tile, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ThumbnailTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ThumbnailTileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.thumbnail_tile, null, false, component);
    }
    @Deprecated
    public static ThumbnailTileBinding bind(@NonNull View view, @Nullable Object component) {
        return (ThumbnailTileBinding)bind(component, view, R.layout.thumbnail_tile);
    }
}
