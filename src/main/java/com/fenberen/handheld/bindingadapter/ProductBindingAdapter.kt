/*
 * Data binding adapters that turn a payment Product into subscription price text. The price
 * adapter shows the introductory price when the product has intro cycles, and the regular price
 * otherwise. productIntroPriceComment shows or hides a line that gives the regular price and the
 * intro duration, built with the two Period helpers at the end.
 */
package com.fenberen.handheld.bindingadapter

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.payment.Product
import org.threeten.bp.Period

@BindingAdapter("price")
fun TextView.setPrice(product: Product?) {

    if (product == null) {
        return
    }

    val introPrice = when {
        product.introPriceCycles > 0 -> product.introPrice
        else -> product.price
    }
    text = introPrice
}


@BindingAdapter("productFreeTrialComment")
fun TextView.setProductFreeTrialComment(hasFreeTrial: Boolean?) {

    text = when (hasFreeTrial) {
        true -> context.resources.getString(R.string.Subscription_ProductPriceWithTrial)
        false -> context.resources.getString(R.string.Subscription_ProductPriceWithoutTrial)
        else -> ""
    }
}

@BindingAdapter("productIntroPriceComment")
fun TextView.setProductIntroPriceComment(product: Product?) {
    if (product != null && product.introPriceCycles > 0) {
        visibility = View.VISIBLE
        // The period is an ISO-8601 string such as P1M, and parse throws if it cannot be read.
        val duration = Period.parse(product.introPricePeriod)

        val text = context.resources.getString(
            R.string.Subscription_ProductPriceWithIntro,
            product.price,
            product.introPriceCycles * getDurationAmounts(duration),
            getDurationUnits(duration)
        )

        this.text = text
    } else {
        visibility = View.GONE
    }
}

/**
 * Only the largest nonzero unit counts, so P1Y6M reports years and 1, and a zero period gives an
 * empty string and 0.
 */
fun getDurationUnits(duration: Period): String = when {
    duration.years > 0 -> "years"
    duration.months > 0 -> "months"
    duration.days > 0 -> "days"
    else -> ""
}

fun getDurationAmounts(duration: Period) = when {
    duration.years > 0 -> duration.years
    duration.months > 0 -> duration.months
    duration.days > 0 -> duration.days
    else -> 0
}
