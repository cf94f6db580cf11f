/*
 * Concrete binding for the slider layout with no variables and no observed fields. mapBindings
 * fills a two-slot array: slot 0 is the root banner view and slot 1 is imageSlider, found by id. A
 * single dirty bit, 0x1, is set by invalidateAll and cleared by executeBindings, which changes no
 * views.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.R;

public class SliderBindingImpl extends SliderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // imageSlider has an id but no expressions, so it is found through this id map.
        sViewsWithIds.put(R.id.imageSlider, 1);
    }
    // views
    @NonNull
    private final com.fenberen.handheld.component.ResizableBannerView resizableBannerView;

    // track dirty notification
    private long mDirtyFlags = -1L;

    public SliderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 2 slots, one for the root and one for imageSlider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SliderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields are reserved because nothing is observed, which is why onFieldChange
        // reports no change.
        super(bindingComponent, root, 0
            , (com.smarteist.autoimageslider.SliderView) bindings[1]
            );
        this.resizableBannerView = (com.fenberen.handheld.component.ResizableBannerView) bindings[0];
        // Clears the tag that mapBindings used to find the root once it is stored.
        this.resizableBannerView.setTag(null);
        setRootTag(root);
        // Marks bit 0x1 so hasPendingBindings reports work until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered, so no change is ever handled.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the only work, so hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
