/*
 * Binds a privacy-term screen's views: a root ConstraintLayout, an included toolbar binding and a
 * WebView. The static tables tell mapBindings where each view sits, the private constructor passes
 * the views to the parent, and the toolbar is registered as a contained binding so that its
 * changes and rebinds go through this object. The mDirtyFlags field records what still needs
 * binding. executeBindings only clears it and runs the toolbar's bindings, because no view of this
 * layout depends on a variable.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentPrivacyTermBindingImpl extends FragmentPrivacyTermBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots, matching the count passed to mapBindings: 0 is the root, 1 is the toolbar
        // and 2 is the web view.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits inside the view in slot 0, and its "toolbar" tag and layout resource
        // map it into slot 1.
        sIncludes.setIncludes(0
            , new String[] {"toolbar"}
            , new int[] {1}
            , new int[] {com.fenberen.handheld.R.layout.toolbar});
        // Views that have ids but no expressions get fixed slots, so webView lands in slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenberen.handheld.R.id.webView, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPrivacyTermBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentPrivacyTermBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and field 0 is the toolbar binding that
        // onFieldChange switches on.
        super(bindingComponent, root, 1
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the toolbar, so its changes arrive through onFieldChange as local field 0.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        // Replaces the all-ones starting flags with the full-bind flag and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 stands for no variable and forces a full pass. The toolbar is invalidated
                // too, because executeBindings below runs its bindings.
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
        // Pending work in the toolbar counts as pending work here.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the id of the viewModel variable
        if (7 == variableId) {
            // setViewModel only stores the value and sets no flag, so this alone schedules no
            // rebind.
            setViewModel((com.valmeria.fenberen.common.fragment.NavigationModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.valmeria.fenberen.common.fragment.NavigationModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the toolbar's observers follow the same lifecycle.
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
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
        // 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0x1 marks the toolbar, and returning true reports that the change needs
                    // a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before binding, so a change that arrives during the
            // pass sets a fresh flag for the next pass.
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(toolbarInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarInclude
        flag 2 (0x4L): null
    flag mapping end*/
}
