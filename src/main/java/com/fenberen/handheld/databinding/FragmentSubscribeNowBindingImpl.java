/*
 * Binds the subscribe-now screen to a SubscribeNowViewModel. The constructor maps the inflated
 * view tree into a 14-slot array, passes the slots to the superclass fields, and creates two click
 * callbacks. setViewModel, invalidateAll and the change hooks for the loginVisibility LiveData and
 * the toolbar record work as bits in mDirtyFlags. executeBindings consumes those bits: it sets the
 * login button's visibility, attaches the click listeners and then runs the toolbar's bindings.
 * Clicks come back through _internalCallbackOnClick, which calls login() or subscribe() on the
 * current view model depending on the source id.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentSubscribeNowBindingImpl extends FragmentSubscribeNowBinding implements com.fenberen.handheld.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 14 here matches the slot count later passed to mapBindings; the toolbar include is
        // placed in slot 3, inside root slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {3},
            new int[] {com.fenberen.handheld.R.layout.toolbar});
        // These ids map to slots 4 to 13. The two buttons in slots 1 and 2 are not listed here,
        // and the constructor clears their tags once mapping is done.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenberen.handheld.R.id.guidelineLeft, 4);
        sViewsWithIds.put(com.fenberen.handheld.R.id.guidelineRight, 5);
        sViewsWithIds.put(com.fenberen.handheld.R.id.firewall_question, 6);
        sViewsWithIds.put(com.fenberen.handheld.R.id.guidelineTop, 7);
        sViewsWithIds.put(com.fenberen.handheld.R.id.firewall_instructions, 8);
        sViewsWithIds.put(com.fenberen.handheld.R.id.subscribe_reason_text_0, 9);
        sViewsWithIds.put(com.fenberen.handheld.R.id.subscribe_reason_text_1, 10);
        sViewsWithIds.put(com.fenberen.handheld.R.id.subscribe_reason_text_2, 11);
        sViewsWithIds.put(com.fenberen.handheld.R.id.subscribe_reason_text_3, 12);
        sViewsWithIds.put(com.fenberen.handheld.R.id.subscribe_now_disclaimer, 13);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;

    public FragmentSubscribeNowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array indexed by slot number; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSubscribeNowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: field 0 is viewModel.loginVisibility and field 1 is the
        // toolbar include, matching the onFieldChange switch. Arguments follow the superclass
        // parameter order, not slot order, which is why slot 13 comes first.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The tags on the root and the two buttons are cleared once their slots are mapped.
        this.mboundView0.setTag(null);
        this.myServiceLogin.setTag(null);
        this.myServiceSubscribe.setTag(null);
        // Registering the include lets its changes reach onFieldChange as field 1.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // The ids 1 and 2 are what _internalCallbackOnClick switches on: 1 calls login and 2 calls
        // subscribe.
        mCallback5 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 2);
        // The initial call sets bit 0x8, so the first executeBindings attaches the listeners and
        // reads visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by 0x8 alone.
                // That is enough to redo everything, because both checks in executeBindings
                // include 0x8.
                mDirtyFlags = 0x8L;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings are pending if this binding or the included toolbar still has dirty state.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 (the view model) is accepted; any other id returns false so the
        // caller knows nothing was set.
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 makes the next executeBindings fetch loginVisibility from the new view model
            // and re-register its observer.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the registration order: 0 is the LiveData and 1 is the toolbar.
        // Returning true marks this binding as needing a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginVisibility(androidx.lifecycle.MutableLiveData ViewModelLoginVisibility, int fieldId) {
        // Only field id 0 (the whole object changed) sets bit 0x1; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so changes that arrive during binding set
        // new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLoginVisibility = null;
        com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel viewModel = mViewModel;
        int viewModelLoginVisibilityGetValue = 0;

        // 0xd is 0x1 | 0x4 | 0x8. A LiveData change, a new view model or full invalidation
        // re-reads visibility, while a toolbar-only change (0x2) skips it.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.loginVisibility
                    viewModelLoginVisibility = viewModel.getLoginVisibility();
                }
                // This observes the current LiveData as field 0 and replaces the previous
                // registration. With a null view model it passes null, which drops the old
                // observer.
                updateLiveDataRegistration(0, viewModelLoginVisibility);


                if (viewModelLoginVisibility != null) {
                    // read viewModel.loginVisibility.getValue()
                    viewModelLoginVisibilityGetValue = safeUnbox(viewModelLoginVisibility.getValue());
                }
        }
        // Listeners are attached only on full invalidation, since mCallback5 and mCallback6 never
        // change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.myServiceLogin.setOnClickListener(mCallback5);
            this.myServiceSubscribe.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.myServiceLogin.setVisibility(viewModelLoginVisibilityGetValue);
        }
        // The toolbar's pending bindings run after this layout's own updates.
        executeBindingsOn(toolbarInclude);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);


                if (viewModelJavaLangObjectNull) {



                    viewModel.subscribe();
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);


                if (viewModelJavaLangObjectNull) {



                    viewModel.login();
                }
                break;
            }
        }
    }
    // 0x1: viewModel.loginVisibility, 0x2: toolbarInclude, 0x4: viewModel, 0x8: invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
