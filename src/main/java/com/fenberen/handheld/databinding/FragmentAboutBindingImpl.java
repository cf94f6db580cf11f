/*
 * Implements the about screen binding: two buttons forward clicks to the current AboutViewModel,
 * and the included toolbar is invalidated, given the lifecycle owner and executed with this
 * binding. The constructor builds both click listeners once, each with its own source id. They are
 * attached only on a full pass after invalidateAll. A click ends in _internalCallbackOnClick,
 * which reads mViewModel at that moment, so swapping the view model needs no rebind and a null
 * view model makes clicks do nothing. Dirty bits are set under the object lock and taken and
 * cleared at the start of executeBindings.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.BR;
import com.fenberen.handheld.R;

public class FragmentAboutBindingImpl extends FragmentAboutBinding implements com.fenberen.handheld.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: the toolbar include fills slot 3 and the view with R.id.version_label fills
        // slot 4, leaving slots 0 to 2 for the root and the two buttons.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {3},
            new int[] {2131558614});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.version_label, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback15;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, which is the included toolbar and the only case in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // listeners
        mCallback14 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 1);
        mCallback15 = new com.fenberen.handheld.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 leaves only the bit that the listener step in executeBindings
                // tests.
                mDirtyFlags = 0x4L;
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
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only id 7 is accepted and routed to setViewModel; other ids return false.
            if (7 == variableId) {
                setViewModel((com.fenberen.handheld.fragment.myservice.about.AboutViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.myservice.about.AboutViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings does not test 0x2. Clicks read mViewModel when they happen, so the
            // new model takes effect at once, and the bit only keeps hasPendingBindings true until
            // the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // A toolbar change only marks this binding pending; executeBindingsOn rebinds
                    // the toolbar on every pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a pass after invalidateAll sets the listeners; passes caused by setViewModel or a
        // toolbar change leave them in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback14);
            this.mboundView2.setOnClickListener(mCallback15);
        }
        executeBindingsOn(toolbarInclude);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Example: the second button arrives with sourceId 2 and calls navigateToTerms, and the
        // first arrives with 1 and calls navigateToPrivacyPolicy; any other id does nothing.
        switch(sourceId) {
            case 2: {
                com.fenberen.handheld.fragment.myservice.about.AboutViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The field is copied to a local, so the null check and the call use the same
                // reference even if setViewModel runs in between.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.navigateToTerms();
                }
                break;
            }
            case 1: {
                com.fenberen.handheld.fragment.myservice.about.AboutViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.navigateToPrivacyPolicy();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarInclude
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
