/*
 * Forwards a view click to the view model's createAccount call; viewModel must be assigned before
 * the first click arrives.
 */
package com.fenberen.handheld.databinding;

import android.view.View;

import com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel;

public final class CreateAccountClickListener implements View.OnClickListener {
        public CreateAccountViewModel viewModel;

        @Override
        public final void onClick(View arg0) {
            this.viewModel.createAccount(arg0);
        }
    }
