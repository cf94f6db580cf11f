// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. The media part of the cast options.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private String mediaIntentReceiverClassName;
    private String expandedControllerActivityClassName;
    private NotificationOptions notificationOptions;
    private boolean mediaSessionEnabled;

    private CastMediaOptions() {
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setMediaIntentReceiverClassName(String className) {
            options.mediaIntentReceiverClassName = className;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setMediaSessionEnabled(boolean enabled) {
            options.mediaSessionEnabled = enabled;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
