/*
 * Declares the splash screen binding's logo view and view model slot, and offers static ways to
 * build one, either by inflating the splash layout or by binding a view that already holds it.
 * Each shortcut without a component argument passes DataBindingUtil's default component to its
 * deprecated counterpart, which does the actual work, while setViewModel is left to the concrete
 * subclass.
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
import com.fenberen.handheld.fragment.splash.SplashViewModel;

public abstract class FragmentSplashBinding extends ViewDataBinding {

    @NonNull
    public final ImageView fenberenLogoSplash;

    @Bindable
    protected SplashViewModel mViewModel;

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    public FragmentSplashBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView fenberenLogoSplash
        ) {
        // _localFieldCount tells the base class how many observed values the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.fenberenLogoSplash = fenberenLogoSplash;
    }
    public abstract void setViewModel(@Nullable SplashViewModel viewModel);

    public SplashViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the returned root view
        // itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSplashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentSplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_splash, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentSplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_splash, null, false, component);
    }
    @Deprecated
    public static FragmentSplashBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSplashBinding)bind(component, view, R.layout.fragment_splash);
    }
}
