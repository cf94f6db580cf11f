/*
 * Keeps the email and password typed on the login screen and validates them before calling
 * userPasswordLogin. A successful login request passes its deferred result to getAccessToken. A
 * forgot-password request marks the state as loading, waits for completion, publishes the result
 * on passwordResetMessageEvent and then marks the state as done. After login completes, the user
 * goes either to the communication screen with Destination.BACK or back.
 */
package com.fenberen.handheld.fragment.login

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.fenberen.handheld.fragment.communication.Destination
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.component.SingleLiveEvent
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.login.LoginFlag
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.UserPasswordLogin
import com.valmeria.fenberen.common.util.isValidEmail

class LoginViewModel : SocialLoginViewModel(TAG) {
    /**
     * LoginFragment observes this event and shows a dialog for each value posted.
     */
    val passwordResetMessageEvent = SingleLiveEvent<UserPasswordLogin.PasswordResetMessageEvent>()

    val emailAddress = MutableLiveData<String>()
    val password = MutableLiveData<String>()

    fun forgotPassword(view: View) {
        val email = emailAddress.value
        // When the address fails validation, only an error message is posted and no request is
        // sent.
        if (email.isValidEmail()) {
            sendForgotPasswordCommand(email!!)
        } else {
            errorMessage.postValue(view.context.getString(2132017236))
        }
    }

    fun login(view: View) {
        val email = emailAddress.value
        val password = this.password.value

        // Email is checked first, so if both fields are bad only the email error is shown. A null
        // or empty password gives the second message.
        if (!email.isValidEmail()) {
            errorMessage.postValue(view.context.getString(2132017236))
        } else if (password.isNullOrEmpty()) {
            errorMessage.postValue(view.context.getString(2132017241))
        } else {
            // The value is set directly rather than posted, so the old error clears at once.
            // LiveData requires the main thread for this, and click handlers run there.
            errorMessage.value = null

            getAccessToken(view.context, userPasswordLogin.loginAsync(email!!, password))
        }
    }

    private fun sendForgotPasswordCommand(email: String) {
        errorMessage.postValue("")
        state.postValue(LoadingInterface.LoadingState.Loading)

        val forgotPasswordRequest = userPasswordLogin.forgotPasswordAsync(email)
        // The handler runs on success, failure or cancellation. getCompleted rethrows a failure,
        // which maps to ERROR, and Done is posted in every case so the loader stops.
        forgotPasswordRequest.invokeOnCompletion {
            try {
                passwordResetMessageEvent.postValue(forgotPasswordRequest.getCompleted())
            } catch (e: Exception) {
                passwordResetMessageEvent.postValue(UserPasswordLogin.PasswordResetMessageEvent.ERROR)
            }

            state.postValue(LoadingInterface.LoadingState.Done)
        }
    }

    override fun onLoginCompleted() {
        // The mailing-list selection flag sends the user to the communication screen with BACK as
        // the destination.
        if (LoginManager.hasLoginFlags(LoginFlag.MAILING_LIST_SELECTION_REQUIRED)) {
            navigate(NavigationCommand.To(LoginFragmentDirections.actionLoginToCommunication(Destination.BACK)))
        } else {
            navigate(NavigationCommand.Back)
        }
    }

    override fun getErrorStringIdFor401(): Int = 2132017321

    companion object {
        private const val TAG = "LoginViewModel"
    }
}
