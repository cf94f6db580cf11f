// Stand-in for the GCM client helper jar (com.google.android.gcm), which no Maven repository serves:
// only the members this app's GCMIntentService uses. It turns the GCM intents it is started with
// into the callbacks: a message (or a "deleted_messages" notice), a registration id, an
// unregistration, or an error. No server sends messages here; GCMRegistrar answers registrations.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each GCM intent to the subclass callbacks; unlike the real helper, this stub ignores
 * the sender ids given to the constructor and takes no wake lock.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                int deleted = 0;
                try {
                    deleted = total == null ? 0 : Integer.parseInt(total);
                } catch (NumberFormatException ignored) {
                    // stays 0
                }
                onDeletedMessages(context, deleted);
            } else {
                onMessage(context, intent);
            }
        } else if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else if (error != null) {
                // A SERVICE_NOT_AVAILABLE error that onRecoverableError accepts is dropped here,
                // whereas the real helper schedules a retry with backoff.
                if (!ERROR_SERVICE_NOT_AVAILABLE.equals(error) || !onRecoverableError(context, error)) {
                    onError(context, error);
                }
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
