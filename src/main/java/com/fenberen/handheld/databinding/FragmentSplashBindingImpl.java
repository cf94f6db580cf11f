/*
 * Binds the splash layout to a SplashViewModel: a progress bar shows while the loading state is
 * Loading, a button shows when it is Error, and tapping that button calls the view model's retry.
 * Changes reach executeBindings as bits in mDirtyFlags. setViewModel, invalidateAll and the
 * loading state LiveData callback set those bits under the object lock, and each binding pass
 * reads and clears them.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.handheld.generated.callback.OnClickListener;

import com.fenberen.handheld.BR;
import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;

public class FragmentSplashBindingImpl extends FragmentSplashBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The logo is found by view id and placed in slot 3; slots 0 to 2 hold the root, the
        // progress bar and the button.
        sViewsWithIds.put(R.id.fenberen_logo_splash, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;
    // listeners
    private final View.OnClickListener mCallback10;

    public FragmentSplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the bindings array and must cover slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0, used for the loading state LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 1);
        // Runs after the listener exists because the first pass attaches it to the button; the
        // callback ignores the source id and calls retry when a view model is set.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x4 falls inside the 0x7 mask, so a full pass reads the loading state and
                // also attaches the button listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the BR id of viewModel
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.splash.SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenberen.handheld.fragment.splash.SplashViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Flag 0x2 makes the next pass re-read the loading state from the new model; the
            // button listener is not reattached.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingState((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.lifecycle.LiveData ViewModelLoadingState, int fieldId) {
        // Only BR._all, which a LiveData change reports, marks the state dirty.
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
        synchronized(this) {
            // Snapshot and clear under the lock keep changes that arrive mid-pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData viewModelLoadingState = null;
        boolean viewModelLoadingStateLoading = false;
        boolean viewModelLoadingStateError = false;
        com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState viewModelLoadingStateValue = null;
        com.fenberen.handheld.fragment.splash.SplashViewModel viewModel = this.mViewModel;

        // 0x7 covers every flag, so any change re-reads the loading state and re-registers its
        // observer.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loadingState
                    viewModelLoadingState = viewModel.getLoadingState();
                }
                updateLiveDataRegistration(0, viewModelLoadingState);


                if (viewModelLoadingState != null) {
                    // read viewModel.loadingState.value
                    viewModelLoadingStateValue = (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState) viewModelLoadingState.getValue();
                }

                // read (viewModel.loadingState.value) == (LoadingInterface.LoadingState.Loading)
                viewModelLoadingStateLoading = (viewModelLoadingStateValue) == (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState.Loading);
                // read (viewModel.loadingState.value) == (LoadingInterface.LoadingState.Error)
                viewModelLoadingStateError = (viewModelLoadingStateValue) == (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState.Error);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            ViewBindingAdapterKt.setVisible(this.mboundView1, viewModelLoadingStateLoading);
            ViewBindingAdapterKt.setVisible(this.mboundView2, viewModelLoadingStateError);
        }
        // Only an invalidateAll pass attaches the listener; the same object stays on the button
        // afterward.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView2.setOnClickListener(mCallback10);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.fenberen.handheld.fragment.splash.SplashViewModel viewModel = this.mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Clicks with no view model set do nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.retry();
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
