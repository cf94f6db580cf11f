package com.fenberen.auth.tppauth.interfaces;

import android.os.Parcelable;

import com.fenberen.auth.tppauth.api.TPPWebCastType;

import java.util.ArrayList;

/**
 * An event of a third party provider, as listed by the web casts service.
 */
public interface TPPEventItem extends Parcelable {

    String getId();

    ArrayList<TPPWebCastType> getWebCastTypes();

    String getName();

    String getArtistName();

    String getDescription();

    String getDate();

    String getDateUTC();

    String getTimeZone();

    String getVenue();

    String getImageUrl();

    String getProvider();
}
