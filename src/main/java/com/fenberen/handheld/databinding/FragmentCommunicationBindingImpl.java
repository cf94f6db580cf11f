/*
 * Binds the fragment_communication layout to a CommunicationViewModel: the constructor captures
 * ten view slots, creates three click listeners and marks everything dirty. Its one observed
 * value, the loadingState LiveData, decides two visibilities: the loading zone shows until the
 * state is Done, and the content container shows unless the state is Error. A new view model or a
 * loading-state change sets bits in mDirtyFlags and requests a rebind, which executeBindings
 * applies. Clicks return through _internalCallbackOnClick, which calls setChoice(true),
 * setChoice(false) or navigateToContactUs.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.fenberen.handheld.BR;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;
import com.valmeria.fenberen.common.fragment.LoadingInterface;

import com.fenberen.handheld.generated.callback.OnClickListener;

public class FragmentCommunicationBindingImpl extends FragmentCommunicationBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings gets a null include table.
        sIncludes = null;
        // Views looked up by id go to slots 6 to 9. Slots 0 to 5 hold the root, the content
        // container, the two buttons, contactUs and loadingZone.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenberen.handheld.R.id.imageViewFenberenLogoHeader, 6);
        sViewsWithIds.put(com.fenberen.handheld.R.id.description, 7);
        sViewsWithIds.put(com.fenberen.handheld.R.id.buttons, 8);
        sViewsWithIds.put(com.fenberen.handheld.R.id.consent, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Content container whose visibility follows the Error check in executeBindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Buttons with no public field; mboundView2 gets listener id 1 and mboundView3 gets id 2.
     */
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback26;

    public FragmentCommunicationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills ten slots with mapBindings before the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCommunicationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable local field: slot 0, the loadingState LiveData.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        this.contactUs.setTag(null);
        this.loadingZone.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 2);
        mCallback28 = new OnClickListener(this, 3);
        mCallback26 = new OnClickListener(this, 1);
        // Replaces the all-ones starting flags with 0x4 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks tested in executeBindings, so it refreshes the listeners
                // and both visibilities.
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
        // Only BR.viewModel is accepted; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.fenberen.handheld.fragment.communication.CommunicationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenberen.handheld.fragment.communication.CommunicationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls in mask 0x7, so the new view model's loadingState is read and
            // registered on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loadingState registration; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingState((LiveData<LoadingInterface.LoadingState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(LiveData<LoadingInterface.LoadingState> ViewModelLoadingState, int fieldId) {
        // Only a BR._all change sets bit 0x1 and asks for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock so that changes during this pass go to the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenberen.handheld.fragment.communication.CommunicationViewModel viewModel = mViewModel;
        boolean loadingZoneVisible = false;
        boolean contentVisible = false;

        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<LoadingInterface.LoadingState> viewModelLoadingState = null;
            LoadingInterface.LoadingState viewModelLoadingStateGetValue = null;

            if (viewModel != null) {
                // read viewModel.loadingState
                viewModelLoadingState = viewModel.getLoadingState();
            }
            // Registers the LiveData, or null when there is no view model, in slot 0 so its
            // changes reach onChangeViewModelLoadingState.
            updateLiveDataRegistration(0, viewModelLoadingState);

            if (viewModelLoadingState != null) {
                // read viewModel.loadingState.getValue()
                viewModelLoadingStateGetValue = viewModelLoadingState.getValue();
            }

            // read viewModel.loadingState.getValue() != LoadingState.Done
            loadingZoneVisible = viewModelLoadingStateGetValue != LoadingInterface.LoadingState.Done;
            // read viewModel.loadingState.getValue() != LoadingState.Error
            contentVisible = viewModelLoadingStateGetValue != LoadingInterface.LoadingState.Error;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full invalidate: contactUs gets id 3, mboundView2 id 1 and
            // mboundView3 id 2.
            this.contactUs.setOnClickListener(mCallback28);
            this.mboundView2.setOnClickListener(mCallback26);
            this.mboundView3.setOnClickListener(mCallback27);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: Done hides loadingZone and shows mboundView1, and Error shows loadingZone
            // and hides mboundView1. A null value, from no view model or nothing posted yet, shows
            // both, since null equals neither constant.
            ViewBindingAdapterKt.setVisibleOrGone(this.loadingZone, loadingZoneVisible);
            ViewBindingAdapterKt.setVisibleOrGone(this.mboundView1, contentVisible);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 1 (mboundView2) calls setChoice(true), 2 (mboundView3) calls setChoice(false) and 3
        // (contactUs) calls navigateToContactUs; with no view model set, the click is ignored.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.communication.CommunicationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.setChoice(false);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.communication.CommunicationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.navigateToContactUs();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.fenberen.handheld.fragment.communication.CommunicationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.setChoice(true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.loadingState
        0x2L: viewModel
        0x4L: all (invalidateAll)
    */
}
