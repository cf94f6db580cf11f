// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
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
