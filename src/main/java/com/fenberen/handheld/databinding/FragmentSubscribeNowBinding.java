/*
 * Declares the subscribe-now screen binding: thirteen public final references plus a bindable
 * SubscribeNowViewModel slot whose setter a subclass supplies. The references cover two buttons,
 * five text views, two images, two ConstraintLayout groups, a Guideline and the binding of an
 * included toolbar. Static inflate and bind methods build an instance for the
 * fragment_subscribe_now layout, with the shortcuts passing DataBindingUtil's default component to
 * the deprecated overloads that do the work.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel;

public abstract class FragmentSubscribeNowBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout buttonGroup;

    @NonNull
    public final Guideline guidelineHeader;

    @NonNull
    public final TextView headerDescription;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ImageView imageViewFenberenLogoHeader;

    @NonNull
    public final Button myServiceLogin;

    @NonNull
    public final Button myServiceSubscribe;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    @NonNull
    public final ConstraintLayout textGroup;

    /**
     * Holds a ToolbarBinding object rather than a view, so the toolbar's own views are reached
     * through it.
     */
    @NonNull
    public final ToolbarBinding toolbarInclude;

    @Bindable
    protected SubscribeNowViewModel mViewModel;

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    public FragmentSubscribeNowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout buttonGroup
        , Guideline guidelineHeader
        , TextView headerDescription
        , ImageView imageView2
        , ImageView imageViewFenberenLogoHeader
        , Button myServiceLogin
        , Button myServiceSubscribe
        , TextView text1
        , TextView text2
        , TextView text3
        , TextView text4
        , ConstraintLayout textGroup
        , ToolbarBinding toolbarInclude
        ) {
        // Each view argument is stored unchanged in the final field of the same name, and
        // _localFieldCount goes to the base class.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonGroup = buttonGroup;
        this.guidelineHeader = guidelineHeader;
        this.headerDescription = headerDescription;
        this.imageView2 = imageView2;
        this.imageViewFenberenLogoHeader = imageViewFenberenLogoHeader;
        this.myServiceLogin = myServiceLogin;
        this.myServiceSubscribe = myServiceSubscribe;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.textGroup = textGroup;
        this.toolbarInclude = toolbarInclude;
    }
    /**
     * Left to a subclass; getViewModel below only returns what is held in mViewModel.
     */
    public abstract void setViewModel(@Nullable SubscribeNowViewModel viewModel);

    public SubscribeNowViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSubscribeNowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes attachToRoot through; with true, the inflated root is added to the given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSubscribeNowBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller must add the returned root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSubscribeNowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSubscribeNowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentSubscribeNowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_subscribe_now, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentSubscribeNowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentSubscribeNowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_subscribe_now, null, false, component);
    }
    @Deprecated
    public static FragmentSubscribeNowBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view by the fragment_subscribe_now layout id and casts the result to
        // this type.
        return (FragmentSubscribeNowBinding)bind(component, view, R.layout.fragment_subscribe_now);
    }
}
