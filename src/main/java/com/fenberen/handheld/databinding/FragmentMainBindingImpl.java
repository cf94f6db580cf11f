/*
 * Ties the login, logout and subscribe buttons to a LoginButtonViewModel. Each button's visibility
 * follows one LiveData<Integer> from the model, and each click calls the model's subscribe(),
 * login() or logout(). Setting a model, or a change to one of those LiveData, ORs a bit into
 * mDirtyFlags under the object lock and asks for a rebind. executeBindings then takes and clears
 * the bits, re-reads and re-registers only the LiveData whose bits are set, and updates only the
 * matching views. Click listeners are attached only in a pass that follows invalidateAll.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.BR;

public class FragmentMainBindingImpl extends FragmentMainBinding implements com.fenberen.handheld.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are handed to mapBindings, so it works only from the plain views of the
     * layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is paired with a slot in the array that mapBindings builds. Slots 4, 5 and 6
        // are the ones the private constructor casts to ConstraintLayout, BottomNavigationView and
        // NavigationView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362049, 4);
        sViewsWithIds.put(2131361961, 5);
        sViewsWithIds.put(2131362674, 6);
    }
    /**
     * Pending-update bits: 0x1 is subscribe visibility, 0x2 logout visibility, 0x4 login
     * visibility, 0x8 a new model and 0x10 a full invalidate. It starts with every bit set, but
     * the constructor's closing invalidateAll replaces that with 0x10 alone. Each read and write
     * happens while holding the lock on this.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback29;
    /**
     * Built once in the constructor and never replaced, so executeBindings attaches them only on a
     * full invalidate. mCallback29, 30 and 31 are built with 1, 2 and 3, the same numbers as the
     * subscribe, login and logout cases in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback31;

    /**
     * mapBindings fills a 7-slot array from the root view, placing the views listed in
     * sViewsWithIds, and passes it to the private constructor.
     */
    public FragmentMainBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 3 as the local field count, one slot per observed LiveData: 0 is subscribe, 1 is
     * logout and 2 is login, the ids used by onFieldChange and updateLiveDataRegistration. The
     * array slots are cast to their view types in the order the superclass constructor takes them.
     */
    private FragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[6]
            , (android.widget.Button) bindings[1]
            );
        this.login.setTag(null);
        this.logout.setTag(null);
        this.myServiceDrawer.setTag(null);
        this.subscribe.setTag(null);
        setRootTag(root);
        // listeners
        mCallback29 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 1);
        // The click callbacks must exist before invalidateAll, because the first executeBindings
        // attaches them.
        mCallback30 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 3);
        // Called last, so the first executeBindings sees 0x10 and does a full pass. With no model
        // set yet, all three buttons get visibility 0, which is View.VISIBLE.
        invalidateAll();
    }

    /**
     * Replaces the bits with 0x10 alone and drops any finer bits. No update is lost, because 0x10
     * is part of every mask executeBindings tests and so runs each branch.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any bit is waiting; executeBindings clears all of them in one locked step.
     */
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
     * Only id 3 is accepted, the same id setLoginButtonModel passes to notifyPropertyChanged. Any
     * other id returns false and stores nothing. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setLoginButtonModel((com.fenberen.handheld.fragment.myservice.LoginButtonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8, which is part of the 0x19, 0x1a and 0x1c masks. The next pass therefore
     * re-reads all three LiveData from the new model and moves the registrations to them, while
     * the listeners (0x10) stay as they are. A null model is allowed and sets every button's
     * visibility to 0.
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
     * localFieldId is the slot a LiveData was registered under in executeBindings, and it picks
     * which bit to set. An unknown id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginButtonModelSubscribeVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeLoginButtonModelLogoutVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeLoginButtonModelLoginVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Only a fieldId of BR._all sets the bit; any other fieldId is ignored and returns false. The
     * same rule holds for the logout and login handlers below.
     */
    private boolean onChangeLoginButtonModelSubscribeVisibility(androidx.lifecycle.LiveData<java.lang.Integer> LoginButtonModelSubscribeVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginButtonModelLogoutVisibility(androidx.lifecycle.MutableLiveData LoginButtonModelLogoutVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginButtonModelLoginVisibility(androidx.lifecycle.MutableLiveData LoginButtonModelLoginVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a change to the login LiveData sets only 0x4. Only 0x1f and 0x1c match it, so only
     * the login LiveData is re-read and re-registered, and only the login button's visibility is
     * set; the listeners (0x10) are skipped.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps a bit set by a change that arrives
        // while the views are being updated. That bit waits for a later pass instead of being
        // wiped at the end of this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> loginButtonModelSubscribeVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Integer> loginButtonModelLogoutVisibility = null;
        int loginButtonModelLogoutVisibilityGetValue = 0;
        int loginButtonModelLoginVisibilityGetValue = 0;
        int loginButtonModelSubscribeVisibilityGetValue = 0;
        // Read once into a local, so every branch and null check below sees the same model even if
        // setLoginButtonModel runs meanwhile.
        com.fenberen.handheld.fragment.myservice.LoginButtonViewModel loginButtonModel = mLoginButtonModel;
        androidx.lifecycle.LiveData<java.lang.Integer> loginButtonModelLoginVisibility = null;
        java.lang.Integer loginButtonModelLoginVisibilityGetValueInt = null;
        java.lang.Integer loginButtonModelLogoutVisibilityGetValueInt = null;
        java.lang.Integer loginButtonModelSubscribeVisibilityGetValueInt = null;

        if ((dirtyFlags & 0x1fL) != 0) {
                // 0x19 matches a subscribe LiveData change (0x1), a new model (0x8) or a full
                // invalidate (0x10).
                if ((dirtyFlags & 0x19L) != 0) {
                    if (loginButtonModel != null) {
                        // read LoginButtonModel.subscribeVisibility
                        loginButtonModelSubscribeVisibility = loginButtonModel.getSubscribeVisibility();
                    }
                    // Runs even when the model or its LiveData is null, so slot 0 follows whatever
                    // the current model returns. A later change to that LiveData reaches
                    // onFieldChange as local field 0.
                    updateLiveDataRegistration(0, loginButtonModelSubscribeVisibility);


                    if (loginButtonModelSubscribeVisibility != null) {
                        // read LoginButtonModel.subscribeVisibility.getValue()
                        loginButtonModelSubscribeVisibilityGetValueInt = loginButtonModelSubscribeVisibility.getValue();
                    }


                    // safeUnbox turns null into 0, which is View.VISIBLE. Null comes from no
                    // model, no LiveData, or a LiveData with no value yet.
                    loginButtonModelSubscribeVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginButtonModelSubscribeVisibilityGetValueInt);
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (loginButtonModel != null) {
                        // read LoginButtonModel.logoutVisibility
                        loginButtonModelLogoutVisibility = loginButtonModel.getLogoutVisibility();
                    }
                    updateLiveDataRegistration(1, loginButtonModelLogoutVisibility);


                    if (loginButtonModelLogoutVisibility != null) {
                        // read LoginButtonModel.logoutVisibility.getValue()
                        loginButtonModelLogoutVisibilityGetValueInt = loginButtonModelLogoutVisibility.getValue();
                    }


                    loginButtonModelLogoutVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginButtonModelLogoutVisibilityGetValueInt);
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (loginButtonModel != null) {
                        // read LoginButtonModel.loginVisibility
                        loginButtonModelLoginVisibility = loginButtonModel.getLoginVisibility();
                    }
                    updateLiveDataRegistration(2, loginButtonModelLoginVisibility);


                    if (loginButtonModelLoginVisibility != null) {
                        // read LoginButtonModel.loginVisibility.getValue()
                        loginButtonModelLoginVisibilityGetValueInt = loginButtonModelLoginVisibility.getValue();
                    }


                    loginButtonModelLoginVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginButtonModelLoginVisibilityGetValueInt);
                }
        }
        // Each view update uses the same mask as the branch that computed its value, so a value
        // left at its default 0 is never applied.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.login.setVisibility(loginButtonModelLoginVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.logout.setVisibility(loginButtonModelLogoutVisibilityGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.subscribe.setVisibility(loginButtonModelSubscribeVisibilityGetValue);
        }
        // Only a full invalidate attaches the click listeners. They read mLoginButtonModel at
        // click time, so a new model needs no re-attach.
        if ((dirtyFlags & 0x10L) != 0) {

            // login gets id 2 (login()), logout gets id 3 (logout()) and subscribe gets id 1
            // (subscribe()).
            this.login.setOnClickListener(mCallback30);
            this.logout.setOnClickListener(mCallback31);
            this.subscribe.setOnClickListener(mCallback29);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number the callback was built with in the constructor. Each case reads
        // mLoginButtonModel at click time and skips the call if it is null, so a click before a
        // model is set does nothing.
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
            case 3: {
                // loginButtonModel
                com.fenberen.handheld.fragment.myservice.LoginButtonViewModel loginButtonModel = mLoginButtonModel;
                // loginButtonModel != null
                boolean loginButtonModelJavaLangObjectNull = false;



                loginButtonModelJavaLangObjectNull = (loginButtonModel) != (null);
                if (loginButtonModelJavaLangObjectNull) {




                    loginButtonModel.logout();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): loginButtonModel.subscribeVisibility
        flag 1 (0x2L): loginButtonModel.logoutVisibility
        flag 2 (0x4L): loginButtonModel.loginVisibility
        flag 3 (0x8L): loginButtonModel
        flag 4 (0x10L): null
    flag mapping end*/
}
