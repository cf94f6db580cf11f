/*
 * Binds a ViewMoreViewModel to a list screen that contains an included toolbar binding. Two
 * LiveData sources give integer visibilities, one for the empty-state views and one for the
 * content container. A clear button and a back-to-top button call the view model through
 * OnClickListener stubs, and the sort spinner passes a SortOption through an ItemSelectedListener
 * stub. Changes set bits in mDirtyFlags under a lock, and executeBindings applies only the dirty
 * parts before running the toolbar's own pending bindings. The toolbar binding is kept in step
 * with this one for invalidation, pending checks and lifecycle owner.
 */
package com.fenberen.handheld.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.fragment.viewmore.ViewMoreViewModel
import com.valmeria.client.svod.model.SortOption
import com.fenberen.handheld.bindingadapter.setOnSortSelectedListener
import com.fenberen.handheld.generated.callback.ItemSelectedListener
import com.fenberen.handheld.generated.callback.OnClickListener

/**
 * The 3 given to the superclass counts the observed local fields 0 to 2: the toolbar binding and
 * the two LiveData sources. Slot 8 holds the included ToolbarBinding.
 */
class FragmentViewMoreBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : FragmentViewMoreBinding(
    bindingComponent,
    root,
    3,
    bindings[7] as ImageButton?,
    bindings[2] as Button?,
    bindings[5] as TextView?,
    bindings[4] as TextView?,
    bindings[6] as ImageView?,
    bindings[9] as ImageView?,
    bindings[10] as RecyclerView?,
    bindings[1] as Spinner?,
    bindings[8] as ToolbarBinding?,
    bindings[3] as ConstraintLayout?
), OnClickListener.Listener,
    ItemSelectedListener.Listener {

    /**
     * 11 slots are mapped: slot 8 is filled from sIncludes and slots 9 and 10 from sViewsWithIds.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds)
    )

    /**
     * Bits follow the mapping at the end; the -1 start value is replaced by invalidateAll in init.
     */
    private var mDirtyFlags: Long = -1

    private val mboundView0: ConstraintLayout

    /**
     * Source ids 2 and 3 route clicks on clearButton and backToTop to clearData and scrollUp.
     */
    private val mCallback12: View.OnClickListener?
    private val mCallback13: View.OnClickListener?

    // callback for the sort spinner's item selection
    private val mCallback11: ItemSelectedListener?

    init {
        backToTop.tag = null
        clearButton.tag = null
        emptyDescription.tag = null
        emptyHeader.tag = null
        emptyIcon.tag = null
        mboundView0 = bindings[0] as ConstraintLayout
        mboundView0.tag = null
        sortFieldSpinner.tag = null
        // Registers the included toolbar binding, whose changes come back through onFieldChange as
        // local field 0.
        setContainedBinding(toolbarInclude)
        viewMoreContentContainer.tag = null
        setRootTag(root)
        // listeners
        mCallback12 = OnClickListener(this, 2)
        mCallback13 = OnClickListener(this, 3)
        // spinner listener callback
        mCallback11 = ItemSelectedListener(this, 12)

        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Only the 0x10 bit, which every read mask below includes; the toolbar is invalidated
            // too, so both bindings rebind in full.
            mDirtyFlags = 0x10L
        }
        toolbarInclude.invalidateAll()
        requestRebind()
    }

    /**
     * Pending work in the toolbar counts as pending here, since executeBindings runs the toolbar's
     * bindings at its end.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true
        }
        return false
    }

    /**
     * Only variable id 7 is routed to setViewModel; any other id returns false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        return when (variableId) {
            7 -> {
                setViewModel(variable as ViewMoreViewModel?)
                true
            }
            else -> false
        }
    }

    /**
     * Forwarding ties the toolbar's LiveData observers to the same owner as this binding.
     */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        toolbarInclude.lifecycleOwner = lifecycleOwner
    }

    /**
     * 0x8 is in both read masks, so a new view model re-reads and re-registers both visibility
     * sources. Listeners are not reattached, but the stubs read mViewModel at each event.
     */
    override fun setViewModel(viewModel: ViewMoreViewModel?) {
        mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    /**
     * Local field 0 is the toolbar binding, and 1 and 2 are the ids passed to
     * updateLiveDataRegistration; returning true requests a rebind.
     */
    override fun onFieldChange(localFieldId: Int, observable: Any?, variableId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeToolbarInclude(observable as ToolbarBinding?, variableId)
            }
            1 -> {
                return onChangeViewModelEmptyListVisibility(
                    observable as MutableLiveData<*>?, variableId
                )
            }
            2 -> {
                return onChangeViewModelItemListVisibility(
                    observable as MutableLiveData<*>?, variableId
                )
            }
            else -> return false
        }
    }

    /**
     * Marks 0x1, which no block in executeBindings tests; the toolbar's own views are updated by
     * executeBindingsOn at the end of the pass.
     */
    private fun onChangeToolbarInclude(ToolbarInclude: ToolbarBinding?, fieldId: Int): Boolean {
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

    private fun onChangeViewModelEmptyListVisibility(
        ViewModelEmptyListVisibility: MutableLiveData<*>?, fieldId: Int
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

    private fun onChangeViewModelItemListVisibility(
        ViewModelItemListVisibility: MutableLiveData<*>?, fieldId: Int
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
     * Both visibilities default to 0, and safeUnbox also turns a null Integer into 0, which equals
     * View.VISIBLE; with no view model or no value, the views are therefore shown.
     */
    override fun executeBindings() {
        var viewModelItemListVisibility = 0
        var viewModelEmptyListVisibility = 0
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val viewModel = mViewModel

        if ((dirtyFlags and 0x1eL) != 0L) {

            // 0x1a is bits 0x2, 0x8 and 0x10: a change in the empty-list value, a new view model
            // or a full invalidation.
            if ((dirtyFlags and 0x1aL) != 0L) {
                // read viewModel.getEmptyListVisibility()
                val viewModelEmptyListVisibility1 = viewModel?.emptyListVisibility
                updateLiveDataRegistration(1, viewModelEmptyListVisibility1)

                // read ViewModel.getEmptyListVisibility().getValue()
                viewModelEmptyListVisibility =
                    ViewDataBinding.safeUnbox(viewModelEmptyListVisibility1?.value)
            }
            // 0x1c is bits 0x4, 0x8 and 0x10, the item-list counterpart of the block above.
            if ((dirtyFlags and 0x1cL) != 0L) {
                // read viewModel.getItemListVisibility()
                val viewModelItemListVisibility1 = viewModel?.itemListVisibility
                updateLiveDataRegistration(2, viewModelItemListVisibility1)

                // read ViewModel.getItemListVisibility().getValue()
                viewModelItemListVisibility =
                    ViewDataBinding.safeUnbox(viewModelItemListVisibility1?.value)
            }
        }
        // Runs only on a full invalidation; the listeners then stay attached across view model
        // changes.
        if ((dirtyFlags and 0x10L) != 0L) {
            backToTop.setOnClickListener(mCallback13)
            clearButton.setOnClickListener(mCallback12)
            val sortFieldSpinner = this.sortFieldSpinner
            val mCallback11 = this.mCallback11
            if (mCallback11 == null) {
                sortFieldSpinner.setOnSortSelectedListener(null)
            } else {
                sortFieldSpinner.setOnSortSelectedListener(mCallback11)
            }
        }
        if ((dirtyFlags and 0x1aL) != 0L) {
            // Example: a value of View.GONE (8) hides the description, header and icon together,
            // because all three share one value.
            emptyDescription.visibility = viewModelEmptyListVisibility
            emptyHeader.visibility = viewModelEmptyListVisibility
            emptyIcon.visibility = viewModelEmptyListVisibility
        }
        if ((dirtyFlags and 0x1cL) != 0L) {
            viewMoreContentContainer.visibility = viewModelItemListVisibility
        }
        // Runs on every pass whatever the flags, so toolbar changes, which only set 0x1 here, are
        // applied by the toolbar binding itself.
        ViewDataBinding.executeBindingsOn(toolbarInclude)
    }

    // Listener Stub Implementations
    override fun _internalCallbackOnItemSelected(sourceId: Int, callbackArg_0: SortOption) {
        // localize variables for thread safety
        val viewModel = mViewModel
        // viewModel != null
        val viewModelJavaLangObjectNull = viewModel != null
        // viewModel.sortChange(callbackArg_0)
        if (viewModelJavaLangObjectNull) {
            // With no view model the selection is ignored.
            viewModel.sortChange(callbackArg_0)
        }
    }

    /**
     * Any id other than 2 or 3 is ignored, and without a view model a click does nothing.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        when (sourceId) {
            2 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.clearData()
                if (viewModelJavaLangObjectNull) {
                    viewModel.clearData()
                }
            }
            3 -> {
                // localize variables for thread safety
                val viewModel = mViewModel
                // viewModel != null
                val viewModelJavaLangObjectNull = viewModel != null
                // viewModel.scrollUp()
                if (viewModelJavaLangObjectNull) {
                    viewModel.scrollUp()
                }
            }
        }
    }

    /**
     * The toolbar include belongs to the root view at index 0 and lands in slot 8; sViewsWithIds
     * maps two view IDs to slots 9 and 10, the ImageView and the RecyclerView.
     */
    companion object {
        private val sIncludes = ViewDataBinding.IncludedLayouts(11)
        private val sViewsWithIds = SparseIntArray()

        init {
            sIncludes.setIncludes(0, arrayOf("toolbar"), intArrayOf(8), intArrayOf(2131558614))
            sViewsWithIds.put(2131362497, 9)
            sViewsWithIds.put(2131362597, 10)
        }
    }

    // dirty flag
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): viewModel.EmptyListVisibility
        flag 2 (0x4L): viewModel.ItemListVisibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
