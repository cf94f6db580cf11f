/*
 * Binds the contact-us layout by mapping its view tree into three slots and handing a TextView and
 * an included toolbar binding to the base class. Invalidation, pending-binding checks, lifecycle
 * owner and each binding pass are all forwarded to that toolbar binding. A long bit mask,
 * mDirtyFlags, records pending work: invalidateAll sets bit 0x4, a toolbar change ORs in 0x1, and
 * executeBindings clears the mask before rebinding the toolbar. setViewModel only stores the
 * model.
 */
package com.fenberen.handheld.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.fragment.NavigationModel;

public class FragmentContactUsBindingImpl extends FragmentContactUsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots in all; the view in slot 0 hosts one include, the layout tagged "toolbar",
        // which is placed in slot 1 using the toolbar layout resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // The view with the registered id lands in slot 2, which the private constructor casts to
        // a TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362535, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentContactUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an array of 3 slots, using sIncludes and
        // sViewsWithIds to decide which view or include goes to which index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentContactUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0, which onFieldChange routes to the
        // toolbar include.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the toolbar binding to this one as a contained child binding.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // Starts fully dirty so the first binding pass rebinds the toolbar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: earlier bits are replaced by the invalidateAll bit
                // 0x4, which still leaves the mask non-zero.
                mDirtyFlags = 0x4L;
        }
        // The toolbar is invalidated as well, so its own bindings are rebuilt on the next pass.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending when this binding has dirty bits, or else when the toolbar include reports
            // its own pending work, checked after the lock is released.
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
        // Only variable id 7 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (7 == variableId) {
            // A non-null object of another type makes this cast throw ClassCastException.
            setViewModel((NavigationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NavigationModel ViewModel) {
        // Stores the reference only; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observer slot 0 is the toolbar include; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarInclude((com.fenberen.handheld.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarInclude(com.fenberen.handheld.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        switch (fieldId) {
            // Only field id 0 is acted on: it marks bit 0x1 and returns true to report that the
            // change matters.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared under the lock before rebinding, so a change arriving during the pass sets
            // fresh bits for the next one.
            mDirtyFlags = 0;
        }
        // All rebinding work here is delegated to the toolbar include.
        executeBindingsOn(toolbarInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarInclude
        flag 2 (0x4L): invalidateAll
    flag mapping end*/

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    	super.setLifecycleOwner(lifecycleOwner);
    	// Passing the owner down lets the toolbar's observed data follow the same lifecycle as
    	// this binding.
    	toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }
}
