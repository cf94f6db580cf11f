package com.valmeria.fenberen.common.payment.query

/** The outcome of PaymentManager.restorePurchaseAsync. */
enum class RestoreResult {
    /** The store holds no active subscription purchase. */
    NothingToRestore,

    /** The back end refused a purchase the store holds. */
    ValidationError,

    /** The store or the back end could not be asked. */
    Error,

    /** Every held purchase was taken by the back end. */
    Success
}
