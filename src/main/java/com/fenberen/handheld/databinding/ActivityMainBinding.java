/*
 * Declares the typed binding for the activity_main layout. Its one view with an id,
 * browseContainer, is held in a final field, and static factories inflate or bind that layout.
 * Each factory ends in ViewDataBinding.inflateInternal or bind with R.layout.activity_main. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(). A subclass
 * fills the field from the views it has mapped.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.fenberen.handheld.R;

/**
 * Base binding for the activity layout: the navigation host browse_container. The layout has no
 * variables.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and never reassigned. It is the FragmentContainerView with id
     * browse_container.
     */
    @NonNull
    public final FragmentContainerView browseContainer;

    /**
     * Protected, so only a subclass that has already mapped the layout's views can supply
     * browseContainer.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FragmentContainerView browseContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.browseContainer = browseContainer;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and does not attach, so the caller must place the returned root view
        // itself.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }
    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an activity_main layout for the cast to the binding type to
        // hold.
        return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
    }
}
