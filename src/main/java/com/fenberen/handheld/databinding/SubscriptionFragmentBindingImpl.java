/*
 * Keeps the subscription screen in step with its view model: each pass reads product1 and product2
 * from the model's LiveData and hands their current values to the two purchase-item bindings.
 * Flags reach a pass three ways: setViewModel sets 0x20, a registered LiveData reports through
 * onFieldChange as 0x8 or 0x10, and invalidateAll sets 0x40. Each pass also runs the toolbar and
 * item bindings, which invalidateAll, hasPendingBindings and setLifecycleOwner reach into as well.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.fenberen.handheld.BR;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.subscription.SubscriptionViewModel;
import com.valmeria.fenberen.common.payment.Product;

/**
 * Binds the subscription layout to a SubscriptionViewModel: the two included purchase items show
 * viewModel.product1 and viewModel.product2. The toolbar and the items are included bindings; the
 * loader is a plain include bound through CreateAccountLayoutBinding.
 */
public class SubscriptionFragmentBindingImpl extends SubscriptionFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 are the included toolbar and purchase items, 4 is the loader include and
        // 5 to 14 are views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        // Index 0 is the root holding the includes; names, slots and layouts line up by position,
        // so slot 1 is the toolbar and slots 2 and 3 are the two purchase items.
        sIncludes.setIncludes(0,
            new String[] {"toolbar", "purchase_item", "purchase_item"},
            new int[] {1, 2, 3},
            new int[] {R.layout.toolbar, R.layout.purchase_item, R.layout.purchase_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // The loader include is found by id only, so slot 4 holds its plain root View, which the
        // constructor wraps.
        sViewsWithIds.put(R.id.loader_view, 4);
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.guideHeader, 7);
        sViewsWithIds.put(R.id.imageViewLogo, 8);
        sViewsWithIds.put(R.id.productContainer, 9);
        sViewsWithIds.put(R.id.restoreButton, 10);
        sViewsWithIds.put(R.id.subMessage, 11);
        sViewsWithIds.put(R.id.subTitle, 12);
        sViewsWithIds.put(R.id.termtext, 13);
        sViewsWithIds.put(R.id.titleContainer, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SubscriptionFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * If the loader_view id is not found, slot 4 is null and loaderView is passed as null.
     */
    private SubscriptionFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observed local fields: toolbarInclude, item1, item2, viewModel.product1 and
        // viewModel.product2.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.fenberen.handheld.databinding.PurchaseItemBinding) bindings[2]
            , (com.fenberen.handheld.databinding.PurchaseItemBinding) bindings[3]
            , bindings[4] != null ? CreateAccountLayoutBinding.bind((android.view.View) bindings[4]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.fenberen.handheld.databinding.ToolbarBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.item1);
        setContainedBinding(this.item2);
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x40 is set, and it lies in both masks 0x68 and 0x70, so the next pass
                // rereads both products.
                mDirtyFlags = 0x40L;
        }
        toolbarInclude.invalidateAll();
        item1.invalidateAll();
        item2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        if (item1.hasPendingBindings()) {
            return true;
        }
        if (item2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and changes nothing, and a
        // value of another type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((SubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SubscriptionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x20 is in both masks, so a new model, null included, rereads both products and
            // moves both LiveData registrations.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each include gets the same owner as this binding, so any LiveData they bind follows the
        // same lifecycle.
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
        item1.setLifecycleOwner(lifecycleOwner);
        item2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 3 and 4 are the product LiveData registered in executeBindings. Ids 0 to 2 set 0x1,
        // 0x2 and 0x4, which lie in neither mask, so they only keep hasPendingBindings true until
        // the next pass clears them.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude(0x1L, fieldId);
            case 1 :
                return onChangeInclude(0x2L, fieldId);
            case 2 :
                return onChangeInclude(0x4L, fieldId);
            case 3 :
                return onChangeInclude(0x8L, fieldId);
            case 4 :
                return onChangeInclude(0x10L, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(long flag, int fieldId) {
        // Only a whole-object change (BR._all) sets the flag; any other field id returns false, so
        // no rebind follows from it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change arriving during the pass sets
            // fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Product> viewModelProduct1 = null;
        Product viewModelProduct1GetValue = null;
        LiveData<Product> viewModelProduct2 = null;
        Product viewModelProduct2GetValue = null;
        SubscriptionViewModel viewModel = mViewModel;

        // 0x68 covers viewModel, product1 and full invalidation. Example: product1's LiveData gets
        // a value and onFieldChange(3) sets 0x8; 0x8 & 0x68 is nonzero but 0x8 & 0x70 is 0, so
        // only item1 is updated.
        if ((dirtyFlags & 0x68L) != 0) {
                if (viewModel != null) {
                    // read viewModel.product1
                    viewModelProduct1 = viewModel.getProduct1();
                }
                // Moves the observer for id 3 to the current LiveData, or drops it when the model
                // or product1 is null; later changes come back as local field 3.
                updateLiveDataRegistration(3, viewModelProduct1);
                if (viewModelProduct1 != null) {
                    // read viewModel.product1.getValue()
                    viewModelProduct1GetValue = viewModelProduct1.getValue();
                }
        }
        if ((dirtyFlags & 0x70L) != 0) {
                if (viewModel != null) {
                    // read viewModel.product2
                    viewModelProduct2 = viewModel.getProduct2();
                }
                updateLiveDataRegistration(4, viewModelProduct2);
                // A null model or LiveData leaves the value null, and item2 is then given null.
                if (viewModelProduct2 != null) {
                    // read viewModel.product2.getValue()
                    viewModelProduct2GetValue = viewModelProduct2.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x68L) != 0) {
            // Items are set before their own bindings run below, so they show the new products in
            // this same pass.
            this.item1.setProduct(viewModelProduct1GetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.item2.setProduct(viewModelProduct2GetValue);
        }
        // Runs each include's pending work within this pass rather than leaving it for later.
        executeBindingsOn(toolbarInclude);
        executeBindingsOn(item1);
        executeBindingsOn(item2);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarInclude
        flag 1 (0x2L): item1
        flag 2 (0x4L): item2
        flag 3 (0x8L): viewModel.product1
        flag 4 (0x10L): viewModel.product2
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
