/*
 * Ties parts of the my-service screen to a LoginButtonViewModel. logoutVisibility drives
 * mboundView2 and myServiceContentContainerConstraint, loginVisibility drives imageView2 and
 * myServiceLoggedOutContainer, and the login and subscribe buttons call the model's login() and
 * subscribe(). Setting a model, or a change to either LiveData, ORs a bit into mDirtyFlags under
 * the lock and asks for a rebind. executeBindings then takes and clears the bits and updates only
 * the views whose bits are set. A MyServiceViewModel can also be set, but no bit or view depends
 * on it.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.BR;

public class FragmentMyServiceBindingImpl extends FragmentMyServiceBinding implements com.fenberen.handheld.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is paired with one of slots 7 to 16 in the bindings array. Slots 0 to 6 are the
        // seven views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362242, 7);
        sViewsWithIds.put(2131362498, 8);
        sViewsWithIds.put(2131362496, 9);
        sViewsWithIds.put(2131362647, 10);
        sViewsWithIds.put(2131362254, 11);
        sViewsWithIds.put(2131362593, 12);
        sViewsWithIds.put(2131362244, 13);
        sViewsWithIds.put(2131362267, 14);
        sViewsWithIds.put(2131362493, 15);
        sViewsWithIds.put(2131361978, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Slot 2 has no superclass field. executeBindings sets its visibility from logoutVisibility,
     * together with the content container.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * Bits: 0x1 is logoutVisibility, 0x2 loginVisibility, 0x8 a new model and 0x10 a full
     * invalidate. Nothing ever sets 0x4, which is why the outer mask is 0x1b and not 0x1f.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback21;
    /**
     * mCallback20 is built with 1 and mCallback21 with 2, the same numbers as the subscribe and
     * login cases in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback20;

    public FragmentMyServiceBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 17-slot array from the root view, placing slots 7 to 16 through
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentMyServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the local field count: slot 0 observes logoutVisibility and slot 1 observes
        // loginVisibility. The root ConstraintLayout and the ImageView in slot 2 have no
        // superclass field, so they are kept here as mboundView0 and mboundView2.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            );
        this.imageView2.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.myServiceContentContainerConstraint.setTag(null);
        this.myServiceLoggedOutContainer.setTag(null);
        this.myServiceLogin.setTag(null);
        this.myServiceSubscribe.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 1);
        // Called last, so the first pass sees 0x10, sets both visibilities (0, View.VISIBLE, while
        // no model is set) and attaches both listeners.
        invalidateAll();
    }

    /**
     * 0x10 is part of every mask executeBindings tests, so replacing the bits with it alone still
     * updates every view and listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 7 goes to setViewModel and id 3 to setLoginButtonModel. Any other id returns false and
     * stores nothing, and a value of the wrong type fails its cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.myservice.MyServiceViewModel) variable);
        }
        else if (3 == variableId) {
            setLoginButtonModel((com.fenberen.handheld.fragment.myservice.LoginButtonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the field. It sets no dirty bit, makes no notifyPropertyChanged call and
     * requests no rebind, and executeBindings never reads mViewModel.
     */
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.myservice.MyServiceViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    /**
     * Bit 0x8 is part of both 0x19 and 0x1a, so the next pass re-reads both LiveData from the new
     * model and moves both registrations. The listeners stay as they are.
     */
    public void setLoginButtonModel(@Nullable com.fenberen.handheld.fragment.myservice.LoginButtonViewModel LoginButtonModel) {
        this.mLoginButtonModel = LoginButtonModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Local field 0 is logoutVisibility and 1 is loginVisibility, matching the
     * updateLiveDataRegistration calls in executeBindings. Any other id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginButtonModelLogoutVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeLoginButtonModelLoginVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 only for a BR._all change, which updates mboundView2 and the content container
     * in the next pass. The login handler below follows the same rule with bit 0x2.
     */
    private boolean onChangeLoginButtonModelLogoutVisibility(androidx.lifecycle.MutableLiveData LoginButtonModelLogoutVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginButtonModelLoginVisibility(androidx.lifecycle.MutableLiveData LoginButtonModelLoginVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a change to loginVisibility sets 0x2. Masks 0x1b and 0x1a match it and 0x19 does
     * not, so only loginVisibility is re-read, and only imageView2 and myServiceLoggedOutContainer
     * change visibility.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps a bit that arrives during this
        // pass for the next pass instead of wiping it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> loginButtonModelLogoutVisibility = null;
        int loginButtonModelLogoutVisibilityGetValue = 0;
        com.fenberen.handheld.fragment.myservice.LoginButtonViewModel loginButtonModel = mLoginButtonModel;
        int loginButtonModelLoginVisibilityGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> loginButtonModelLoginVisibility = null;
        java.lang.Integer loginButtonModelLogoutVisibilityGetValueInt = null;
        java.lang.Integer loginButtonModelLoginVisibilityGetValueInt = null;

        if ((dirtyFlags & 0x1bL) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {
                    if (loginButtonModel != null) {
                        // read LoginButtonModel.logoutVisibility
                        loginButtonModelLogoutVisibility = loginButtonModel.getLogoutVisibility();
                    }
                    // Runs even for a null model or LiveData, so slot 0 follows whatever the
                    // current model returns.
                    updateLiveDataRegistration(0, loginButtonModelLogoutVisibility);


                    if (loginButtonModelLogoutVisibility != null) {
                        // read LoginButtonModel.logoutVisibility.getValue()
                        loginButtonModelLogoutVisibilityGetValueInt = loginButtonModelLogoutVisibility.getValue();
                    }


                    // null unboxes to 0, which is View.VISIBLE. Null comes from no model, no
                    // LiveData, or no value yet.
                    loginButtonModelLogoutVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginButtonModelLogoutVisibilityGetValueInt);
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (loginButtonModel != null) {
                        // read LoginButtonModel.loginVisibility
                        loginButtonModelLoginVisibility = loginButtonModel.getLoginVisibility();
                    }
                    updateLiveDataRegistration(1, loginButtonModelLoginVisibility);


                    if (loginButtonModelLoginVisibility != null) {
                        // read LoginButtonModel.loginVisibility.getValue()
                        loginButtonModelLoginVisibilityGetValueInt = loginButtonModelLoginVisibility.getValue();
                    }


                    loginButtonModelLoginVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginButtonModelLoginVisibilityGetValueInt);
                }
        }
        // Both views get one value, so they are shown or hidden together.
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView2.setVisibility(loginButtonModelLogoutVisibilityGetValue);
            this.myServiceContentContainerConstraint.setVisibility(loginButtonModelLogoutVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.imageView2.setVisibility(loginButtonModelLoginVisibilityGetValue);
            this.myServiceLoggedOutContainer.setVisibility(loginButtonModelLoginVisibilityGetValue);
        }
        // Only a full invalidate attaches listeners. They read mLoginButtonModel at click time, so
        // a new model needs no re-attach. myServiceLogin gets id 2 (login()) and
        // myServiceSubscribe gets id 1 (subscribe()).
        if ((dirtyFlags & 0x10L) != 0) {

            this.myServiceLogin.setOnClickListener(mCallback21);
            this.myServiceSubscribe.setOnClickListener(mCallback20);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads the current model and skips the call if it is null, so a click before
        // setLoginButtonModel does nothing.
        switch(sourceId) {
            case 1: {
                // loginButtonModel
                com.fenberen.handheld.fragment.myservice.LoginButtonViewModel loginButtonModel = mLoginButtonModel;
                // loginButtonModel != null
                boolean loginButtonModelJavaLangObjectNull = false;



                loginButtonModelJavaLangObjectNull = (loginButtonModel) != (null);
                if (loginButtonModelJavaLangObjectNull) {




                    loginButtonModel.subscribe();
                }
                break;
            }
            case 2: {
                // loginButtonModel
                com.fenberen.handheld.fragment.myservice.LoginButtonViewModel loginButtonModel = mLoginButtonModel;
                // loginButtonModel != null
                boolean loginButtonModelJavaLangObjectNull = false;



                loginButtonModelJavaLangObjectNull = (loginButtonModel) != (null);
                if (loginButtonModelJavaLangObjectNull) {




                    loginButtonModel.login();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): loginButtonModel.logoutVisibility
        flag 1 (0x2L): loginButtonModel.loginVisibility
        flag 3 (0x8L): loginButtonModel
        flag 4 (0x10L): null
    flag mapping end*/
}
