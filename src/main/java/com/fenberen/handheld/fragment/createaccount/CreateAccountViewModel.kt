/*
 * Holds the email and password entered on the create-account screen and runs sign-up.
 * createAccount validates both values and posts a message to the inherited errorMessage for each
 * kind of failure. On success it clears the message and passes the asynchronous account-creation
 * call to getAccessToken. The override onLoginCompleted picks the next screen from the user's
 * subscription and the login flags.
 */
package com.fenberen.handheld.fragment.createaccount

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.communication.Destination
import com.fenberen.handheld.fragment.login.SocialLoginViewModel
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.login.LoginFlag
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserPasswordResult
import com.valmeria.fenberen.common.login.UserPasswordValidator

class CreateAccountViewModel : SocialLoginViewModel(TAG) {

    /**
     * Both fields start with no value, so the validator can receive null for either one.
     */
    val emailAddress: MutableLiveData<String> = MutableLiveData()
    val password: MutableLiveData<String> = MutableLiveData()

    /**
     * Gives the base class a 401 message specific to account creation.
     */
    override fun getErrorStringIdFor401() = R.string.create_account_bad_401

    /**
     * The view is used only for its context, which resolves the message strings and is passed to
     * getAccessToken.
     */
    fun createAccount(view: View) {
        val result = UserPasswordValidator.validate(emailAddress.value, password.value)
        when (result) {
            UserPasswordResult.Ok -> {
                // Clears any earlier validation message before the request starts.
                errorMessage.postValue(null)
                // The !! assertions assume Ok is returned only when both fields hold values; a
                // null would throw here.
                getAccessToken(
                    view.context,
                    userPasswordLogin.createAccountAsync(emailAddress.value!!, password.value!!)
                )
            }
            UserPasswordResult.NoEmail -> {
                errorMessage.postValue(view.context.getString(R.string.invalid_email_message))
            }
            UserPasswordResult.InvalidEmail -> {
                errorMessage.postValue(view.context.getString(R.string.invalid_email_format_message))
            }
            UserPasswordResult.InvalidPassword -> {
                errorMessage.postValue(view.context.getString(R.string.invalid_password_signup_message))
            }
        }
    }

    override fun onLoginCompleted() {
        // The checks run in order. A subscriber goes back. A non-subscriber with
        // MAILING_LIST_SELECTION_REQUIRED goes to the communication screen with SUBSCRIPTION as
        // the destination. Anyone else goes to the subscription screen. A null userInfo counts as
        // no subscription.
        if (UserInfoManager.userInfo.value?.hasSubscription == true) {
            navigate(NavigationCommand.Back)
        } else if (LoginManager.hasLoginFlags(LoginFlag.MAILING_LIST_SELECTION_REQUIRED)) {
            navigate(NavigationCommand.To(CreateAccountFragmentDirections.actionCreateAccountToCommunication(Destination.SUBSCRIPTION)))
        } else {
            navigate(NavigationCommand.To(CreateAccountFragmentDirections.actionCreateAccountToSubscription()))
        }
    }

    companion object {
        /**
         * Passed to the SocialLoginViewModel constructor.
         */
        private const val TAG = "CreateAccountViewModel"
    }
}
