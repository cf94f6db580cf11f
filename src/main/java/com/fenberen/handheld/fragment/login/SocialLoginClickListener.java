/*
 * Click listener that calls onGoogleButtonClick when id is 0 and onFacebookButtonClick otherwise,
 * passing the stored fragment and the clicked view.
 */
package com.fenberen.handheld.fragment.login;

import android.view.View;

public final class SocialLoginClickListener implements View.OnClickListener {
    public final int value;

    public SocialLoginClickListener(SocialLoginFragment arg0, int id) {

        this.value = id;
        this.target = arg0;
    }

    public final SocialLoginFragment target;

    @Override
    public final void onClick(View p0) {

        switch(value) {
            case 0: {
                SocialLoginFragment.onGoogleButtonClick(target, p0);
                return;
            }
            // Any non-zero id, not just 1, selects the Facebook handler.
            default: {
                SocialLoginFragment.onFacebookButtonClick(target, p0);
                return;
            }
        }
    }
}
