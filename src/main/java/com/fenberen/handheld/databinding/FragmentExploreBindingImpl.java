/*
 * Binds the explore layout to an ExploreViewModel by observing three of its LiveData fields,
 * hasSearchParameters, loadingState and noSearchResult, in observer slots 0, 1 and 2. A change to
 * a field or to the model ORs a bit into mDirtyFlags and requests a rebind; executeBindings
 * snapshots and clears the mask, then rereads and re-registers only the fields whose branch mask
 * matches. Each field drives setVisibleOrGone on one or two views: loadingState on the bottom
 * zone, noSearchResult on the no-results panel, and hasSearchParameters on the clear and magnifier
 * icons with opposite flags.
 */
package com.fenberen.handheld.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.explore.ExploreViewModel;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;

public class FragmentExploreBindingImpl extends FragmentExploreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no includes.
        sIncludes = null;
        // Ids map to slots 5 to 13; slots 0 to 4 hold the five views that carry bound expressions
        // and have their tags cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.explore_header, 5);
        sViewsWithIds.put(R.id.search_header, 6);
        sViewsWithIds.put(R.id.edit_search_text, 7);
        sViewsWithIds.put(R.id.searchbox_underline, 8);
        sViewsWithIds.put(R.id.loader_container, 9);
        sViewsWithIds.put(R.id.recyclerview_genre, 10);
        sViewsWithIds.put(R.id.recyclerview_search, 11);
        sViewsWithIds.put(R.id.not_found_header, 12);
        sViewsWithIds.put(R.id.not_found_description, 13);
    }

    public FragmentExploreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots, indices 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentExploreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 matches the three LiveData observer slots; arguments follow the base
        // constructor's order, not slot order, so editSearchText comes from slot 7 and explorePage
        // from slot 0.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (View) bindings[8]
            );
        // Tags are cleared only on the five expression-bound views, slots 0 to 4.
        this.exploreBottomZone.setTag(null);
        this.explorePage.setTag(null);
        this.noResults.setTag(null);
        this.searchClear.setTag(null);
        this.searchMagnifier.setTag(null);
        setRootTag(root);
        // Starts dirty so the first pass reads all three LiveData values and registers their
        // observers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone suffices because every branch mask in executeBindings (0x19,
                // 0x1a, 0x1c) includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Unlike the contact-us binding, there is no child binding to ask, so only this mask
            // counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is handled; other ids return false.
        if (7 == variableId) {
            setViewModel((ExploreViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ExploreViewModel ViewModel) {
        // Bit 0x8 is in every branch mask, so a new model makes all three fields be reread and
        // re-registered; with null, all registrations are dropped and every read falls back to a
        // default.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding that the bindable property with id 7 changed.
        notifyPropertyChanged(7);
        // Schedules the pass that applies the new model.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observer slot n maps to field n; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasSearchParameters((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingState((androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState>) object, fieldId);
            case 2 :
                return onChangeViewModelNoSearchResult((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasSearchParameters(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasSearchParameters, int fieldId) {
        switch (fieldId) {
            // Bit 0x1 is tested only by mask 0x19, so a hasSearchParameters change recomputes just
            // the clear and magnifier icons.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState> ViewModelLoadingState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 is tested only by mask 0x1a, so only the bottom zone is
                        // recomputed.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelNoSearchResult(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelNoSearchResult, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x4 is tested only by mask 0x1c, so only the no-results panel is
                        // recomputed.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; the rest of the pass works on the copy, so bits
            // set meanwhile survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasSearchParameters = null;
        com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState viewModelLoadingStateGetValue = null;
        androidx.lifecycle.LiveData<com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState> viewModelLoadingState = null;
        java.lang.Boolean viewModelNoSearchResultGetValue = null;
        boolean isEqualToLoadingStateDone = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelNoSearchResult = null;
        // Read once so the whole pass uses the same model even if it is replaced during the pass.
        com.fenberen.handheld.fragment.explore.ExploreViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelHasSearchParametersGetValue = null;
        boolean viewModelNoSearchResultGetValueInt1 = false;
        boolean viewModelHasSearchParametersBooleanFalseBooleanVariableGetValue = false;
        boolean notViewModelHasSearchParameters = false;

        // 0x1f is all five bits. Example: a noSearchResult change leaves dirtyFlags at 0x4, which
        // only 0x1c matches, so the other two fields are neither read nor re-registered.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is the hasSearchParameters, model and invalidateAll bits.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasSearchParameters
                        viewModelHasSearchParameters = viewModel.getHasSearchParameters();
                    }
                    // Points observer slot 0 at the current LiveData, so later changes arrive
                    // through onFieldChange; null drops any earlier registration.
                    updateLiveDataRegistration(0, viewModelHasSearchParameters);


                    // safeUnbox turns a null value into false, so with no value the clear icon
                    // gets false and the magnifier gets true.
                    if (viewModelHasSearchParameters != null) {
                        // read viewModel.hasSearchParameters.getValue()
                        viewModelHasSearchParametersGetValue = viewModelHasSearchParameters.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasSearchParameters.getValue())
                    viewModelHasSearchParametersBooleanFalseBooleanVariableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasSearchParametersGetValue);
                    // read !viewModel.hasSearchParameters.getValue()
                    notViewModelHasSearchParameters = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!viewModelHasSearchParametersBooleanFalseBooleanVariableGetValue));
            }

            // 0x1a is the loadingState, model and invalidateAll bits.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingState
                        viewModelLoadingState = viewModel.getLoadingState();
                    }
                    updateLiveDataRegistration(1, viewModelLoadingState);


                    // A missing LiveData or a null value compares unequal to Done, so the bottom
                    // zone gets false until the state is Done.
                    if (viewModelLoadingState != null) {
                        // read viewModel.loadingState.getValue()
                        viewModelLoadingStateGetValue = viewModelLoadingState.getValue();
                    }


                    // read viewModel.loadingState.getValue() == LoadingInterface.LoadingState.Done
                    isEqualToLoadingStateDone = (viewModelLoadingStateGetValue) == (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState.Done);
            }

            // 0x1c is the noSearchResult, model and invalidateAll bits.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noSearchResult
                        viewModelNoSearchResult = viewModel.getNoSearchResult();
                    }
                    updateLiveDataRegistration(2, viewModelNoSearchResult);


                    // A missing value unboxes to false, so the no-results panel gets false.
                    if (viewModelNoSearchResult != null) {
                        // read viewModel.noSearchResult.getValue()
                        viewModelNoSearchResultGetValue = viewModelNoSearchResult.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.noSearchResult.getValue())
                    viewModelNoSearchResultGetValueInt1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoSearchResultGetValue);
            }
        }

        // Views are touched only after all reads, each under the same mask that computed its
        // value, so stale defaults are never applied to views whose field was skipped.
        if ((dirtyFlags & 0x1aL) != 0) {

            ViewBindingAdapterKt.setVisibleOrGone(this.exploreBottomZone, isEqualToLoadingStateDone);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            ViewBindingAdapterKt.setVisibleOrGone(this.noResults, viewModelNoSearchResultGetValueInt1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The icons get a value and its negation, so exactly one of them receives true.
            ViewBindingAdapterKt.setVisibleOrGone(this.searchClear, viewModelHasSearchParametersBooleanFalseBooleanVariableGetValue);
            ViewBindingAdapterKt.setVisibleOrGone(this.searchMagnifier, notViewModelHasSearchParameters);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.hasSearchParameters
        flag 1 (0x2L): viewModel.loadingState
        flag 2 (0x4L): viewModel.noSearchResult
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
