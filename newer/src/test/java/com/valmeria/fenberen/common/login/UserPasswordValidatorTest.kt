package com.valmeria.fenberen.common.login

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserPasswordValidatorTest {

    @Test
    fun eachFormErrorHasItsOutcome() {
        assertEquals(UserPasswordResult.NoEmail, UserPasswordValidator.validate(null, "harbour1"))
        assertEquals(UserPasswordResult.NoEmail, UserPasswordValidator.validate("", "harbour1"))
        assertEquals(UserPasswordResult.InvalidEmail, UserPasswordValidator.validate("ada@", "harbour1"))
        assertEquals(UserPasswordResult.InvalidEmail, UserPasswordValidator.validate("ada.example.test", null))
        assertEquals(UserPasswordResult.InvalidPassword, UserPasswordValidator.validate("ada@example.test", null))
        assertEquals(UserPasswordResult.InvalidPassword, UserPasswordValidator.validate("ada@example.test", "short"))
        assertEquals(UserPasswordResult.Ok, UserPasswordValidator.validate("ada@example.test", "harbour1"))
    }
}
