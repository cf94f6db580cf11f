/*
 * Binds the account-and-settings screen to an AccountAndSettingsViewModel. It shows the email and
 * picks which plan texts and buttons are visible for the logged-out,
 * logged-in-without-subscription and logged-in-with-subscription cases. When a LiveData this
 * binding observes changes, onFieldChange sets one bit in mDirtyFlags and returns true, so a
 * rebind is scheduled; setViewModel and invalidateAll set bits of their own. executeBindings later
 * takes and clears those bits, re-reads and re-registers only the LiveData whose bits are set, and
 * pushes values into views. Clicks from four buttons reach _internalCallbackOnClick by source id
 * and go to the current view model.
 */
package com.fenberen.handheld.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;

import com.fenberen.handheld.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that the four shared OnClickListener instances can report
 * clicks back here with an integer source id.
 */
public class FragmentAccountAndSettingsBindingImpl extends FragmentAccountAndSettingsBinding implements OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 17 is the total number of binding slots, the same count passed to mapBindings: slots 0
        // to 12 are tagged views, 13 is the included toolbar and 14 to 16 are views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        // The root view in slot 0 holds one include tagged "toolbar", inflated from
        // R.layout.toolbar, whose binding is stored in slot 13.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {13},
            new int[] {com.fenberen.handheld.R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // Views found by resource id rather than by tag go into slots 14, 15 and 16; none of them
        // gets a bound expression in executeBindings.
        sViewsWithIds.put(2131361845, 14);
        sViewsWithIds.put(2131361847, 15);
        sViewsWithIds.put(2131361851, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // click listeners
    private final android.view.View.OnClickListener mCallback17;
    /**
     * All four listeners are created once in the constructor and attached in executeBindings. The
     * name suffixes differ from the source ids: mCallback16 is 1, mCallback17 is 2, mCallback18 is
     * 3 and mCallback19 is 4.
     */
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root view once and fills the 17-slot array using the include and id
     * tables above; the private constructor then casts those slots into typed fields.
     */
    public FragmentAccountAndSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAccountAndSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observed local fields, matching onFieldChange ids 0 to 5: five
        // LiveData plus the included toolbar binding.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , null
            , (android.view.View) bindings[15]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[13]
            );
        this.accountEmailAction.setTag(null);
        this.accountEmailAddress.setTag(null);
        this.accountPlanLoggedInWithSubAction.setTag(null);
        this.accountPlanLoggedOutAction.setTag(null);
        this.accountPlanLoggedOutWithoutSubAction.setTag(null);
        this.accountPlanTypeDescLoggedInWithSub.setTag(null);
        this.accountPlanTypeDescLoggedInWithoutSub.setTag(null);
        this.accountPlanTypeDescLoggedOut.setTag(null);
        this.accountPlanTypeInfoLoggedInWithSub.setTag(null);
        this.accountPlanTypeInfoLoggedInWithoutSub.setTag(null);
        this.accountPlanTypeInfoLoggedOut.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the toolbar binding as a child of this binding, so its pending work is checked
        // in hasPendingBindings and run from executeBindings.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // listeners
        mCallback17 = new OnClickListener(this, 2);
        mCallback19 = new OnClickListener(this, 4);
        mCallback16 = new OnClickListener(this, 1);
        mCallback18 = new OnClickListener(this, 3);
        // Sets the full-rebind bit, so the first executeBindings attaches the click listeners and
        // reads every LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x80 is part of every mask tested in
                // executeBindings except the login-result bits 0x100 and 0x200, so this single bit
                // forces every view block to run.
                mDirtyFlags = 0x80L;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if any local bit is set or the toolbar child has its own pending
        // work; the lock covers only the read of mDirtyFlags.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable id 7 is accepted and handed to setViewModel; any other id returns false
        // and changes nothing.
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every evaluation mask, so replacing the view model re-reads all five
            // LiveData. Passing null unregisters their observers.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded to the toolbar child so its LiveData observers follow the same lifecycle as
        // this binding's.
        super.setLifecycleOwner(lifecycleOwner); 
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings:
        // 0 login, 1 subscription, 2 plan, 3 manage-plan link, 4 email. Slot 5 is the toolbar
        // child. Any other id returns false, so no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoggedIn((LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelHasSubscription((LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelPlan((LiveData) object, fieldId);
            case 3 :
                return onChangeViewModelHasManagePlanLink((LiveData) object, fieldId);
            case 4 :
                return onChangeViewModelEmail((LiveData) object, fieldId);
            case 5 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoggedIn(LiveData viewModelIsLoggedIn, int fieldId) {
        // Only fieldId 0, a change of the whole value, sets the bit and returns true. The handlers
        // below follow the same pattern, each with its own bit from 0x2 to 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasSubscription(LiveData viewModelHasSubscription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlan(LiveData viewModelPlan, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasManagePlanLink(LiveData viewModelHasManagePlanLink, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmail(LiveData viewModelEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x20 appears in no mask in executeBindings, so this bit only makes
                    // hasPendingBindings report true; the toolbar's own updates run through
                    // executeBindingsOn.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // views are being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountAndSettingsViewModel viewModel = mViewModel;
        java.lang.String viewModelEmailGetValue = null;
        LiveData viewModelHasSubscription = null;
        boolean viewModelIsLoggedInGetValue;
        boolean viewModelIsLoggedInNot;
        java.lang.Boolean viewModelHasSubscriptionGetValue;
        boolean viewModelHasManagePlanLinkGetValueBoolean;
        java.lang.String viewModelPlanGetValue;
        boolean viewModelHasSubscriptionGetValueBoolean;

        // 0xdf covers every bit below 0x100 except the toolbar bit 0x20, so any view-model,
        // full-rebind or LiveData change enters this block.
        if ((dirtyFlags & 0xdfL) != 0) {
            // 0xc3 joins login (0x1) and subscription (0x2) with the view-model and full-rebind
            // bits, because the logged-in-without-subscription result depends on both values.
            if ((dirtyFlags & 0xc3L) != 0) {
                LiveData viewModelIsLoggedIn;
                if (viewModel != null) {
                    viewModelIsLoggedIn = viewModel.isLoggedIn();
                } else {
                    viewModelIsLoggedIn = null;
                }
                // Observes the current login LiveData in slot 0, replacing any earlier one; with a
                // null view model, null is passed and the observer is dropped.
                updateLiveDataRegistration(0, viewModelIsLoggedIn);
                // safeUnbox turns a null value into false, so an unset login LiveData counts as
                // logged out.
                viewModelIsLoggedInGetValue = ViewDataBinding.safeUnbox(viewModelIsLoggedIn != null ? (Boolean) viewModelIsLoggedIn.getValue() : null);
                if((dirtyFlags & 0xc3L) != 0) {
                    // The login result is recorded only in the local copy, as bit 0x200 for true
                    // or 0x100 for false; 0x200 later gates the subscription re-check. For
                    // example, a pass with only 0x1 set and login true ends with 0x201.
                    if(viewModelIsLoggedInGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // Logged-out visibility depends only on login, so mask 0xc1 leaves out the
                // subscription bit.
                if ((dirtyFlags & 0xc1L) != 0) {
                    viewModelIsLoggedInNot = ViewDataBinding.safeUnbox(Boolean.valueOf(!viewModelIsLoggedInGetValue));
                } else {
                    viewModelIsLoggedInNot = false;
                }
            } else {
                viewModelIsLoggedInNot = false;
                viewModelIsLoggedInGetValue = false;
            }
            // Subscription is read even when logged out; the with-subscription views below use
            // this value without checking login.
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    viewModelHasSubscription = viewModel.getHasSubscription();
                } else {
                    viewModelHasSubscription = null;
                }
                updateLiveDataRegistration(1, viewModelHasSubscription);
                if (viewModelHasSubscription != null) {
                    viewModelHasSubscriptionGetValue = (Boolean) viewModelHasSubscription.getValue();
                } else {
                    viewModelHasSubscriptionGetValue = null;
                }
                viewModelHasSubscriptionGetValueBoolean = ViewDataBinding.safeUnbox(viewModelHasSubscriptionGetValue);
            } else {
                viewModelHasSubscriptionGetValueBoolean = false;
                viewModelHasSubscription = null;
                viewModelHasSubscriptionGetValue = null;
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                LiveData viewModelPlan;
                if (viewModel != null) {
                    viewModelPlan = viewModel.getPlan();
                } else {
                    viewModelPlan = null;
                }
                updateLiveDataRegistration(2, viewModelPlan);
                if (viewModelPlan != null) {
                    viewModelPlanGetValue = (String) viewModelPlan.getValue();
                } else {
                    viewModelPlanGetValue = null;
                }
            } else {
                viewModelPlanGetValue = null;
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                LiveData viewModelHasManagePlanLink;
                if (viewModel != null) {
                    viewModelHasManagePlanLink = viewModel.getHasManagePlanLink();
                } else {
                    viewModelHasManagePlanLink = null;
                }
                updateLiveDataRegistration(3, viewModelHasManagePlanLink);
                viewModelHasManagePlanLinkGetValueBoolean = ViewDataBinding.safeUnbox(viewModelHasManagePlanLink != null
                        ? (Boolean) viewModelHasManagePlanLink.getValue() : null);
            } else {
                viewModelHasManagePlanLinkGetValueBoolean = false;
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                LiveData viewModelEmail;
                if (viewModel != null) {
                    viewModelEmail = viewModel.getEmail();
                } else {
                    viewModelEmail = null;
                }
                // viewModelEmailGetValue keeps its starting null when the view model or the email
                // LiveData is null.
                updateLiveDataRegistration(4, viewModelEmail);
                if (viewModelEmail != null) {
                    viewModelEmailGetValue = (String) viewModelEmail.getValue();
                }
            }
        } else {
            // These defaults are never shown: with no bit of 0xdf set, bit 0x200 is not set
            // either, and every view block below needs one of those bits.
            viewModelEmailGetValue = null;
            viewModelPlanGetValue = null;
            viewModelHasSubscriptionGetValue = null;
            viewModelIsLoggedInNot = false;
            viewModelIsLoggedInGetValue = false;
            viewModelHasManagePlanLinkGetValueBoolean = false;
            viewModelHasSubscriptionGetValueBoolean = false;
        }
        // logged in without a subscription
        boolean viewModelLoggedInWithoutSubscription;
        if ((dirtyFlags & 0x200L) != 0) {
            // Runs only when login was read as true in this pass. It fetches hasSubscription from
            // the view model again and re-registers slot 1, falling back to the earlier value when
            // the view model is null; it also overwrites the boolean used by the with-subscription
            // views.
            LiveData viewModelHasSubscriptionLoggedIn = viewModel != null ? viewModel.getHasSubscription() : viewModelHasSubscription;
            updateLiveDataRegistration(1, viewModelHasSubscriptionLoggedIn);
            viewModelHasSubscriptionGetValueBoolean = ViewDataBinding.safeUnbox(viewModelHasSubscriptionLoggedIn != null
                    ? (Boolean) viewModelHasSubscriptionLoggedIn.getValue() : viewModelHasSubscriptionGetValue);
            viewModelLoggedInWithoutSubscription = !viewModelHasSubscriptionGetValueBoolean;
        } else {
            viewModelLoggedInWithoutSubscription = false;
        }
        // Forces false when login was not evaluated this pass or is false. For example, login true
        // with subscription false gives true and shows the three without-subscription views, while
        // login false gives false.
        if ((dirtyFlags & 0xc3L) == 0 || !viewModelIsLoggedInGetValue) {
            viewModelLoggedInWithoutSubscription = false;
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {
            // Listeners are attached only on a full rebind (0x80), that is from the constructor or
            // invalidateAll, and not when the view model changes.
            this.accountEmailAction.setOnClickListener(mCallback16);
            this.accountPlanLoggedInWithSubAction.setOnClickListener(mCallback19);
            this.accountPlanLoggedOutAction.setOnClickListener(mCallback17);
            this.accountPlanLoggedOutWithoutSubAction.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // Each view block from here on runs only when its source bit, the view-model bit 0x40
            // or the full-rebind bit 0x80 is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountEmailAddress, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // The manage-plan button follows the manage-plan flag alone, whatever the login or
            // subscription state.
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanLoggedInWithSubAction, viewModelHasManagePlanLinkGetValueBoolean);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The logged-out plan views and the container mboundView1 always take opposite
            // visibility, both driven by the one login value.
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanLoggedOutAction, viewModelIsLoggedInNot);
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeDescLoggedOut, viewModelIsLoggedInNot);
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeInfoLoggedOut, viewModelIsLoggedInNot);
            ViewBindingAdapterKt.setVisibleOrGone(this.mboundView1, viewModelIsLoggedInGetValue);
        }
        if ((dirtyFlags & 0xc3L) != 0) {
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanLoggedOutWithoutSubAction, viewModelLoggedInWithoutSubscription);
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeDescLoggedInWithoutSub, viewModelLoggedInWithoutSubscription);
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeInfoLoggedInWithoutSub, viewModelLoggedInWithoutSubscription);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // The with-subscription description and info follow the subscription value directly;
            // the info view also receives the plan text in the next block.
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeDescLoggedInWithSub, viewModelHasSubscriptionGetValueBoolean);
            ViewBindingAdapterKt.setVisibleOrGone(this.accountPlanTypeInfoLoggedInWithSub, viewModelHasSubscriptionGetValueBoolean);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountPlanTypeInfoLoggedInWithSub, viewModelPlanGetValue);
        }
        // The toolbar child is always asked to run its own pending bindings, whatever the local
        // flags.
        androidx.databinding.ViewDataBinding.executeBindingsOn(toolbarInclude);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModelOnManagePlanClicked = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // mViewModel is read once, so the null check and the call use the same instance.
        com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel viewModel = mViewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);

        // Ids 2 and 3 both call navigateToSubscribe, id 4 calls onManagePlanClicked and id 1 calls
        // the view model's account method. Any click while no view model is set does nothing.
        switch(sourceId) {
            case 4: {
                if (viewModelJavaLangObjectNull) {
                    viewModelOnManagePlanClicked = viewModel;
                    viewModelOnManagePlanClicked.onManagePlanClicked();
                }
                break;
            }
            case 3: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.navigateToSubscribe();
                }
                break;
            }
            case 1: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.goToStingrayAccount();
                }
                break;
            }
            case 2: {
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
        flag 0 (0x1L): viewModel.isLoggedIn()
        flag 1 (0x2L): viewModel.hasSubscription
        flag 2 (0x4L): viewModel.plan
        flag 3 (0x8L): viewModel.hasManagePlanLink
        flag 4 (0x10L): viewModel.email
        flag 5 (0x20L): toolbarInclude
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.isLoggedIn() is false
        flag 9 (0x200L): viewModel.isLoggedIn() is true
    flag mapping end*/
}
