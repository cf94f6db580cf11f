package com.valmeria.fenberen.common.login

// Names are matched against the keys of the login API user's loginFlags
enum class LoginFlag {
    /**
     * Only the key's presence is checked; its value is never read.
     */
    MAILING_LIST_SELECTION_REQUIRED,
    AGREEMENTS_APPROVAL_REQUIRED
}
