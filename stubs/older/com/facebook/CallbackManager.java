// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
// Routes activity results to the FacebookCallback registered through LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Keeps the login callback; the stand-in's login starts no activity, so no result is ours. */
    final class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> loginCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
