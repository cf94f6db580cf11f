/*
 * Gives typed access to the toolbar's back image, close image and title, and static ways to
 * inflate the toolbar layout or wrap a view from it. CreateAccountFragmentBinding and
 * SubscriptionFragmentBindingImpl keep an instance as toolbarInclude. The short overloads here add
 * DataBindingUtil's default component before the library builds the subclass that fills these
 * fields.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;

/**
 * Base binding for the toolbar layout that the screens include: a back image, a close image and a
 * title. It has no variables; the screens wire the images themselves (app/util/AppUtils).
 */
public abstract class ToolbarBinding extends ViewDataBinding {

    @NonNull
    public final ImageView toolbarBackImage;

    @NonNull
    public final ImageView toolbarCloseImage;

    @NonNull
    public final TextView toolbarTitleText;

    /**
     * Views are stored in the order given; ToolbarBindingImpl passes its mapped slots 1 to 3 with
     * no observed fields.
     */
    public ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView toolbarBackImage
        , ImageView toolbarCloseImage
        , TextView toolbarTitleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBackImage = toolbarBackImage;
        this.toolbarCloseImage = toolbarCloseImage;
        this.toolbarTitleText = toolbarTitleText;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil's default component is null unless the app set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the returned root is detached and has no parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarBinding bind(@NonNull View view) {
        // Wraps a view already inflated from R.layout.toolbar.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library makes the binding type registered for
        // R.layout.toolbar.
        return (ToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.toolbar, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.toolbar, null, false, component);
    }
    @Deprecated
    public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        return (ToolbarBinding)bind(component, view, R.layout.toolbar);
    }
}
