/*
 * Dialog button listener that calls one of three static handlers, chosen by the id given to the
 * constructor. The dialog and the clicked button value are passed on unchanged.
 */
package com.fenberen.handheld.fragment.login;

import android.content.DialogInterface;

import com.fenberen.handheld.fragment.subscription.SubscriptionFragment;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int value;

    public LoginDialogClickListener(int id) {

        this.value = id;
    }

    @Override
    public final void onClick(DialogInterface p0, int p1) {

        switch(value) {
            case 0: {
                LoginFragment.onDialogClick(p0, p1);
                return;
            }
            case 1: {
                SocialLoginFragment.dismissLoginErrorDialog(p0, p1);
                return;
            }
            // Every id other than 0 and 1 goes to the subscription screen's handler.
            default: {
                SubscriptionFragment.onDialogNoOp(p0, p1);
                return;
            }
        }
    }
}
