/*
 * Keeps the show screen's tracks tab in step with a ShowScreenViewModel. It maps six views out of
 * the inflated layout and watches three LiveData values: asset info, loading state and the asset's
 * like status. Setters and LiveData callbacks set bits in mDirtyFlags under the object lock and
 * ask for a rebind. executeBindings later takes and clears those bits, reads the view model, moves
 * its LiveData observers, and writes only the title, subtitle, visibility and click listener
 * targets those bits select. Clicks on the two like images return through
 * _internalCallbackOnClick, which calls the view model's favorites methods.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenberen.handheld.generated.callback.OnClickListener;

import com.fenberen.handheld.BR;
import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.bindingAdapter.ViewBindingAdapterKt;

public class FragmentShowScreenTabTracksBindingImpl extends FragmentShowScreenTabTracksBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView is looked up by view id, not by a binding tag, and lands in slot 5 of
        // the array mapBindings fills; executeBindings never writes to it.
        sViewsWithIds.put(R.id.recyclerview_showscreen_tab_tracks, 5);
    }
    // listeners
    private final View.OnClickListener mCallback8;
    /**
     * mCallback7 reports source id 1 and mCallback8 id 2 to _internalCallbackOnClick, which maps 1
     * to addToFavorites and 2 to removeFromFavorites.
     */
    private final View.OnClickListener mCallback7;

    public FragmentShowScreenTabTracksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the bindings array size: slot 0 is the root container, 1 the title, 2 the
        // subtitle, 3 and 4 the like images and 5 the RecyclerView, and the private constructor
        // reads them by those indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentShowScreenTabTracksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one per watched LiveData: asset info is slot 0, loading state 1 and
        // like status 2, the same numbers onFieldChange switches on.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.likeImage.setTag(null);
        this.likedImage.setTag(null);
        this.showscreenTracksContainerConstraint.setTag(null);
        this.showscreenTracksSubtitleText.setTag(null);
        this.showscreenTracksTitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 2);
        // invalidateAll has to come after the listeners are created, because the first pass
        // attaches them to the like images.
        mCallback7 = new OnClickListener(this, 1);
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
                // Sets only 0x10, yet every read mask in executeBindings (0x1d, 0x19, 0x1a)
                // contains it, so one pass rebinds all views and also attaches the click
                // listeners, which nothing else selects.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the BR id of viewModel
        if (7 == variableId) {
            setViewModel((com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel viewModel) {
        // The field is written before the flag so the next pass reads the new model; 0x8 falls in
        // all three read masks, so text, like images and container refresh, but the listeners are
        // not reattached.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAssetInfo((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingState((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelAssetInfoHasLikeStatus((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAssetInfo(androidx.lifecycle.MutableLiveData ViewModelAssetInfo, int fieldId) {
        // LiveData changes arrive as BR._all; any other id leaves the flags as they are and
        // returns false, and the two methods below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.lifecycle.LiveData ViewModelLoadingState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAssetInfoHasLikeStatus(androidx.lifecycle.MutableLiveData ViewModelAssetInfoHasLikeStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a change landing during this pass sets
            // new bits and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoadingStateVisibleLoadingStateDoneBoolean = false;
        androidx.lifecycle.LiveData viewModelAssetInfo = null;
        com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState viewModelLoadingStateValue = null;
        com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel.AssetInfo viewModelAssetInfoValue = null;
        java.lang.String viewModelAssetInfoSubtitle = null;
        boolean viewModelAssetInfoHasLikeStatusBoolean = false;
        androidx.lifecycle.LiveData viewModelLoadingState = null;
        boolean viewModelAssetInfoHasLikeStatus = false;
        com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel viewModel = this.mViewModel;
        java.lang.String viewModelAssetInfoTitle = null;
        androidx.lifecycle.LiveData viewModelAssetInfoHasLikeStatus1 = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: only the like status changed (0x4); 0x4 & 0x1d is 0x4, so this block runs,
            // while 0x4 & 0x19 and 0x4 & 0x1a are 0, so the text and the container are skipped.
            if ((dirtyFlags & 0x1dL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.assetInfo
                        viewModelAssetInfo = viewModel.getAssetInfo();
                    }
                    // With a null view model, null is registered here and slot 0 stops watching
                    // any LiveData.
                    updateLiveDataRegistration(0, viewModelAssetInfo);


                    if (viewModelAssetInfo != null) {
                        // read viewModel.assetInfo.value
                        viewModelAssetInfoValue = (com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel.AssetInfo) viewModelAssetInfo.getValue();
                    }


                    if ((dirtyFlags & 0x19L) != 0) {

                            // read viewModel.assetInfo.value.subtitle
                            viewModelAssetInfoSubtitle = viewModelAssetInfoValue == null ? null : viewModelAssetInfoValue.getSubtitle();

                            // read viewModel.assetInfo.value.title
                            viewModelAssetInfoTitle = viewModelAssetInfoValue == null ? null : viewModelAssetInfoValue.getTitle();
                        }

                    // read viewModel.assetInfo.hasLikeStatus
                    viewModelAssetInfoHasLikeStatus1 = viewModelAssetInfoValue == null ? null : viewModelAssetInfoValue.getHasLikeStatus();
                    // The like status lives on the asset info value, so slot 2 follows whatever
                    // LiveData the current value holds; a missing value or a null Boolean unboxes
                    // to false.
                    updateLiveDataRegistration(2, viewModelAssetInfoHasLikeStatus1);


                    // read viewModel.assetInfo.hasLikeStatus.value
                    viewModelAssetInfoHasLikeStatus = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAssetInfoHasLikeStatus1 == null ? null : (java.lang.Boolean) viewModelAssetInfoHasLikeStatus1.getValue());
                    // read !(viewModel.assetInfo.hasLikeStatus.value)
                    viewModelAssetInfoHasLikeStatusBoolean = !(viewModelAssetInfoHasLikeStatus);
                }

            if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.loadingState
                            viewModelLoadingState = viewModel.getLoadingState();
                        }
                        updateLiveDataRegistration(1, viewModelLoadingState);


                        // A null model or value leaves the state null, which is not Done, so the
                        // container gets false.
                        if (viewModelLoadingState != null) {
                            // read viewModel.loadingState.value
                            viewModelLoadingStateValue = (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState) viewModelLoadingState.getValue();
                        }

                        // read (viewModel.loadingState.value) == (LoadingInterface.LoadingState.Done)
                        viewModelLoadingStateVisibleLoadingStateDoneBoolean = (viewModelLoadingStateValue) == (com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState.Done);

            }
        }
        // batch finished
        if ((dirtyFlags & 0x1dL) != 0) {

            // The images get opposite booleans: with hasLikeStatus true, likeImage gets false and
            // likedImage true.
            ViewBindingAdapterKt.setVisible(this.likeImage, viewModelAssetInfoHasLikeStatusBoolean);
            ViewBindingAdapterKt.setVisible(this.likedImage, viewModelAssetInfoHasLikeStatus);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.showscreenTracksSubtitleText, viewModelAssetInfoSubtitle);
            TextViewBindingAdapter.setText(this.showscreenTracksTitleText, viewModelAssetInfoTitle);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only a 0x10 pass attaches listeners; the same two listener objects serve for the
            // binding's whole life.
            this.likeImage.setOnClickListener(mCallback7);
            this.likedImage.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            ViewBindingAdapterKt.setVisible(this.showscreenTracksContainerConstraint, viewModelLoadingStateVisibleLoadingStateDoneBoolean);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel viewModel = this.mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no view model set, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // Any source id other than 1 or 2 is ignored.
            switch(sourceId) {
                case 1: {

                    viewModel.addToFavorites();
                    break;
                }
                case 2: {

                    viewModel.removeFromFavorites();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.assetInfo
        flag 1 (0x2L): viewModel.loadingState
        flag 2 (0x4L): viewModel.assetInfo.hasLikeStatus
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
