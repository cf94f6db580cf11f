/*
 * Holds the outcome of a third-party pass-through login or link: either a token with authorized
 * and new-user flags, or only an error code when the request failed. Instances are parcelable, so
 * they can travel with whatever object carries them, and the static helper turns a failed response
 * map into the code that the error constructor stores.
 */
package com.fenberen.auth.tppauth.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class TPPAuthResponse implements Parcelable {

    private String qAuthResponseErrorCode;
    private boolean qLoginAuthorized = false;
    private String qMixedToken;
    /**
     * These defaults stay in effect for the error-code constructor, so an error result reads as
     * not authorized, new user true and a null token.
     */
    private boolean qNewUser = true;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other mixes up the values.
     */
    private TPPAuthResponse(Parcel in) {
        this.qMixedToken = in.readString();
        this.qLoginAuthorized = in.readByte() != 0;
        this.qNewUser = in.readByte() != 0;
        this.qAuthResponseErrorCode = in.readString();
    }

    public static final Parcelable.Creator<TPPAuthResponse> CREATOR = new Parcelable.Creator<TPPAuthResponse>() {
        @Override
        public TPPAuthResponse createFromParcel(Parcel in) {
            return new TPPAuthResponse(in);
        }

        @Override
        public TPPAuthResponse[] newArray(int size) {
            return new TPPAuthResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qMixedToken);
        dest.writeByte((byte) (this.qLoginAuthorized ? 1 : 0));
        dest.writeByte((byte) (this.qNewUser ? 1 : 0));
        dest.writeString(this.qAuthResponseErrorCode);
    }

    public TPPAuthResponse(String mixedToken, boolean isAuthorized, boolean isNewUser) {
        this.qMixedToken = mixedToken;
        this.qLoginAuthorized = isAuthorized;
        this.qNewUser = isNewUser;
    }

    public TPPAuthResponse(String responseErrorCode) {
        this.qAuthResponseErrorCode = responseErrorCode;
    }


    public String getAuthResponseErrorCode() {
        return this.qAuthResponseErrorCode;
    }

    public boolean getLoginAuthorized() {
        return this.qLoginAuthorized;
    }

    public String getMixedToken() { return this.qMixedToken; }

    /**
     *  True if signup and false if link
     */
    public boolean isNewFenberenUser() { return this.qNewUser; }

    public static String parseErrorCodeFromFailedResponse(HashMap hm) {
        // A null map falls back to "404"; otherwise the value under "error" is converted to text.
        String errorCode = "404";
        if (hm != null) {
            errorCode = hm.get("error").toString();
        }
        return errorCode;
    }
}
