package com.valmeria.fenberen.common.login

import com.valmeria.fenberen.common.util.isValidEmail

/**
 * Checks the sign-up form before anything is sent: the e-mail first (missing, then malformed),
 * then the password. Ok means both are present.
 */
object UserPasswordValidator {

    const val MIN_PASSWORD_LENGTH = 6

    fun validate(email: String?, password: String?): UserPasswordResult = when {
        email.isNullOrBlank() -> UserPasswordResult.NoEmail
        !email.isValidEmail() -> UserPasswordResult.InvalidEmail
        password == null || password.length < MIN_PASSWORD_LENGTH -> UserPasswordResult.InvalidPassword
        else -> UserPasswordResult.Ok
    }
}
