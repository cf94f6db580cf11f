// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. The cast notification's options (no session here, so no notification
// shows).
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private List<String> actions;
    private int[] compatActionIndices;
    private long skipStepMs;
    private String targetActivityClassName;

    private NotificationOptions() {
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            options.actions = actions;
            options.compatActionIndices = compatActionIndices;
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            options.skipStepMs = skipStepMs;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
