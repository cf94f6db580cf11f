/*
 * Binds the related-items tab so that its container's visibility follows the view model's loading
 * state. setViewModel stores the model, sets flag 0x2 and requests a rebind. executeBindings then
 * reads viewModel.getLoadingState(), registers that LiveData as local field 0 and passes whether
 * its value equals LoadingState.Done to setVisible. When the LiveData changes, onFieldChange sets
 * flag 0x1, which leads to another pass. The mDirtyFlags field is shared by these paths and always
 * read and written under the object's lock.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentShowScreenTabRelatedBindingImpl extends FragmentShowScreenTabRelatedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No includes here. The header and list get fixed slots 1 and 2, and the root container
        // takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenberen.handheld.R.id.showscreen_related_header_text, 1);
        sViewsWithIds.put(com.fenberen.handheld.R.id.recyclerview_showscreen_tab_related, 2);
    }

    public FragmentShowScreenTabRelatedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentShowScreenTabRelatedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's parameters come in a different order from the slots, so each cast picks its
        // view by slot index: 2 is the list, 0 is the container and 1 is the header.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the container's tag before setRootTag attaches this binding to the root.
        this.showscreenRelatedContainerConstraint.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-bind flag. It lies inside the 0x7 mask, so the next pass
                // recomputes visibility.
                mDirtyFlags = 0x4L;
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
        // 7 is the id of the viewModel variable
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x2 marks the view model, and the property id 7 matches the one setVariable
            // accepts.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is only ever registered with the loading-state LiveData, so the
                // cast matches what updateLiveDataRegistration stored.
                return onChangeViewModelLoadingState((androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState> ViewModelLoadingState, int fieldId) {
        // 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0x1 marks the loading state, so the next pass rereads its value.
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
            // The flags are copied and cleared in one locked step, so a change made during binding
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState> viewModelLoadingState = null;
        com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState viewModelLoadingStateValue = null;
        boolean viewModelLoadingStateValueDone = false;

        // 0x7 covers all three flags, so any of them recomputes visibility. For example, right
        // after construction the flags are 0x4 and the model is null, so the state and its value
        // stay null and false goes to setVisible.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loadingState
                    viewModelLoadingState = viewModel.getLoadingState();
                }
                // Registering on every pass keeps field 0 observing the current model's LiveData
                // rather than one from a model set earlier.
                updateLiveDataRegistration(0, viewModelLoadingState);


                if (viewModelLoadingState != null) {
                    // read viewModel.loadingState.getValue()
                    viewModelLoadingStateValue = viewModelLoadingState.getValue();
                }


                // read viewModel.loadingState.getValue() == LoadingState.Done
                viewModelLoadingStateValueDone = (viewModelLoadingStateValue) == (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState.Done);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // The result of the pass is the single boolean computed above, applied to the root
            // container.
            com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt.setVisible(this.showscreenRelatedContainerConstraint, viewModelLoadingStateValueDone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loadingState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
