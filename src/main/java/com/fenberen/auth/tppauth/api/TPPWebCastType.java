/*
 * Describes one way to watch an event: an id, a play URL, a content type string and whether the
 * user owns it. It is built from a server map or a parcel. The static live and on-demand lists
 * group the type strings, so callers such as TPPEvent can ask which family a type belongs to
 * through checkContentType.
 */
package com.fenberen.auth.tppauth.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenberen.auth.tppauth.interfaces.TPPWebCastTypeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * TPP_WEB_CAST_CONTENT_TYPE_LIVE
 * TPP_WEB_CAST_CONTENT_TYPE_VOD
 * TPP_WEB_CAST_CONTENT_TYPE_VOD_HD
 * TPP_WEB_CAST_CONTENT_TYPE_LIVE_HD
 */
public class TPPWebCastType implements TPPWebCastTypeItem {
    public static final String TAG = TPPWebCastType.class.getSimpleName();
    public static final String TPP_WEB_CAST_CONTENT_TYPE_LIVE = "LIVEVIDEO";
    public static final String TPP_WEB_CAST_CONTENT_TYPE_LIVE_HD = "LIVEHDVIDEO";
    public static final String TPP_WEB_CAST_CONTENT_TYPE_VOD = "VIDEOONDEMAND";
    public static final String TPP_WEB_CAST_CONTENT_TYPE_VOD_HD = "HDVIDEOONDEMAND";
    /**
     * The live family holds the standard and HD live strings; TPPEvent treats only these as
     * needing a start time before playback.
     */
    public static final ArrayList<String> TPP_WEB_CAST_CONTENT_TYPES_LIVE = new ArrayList<>(Arrays.asList(
            TPP_WEB_CAST_CONTENT_TYPE_LIVE,
            TPP_WEB_CAST_CONTENT_TYPE_LIVE_HD
    ));

    public static final ArrayList<String> TPP_WEB_CAST_CONTENT_TYPES_VOD = new ArrayList<>(Arrays.asList(
            TPP_WEB_CAST_CONTENT_TYPE_VOD,
            TPP_WEB_CAST_CONTENT_TYPE_VOD_HD
    ));

    private boolean qOwned;
    private String qId;
    private String qPlayUrl;
    private String qType;

    /**
     * Same order as writeToParcel; ownership is read back from a single byte, where nonzero means
     * true.
     */
    private TPPWebCastType(Parcel in) {
        qId = in.readString();
        qPlayUrl = in.readString();
        qType = in.readString();
        qOwned = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TPPWebCastType> CREATOR = new Parcelable.Creator<TPPWebCastType>() {
        @Override
        public TPPWebCastType createFromParcel(Parcel in) {
            return new TPPWebCastType(in);
        }

        @Override
        public TPPWebCastType[] newArray(int size) {
            return new TPPWebCastType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qId);
        dest.writeString(qPlayUrl);
        dest.writeString(qType);
        dest.writeByte((byte) (qOwned ? 1 : 0));
    }

    TPPWebCastType(HashMap m) {
        this.qId = (String) m.get("id");
        this.qType = (String) m.get("type");
        // The owned entry is unboxed from a Boolean, so the server map must carry it.
        this.qOwned = (Boolean) m.get("owned");
        this.qPlayUrl = (String) m.get("play_url");
    }

    @Override
    public String getId() {
        return this.qId;
    }

    @Override
    public boolean getOwned() {
        return this.qOwned;
    }

    @Override
    public String getPlayUrl() {
        return this.qPlayUrl;
    }

    @Override
    public String getType() {
        return this.qType;
    }


    /**
     * An exact, case-sensitive membership test: "LIVEHDVIDEO" is in the live list, while
     * "livehdvideo" or a null type is not.
     */
    public boolean checkContentType(ArrayList<String> contentTypes, String contentType) {
        return contentTypes.contains(contentType);
    }
}
