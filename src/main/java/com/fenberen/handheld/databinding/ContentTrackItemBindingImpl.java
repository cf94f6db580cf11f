/*
 * Wraps a track row built from content_track_item. The static id table lets mapBindings find six
 * child views, and the constructor casts them into the base class's fields while keeping the
 * LinearLayout root here. Nothing is bound from data, so the dirty-flag cycle only marks a pass as
 * pending and then clears it.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.R;

/** Binds the content_track_item layout. It has no expressions: its views are found by id. */
public class ContentTrackItemBindingImpl extends ContentTrackItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id is tied to a slot of the bindings array, and the constructor casts slots 1 to 6
        // in this order, so a slot number and its cast must change together.
        sViewsWithIds.put(R.id.content_track_item_duration, 1);
        sViewsWithIds.put(R.id.content_track_item_index, 2);
        sViewsWithIds.put(R.id.content_track_item_subtitle_text, 3);
        sViewsWithIds.put(R.id.content_track_item_tile_text, 4);
        sViewsWithIds.put(R.id.content_track_like_image, 5);
        sViewsWithIds.put(R.id.content_track_liked_image, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ContentTrackItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the root in slot 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ContentTrackItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x1 and schedules a pass, which here only
        // resets the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variables exist, so every id is refused with false and nothing is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The only work of a pass is clearing the flag, after which hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
