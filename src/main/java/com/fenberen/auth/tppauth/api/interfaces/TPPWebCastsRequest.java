package com.fenberen.auth.tppauth.api.interfaces;

import android.net.Uri;

import com.fenberen.auth.tppauth.api.TPP;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

/**
 * Requests of the third party provider web casts service. Each returns the request arguments it
 * handed to FenberenApiAsync; the response reaches only the listener.
 */
public interface TPPWebCastsRequest {

    /**
     * Base path of the web casts service. VideoPlaybackMonitor sends its pings here when this is
     * set as its ping base uri (setNonDefaultPingBaseUri).
     */
    Uri API_TPP_WEB_CASTS = Uri.parse("tpp/webcasts/");

    /**
     * Lists the providers ("providers": array of provider maps) for the given Fenberen token.
     */
    HashMap getProviders(String token, FenberenApiSyncListener listener);

    /**
     * Lists the provider's events ("events": array of event maps).
     */
    HashMap getlist(TPP provider, FenberenApiSyncListener listener);

    /**
     * Reports watch time of one web cast of an event; times are whole seconds.
     */
    HashMap ping(String providerId, String token, int eventId, int webCastTypeId, float timePlayed, float currentPosition, FenberenApiSyncListener listener);
}
