package com.fenberen.auth.tppauth;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrelia.json.UserProfile;
import com.fenberen.auth.tppauth.api.TPP;
import com.fenberen.auth.tppauth.api.TPPAuthController;
import com.fenberen.auth.tppauth.api.TPPAuthResponse;
import com.fenberen.auth.tppauth.api.TPPWebCastsController;
import com.fenberen.auth.tppauth.api.interfaces.TPPWebCastsRequest;
import com.fenberen.auth.tppauth.interfaces.Item;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the known providers by id and sends provider listing, pass-through login or link, and
 * pings to the api controllers. Only the provider map and the auth controller survive parceling.
 */
public class TPPController implements Parcelable, TPPWebCastsRequest {
    // log tag
    public static final String TAG = TPPController.class.getSimpleName();
    // current TPP's by id
    private HashMap<String, Item> qTppMap;
    // api object to start pass through flow
    private TPPAuthController qTppAuthController;
    private TPPWebCastsController qTppWebCastsController;


    public TPPController() {
        this.init();
    }

    private void init() {
        this.qTppMap = new HashMap<>();
        this.qTppAuthController = new TPPAuthController();
        this.qTppWebCastsController = new TPPWebCastsController();
    }

    /**
     * Reads in the order writeToParcel writes: the provider map first, then the auth controller.
     */
    private TPPController(Parcel in) {
        qTppMap = (HashMap<String, Item>) in.readSerializable();
        qTppAuthController = in.readParcelable(TPPAuthController.class.getClassLoader());
        // the web casts controller isn't parceled, so create a new one
        qTppWebCastsController = new TPPWebCastsController();
    }

    public static final Creator<TPPController> CREATOR = new Creator<TPPController>() {
        @Override
        public TPPController createFromParcel(Parcel in) {
            return new TPPController(in);
        }

        @Override
        public TPPController[] newArray(int size) {
            return new TPPController[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in this controller.
     */
    public HashMap<String, Item> getCurrentProviders() {
        return this.qTppMap;
    }

    /**
     * Get a list of all current PassThroughPartners
     * <p>
     * Add each item to the tpp map
     *
     * @param listener fenberen api callback
     */
    @Override
    public HashMap getProviders(final String token, final FenberenApiSyncListener listener) {

        FenberenApiSyncListener callback = new FenberenApiSyncListener() {
            @Override
            public void onResponseReceived(HashMap m, String apiService, String jsonUp, String jsonDown) {
                Log.d(TAG, "onResponseReceived() called with: \napiResponse = [" + m + "], " +
                        "\napiService = [" + apiService + "], \njsonUp = [" + jsonUp + "], \njsonReturn = [" + jsonDown + "]");

                // check for m
                if (m != null && !m.containsKey("error")) {
                    // each TPP is returned from the server as a map that can be used to create an TPP
                    Object[] oa = ((Object[]) m.get("providers"));
                    for (Object o : oa) {
                        HashMap hm = (HashMap) o;
                        TPP p = new TPP(hm);
                        // if a TPP requires login, give it an auth response with the token
                        if (p.getHasLogin()){
                            // Marked authorized and not a new user: a provider that needs login
                            // reuses the caller's token instead of logging in again.
                            p.setTppAuthResponse(new TPPAuthResponse(token, true, false));
                        }
                        // Providers are added or replaced by id. Entries missing from a later
                        // response stay in the map.
                        TPPController.this.qTppMap.put(p.getId(), p);
                    }

                }
                // The caller's listener always gets the raw response, including error and null
                // responses.
                listener.onResponseReceived(m, apiService, jsonUp, jsonDown);
            }
        };
       // The return value comes straight from the web casts controller. Parsed providers arrive
       // only through the callback.
       return qTppWebCastsController.getProviders(token, callback);
    }

    /**
     * Delegates to the provider itself. This controller's map isn't consulted.
     */
    @Override
    public HashMap getlist(TPP provider, FenberenApiSyncListener listener) {
        return provider.getlist(provider, listener);
    }



    /**
     * A guest logs in through the given provider; any other user links the provider to the existing account.
     */
    public HashMap initTppPassThrough(final UserProfile userProfile, final TPP provider, @Nullable ArrayList<String> scopes, final FenberenApiSyncListener listener) {

        // check whether the user is a guest
        boolean isGuest = UserProfile.isGuest();
        // Guest status comes from the static UserProfile.isGuest(), not from the profile passed
        // in.
        if (isGuest) {
            // Scopes are used only on this login path. Linking ignores them.
            return qTppAuthController.login(userProfile, provider, scopes, new FenberenApiSyncListener() {
                @Override
                public void onResponseReceived(HashMap m, String apiService, String jsonUp, String jsonDown) {
                    Log.d(TAG, "onResponseReceived() called with:\napiService = [" + apiService + "]");
                    if (m != null && !m.containsKey("error")) {
                        // parse TPPAuthResponse data from response HashMap
                        provider.setTppAuthResponse(new TPPAuthResponse((String)m.get("token"),(Boolean) m.get("success"),(Boolean) m.get("new_user")));
                        // The profile takes the token from the provider's response, so later calls
                        // run as the passed-through user.
                        userProfile.setToken(provider.getTppAuthResponse().getMixedToken());
                        // set the login type and refresh the profile with the new token
                        userProfile.setLoginType(3);
                        // On success the listener hears the result of the profile refresh, not the
                        // login response.
                        userProfile.getUpdatedProfile(listener);
                    } else {
                        // error
                        provider.setTppAuthResponse(new TPPAuthResponse(TPPAuthResponse.parseErrorCodeFromFailedResponse(m)));
                        listener.onResponseReceived(m, apiService, jsonUp, jsonDown);
                    }
                }
            });
        } else {
            return qTppAuthController.link(userProfile, provider, new FenberenApiSyncListener() {
                @Override
                public void onResponseReceived(HashMap m, String apiService, String jsonUp, String jsonDown) {
                    Log.d(TAG, "onResponseReceived() called with:\napiResponse = [" + m + "]\napiService = [" + apiService + "]\njsonUp = [" + jsonUp + "]\njsonReturn = [" + jsonDown + "]");
                    if(m != null && !m.containsKey("error")) {
                        // Linking keeps the user's existing token. The response supplies only the
                        // success flag, and the user is never marked new.
                        provider.setTppAuthResponse(new TPPAuthResponse(userProfile.getToken().getToken(), (Boolean) m.get("success"), false));
                    } else {
                        // error
                        provider.setTppAuthResponse(new TPPAuthResponse(TPPAuthResponse.parseErrorCodeFromFailedResponse(m)));
                    }
                    // Runs after the provider's auth response is set in both branches, so the
                    // listener can read it.
                    listener.onResponseReceived(m, apiService, jsonUp, jsonDown);
                }
            });
        }

    }

    /**
     * Pings the web casts service and passes the response on to the listener.
     *
     * @param listener            fenberen api callback
     */
    @Override
    public HashMap ping(@Nullable String providerId, String tppProviderId, int page, int pageSize, float latitude, float longitude, final FenberenApiSyncListener listener) {

        return this.qTppWebCastsController.ping(providerId, tppProviderId, page, pageSize, latitude, longitude, new FenberenApiSyncListener() {
            @Override
            public void onResponseReceived(HashMap m, String apiService, String jsonUp, String jsonDown) {
                Log.d(TAG, "onResponseReceived() called with:\napiResponse = [" + m + "]\napiService = [" + apiService + "]\njsonUp = [" + jsonUp + "]\njsonReturn = [" + jsonDown + "]");
                listener.onResponseReceived(m, apiService, jsonUp, jsonDown);
            }
        });
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. The web casts controller is left out and
        // rebuilt on read.
        dest.writeSerializable(this.qTppMap);
        dest.writeParcelable(qTppAuthController, flags);
    }

}
