package com.fenberen.auth.tppauth.interfaces;

import android.os.Parcelable;

/**
 * One way an event can be watched (live or on demand, see TPPWebCastType's content types).
 */
public interface TPPWebCastTypeItem extends Parcelable {

    String getId();

    boolean getOwned();

    String getPlayUrl();

    String getType();
}
