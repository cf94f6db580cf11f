// Stand-in for the Facebook SDK 4 (com.facebook), whose served AARs would reach Facebook's
// servers at start and need an app id; sign-in and the Graph API are not rebuilt here.
// App invites need the Facebook app or site, which is not here: the dialog can never show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        return false;
    }

    public static void show(Activity activity, AppInviteContent content) {
    }
}
