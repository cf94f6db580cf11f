package com.valmeria.fenberen.common.payment

/** A billing request that ended with a BillingResponseCode other than OK. */
class BillingClientException(val code: Int, msg: String) : Exception(msg)
