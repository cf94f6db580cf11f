/*
 * Keeps the create-account screen's views in step with a CreateAccountViewModel: its
 * email-address, password and error-message LiveData are copied into two EditTexts and a TextView,
 * and the view model is handed to the button through a reusable click listener. Each source of
 * change sets a bit in mDirtyFlags under the object lock. executeBindings takes and clears those
 * bits in one step, then updates only the views whose masks overlap them. LiveData changes arrive
 * in onFieldChange by local field id, setViewModel marks every view-model-derived value, and
 * invalidateAll forces a full pass that also attaches the text watchers. The included toolbar
 * binding is invalidated, given the lifecycle owner and executed together with this one.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.BR;

public class CreateAccountFragmentBindingImpl extends CreateAccountFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The binding array has 16 slots. The toolbar include declared under the layout at index 0
        // fills slot 6, and each view found by id lands in one of slots 5 and 7 to 15, leaving
        // slots 0 to 4 for the views this class sets values on.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {6},
            new int[] {2131558614});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362309, 5);
        sViewsWithIds.put(2131361948, 7);
        sViewsWithIds.put(2131362268, 8);
        sViewsWithIds.put(2131362241, 9);
        sViewsWithIds.put(2131362782, 10);
        sViewsWithIds.put(2131362275, 11);
        sViewsWithIds.put(2131362068, 12);
        sViewsWithIds.put(2131362232, 13);
        sViewsWithIds.put(2131362206, 14);
        sViewsWithIds.put(2131362293, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.EditText mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    // listeners
    private CreateAccountClickListener mViewModelCreateAccountAndroidViewViewOnClickListener;
    /**
     * Each inverse listener is built with this binding and a distinct id, 0 for the first EditText
     * and 1 for the second; executeBindings installs them as text-change callbacks.
     */
    private androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new CreateAccountInverseBindingListener(this, 0);
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new CreateAccountInverseBindingListener(this, 1);

    public CreateAccountFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the 16-slot array that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CreateAccountFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, matching ids 0 to 3 in onFieldChange. Slot
        // 5 is wrapped with CreateAccountLayoutBinding.bind only when that view is present;
        // otherwise null is passed.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (com.facebook.login.widget.LoginButton) bindings[14]
            , (com.google.android.gms.common.SignInButton) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[15]
            , bindings[5] != null ? CreateAccountLayoutBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.LinearLayout) bindings[10]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setContainedBinding(this.toolbarInclude);
        // setRootTag stores this binding on the root view so it can be looked up from the view
        // later.
        setRootTag(root);
        // The field initializer left every dirty bit set; invalidateAll replaces that with 0x20
        // and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing leaves only 0x20. That bit is in every mask tested
                // in executeBindings, so the next pass recomputes all values, and only such a pass
                // attaches the text watchers.
                mDirtyFlags = 0x20L;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if any own bit is set or if the included toolbar has its own;
            // false only when both are clean.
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
            // Only variable id 7 is accepted and routed to setViewModel; any other id changes
            // nothing and returns false.
            if (7 == variableId) {
                setViewModel((com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 lies in masks 0x31, 0x30, 0x34 and 0x38, so a new view model re-reads all
            // three LiveData and re-points the click listener. The 0x20-only text-watcher step is
            // skipped.
            mDirtyFlags |= 0x10L;
        }
        // requestRebind schedules executeBindings; it does not run the bindings here.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar observes its own LiveData, so it must share this binding's lifecycle owner.
        this.toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 2 and 3 are the LiveData registered under those ids in executeBindings, and 1 is
        // the toolbar; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmailAddress((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
            case 2 :
                return onChangeViewModelErrorMessage((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmailAddress(androidx.lifecycle.MutableLiveData ViewModelEmailAddress, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true; any other field id
        // is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // No mask in executeBindings tests 0x2 alone. The bit only keeps
                    // hasPendingBindings true, and executeBindingsOn rebinds the toolbar at the
                    // end of every pass anyway.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(androidx.lifecycle.MutableLiveData ViewModelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags inside one lock means a change that arrives during the
            // rest of the pass sets fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmailAddressGetValue = null;
        com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelErrorMessage = null;
        CreateAccountClickListener viewModelCreateAccountAndroidViewViewOnClickListener = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPassword = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelEmailAddress = null;
        java.lang.String viewModelErrorMessageGetValue = null;
        java.lang.String viewModelPasswordGetValue = null;

        // 0x3d is 0x1|0x4|0x8|0x10|0x20, every bit that leads to reading the view model; a
        // toolbar-only change (0x2) skips this whole block.
        if ((dirtyFlags & 0x3dL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    // read viewModel != null ? viewModel.emailAddress : null
                    viewModelEmailAddress = ((viewModel != null) ? viewModel.getEmailAddress() : null);


                    // Registering under id 0 on each pass moves the observer to whatever LiveData
                    // the current view model holds, or drops it when that is null.
                    updateLiveDataRegistration(0, viewModelEmailAddress);

                if (viewModelEmailAddress != null) {
                    // read viewModel.emailAddress.getValue()
                    viewModelEmailAddressGetValue = viewModelEmailAddress.getValue();
                }
            }
            if ((dirtyFlags & 0x30L) != 0) {



                // With no view model the listener stays null, so the setOnClickListener call below
                // removes any earlier listener from the button.
                if (viewModel != null) {
                    // reuse the cached click listener and point it at the current view model
                    viewModelCreateAccountAndroidViewViewOnClickListener = mViewModelCreateAccountAndroidViewViewOnClickListener;
                    // The listener is created once and kept in the field. Later passes only swap
                    // its viewModel: after setViewModel(a) and then setViewModel(b), the same
                    // instance refers to b.
                    if (viewModelCreateAccountAndroidViewViewOnClickListener == null) {
                        viewModelCreateAccountAndroidViewViewOnClickListener = new CreateAccountClickListener();
                        mViewModelCreateAccountAndroidViewViewOnClickListener = viewModelCreateAccountAndroidViewViewOnClickListener;
                    }
                    viewModelCreateAccountAndroidViewViewOnClickListener.viewModel = viewModel;
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    // read viewModel != null ? viewModel.errorMessage : null
                    viewModelErrorMessage = ((viewModel != null) ? viewModel.getErrorMessage() : null);


                    updateLiveDataRegistration(2, viewModelErrorMessage);

                if (viewModelErrorMessage != null) {
                    // read viewModel.errorMessage.getValue()
                    viewModelErrorMessageGetValue = viewModelErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    // read viewModel != null ? viewModel.password : null
                    viewModelPassword = ((viewModel != null) ? viewModel.getPassword() : null);


                    updateLiveDataRegistration(3, viewModelPassword);

                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    viewModelPasswordGetValue = viewModelPassword.getValue();
                }
            }
        }
        // Example: an email LiveData change sets 0x1. That matches 0x3d above and 0x31 here, but
        // not 0x38, 0x34 or 0x30, so only the first EditText is updated.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelEmailAddressGetValue);
        }
        // Watchers are attached only on a full pass. The inverse listener goes in the after-change
        // slot so each text change is reported to it, and the three null hooks install no other
        // callbacks.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelErrorMessageGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.mboundView4.setOnClickListener(viewModelCreateAccountAndroidViewViewOnClickListener);
        }
        // Runs on every pass, whatever bits were set, so the toolbar's own pending bindings are
        // applied each time.
        executeBindingsOn(toolbarInclude);
    }
    // Getters
    public static android.widget.EditText getEmailInput(CreateAccountFragmentBindingImpl paramCreateAccountFragmentBindingImpl) {
        return paramCreateAccountFragmentBindingImpl.mboundView1;
    }
    public static android.widget.EditText getPasswordInput(CreateAccountFragmentBindingImpl paramCreateAccountFragmentBindingImpl) {
        return paramCreateAccountFragmentBindingImpl.mboundView2;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.emailAddress
        flag 1 (0x2L): toolbarInclude
        flag 2 (0x4L): viewModel.errorMessage
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
