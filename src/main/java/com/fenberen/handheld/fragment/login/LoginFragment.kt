/*
 * Builds the login screen and connects it to a LoginViewModel. initBinding inflates the layout,
 * binds the view model, underlines the forgot link, subscribes to password-reset results and hands
 * the Google and Facebook buttons to the base class together with the same view model.
 * onViewCreated reads the binding that initBinding assigns, so it relies on initBinding having run
 * first. It then attaches a Loader whose listener is the view model. Each password-reset result
 * the view model posts is shown to the user as a dialog.
 */
package com.fenberen.handheld.fragment.login

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.util.AppUtils
import com.fenberen.handheld.databinding.LoginFragmentBinding
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.UserPasswordLogin
import androidx.appcompat.app.AlertDialog
import java.security.InvalidParameterException
import com.fenberen.handheld.component.Loader

class LoginFragment : SocialLoginFragment<LoginFragmentBinding>() {
    /**
     * The viewModels delegate scopes the view model to this fragment and creates it lazily on
     * first access.
     */
    private val viewModel by viewModels<LoginViewModel>()

    override val screenId = "Login"

    /**
     * The list holds exactly one entry: the login view model.
     */
    override fun getNavigationModel(): List<NavigationModel> = listOf(viewModel)

    override fun initBinding(inflater: LayoutInflater) {
        binding = LoginFragmentBinding.inflate(inflater)
        binding.apply {
            viewModel = this@LoginFragment.viewModel
            AppUtils.setupBackToolbar(this@LoginFragment, toolbarInclude)

            // OR-ing the flag keeps the paint flags already set and adds only the underline.
            forgot.paintFlags = forgot.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // The fragment is the lifecycle owner, so the dialog callback is delivered only while
            // the fragment's lifecycle is active.
            this@LoginFragment.viewModel.passwordResetMessageEvent.observe(this@LoginFragment) {
                handlePasswordResetMessageEvent(it)
            }

            setupSocialFragment(this@LoginFragment.viewModel, googleSignInButton, facebookButton)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.setTouchListenersRecursive(this, binding.root)

        // The loader covers the root view and shows the included loader layout while the view
        // model reports loading.
        val loader = Loader(this, binding.root as ViewGroup)
        loader.loaderView = binding.loaderView.root
        loader.setListener(viewModel)
    }


    /**
     * One builder is shared by every case, with the same positive button. Only the title and
     * message vary: ERROR and INVALID_EMAIL share a title but differ in message. Any other value
     * throws InvalidParameterException before a dialog is created.
     */
    private fun handlePasswordResetMessageEvent(event: UserPasswordLogin.PasswordResetMessageEvent) {
        val dialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setPositiveButton(2132017283) { dialog, which ->
            }
        }

        // The when is an expression, and each branch returns the builder from apply, so
        // create().show() runs on whichever branch matched.
        when (event) {
            UserPasswordLogin.PasswordResetMessageEvent.SUCCESS -> dialogBuilder.apply {
                setTitle(2132017408)
                setMessage(2132017406)
            }
            UserPasswordLogin.PasswordResetMessageEvent.ERROR -> dialogBuilder.apply {
                setTitle(2132017194)
                setMessage(2132017193)
            }
            UserPasswordLogin.PasswordResetMessageEvent.INVALID_EMAIL -> dialogBuilder.apply {
                setTitle(2132017194)
                setMessage(2132017405)
            }
            else -> throw InvalidParameterException("ForgotPasswordEvent value:$event not handled")
        }.create().show()
    }
}
