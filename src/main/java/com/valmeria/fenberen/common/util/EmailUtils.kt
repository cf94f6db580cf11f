package com.valmeria.fenberen.common.util

import android.util.Patterns

/**
 * False for null and empty text; otherwise Android's e-mail address pattern decides.
 */
fun String?.isValidEmail(): Boolean =
    !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
