package com.fenberen.auth.tppauth.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenberen.auth.tppauth.TPPUserProfile;
import com.fenberen.utils.FenberenApiSyncListener;
import com.syrelia.json.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pass-through sign-in with a provider's credentials: login makes (or finds) the Fenberen account
 * for a guest ("token", "success", "new_user" come back), link joins the provider to the signed-in
 * account ("success"). It holds no state, so parceling writes nothing.
 */
public class TPPAuthController implements Parcelable {
    static final String API_SERVICE_LOGIN = "tpp/login/";
    static final String API_SERVICE_LINK = "tpp/link/";

    public TPPAuthController() {
    }

    private TPPAuthController(Parcel in) {
    }

    public static final Creator<TPPAuthController> CREATOR = new Creator<TPPAuthController>() {
        @Override
        public TPPAuthController createFromParcel(Parcel in) {
            return new TPPAuthController(in);
        }

        @Override
        public TPPAuthController[] newArray(int size) {
            return new TPPAuthController[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Logs in with the provider's credentials, sending the user's (guest) token; scopes are sent
     * when given.
     *
     * @return the request arguments handed to FenberenApiAsync
     */
    public HashMap login(UserProfile userProfile, TPP provider, ArrayList<String> scopes, FenberenApiSyncListener listener) {
        JSONObject request = buildRequest(userProfile, provider);
        if (scopes != null) {
            try {
                request.put("scopes", new JSONArray(scopes));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return TPPWebCastsController.startRequest(API_SERVICE_LOGIN, request, listener);
    }

    /**
     * Links the provider to the signed-in user's account.
     *
     * @return the request arguments handed to FenberenApiAsync
     */
    public HashMap link(UserProfile userProfile, TPP provider, FenberenApiSyncListener listener) {
        return TPPWebCastsController.startRequest(API_SERVICE_LINK, buildRequest(userProfile, provider), listener);
    }

    /**
     * The user's token, the provider id and, if typed in, the provider credentials.
     */
    private JSONObject buildRequest(UserProfile userProfile, TPP provider) {
        JSONObject request = new JSONObject();
        try {
            request.put("token", userProfile.getToken().getToken());
            request.put("provider_id", provider.getId());
            TPPUserProfile tppUserProfile = provider.getTppUserProfile();
            if (tppUserProfile != null) {
                request.put("email", tppUserProfile.getUserName());
                request.put("password", tppUserProfile.getPassword());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
