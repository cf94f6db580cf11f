/*
 * Typed entry point for the browse_item layout. The class declares no view fields and no
 * variables, so it consists only of a constructor and static factories. Each factory inflates or
 * binds R.layout.browse_item through ViewDataBinding. The overloads without a component argument
 * use DataBindingUtil.getDefaultComponent().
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

/** Base binding for the browse_item layout (a browse item): its views with ids, no variables. */
public abstract class BrowseItemBinding extends ViewDataBinding {

    /**
     * Takes no views beyond the root, since this binding declares no view fields.
     */
    public BrowseItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static BrowseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BrowseItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BrowseItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BrowseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (BrowseItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.browse_item, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static BrowseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The root view comes back unattached to any parent, so the caller must add it.
        return (BrowseItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.browse_item, null, false, component);
    }
    @Deprecated
    public static BrowseItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a browse_item layout for the cast to hold.
        return (BrowseItemBinding)bind(component, view, R.layout.browse_item);
    }
}
