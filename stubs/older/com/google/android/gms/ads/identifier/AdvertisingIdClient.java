// Stand-in for Google Play services (com.google.android.gms.ads.identifier), only the members this
// app calls: Maven Central serves no play-services-plus or -cast of the support-library age, and
// the Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine). The ad services are not rebuilt, so there is no advertising id: the look-up
// throws GooglePlayServicesNotAvailableException, and the app falls back to ANDROID_ID.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
