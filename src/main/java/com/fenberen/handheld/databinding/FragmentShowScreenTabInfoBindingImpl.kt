/*
 * Binds a ShowScreenViewModel to a show-info screen. It observes four LiveData sources: the
 * content info, that content's nested like status, the loading state and the resume-button flag.
 * Each change is recorded as a bit in mDirtyFlags, and executeBindings then reads only the dirty
 * sources and pushes texts, poster art and visibilities into the views. Four view clicks go
 * through numbered OnClickListener stubs into _internalCallbackOnClick, which calls whatever view
 * model is current at that moment. Until setViewModel or setVariable supplies a view model, every
 * read yields null or false.
 */
package com.fenberen.handheld.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import com.fenberen.handheld.extensions.overrideIfWrapContent
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel
import com.fenberen.handheld.generated.callback.OnClickListener
import com.valmeria.fenberen.common.bindingAdapter.setVisible
import com.valmeria.fenberen.common.fragment.LoadingInterface

/**
 * The 4 passed to the superclass is the count of observed local fields, matching ids 0 to 3
 * handled in onFieldChange; each bindings entry is the view found for that slot, cast to the
 * slot's type.
 */
class FragmentShowScreenTabInfoBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : FragmentShowScreenTabInfoBinding(
    bindingComponent,
    root,
    4,
    bindings[12] as Guideline?,
    bindings[6] as ImageView?,
    bindings[7] as ImageView?,
    bindings[8] as Button?,
    bindings[2] as ImageView?,
    bindings[13] as View?,
    bindings[9] as Button?,
    bindings[14] as ImageView?,
    bindings[3] as TextView?,
    bindings[10] as TextView?,
    bindings[5] as TextView?,
    bindings[0] as ScrollView?,
    bindings[4] as TextView?,
    bindings[11] as TextView?
), OnClickListener.Listener {

    /**
     * mapBindings walks the root view into a 15-slot array; slots 12 to 14 are filled through
     * sViewsWithIds.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds)
    )

    /**
     * Pending work, one bit per source as listed in the flag mapping at the end; the -1 start
     * value is replaced by invalidateAll in init.
     */
    private var mDirtyFlags: Long = -1

    /**
     * Slot 1 is not exposed by the base binding, so it is held here; its visibility follows the
     * loading state.
     */
    private val mboundView1: ConstraintLayout

    /**
     * Each stub carries a source id read by _internalCallbackOnClick: mCallback22 has 1,
     * mCallback23 has 2, mCallback24 has 3 and mCallback25 has 4, so the number in a name is not
     * its id.
     */
    private val mCallback25: View.OnClickListener?
    private val mCallback23: View.OnClickListener?
    private val mCallback24: View.OnClickListener?
    private val mCallback22: View.OnClickListener?

    init {
        // Resets each bound view's tag to null before setRootTag stores this binding on the root
        // view.
        likeImage.tag = null
        likedImage.tag = null
        mboundView1 = bindings[1] as ConstraintLayout
        mboundView1.tag = null
        playFullConcert.tag = null
        posterArt.tag = null
        resumeConcert.tag = null
        showscreenContentArtistText.tag = null
        showscreenContentFullTitleText.tag = null
        showscreenContentInfoSummary.tag = null
        showscreenContentScroll.tag = null
        showscreenContentTitleText.tag = null
        showscreenContentUiLightGrey.tag = null
        setRootTag(root)
        // listeners
        mCallback25 = OnClickListener(this, 4)
        mCallback23 = OnClickListener(this, 2)
        mCallback24 = OnClickListener(this, 3)
        mCallback22 = OnClickListener(this, 1)
        // Sets only the 0x20 bit, which is part of every mask in executeBindings, so the first
        // pass attaches listeners and reads every source.
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR, so older bits are dropped; that loses nothing
            // because 0x20 alone already triggers every block.
            mDirtyFlags = 0x20L
        }
        requestRebind()
    }

    /**
     * Reports pending work whenever any dirty bit remains, including the 0x20 bit left by
     * invalidateAll.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Only variable id 7 is accepted and routed to setViewModel; any other id returns false. A
     * value of another type fails the cast with ClassCastException.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        return when (variableId) {
            7 -> {
                setViewModel(variable as ShowScreenViewModel?)
                true
            }
            else -> false
        }
    }

    /**
     * Bit 0x10 is part of every mask, so a new view model makes the next pass re-read and
     * re-register all observed LiveData. Listeners are not reattached, but the click stubs read
     * mViewModel at click time and so reach the new one.
     */
    override fun setViewModel(viewModel: ShowScreenViewModel?) {
        mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x10L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    /**
     * The local field id is the first argument given to updateLiveDataRegistration in
     * executeBindings: 0 is hasLikeStatus, 1 contentInfo, 2 loadingState and 3
     * isResumeButtonVisible. Returning true asks for a rebind.
     */
    override fun onFieldChange(localFieldId: Int, observable: Any?, variableId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeViewModelContentInfoHasLikeStatus(
                    observable as MutableLiveData<*>?,
                    variableId
                )
            }
            1 -> {
                return onChangeViewModelContentInfo(observable as MutableLiveData<*>?, variableId)
            }
            2 -> {
                return onChangeViewModelLoadingState(observable as LiveData<*>?, variableId)
            }
            3 -> {
                return onChangeViewModelIsResumeButtonVisible(
                    observable as MutableLiveData<*>?,
                    variableId
                )
            }
            else -> return false
        }
    }

    /**
     * Only field id 0 marks the bit; any other id returns false and leaves the flags untouched.
     * Bit 0x1 reruns just the like-button pair.
     */
    private fun onChangeViewModelContentInfoHasLikeStatus(
        ViewModelContentInfoHasLikeStatus: MutableLiveData<*>?,
        fieldId: Int
    ): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    /**
     * Marks 0x2, which selects both the like-button block and the text and poster block on the
     * next pass.
     */
    private fun onChangeViewModelContentInfo(
        ViewModelContentInfo: MutableLiveData<*>?,
        fieldId: Int
    ): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    /**
     * Marks 0x4, which reruns only the visibility of mboundView1.
     */
    private fun onChangeViewModelLoadingState(
        ViewModelLoadingState: LiveData<*>?,
        fieldId: Int
    ): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                return true
            }
        }
        return false
    }

    /**
     * Marks 0x8, which reruns only the play and resume button pair.
     */
    private fun onChangeViewModelIsResumeButtonVisible(
        ViewModelIsResumeButtonVisible: MutableLiveData<*>?,
        fieldId: Int
    ): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x8L
                }
                return true
            }
        }
        return false
    }

    /**
     * Snapshotting and clearing the flags under the lock means a change arriving during this pass
     * sets fresh bits and triggers another rebind rather than being lost.
     */
    override fun executeBindings() {
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val viewModel = mViewModel
        var showLikeButton = false
        var showLikedButton = false
        var viewModelLoadingStateGetValueAndroidxLifecycleLiveDataGetValue = false
        var showPlayConcertButton = false
        var showResumeConcertButton = false
        var viewModelContentInfoTitle: String? = null
        var viewModelContentInfoInfoSummary: String? = null
        var viewModelContentInfoFullDescription: String? = null
        var viewModelContentInfoPosterArtUrl: String? = null
        var viewModelContentInfoArtists: String? = null

        // Any dirty bit enters the read phase; each inner mask also includes 0x10 and 0x20, so a
        // new view model or a full invalidation rereads every source.
        if ((dirtyFlags and 0x3fL) != 0L) {

            // Entered for contentInfo or its like status; contentInfo is re-registered each time,
            // so a replaced view model stops being observed.
            if ((dirtyFlags and 0x33L) != 0L) {
                // read viewModel.contentInfo
                val viewModelContentInfo = viewModel?.contentInfo
                updateLiveDataRegistration(1, viewModelContentInfo)

                val viewModelContentInfoValue = viewModelContentInfo?.value
                // Text fields are copied only for 0x2, 0x10 or 0x20. A like-status change alone
                // (0x1) leaves them null here, and the 0x32 block below is then skipped, so the
                // texts on screen stay as they were.
                if ((dirtyFlags and 0x32L) != 0L && viewModelContentInfoValue != null) {
                    viewModelContentInfoTitle = viewModelContentInfoValue.title
                    viewModelContentInfoInfoSummary = viewModelContentInfoValue.infoSummary
                    viewModelContentInfoFullDescription = viewModelContentInfoValue.fullDescription
                    viewModelContentInfoPosterArtUrl = viewModelContentInfoValue.posterArtUrl
                    viewModelContentInfoArtists = viewModelContentInfoValue.artists
                }

                // read viewModel.contentInfo.getValue().hasLikeStatus
                val viewModelContentInfoValueHasLikeStatus = viewModelContentInfoValue?.hasLikeStatus
                // Re-registered on each pass through here, so when contentInfo gets a new value
                // the observer moves to the new object's LiveData; with no content value null is
                // registered.
                updateLiveDataRegistration(0, viewModelContentInfoValueHasLikeStatus)

                // safeUnbox turns a null Boolean into false. Example: with no content value,
                // showLikedButton is false and showLikeButton true, so the like button shows and
                // the liked one hides.
                showLikedButton =
                    ViewDataBinding.safeUnbox(viewModelContentInfoValueHasLikeStatus?.value)
                // read !viewModel.contentInfo.getValue().hasLikeStatus.getValue()
                showLikeButton = ViewDataBinding.safeUnbox(!showLikedButton)
            }

            if ((dirtyFlags and 0x34L) != 0L) {
                // read viewModel.getLoadingState()
                val viewModelLoading = viewModel?.loadingState
                updateLiveDataRegistration(2, viewModelLoading)

                // The container is visible only when the value equals Done; a null view model or a
                // null value gives false and hides it.
                viewModelLoadingStateGetValueAndroidxLifecycleLiveDataGetValue =
                    viewModelLoading?.value == LoadingInterface.LoadingState.Done
            }

            if ((dirtyFlags and 0x38L) != 0L) {
                // read viewModel.getIsResumeButtonVisible()
                val viewModelIsResumeButtonVisible = viewModel?.isResumeButtonVisible
                updateLiveDataRegistration(3, viewModelIsResumeButtonVisible)

                // The two buttons are exclusive: a true value shows resume and hides play, while
                // false or null shows play and hides resume.
                showResumeConcertButton =
                    ViewDataBinding.safeUnbox(viewModelIsResumeButtonVisible?.value)
                // read !viewModel.IsResumeButtonVisible.getValue()
                showPlayConcertButton = ViewDataBinding.safeUnbox(!showResumeConcertButton)
            }
        }

        // Listeners are attached only on a full invalidation, not on setViewModel, because the
        // stubs look up mViewModel at click time anyway.
        if ((dirtyFlags and 0x20L) != 0L) {
            likeImage.setOnClickListener(mCallback22)
            likedImage.setOnClickListener(mCallback23)
            playFullConcert.setOnClickListener(mCallback24)
            resumeConcert.setOnClickListener(mCallback25)
        }
        if ((dirtyFlags and 0x33L) != 0L) {
            likeImage.setVisible(showLikeButton)
            likedImage.setVisible(showLikedButton)
        }
        if ((dirtyFlags and 0x34L) != 0L) {
            mboundView1.setVisible(viewModelLoadingStateGetValueAndroidxLifecycleLiveDataGetValue)
        }
        if ((dirtyFlags and 0x38L) != 0L) {
            playFullConcert.setVisible(showPlayConcertButton)
            resumeConcert.setVisible(showResumeConcertButton)
        }
        // Runs on 0x2, 0x10 or 0x20. When the content value is null, every argument below is null,
        // and the same title fills both title views.
        if ((dirtyFlags and 0x32L) != 0L) {
            // load the poster art into its image view with Glide
            val posterArt = this.posterArt
            val context = posterArt.context
            val requestBuilder = Glide.with(context).load(viewModelContentInfoPosterArtUrl)
            requestBuilder.overrideIfWrapContent(posterArt).into(posterArt)
            TextViewBindingAdapter.setText(showscreenContentArtistText, viewModelContentInfoArtists)
            TextViewBindingAdapter.setText(showscreenContentFullTitleText, viewModelContentInfoTitle)
            TextViewBindingAdapter.setText(showscreenContentInfoSummary, viewModelContentInfoInfoSummary)
            TextViewBindingAdapter.setText(showscreenContentTitleText, viewModelContentInfoTitle)
            TextViewBindingAdapter.setText(showscreenContentUiLightGrey, viewModelContentInfoFullDescription)
        }
    }

    // Listener Stub Implementations
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        // Each id matches one stub built in init: 1 from likeImage, 2 from likedImage, 3 from
        // playFullConcert and 4 from resumeConcert. Without a view model a click does nothing, and
        // any other id is ignored.
        when(sourceId) {
            1 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.addContentInfoToFavorites()
                if (viewModelJavaLangObjectNull) {
                    viewModel.addContentInfoToFavorites()
                }
            }
            2 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.removeContentInfoFromFavorites()
                if (viewModelJavaLangObjectNull) {
                    viewModel.removeContentInfoFromFavorites()
                }
            }
            3 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.playFullConcert()
                if (viewModelJavaLangObjectNull) {
                    viewModel.playFullConcert()
                }
            }
            4 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.resumeConcert()
                if (viewModelJavaLangObjectNull) {
                    viewModel.resumeConcert()
                }
            }
        }
    }

    /**
     * sIncludes is null because this layout has no included bindings; sViewsWithIds maps three
     * view IDs to slots 12 to 14 for mapBindings.
     */
    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(2131362037, 12)
            sViewsWithIds.put(2131362576, 13)
            sViewsWithIds.put(2131362648, 14)
        }
    }

    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.ContentInfo.hasLikeStatus
        flag 1 (0x2L): viewModel.ContentInfo
        flag 2 (0x4L): viewModel.LoadingState
        flag 3 (0x8L): viewModel.IsResumeButtonVisible
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
