package com.fenberen.auth.tppauth.api;

import android.text.TextUtils;

import com.fenberen.auth.tppauth.api.interfaces.TPPWebCastsRequest;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the web casts service's provider listing and pings through FenberenApiAsync. Responses go
 * to the listener unchanged.
 */
public class TPPWebCastsController {
    // services under the web casts base path
    static final String API_SERVICE_PROVIDERS = TPPWebCastsRequest.API_TPP_WEB_CASTS + "providers/";
    static final String API_SERVICE_EVENTS = TPPWebCastsRequest.API_TPP_WEB_CASTS + "getlist/";
    static final String API_SERVICE_PING = TPPWebCastsRequest.API_TPP_WEB_CASTS + "ping/";

    public TPPWebCastsController() {
    }

    /**
     * @return the request arguments handed to FenberenApiAsync
     */
    public HashMap getProviders(String token, FenberenApiSyncListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startRequest(API_SERVICE_PROVIDERS, request, listener);
    }

    /**
     * An empty or null provider id is left out of the request.
     *
     * @return the request arguments handed to FenberenApiAsync
     */
    public HashMap ping(String providerId, String token, int eventId, int webCastTypeId, float timePlayed, float currentPosition, FenberenApiSyncListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("token", token);
            if (!TextUtils.isEmpty(providerId)) {
                request.put("provider_id", providerId);
            }
            request.put("event_id", eventId);
            request.put("webcast_type_id", webCastTypeId);
            request.put("time_played", timePlayed);
            request.put("current_position", currentPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startRequest(API_SERVICE_PING, request, listener);
    }

    /**
     * Starts a secure request on the Fenberen web services, as the json classes do.
     */
    static HashMap<String, Object> startRequest(String apiService, JSONObject request, FenberenApiSyncListener listener) {
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("FenberenApiSyncListener", listener);
        arguments.put("Context", FenberenApplication.Fenberen);
        arguments.put("ApiService", apiService);
        arguments.put("wrappedJsonString", request.toString());
        arguments.put("isSecure", true);
        arguments.put("webService", R.string.web_services);
        arguments.put("secureWebService", R.string.secure_web_services);
        arguments.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

        FenberenApiAsync.START_API_REQUEST(arguments);
        return arguments;
    }
}
