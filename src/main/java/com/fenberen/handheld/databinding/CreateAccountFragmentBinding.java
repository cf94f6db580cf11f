/*
 * Holds typed references to the create-account screen's views, two included bindings and its view
 * model, and gives static ways to inflate the layout or bind an existing view. The short overloads
 * fill in the default component from DataBindingUtil and call the component overloads, which hand
 * the layout id to the library. The library builds the subclass, and that subclass's constructor
 * fills these final fields. setViewModel is left to the subclass, which stores the value in
 * mViewModel for getViewModel to return.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel;
import com.google.android.gms.common.SignInButton;

/**
 * Base binding for the create-account layout: its views with ids, the included toolbar and loader,
 * and the CreateAccountViewModel. The three LinearLayouts have no known names in the code; they are
 * named here so that the fields keep the order of the constructor that the Impl calls.
 */
public abstract class CreateAccountFragmentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView background;

    @NonNull
    public final LinearLayout createAccountForm;

    @NonNull
    public final LoginButton facebookButton;

    @NonNull
    public final SignInButton googleSignInButton;

    @NonNull
    public final Guideline guidelineHeader;

    @NonNull
    public final ImageView imageViewFenberenLogoHeader;

    @NonNull
    public final LinearLayout inputFields;

    @NonNull
    public final TextView legalText;

    /**
     * Held as the binding of an included layout, so its views are reached through it rather than
     * found here.
     */
    @NonNull
    public final CreateAccountLayoutBinding loaderView;

    @NonNull
    public final LinearLayout socialButtons;

    @NonNull
    public final ToolbarBinding toolbarInclude;

    /**
     * Null until the subclass's setViewModel stores a value; getViewModel returns whatever was
     * last stored, null included.
     */
    @Bindable
    protected CreateAccountViewModel mViewModel;

    /**
     * _localFieldCount is the number of observed slots the subclass tracks; the views follow in a
     * fixed order that the subclass's call must match.
     */
    public CreateAccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView background
        , LinearLayout createAccountForm
        , LoginButton facebookButton
        , SignInButton googleSignInButton
        , Guideline guidelineHeader
        , ImageView imageViewFenberenLogoHeader
        , LinearLayout inputFields
        , TextView legalText
        , CreateAccountLayoutBinding loaderView
        , LinearLayout socialButtons
        , ToolbarBinding toolbarInclude
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.createAccountForm = createAccountForm;
        this.facebookButton = facebookButton;
        this.googleSignInButton = googleSignInButton;
        this.guidelineHeader = guidelineHeader;
        this.imageViewFenberenLogoHeader = imageViewFenberenLogoHeader;
        this.inputFields = inputFields;
        this.legalText = legalText;
        this.loaderView = loaderView;
        this.socialButtons = socialButtons;
        this.toolbarInclude = toolbarInclude;
    }

    public abstract void setViewModel(@Nullable CreateAccountViewModel viewModel);

    @Nullable
    public CreateAccountViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root comes back detached and gets no layout params from
        // a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CreateAccountFragmentBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library builds the binding class registered for
        // R.layout.create_account_fragment.
        return (CreateAccountFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.create_account_fragment, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CreateAccountFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.create_account_fragment, null, false, component);
    }
    @Deprecated
    public static CreateAccountFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (CreateAccountFragmentBinding)bind(component, view, R.layout.create_account_fragment);
    }
}
