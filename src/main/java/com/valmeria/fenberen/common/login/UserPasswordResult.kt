package com.valmeria.fenberen.common.login

/** The outcome of UserPasswordValidator.validate, one per sign-up error message. */
enum class UserPasswordResult {
    Ok,
    NoEmail,
    InvalidEmail,
    InvalidPassword
}
