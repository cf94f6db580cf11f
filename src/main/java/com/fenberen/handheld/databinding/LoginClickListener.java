/*
 * Forwards a view click to the login view model's login call; viewModel must be assigned before
 * any click arrives.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import com.fenberen.handheld.fragment.login.LoginViewModel;

public final class LoginClickListener implements View.OnClickListener {
        public LoginViewModel viewModel;

        @Override
        public final void onClick(View arg0) {
            this.viewModel.login(arg0);
        }
    }
