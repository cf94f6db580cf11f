/*
 * Binds a Product to a purchase row: a comment chosen by hasFreeTrial, an optional
 * introductory-offer line, the price and the recurrence. setProduct and invalidateAll only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under a lock, then fills every view from one read of mProduct.
 */
package com.fenberen.handheld.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter

import com.valmeria.fenberen.common.payment.Product

import org.threeten.bp.Period

class PurchaseItemBindingImpl : PurchaseItemBinding {
    /**
     * Bit 1 marks a new product and bit 2 a full rebind; 0 means nothing is pending.
     */
    private var mDirtyFlags: Long = -1

    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent, root, mapBindings(
            bindingComponent, root, 5,
            sIncludes, sViewsWithIds
        )
    ) {
    }

    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(
        bindingComponent,
        root,
        0,
        bindings[3] as TextView,
        bindings[4] as TextView,
        bindings[2] as TextView,
        bindings[0] as ConstraintLayout,
        bindings[1] as TextView
    ) {
        mDirtyFlags = -1
        this.comment.setTag(null)
        this.introComment.setTag(null)
        this.priceText.setTag(null)
        this.purchaseItem.setTag(null)
        this.recurrence.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    public override fun invalidateAll() {
        synchronized(this) {
            // Bit 2 alone is enough for executeBindings to refresh every product view.
            mDirtyFlags = 2
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else {
                false
            }
        }
    }

    /**
     * Only id 4 is handled, through setProduct; any other id returns false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            4 -> setProduct(variable as Product?)
            else -> variableSet = false
        }
        return variableSet
    }

    override fun setProduct(product: Product?) {
        this.mProduct = product
        synchronized(this) {
            // Set under the same lock executeBindings uses, so a product set during a bind leaves
            // bit 1 for another pass.
            mDirtyFlags = mDirtyFlags or 1
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }

    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    public override fun executeBindings() {
        var localMDirtyFlags: Long = 0
        var recurrence: String? = null
        var HasFreeTrial = false
        // Copying and clearing together means later changes set fresh bits instead of being lost.
        synchronized(this) {
            localMDirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val product = mProduct
        // bits 1 (product) and 2 (invalidateAll) both rebind the product views
        if ((localMDirtyFlags and 3L) != 0L && product != null) {
            recurrence = product.recurrence
            HasFreeTrial = product.hasFreeTrial
        }
        // With a null product, HasFreeTrial stays false and recurrence stays null, so the no-trial
        // string shows and the recurrence text is cleared.
        if ((localMDirtyFlags and 3L) != 0L) {
            comment.text = if (HasFreeTrial) {
                comment.context.resources.getString(2132017508)
            } else {
                comment.context.resources.getString(2132017509)
            }
            // Introductory offer: price, total length and its unit taken from the largest non-zero period field
            if (product != null && product.introPriceCycles > 0) {
                introComment.visibility = View.VISIBLE
                // Period.parse expects ISO-8601 text and throws on malformed input. For example,
                // "P1M" with 3 cycles gives duration 3 in months, "P1Y6M" counts only the years,
                // and "P2W" parses as 14 days.
                val intro_period = Period.parse(product.introPricePeriod)
                val resources = introComment.context.resources
                val price = product.price
                val introPriceCycles = product.introPriceCycles
                // Only the first non-zero field of years, months and days counts; an all-zero
                // period gives duration 0 and an empty unit.
                val duration = introPriceCycles * when {
                    intro_period.years > 0 -> intro_period.years
                    intro_period.months > 0 -> intro_period.months
                    intro_period.days > 0 -> intro_period.days
                    else -> 0
                }
                val unit = when {
                    intro_period.years > 0 -> "years"
                    intro_period.months > 0 -> "months"
                    intro_period.days > 0 -> "days"
                    else -> ""
                }
                introComment.text = resources.getString(2132017507, price, duration, unit)
            } else {
                // GONE collapses the line when there is no product or no introductory offer.
                introComment.visibility = View.GONE
            }
            if (product != null) {
                // With a null product this is skipped and the previous price text remains.
                priceText.text = if (product.introPriceCycles > 0) product.introPrice else product.price
            }
            TextViewBindingAdapter.setText(this.recurrence, recurrence)
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray? = null
    }
}
