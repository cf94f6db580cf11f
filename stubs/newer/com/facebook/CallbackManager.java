// Stand-in for the Facebook login SDK: the served SDK (16.x) calls Facebook's servers as soon as it is
// initialised (app settings, gatekeepers) and its LoginButton can't be inflated before that, so this is a
// plain stand-in with only the members this app calls. Its sign-in asks an activity for the token
// (LoginManager.LOGIN_ACTION; this build has none, so whatever answers it stands in for Facebook).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Hands each activity result to the callback registered for its request code. */
    final class Impl implements CallbackManager {
        public interface Callback {
            void onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Callback> callbacks = new HashMap<>();

        public void registerCallback(int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
