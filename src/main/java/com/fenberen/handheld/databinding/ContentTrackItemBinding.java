/*
 * Typed binding for the content_track_item layout. It holds six views with ids, four TextViews and
 * two ImageViews, in final fields filled by the constructor. Static factories inflate or bind the
 * layout through ViewDataBinding, and the overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(). The binding sets no text or images itself; callers fill
 * these views through the fields.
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

/** Base binding for the content_track_item layout (a track row): its views with ids, no variables. */
public abstract class ContentTrackItemBinding extends ViewDataBinding {

    /**
     * contentTrackItemDuration, contentTrackItemIndex, contentTrackItemSubtitleText and
     * contentTrackItemTileText are plain TextView references, assigned once and never changed
     * here.
     */
    @NonNull
    public final android.widget.TextView contentTrackItemDuration;

    @NonNull
    public final android.widget.TextView contentTrackItemIndex;

    @NonNull
    public final android.widget.TextView contentTrackItemSubtitleText;

    @NonNull
    public final android.widget.TextView contentTrackItemTileText;

    /**
     * contentTrackLikeImage and contentTrackLikedImage are two separate ImageViews. The binding
     * never sets either one's image or visibility.
     */
    @NonNull
    public final android.widget.ImageView contentTrackLikeImage;

    @NonNull
    public final android.widget.ImageView contentTrackLikedImage;

    /**
     * Parameters come in the same order as the fields, four TextViews then two ImageViews. Because
     * the types repeat, swapping two arguments of the same type still compiles but puts a view in
     * the wrong field.
     */
    public ContentTrackItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView contentTrackItemDuration
        , android.widget.TextView contentTrackItemIndex
        , android.widget.TextView contentTrackItemSubtitleText
        , android.widget.TextView contentTrackItemTileText
        , android.widget.ImageView contentTrackLikeImage
        , android.widget.ImageView contentTrackLikedImage
        ) {
        // Only the observed-field count goes to the base class; the views are kept in this class.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentTrackItemDuration = contentTrackItemDuration;
        this.contentTrackItemIndex = contentTrackItemIndex;
        this.contentTrackItemSubtitleText = contentTrackItemSubtitleText;
        this.contentTrackItemTileText = contentTrackItemTileText;
        this.contentTrackLikeImage = contentTrackLikeImage;
        this.contentTrackLikedImage = contentTrackLikedImage;
    }

    @NonNull
    public static ContentTrackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentTrackItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentTrackItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ContentTrackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the returned view is
        // not added to it.
        return (ContentTrackItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.content_track_item, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ContentTrackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ContentTrackItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.content_track_item, null, false, component);
    }
    @Deprecated
    public static ContentTrackItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a content_track_item layout for the cast to hold.
        return (ContentTrackItemBinding)bind(component, view, R.layout.content_track_item);
    }
}
