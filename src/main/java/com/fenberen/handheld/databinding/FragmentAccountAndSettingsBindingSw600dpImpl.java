/*
 * Binds this account and settings layout to an AccountAndSettingsViewModel. The constructor takes
 * views from a 24-slot array, wires four click callbacks and the included toolbar binding, and
 * then marks everything dirty. Changes to the view model, or to its isLoggedIn, hasSubscription,
 * plan and email LiveData, set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and refreshes only the views whose bits are set. Clicks return
 * through _internalCallbackOnClick, which picks a view model method by callback id, while
 * invalidation, lifecycle owner and pending checks are also passed to the toolbar binding.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.fenberen.handheld.BR;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;

import com.fenberen.handheld.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that each listener built with this binding and an id
 * reports its clicks back to _internalCallbackOnClick.
 */
public class FragmentAccountAndSettingsBindingSw600dpImpl extends FragmentAccountAndSettingsBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to 24 slots, the same count the public constructor passes to mapBindings: slots 0
        // to 10 hold views cast in the constructor, slot 11 the toolbar binding and slots 12 to 23
        // the views listed in sViewsWithIds.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        // Declares that the root view at index 0 includes the toolbar layout, whose binding is
        // stored in slot 11 and passed to the superclass as toolbarInclude.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {11},
            new int[] {com.fenberen.handheld.R.layout.toolbar});
        // Pairs each view id with the bindings slot where mapBindings stores that view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362291, 12);
        sViewsWithIds.put(2131362004, 13);
        sViewsWithIds.put(2131362610, 14);
        sViewsWithIds.put(2131361846, 15);
        sViewsWithIds.put(2131361851, 16);
        sViewsWithIds.put(2131361857, 17);
        sViewsWithIds.put(2131361854, 18);
        sViewsWithIds.put(2131361856, 19);
        sViewsWithIds.put(2131361853, 20);
        sViewsWithIds.put(2131361852, 21);
        sViewsWithIds.put(2131361845, 22);
        sViewsWithIds.put(2131361847, 23);
    }
    /**
     * Root layout taken from slot 0; its only use here is having its tag cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Built in the constructor with ids 4, 2, 3 and 1; executeBindings attaches them to the four
     * action views only when bit 0x40 is set.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentAccountAndSettingsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills the slot array with mapBindings, using the 24 slots and the two static tables, and
        // hands it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentAccountAndSettingsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the count of observable local fields, matching onFieldChange cases 0 to 4: the
        // four LiveData values and the toolbar binding.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[23]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[11]
            );
        // Each bound view has its tag reset to null once it has been captured from the array.
        this.accountEmailAction.setTag(null);
        this.accountEmailAddress.setTag(null);
        this.accountPlanLoggedInWithSubAction.setTag(null);
        this.accountPlanLoggedOutAction.setTag(null);
        this.accountPlanLoggedOutWithoutSubAction.setTag(null);
        this.accountPlanTypeInfoLoggedInWithSub.setTag(null);
        this.emailGroup.setTag(null);
        this.guestGroup.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noSubGroup.setTag(null);
        this.subGroup.setTag(null);
        // Registers the toolbar binding as contained in this one.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        // The second argument is the sourceId that _internalCallbackOnClick switches on, so these
        // ids must match its cases.
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x40 and schedules the first
        // full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 alone gives a full refresh because every mask tested on the stored
                // flags in executeBindings includes it. Assigning instead of OR-ing drops any
                // narrower bits that were already pending.
                mDirtyFlags = 0x40L;
        }
        // Invalidates the included toolbar too, so executeBindingsOn rebinds its views in the same
        // pass.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any dirty bit or the toolbar binding has pending work of its
        // own.
        synchronized(this) {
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
        // Only BR.viewModel is accepted; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            // A value of another type makes this cast throw ClassCastException.
            setViewModel((com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every read mask, so a new view model, or null, makes all four
            // LiveData values be read and registered again.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on so the included toolbar binding uses the same lifecycle.
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // isLoggedIn, 1 hasSubscription, 2 plan and 3 email, with 4 for the toolbar binding.
        // Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoggedIn((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHasSubscription((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPlan((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelEmail((LiveData<String>) object, fieldId);
            case 4 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoggedIn(LiveData<Boolean> ViewModelIsLoggedIn, int fieldId) {
        // Only a BR._all change sets bit 0x1 and returns true so that a rebind follows; other
        // field ids return false and schedule nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasSubscription(LiveData<Boolean> ViewModelHasSubscription, int fieldId) {
        // Bit 0x2 reaches both the login read (mask 0x63), because noSubGroup depends on it, and
        // subGroup (mask 0x62).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlan(LiveData<String> ViewModelPlan, int fieldId) {
        // Bit 0x4 reaches only the plan text (mask 0x64).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmail(LiveData<String> ViewModelEmail, int fieldId) {
        // Bit 0x8 reaches only the email text (mask 0x68).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        // Bit 0x10 is in none of the masks tested in executeBindings, so no view of this layout is
        // updated from it; the toolbar's own bindings run through executeBindingsOn.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsLoggedInGetValue = false;
        boolean viewModelHasSubscriptionGetValue = false;
        com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
        boolean guestGroupVisible = false;
        java.lang.Boolean viewModelHasSubscriptionValue = null;
        LiveData<Boolean> viewModelHasSubscription = null;
        java.lang.String viewModelPlanGetValue = null;
        boolean noSubGroupVisible = false;
        java.lang.String viewModelEmailGetValue = null;

        // 0x6f covers bits 0x1 to 0x8 plus 0x20 and 0x40. For example, an email-only change (0x8)
        // enters here but skips the login, subscription and plan reads.
        if ((dirtyFlags & 0x6fL) != 0) {
            // Login is read when login, subscription, view model or all is dirty (0x63). Example:
            // hasSubscription turns false while logged in, so flags 0x2 enter here, 0x100 is
            // added, and noSubGroup becomes visible below.
            if ((dirtyFlags & 0x63L) != 0) {
                LiveData<Boolean> viewModelIsLoggedIn = null;
                if (viewModel != null) {
                    // read viewModel.isLoggedIn
                    viewModelIsLoggedIn = viewModel.isLoggedIn();
                }
                // With no view model this registers null in slot 0, replacing any earlier LiveData
                // there; safeUnbox then turns the missing value into false.
                updateLiveDataRegistration(0, viewModelIsLoggedIn);

                // read viewModel.isLoggedIn.getValue()
                viewModelIsLoggedInGetValue = ViewDataBinding.safeUnbox(viewModelIsLoggedIn != null ? viewModelIsLoggedIn.getValue() : null);
                if ((dirtyFlags & 0x63L) != 0) {
                    // 0x100 marks that the subscription value is needed for the no-subscription group
                    if (viewModelIsLoggedInGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // With a null view model or an unset value, login reads false, so guestGroup shows
                // and emailGroup hides.
                if ((dirtyFlags & 0x61L) != 0) {
                    // read !viewModel.isLoggedIn.getValue()
                    guestGroupVisible = ViewDataBinding.safeUnbox(!viewModelIsLoggedInGetValue);
                }
            }
            // Reads the subscription value for subGroup; the 0x100 block may read the same
            // LiveData again below.
            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasSubscription
                    viewModelHasSubscription = viewModel.getHasSubscription();
                }
                updateLiveDataRegistration(1, viewModelHasSubscription);

                if (viewModelHasSubscription != null) {
                    // read viewModel.hasSubscription.getValue()
                    viewModelHasSubscriptionValue = viewModelHasSubscription.getValue();
                }
                // A null value unboxes to false, so subGroup hides while the value is unset.
                viewModelHasSubscriptionGetValue = ViewDataBinding.safeUnbox(viewModelHasSubscriptionValue);
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData<String> viewModelPlan = null;
                if (viewModel != null) {
                    // read viewModel.plan
                    viewModelPlan = viewModel.getPlan();
                }
                updateLiveDataRegistration(2, viewModelPlan);

                // With no view model or an unset plan, viewModelPlanGetValue stays null and is
                // passed to the text view as is.
                if (viewModelPlan != null) {
                    // read viewModel.plan.getValue()
                    viewModelPlanGetValue = viewModelPlan.getValue();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<String> viewModelEmail = null;
                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
                updateLiveDataRegistration(3, viewModelEmail);

                if (viewModelEmail != null) {
                    // read viewModel.email.getValue()
                    viewModelEmailGetValue = viewModelEmail.getValue();
                }
            }
        }

        // Set above only when login reads true, so noSubGroupVisible is derived here only for
        // logged-in users, as the negation of hasSubscription.
        if ((dirtyFlags & 0x100L) != 0) {
            if (viewModel != null) {
                // read viewModel.hasSubscription
                viewModelHasSubscription = viewModel.getHasSubscription();
            }
            updateLiveDataRegistration(1, viewModelHasSubscription);

            if (viewModelHasSubscription != null) {
                viewModelHasSubscriptionValue = viewModelHasSubscription.getValue();
            }
            viewModelHasSubscriptionGetValue = ViewDataBinding.safeUnbox(viewModelHasSubscriptionValue);
            // read !viewModel.hasSubscription.getValue()
            noSubGroupVisible = !viewModelHasSubscriptionGetValue;
        }
        // the no-subscription group only shows for logged-in users
        if ((dirtyFlags & 0x63L) == 0 || !viewModelIsLoggedInGetValue) {
            // Worked cases: logged in with a subscription gives false, logged in without one gives
            // true, and logged out never reaches the 0x100 block and stays false.
            noSubGroupVisible = false;
        }
        // Listeners are attached only on a full invalidate, which the constructor triggers.
        if ((dirtyFlags & 0x40L) != 0) {
            this.accountEmailAction.setOnClickListener(mCallback4);
            this.accountPlanLoggedInWithSubAction.setOnClickListener(mCallback3);
            this.accountPlanLoggedOutAction.setOnClickListener(mCallback1);
            this.accountPlanLoggedOutWithoutSubAction.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // Email text refreshes only for email, view model or full changes.
            TextViewBindingAdapter.setText(this.accountEmailAddress, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.accountPlanTypeInfoLoggedInWithSub, viewModelPlanGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // emailGroup follows login directly and guestGroup follows its inverse.
            ViewBindingAdapterKt.setVisibleOrGone(this.emailGroup, viewModelIsLoggedInGetValue);
            ViewBindingAdapterKt.setVisibleOrGone(this.guestGroup, guestGroupVisible);
        }
        if ((dirtyFlags & 0x63L) != 0) {
            ViewBindingAdapterKt.setVisibleOrGone(this.noSubGroup, noSubGroupVisible);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            ViewBindingAdapterKt.setVisibleOrGone(this.subGroup, viewModelHasSubscriptionGetValue);
        }
        // Runs the included toolbar's pending bindings after this layout's own.
        executeBindingsOn(toolbarInclude);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 (logged-out action) and 2 (logged-out-without-subscription action) both call
        // navigateToSubscribe, 3 (logged-in-with-subscription action) calls onManagePlanClicked,
        // and 4 (email action) calls the view model's account method. With no view model set, each
        // click does nothing.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.goToStingrayAccount();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.navigateToSubscribe();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onManagePlanClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.navigateToSubscribe();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.isLoggedIn
        0x2L: viewModel.hasSubscription
        0x4L: viewModel.plan
        0x8L: viewModel.email
        0x10L: toolbarInclude
        0x20L: viewModel
        0x40L: all (invalidateAll)
        0x80L: viewModel.isLoggedIn is false
        0x100L: viewModel.isLoggedIn is true
    */
}
