/*
 * Exposes the swimlane tile's list, button and title as typed final fields and offers static ways
 * to inflate swimlane_tile or wrap a view inflated from it. The short overloads pass
 * DataBindingUtil's default component to the component overloads, which hand the layout id to the
 * library. The library creates the subclass, and that subclass fills these fields through the
 * constructor below.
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

/** Base binding for the swimlane_tile layout (a swimlane): its views with ids, no variables. */
public abstract class SwimlaneTileBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSwimlane;

    @NonNull
    public final android.widget.Button swimlaneMoreText;

    @NonNull
    public final android.widget.TextView swimlaneTitleText;

    /**
     * The views are stored as passed, in this order; SwimlaneTileBindingImpl passes 0 for
     * _localFieldCount since it observes nothing.
     */
    public SwimlaneTileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvSwimlane
        , android.widget.Button swimlaneMoreText
        , android.widget.TextView swimlaneTitleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvSwimlane = rvSwimlane;
        this.swimlaneMoreText = swimlaneMoreText;
        this.swimlaneTitleText = swimlaneTitleText;
    }

    @NonNull
    public static SwimlaneTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the view is returned
        // unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SwimlaneTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SwimlaneTileBinding bind(@NonNull View view) {
        // Wraps an already inflated swimlane_tile view rather than inflating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static SwimlaneTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library builds the binding registered for this layout id.
        return (SwimlaneTileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.swimlane_tile, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static SwimlaneTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (SwimlaneTileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.swimlane_tile, null, false, component);
    }
    @Deprecated
    public static SwimlaneTileBinding bind(@NonNull View view, @Nullable Object component) {
        return (SwimlaneTileBinding)bind(component, view, R.layout.swimlane_tile);
    }
}
