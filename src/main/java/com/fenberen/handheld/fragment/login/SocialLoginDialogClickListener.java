/*
 * Dialog button listener for the social login fragment: id 0 calls cancelFacebookLoginDialog and
 * any other id calls retryFacebookLoginWithEmail, each with the stored fragment, the dialog and
 * the button value.
 */
package com.fenberen.handheld.fragment.login;

import android.content.DialogInterface;

public final class SocialLoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int value;

    public SocialLoginDialogClickListener(SocialLoginFragment arg0, int id) {

        this.value = id;
        this.target = arg0;
    }

    public final SocialLoginFragment target;

    @Override
    public final void onClick(DialogInterface p0, int p1) {

        switch(value) {
            case 0: {
                SocialLoginFragment.cancelFacebookLoginDialog(target, p0, p1);
                return;
            }
            default: {
                SocialLoginFragment.retryFacebookLoginWithEmail(target, p0, p1);
                return;
            }
        }
    }
}
