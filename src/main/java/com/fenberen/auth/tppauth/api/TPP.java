/*
 * Models one provider from the web casts service and carries it between screens. The map
 * constructor reads one provider listing entry. The Parcel constructor and writeToParcel keep the
 * same field order, ending with the auth response. Java serialization writes the plain fields by
 * default and then the auth response by hand, field by field. The typed credentials are written in
 * neither form. getlist builds an events request from a provider's token state and converts the
 * events in the reply before passing it on.
 */
package com.fenberen.auth.tppauth.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenberen.auth.tppauth.TPPUserProfile;
import com.fenberen.auth.tppauth.interfaces.Item;
import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.FenberenApiSyncListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A third party provider from the web casts service ("id", "name", "image_url", "has_login").
 * The auth response survives parceling and serializing; the typed credentials stay in memory.
 */
public class TPP implements Parcelable, Item {
    private static final long serialVersionUID = 1L;

    private String qId;
    private String qName;
    private String qImageURL;
    private boolean qHasLogin;
    // written by hand in writeObject, as TPPAuthResponse is only Parcelable
    private transient TPPAuthResponse qTppAuthResponse;
    private transient TPPUserProfile qTppUserProfile;

    /**
     * Missing string keys give null; a missing "has_login" counts as no login.
     */
    public TPP(HashMap m) {
        this.qId = (String) m.get("id");
        this.qName = (String) m.get("name");
        this.qImageURL = (String) m.get("image_url");
        // Boolean.TRUE.equals gives false for null, for a missing key and for a non-Boolean value
        // such as the string "true", so none of these throw.
        this.qHasLogin = Boolean.TRUE.equals(m.get("has_login"));
    }

    private TPP(Parcel in) {
        // Reads in exactly the order writeToParcel writes; reordering either side would shift
        // every later field.
        qId = in.readString();
        qName = in.readString();
        qImageURL = in.readString();
        qHasLogin = in.readByte() != 0;
        qTppAuthResponse = in.readParcelable(TPPAuthResponse.class.getClassLoader());
    }

    public static final Creator<TPP> CREATOR = new Creator<TPP>() {
        @Override
        public TPP createFromParcel(Parcel in) {
            return new TPP(in);
        }

        @Override
        public TPP[] newArray(int size) {
            return new TPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qId);
        dest.writeString(qName);
        dest.writeString(qImageURL);
        dest.writeByte((byte) (qHasLogin ? 1 : 0));
        dest.writeParcelable(qTppAuthResponse, flags);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A presence flag comes first so that readObject knows whether the four values follow; a
        // null response writes only false.
        out.writeBoolean(qTppAuthResponse != null);
        if (qTppAuthResponse != null) {
            out.writeObject(qTppAuthResponse.getAuthResponseErrorCode());
            out.writeObject(qTppAuthResponse.getMixedToken());
            out.writeBoolean(qTppAuthResponse.getLoginAuthorized());
            out.writeBoolean(qTppAuthResponse.isNewFenberenUser());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            String errorCode = (String) in.readObject();
            String mixedToken = (String) in.readObject();
            boolean authorized = in.readBoolean();
            boolean newUser = in.readBoolean();
            // A non-null error code rebuilds the error form of the response, and the token and
            // flags read alongside it are not used; otherwise the success form is rebuilt from
            // them.
            qTppAuthResponse = errorCode != null ? new TPPAuthResponse(errorCode) : new TPPAuthResponse(mixedToken, authorized, newUser);
        }
    }

    public String getId() {
        return this.qId;
    }

    public String getName() {
        return this.qName;
    }

    public String getImageURL() {
        return this.qImageURL;
    }

    public boolean getHasLogin() {
        return this.qHasLogin;
    }

    public TPPAuthResponse getTppAuthResponse() {
        return this.qTppAuthResponse;
    }

    public void setTppAuthResponse(TPPAuthResponse tppAuthResponse) {
        this.qTppAuthResponse = tppAuthResponse;
    }

    public TPPUserProfile getTppUserProfile() {
        return this.qTppUserProfile;
    }

    public void setTppUserProfile(TPPUserProfile tppUserProfile) {
        this.qTppUserProfile = tppUserProfile;
    }

    /**
     * Lists the provider's events. The request carries the provider's token once it has an auth
     * response, else the user's Fenberen token. In a good response the "events" array is replaced
     * by an ArrayList of TPPEvent before the listener gets it; other responses pass unchanged.
     *
     * @return the request arguments handed to FenberenApiAsync
     */
    public HashMap getlist(final TPP provider, final FenberenApiSyncListener listener) {
        // Reads the given provider, not this instance, for both the token and the id.
        TPPAuthResponse authResponse = provider.getTppAuthResponse();
        JSONObject request = new JSONObject();
        try {
            // Falls back to the user's Fenberen token both when there is no auth response and when
            // its mixed token is null.
            request.put("token", authResponse != null && authResponse.getMixedToken() != null
                    ? authResponse.getMixedToken()
                    : FenberenApplication.Fenberen.getProfile().getToken().getToken());
            request.put("provider_id", provider.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return TPPWebCastsController.startRequest(TPPWebCastsController.API_SERVICE_EVENTS, request, new FenberenApiSyncListener() {
            @Override
            public void onResponseReceived(HashMap m, String apiService, String jsonUp, String jsonDown) {
                // The conversion runs only on a reply with no error key whose events value is an
                // Object[]; each element is cast to HashMap to build a TPPEvent.
                if (m != null && !m.containsKey("error") && m.get("events") instanceof Object[]) {
                    ArrayList<TPPEvent> events = new ArrayList<>();
                    for (Object o : (Object[]) m.get("events")) {
                        events.add(new TPPEvent((HashMap) o));
                    }
                    // The reply map is changed in place, so the listener finds a list of TPPEvent
                    // under events instead of the array.
                    m.put("events", events);
                }
                // The listener is told of every reply, and null and error replies pass through
                // unchanged.
                listener.onResponseReceived(m, apiService, jsonUp, jsonDown);
            }
        });
    }
}
