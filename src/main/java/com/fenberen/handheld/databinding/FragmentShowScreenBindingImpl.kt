/*
 * Binds a ShowScreenViewModel's five LiveData fields to the show screen's views and routes taps on
 * the overlay play button back to the view model. A change flows in through onFieldChange, which
 * sets one bit in mDirtyFlags. executeBindings later takes and clears those bits under the object
 * lock, reads only the values whose bits are set, and pushes them into the views. Bits 0x1 to 0x10
 * stand for the observed fields, 0x20 for a new view model and 0x40 for a full invalidation. Bits
 * 0x80 and 0x100 exist only inside one executeBindings pass and choose whether cast-overlay
 * visibility must be read.
 */
package com.fenberen.handheld.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.app.MediaRouteButton
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.fenberen.handheld.R
import com.fenberen.handheld.extensions.overrideIfWrapContent
import com.fenberen.handheld.generated.callback.OnClickListener
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel
import com.valmeria.fenberen.common.bindingAdapter.setVisible
import com.valmeria.fenberen.common.bindingAdapter.setVisibleOrGone
import com.valmeria.fenberen.common.fragment.LoadingInterface

open class FragmentShowScreenBindingImpl : FragmentShowScreenBinding, OnClickListener.Listener {

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x40.
     */
    private var mDirtyFlags = -1L
    /**
     * Built with callback id 1 and attached to the overlay play button only when bit 0x40 is set.
     */
    private val mCallback9: View.OnClickListener

    constructor(bindingComponent: DataBindingComponent?, root: View) :
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds))

    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<out Any?>) :
        super(bindingComponent, root, 5, bindings[11] as FrameLayout?, bindings[6] as ImageView?, bindings[9] as Guideline?,
            bindings[0] as ConstraintLayout?, bindings[7] as MediaRouteButton?, bindings[10] as ProgressBar?, bindings[4] as View?,
            bindings[5] as TextView?, bindings[8] as TabLayout?, bindings[1] as PlayerView?, bindings[2] as ImageView?,
            bindings[3] as ImageView?, bindings[12] as ViewPager?) {
        // Tags on these views are cleared once the views have been mapped, and the root is then
        // tagged with this binding.
        this.closeImage.tag = null
        this.mainView.tag = null
        this.mediaRouteButton.tag = null
        this.showscreenCastOverlayImage.tag = null
        this.showscreenCastText.tag = null
        this.showscreenTabs.tag = null
        this.showscreenVideo.tag = null
        this.showscreenVideoOverlayImage.tag = null
        this.showscreenVideoOverlayPlay.tag = null
        setRootTag(root)
        this.mCallback9 = OnClickListener(this, 1)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }

    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x40 is part of every mask in executeBindings, so
            // the next pass refreshes every view and attaches the click listener.
            mDirtyFlags = 0x40L
        }
        requestRebind()
    }

    public override fun onFieldChange(localFieldId: Int, observable: Any?, fieldId: Int): Boolean {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is overlayVisibility, 1
        // assetInfo, 2 loadingState, 3 playerViewVisibility and 4 castOverlayVisibility. Unknown
        // slots return false, which requests no rebind.
        when(localFieldId) {
            0 -> return onChangeViewModelOverlayVisibility(observable as MutableLiveData<*>?, fieldId)
            1 -> return onChangeViewModelAssetInfo(observable as MutableLiveData<*>?, fieldId)
            2 -> return onChangeViewModelLoadingState(observable as LiveData<*>?, fieldId)
            3 -> return onChangeViewModelPlayerViewVisibility(observable as MutableLiveData<*>?, fieldId)
            4 -> return onChangeViewModelCastOverlayVisibility(observable as MutableLiveData<*>?, fieldId)
        }
        return false
    }

    private fun onChangeViewModelOverlayVisibility(viewModelOverlayVisibility: MutableLiveData<*>?, fieldId: Int): Boolean {
        // Only fieldId 0 counts as a change; any other id returns false and leaves the flags
        // untouched. The four handlers below follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelAssetInfo(viewModelAssetInfo: MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelLoadingState(viewModelLoadingState: LiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelPlayerViewVisibility(viewModelPlayerViewVisibility: MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelCastOverlayVisibility(viewModelCastOverlayVisibility: MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            return true
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        // 7 is the variable id this binding uses for viewModel, the same id passed to
        // notifyPropertyChanged; any other id is reported as not set.
        if (7 == variableId) {
            setViewModel(variable as ShowScreenViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(viewModel: ShowScreenViewModel?) {
        mViewModel = viewModel
        synchronized(this) {
            // 0x20 is in every mask, so the next pass re-registers all five LiveData fields
            // against the new model. A null model registers null and every view gets the false
            // default.
            mDirtyFlags = mDirtyFlags or 0x20L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    public override fun executeBindings() {
        var dirtyFlags: Long
        // The flags are copied and zeroed under the lock, so a change arriving during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }

        val viewModel = mViewModel
        var viewModelCastOverlayVisibilityValue: Boolean? = null
        var viewModelCastOverlayVisibility: LiveData<*>? = null
        val viewModelOverlayVisibilityGet: Boolean
        val viewModelAssetInfoGetShowscreenImageUrl: String?
        val viewModelLoadingStateB: Boolean
        val viewModelPlayerViewVisibilityGet: Boolean
        var viewModelCastOverlayVisibilityGet: Boolean
        // 0x7f covers every bit that can be set from outside; with none of them set, every value
        // keeps its default and only the 0x80 step below can still run.
        if ((dirtyFlags and 0x7fL) != 0L) {
            // Mask 0x71 (overlay, cast overlay, new model, full refresh) covers every input that
            // the close button and media route button depend on.
            if ((dirtyFlags and 0x71L) != 0L) {
                // read viewModel.overlayVisibility.getValue()
                val viewModelOverlayVisibility = if (null != viewModel) viewModel.overlayVisibility else null
                updateLiveDataRegistration(0, viewModelOverlayVisibility)
                // safeUnbox turns a null or unset value into false.
                viewModelOverlayVisibilityGet = safeUnbox(viewModelOverlayVisibility?.value)
                // the cast overlay visibility is read below only while the overlay is hidden
                if (viewModelOverlayVisibilityGet) {
                    dirtyFlags = dirtyFlags or 0x100L
                } else {
                    dirtyFlags = dirtyFlags or 0x80L
                }
            } else {
                viewModelOverlayVisibilityGet = false
            }

            if ((dirtyFlags and 0x62L) != 0L) {
                // read viewModel.assetInfo.getValue()
                val viewModelAssetInfo = if (null != viewModel) viewModel.assetInfo else null
                updateLiveDataRegistration(1, viewModelAssetInfo)
                val viewModelAssetInfoGetValue: ShowScreenViewModel.AssetInfo? = if (null != viewModelAssetInfo) viewModelAssetInfo.value else null
                // read viewModel.assetInfo.getValue().showscreenImageUrl
                viewModelAssetInfoGetShowscreenImageUrl = if (null != viewModelAssetInfoGetValue) viewModelAssetInfoGetValue.showscreenImageUrl else null
            } else {
                viewModelAssetInfoGetShowscreenImageUrl = null
            }

            if ((dirtyFlags and 0x64L) != 0L) {
                // read viewModel.loadingState.getValue()
                val viewModelLoadingState2 = if (null != viewModel) viewModel.loadingState else null
                updateLiveDataRegistration(2, viewModelLoadingState2)
                val viewModelLoadingState: LoadingInterface.LoadingState? = if (null != viewModelLoadingState2) viewModelLoadingState2.value else null
                // True only for the Done state; a null model, a null value or any other state
                // leaves the tabs hidden.
                viewModelLoadingStateB = viewModelLoadingState == LoadingInterface.LoadingState.Done
            } else {
                viewModelLoadingStateB = false
            }

            if ((dirtyFlags and 0x68L) != 0L) {
                // read viewModel.playerViewVisibility.getValue()
                val viewModelPlayerViewVisibility = if (null != viewModel) viewModel.playerViewVisibility else null
                updateLiveDataRegistration(3, viewModelPlayerViewVisibility)
                viewModelPlayerViewVisibilityGet = safeUnbox(viewModelPlayerViewVisibility?.value)
            } else {
                viewModelPlayerViewVisibilityGet = false
            }

            // Mask 0x70 does not include the overlay bit 0x1, so a change to overlay visibility
            // alone never reaches this read.
            if ((dirtyFlags and 0x70L) != 0L) {
                // read viewModel.castOverlayVisibility.getValue()
                viewModelCastOverlayVisibility = if (null != viewModel) viewModel.castOverlayVisibility else null
                updateLiveDataRegistration(4, viewModelCastOverlayVisibility)
                if (viewModelCastOverlayVisibility != null) {
                    viewModelCastOverlayVisibilityValue = viewModelCastOverlayVisibility.value as Boolean?
                }
                viewModelCastOverlayVisibilityGet = safeUnbox(viewModelCastOverlayVisibilityValue)
            } else {
                viewModelCastOverlayVisibilityValue = null
                viewModelCastOverlayVisibilityGet = false
            }
        } else {
            viewModelCastOverlayVisibilityValue = null
            viewModelAssetInfoGetShowscreenImageUrl = null
            viewModelLoadingStateB = false
            viewModelPlayerViewVisibilityGet = false
            viewModelOverlayVisibilityGet = false
            viewModelCastOverlayVisibilityGet = false
        }

        // Covers the case that the step above skips. Example: only overlayVisibility changed, to
        // false, so the flags are 0x1, and 0x80 was added above. The cast value is read here, and
        // the close and media route buttons then follow it. When the overlay is visible the cast
        // value is not needed, because the buttons are shown anyway.
        if ((dirtyFlags and 0x80L) != 0L) {
            // read viewModel.castOverlayVisibility.getValue()
            val castOverlayVisibility = if (null != viewModel) viewModel.castOverlayVisibility else viewModelCastOverlayVisibility
            updateLiveDataRegistration(4, castOverlayVisibility)
            viewModelCastOverlayVisibilityGet = safeUnbox(
                if (castOverlayVisibility != null) castOverlayVisibility.value as Boolean? else viewModelCastOverlayVisibilityValue
            )
        }

        val visibleOverlayAndViewModelCastOverlayVisibilityGet2: Boolean
        if ((dirtyFlags and 0x71L) != 0L) {
            // visible while the overlay or the cast overlay is shown, otherwise gone
            visibleOverlayAndViewModelCastOverlayVisibilityGet2 = if (viewModelOverlayVisibilityGet) true else viewModelCastOverlayVisibilityGet
        } else {
            visibleOverlayAndViewModelCastOverlayVisibilityGet2 = false
        }
        if ((dirtyFlags and 0x71L) != 0L) {
            this.closeImage.setVisibleOrGone(visibleOverlayAndViewModelCastOverlayVisibilityGet2)
            this.mediaRouteButton.setVisibleOrGone(visibleOverlayAndViewModelCastOverlayVisibilityGet2)
        }
        if ((dirtyFlags and 0x70L) != 0L) {
            this.showscreenCastOverlayImage.setVisibleOrGone(viewModelCastOverlayVisibilityGet)
            this.showscreenCastText.setVisibleOrGone(viewModelCastOverlayVisibilityGet)
        }
        if ((dirtyFlags and 0x64L) != 0L) {
            this.showscreenTabs.setVisible(viewModelLoadingStateB)
        }
        if ((dirtyFlags and 0x68L) != 0L) {
            val showscreenVideo = this.showscreenVideo
            showscreenVideo.setVisible(viewModelPlayerViewVisibilityGet)
            // showscreenVideo.hideController() runs only while the player view is visible, after its visibility
            // is applied.
            if (viewModelPlayerViewVisibilityGet) {
                showscreenVideo.hideController()
            }
        }
        // The image load runs again whenever asset info, the model or a full refresh is dirty,
        // even if the URL string has not changed.
        if ((dirtyFlags and 0x62L) != 0L) {
            val showscreenVideoOverlayImage = this.showscreenVideoOverlayImage
            val context = showscreenVideoOverlayImage.context
            val request = Glide.with(context).load(viewModelAssetInfoGetShowscreenImageUrl)
            request.overrideIfWrapContent(showscreenVideoOverlayImage).into(showscreenVideoOverlayImage)
        }
        // The overlay image and its play button share one visibility value. Mask 0x61 leaves out
        // the cast bit, so cast changes do not touch them.
        if ((dirtyFlags and 0x61L) != 0L) {
            this.showscreenVideoOverlayImage.setVisibleOrGone(viewModelOverlayVisibilityGet)
            this.showscreenVideoOverlayPlay.setVisibleOrGone(viewModelOverlayVisibilityGet)
        }
        if ((dirtyFlags and 0x40L) != 0L) {
            // Runs only on a full invalidation. Swapping the model does not re-attach the
            // listener, because the callback reads mViewModel at click time.
            this.showscreenVideoOverlayPlay.setOnClickListener(this.mCallback9)
        }
    }

    final override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        // sourceId is ignored since this binding has a single callback. With no model set, a click
        // does nothing.
        mViewModel?.overlayPlayClicked()
    }

    companion object {
        /**
         * Maps the ids of views that have no binding expressions to their slots in the bindings
         * array, 9 to 12, so mapBindings can place them.
         */
        private val sViewsWithIds = SparseIntArray()
        /**
         * Null because this layout has no included layouts.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null

        init {
            sViewsWithIds.put(R.id.barrier, 9)
            sViewsWithIds.put(R.id.main_content, 10)
            sViewsWithIds.put(R.id.media_route_button_container, 11)
            sViewsWithIds.put(R.id.showscreen_view_pager, 12)
        }
    }
}
