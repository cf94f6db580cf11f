/*
 * Connects the login layout to a LoginViewModel in both directions. executeBindings copies the
 * view model's email, password and error LiveData values into userName, password and errorText,
 * and attaches the two click listeners. Two text watchers push edits in userName and password back
 * into the view model. Pending work is kept as bits in mDirtyFlags, which setViewModel,
 * invalidateAll and the onChange handlers set. requestRebind then leads to executeBindings, which
 * takes and clears the bits under the lock and updates only the views whose bits are set. The
 * included toolbar binding is invalidated, given the lifecycle owner and executed together with
 * this one.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import com.fenberen.handheld.BR;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.login.LoginViewModel;

public class LoginFragmentBindingImpl extends LoginFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The binding array has 14 slots. Index 0, the root, holds an include tagged "toolbar"
        // whose binding goes into slot 7 and uses R.layout.toolbar.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {7},
            new int[] {R.layout.toolbar});
        // Maps view ids to binding-array slots for views that have no expressions; two entries are
        // keyed by raw numeric ids. The constructor passes slot 6 to
        // CreateAccountLayoutBinding.bind and casts slot 10 to the guideline.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362309, 6);
        sViewsWithIds.put(R.id.background, 8);
        sViewsWithIds.put(R.id.imageViewFenberenLogoHeader, 9);
        sViewsWithIds.put(2131362241, 10);
        sViewsWithIds.put(R.id.headerTitle, 11);
        sViewsWithIds.put(R.id.googleSignInButton, 12);
        sViewsWithIds.put(R.id.facebookButton, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    private ForgotPasswordClickListener mViewModelForgotPasswordAndroidViewViewOnClickListener;
    private LoginClickListener mViewModelLoginAndroidViewViewOnClickListener;
    // listeners
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            //         is viewModel.getPassword().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModel.getPassword().setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same as the password listener, but writes userName's text into emailAddress.
     */
    private InverseBindingListener userNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmailAddress()
            //         is viewModel.getEmailAddress().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(userName);
            // localize variables for thread safety
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.getEmailAddress().setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // track dirty notification
    private long mDirtyFlags = -1L;

    public LoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills the 14-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 local fields are the slots onFieldChange handles: 0 email, 1 toolbar, 2 error
        // message, 3 password. loaderView is bound only when slot 6 holds a view.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (com.facebook.login.widget.LoginButton) bindings[13]
            , (android.widget.Button) bindings[5]
            , (com.google.android.gms.common.SignInButton) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (bindings[6] != null) ? CreateAccountLayoutBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[7]
            , (android.widget.EditText) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views once they are stored in
        // fields.
        this.errorText.setTag(null);
        this.forgot.setTag(null);
        this.loginbutton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password.setTag(null);
        // Registers the toolbar binding as a child of this binding.
        setContainedBinding(this.toolbarInclude);
        this.userName.setTag(null);
        // Stores this binding on the root view so a later bind call on the same view can find it.
        setRootTag(root);
        // Sets bit 0x20, so the first executeBindings reads every LiveData, attaches the listeners
        // and installs both text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone is enough. Every mask tested in
                // executeBindings (0x3d, 0x31, 0x30, 0x34, 0x38, 0x20) contains 0x20, so this one
                // bit drives every branch.
                mDirtyFlags = 0x20L;
        }
        // The toolbar is invalidated as well, so its views are refreshed in the same pass.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit here, or pending work in the toolbar binding below, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the only variable id this binding accepts. Any other id leaves the value unused and
        // returns false.
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.login.LoginViewModel ViewModel) {
        // The field is stored before the bit is set, so the rebind that follows reads the new view
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in masks 0x31, 0x30, 0x34 and 0x38 but not 0x20. A new view model therefore
            // re-reads all three LiveData values and re-targets the click listeners, but does not
            // reinstall the text watchers.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that property 7, the view model, changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings.
        // Unknown slots return false, so no bit is set for them.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmailAddress((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
            case 2 :
                return onChangeViewModelErrorMessage((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmailAddress(MutableLiveData ViewModelEmailAddress, int fieldId) {
        // Only the BR._all notification sets the bit. Bit 0x1 appears only in masks 0x3d and 0x31,
        // so an email change refreshes userName alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        // A toolbar change sets 0x2, which no view mask here contains. Only
        // executeBindingsOn(toolbarInclude) acts on it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(MutableLiveData ViewModelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4 appears only in masks 0x3d and 0x34, so only errorText is refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(MutableLiveData ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x8 appears only in masks 0x3d and 0x38, so only the password field is
                    // refreshed.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and zeroed under the lock. A change that arrives while this pass is
        // running sets fresh bits and is picked up by a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmailAddressGetValue = null;
        com.fenberen.handheld.fragment.login.LoginViewModel viewModel = mViewModel;
        LiveData viewModelEmailAddress = null;
        ForgotPasswordClickListener viewModelForgotPasswordAndroidViewViewOnClickListener = null;
        LoginClickListener viewModelLoginAndroidViewViewOnClickListener = null;
        java.lang.String viewModelErrorMessageGetValue = null;
        LiveData viewModelErrorMessage = null;
        java.lang.String viewModelPasswordGetValue = null;
        LiveData viewModelPassword = null;

        // 0x3d covers every bit except the toolbar bit 0x2. For example, dirtyFlags 0x2 gives 0x2
        // & 0x3d = 0, so no view model values are read and only the toolbar is executed at the
        // end.
        if ((dirtyFlags & 0x3dL) != 0) {


            // With dirtyFlags 0x1 only this read branch matches (0x31 & 0x1 = 1, while 0x30, 0x34
            // and 0x38 give 0), so only userName's text is set later.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getEmailAddress()
                        viewModelEmailAddress = viewModel.getEmailAddress();
                    }
                    // Called even when viewModelEmailAddress is null, so slot 0 stops observing
                    // the previous LiveData once the view model is cleared.
                    updateLiveDataRegistration(0, viewModelEmailAddress);


                    if (viewModelEmailAddress != null) {
                        // read viewModel.getEmailAddress().getValue()
                        viewModelEmailAddressGetValue = (java.lang.String) viewModelEmailAddress.getValue();
                    }
            }
            if ((dirtyFlags & 0x30L) != 0) {


                    // With no view model both locals stay null, and the buttons get null click
                    // listeners below.
                    if ((viewModel) != (null)) {


                        // The listener objects are created once and reused; only their viewModel
                        // field is pointed at the current view model.
                        viewModelForgotPasswordAndroidViewViewOnClickListener = mViewModelForgotPasswordAndroidViewViewOnClickListener;
                        if (viewModelForgotPasswordAndroidViewViewOnClickListener == null) {
                            viewModelForgotPasswordAndroidViewViewOnClickListener = new ForgotPasswordClickListener();
                            mViewModelForgotPasswordAndroidViewViewOnClickListener = viewModelForgotPasswordAndroidViewViewOnClickListener;
                        }
                        viewModelForgotPasswordAndroidViewViewOnClickListener.viewModel = viewModel;


                        viewModelLoginAndroidViewViewOnClickListener = mViewModelLoginAndroidViewViewOnClickListener;
                        if (viewModelLoginAndroidViewViewOnClickListener == null) {
                            viewModelLoginAndroidViewViewOnClickListener = new LoginClickListener();
                            mViewModelLoginAndroidViewViewOnClickListener = viewModelLoginAndroidViewViewOnClickListener;
                        }
                        viewModelLoginAndroidViewViewOnClickListener.viewModel = viewModel;
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getErrorMessage()
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    // Slot 2 observes the error LiveData, so its changes arrive in onFieldChange
                    // as case 2.
                    updateLiveDataRegistration(2, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.getErrorMessage().getValue()
                        viewModelErrorMessageGetValue = (java.lang.String) viewModelErrorMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getPassword()
                        viewModelPassword = viewModel.getPassword();
                    }
                    // Slot 3 observes the password LiveData, so its changes arrive as case 3.
                    updateLiveDataRegistration(3, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.getPassword().getValue()
                        viewModelPasswordGetValue = (java.lang.String) viewModelPassword.getValue();
                    }
            }
        }
        // The error text is set whenever the error LiveData, the view model or the
        // full-invalidation bit is dirty. A missing view model passes null.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, viewModelErrorMessageGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.forgot.setOnClickListener(viewModelForgotPasswordAndroidViewViewOnClickListener);
            this.loginbutton.setOnClickListener(viewModelLoginAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPasswordGetValue);
        }
        // The watchers are attached only on full invalidation. They read mViewModel when they
        // fire, so a later setViewModel needs no reinstall.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, userNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, viewModelEmailAddressGetValue);
        }
        // The toolbar binding is executed last, whether or not any bit of this binding was set.
        executeBindingsOn(toolbarInclude);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.emailAddress
        flag 1 (0x2L): toolbarInclude
        flag 2 (0x4L): viewModel.errorMessage
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
