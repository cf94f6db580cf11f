/*
 * Models one event from a provider's listing, built from a server map or restored from a parcel,
 * together with the web cast types that describe how it can be watched. getEventDate turns the
 * server timestamp into a Date, preferring the UTC field and falling back to the local one.
 * checkAllowPlayback combines that date with the first web cast type to decide whether the event
 * may play now. Parceling writes and reads the same field sequence, nested web cast types
 * included.
 */
package com.fenberen.auth.tppauth.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.fenberen.auth.tppauth.interfaces.TPPEventItem;
import com.fenberen.utils.Logging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TPPEvent implements TPPEventItem {
    // log tag
    public static final String TAG = TPPEvent.class.getSimpleName();

    private String qArtistName;
    private String qDate;
    private String qDateUTC;
    private String qTimeZone;
    private String qDescription;
    private String qId;
    private String qImageUrl;
    private String qName;
    private String qProvider;
    private String qVenue;
    private ArrayList<TPPWebCastType> qWebCastTypes;

    /**
     * Pattern used to parse both dateUTC and date: four-digit year, month, day, then 24-hour time
     * with seconds.
     */
    public static final String EVENT_DATE_FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";
    public static final String EVENT_DATE_FORMAT_TIME_WITH_AM_PM = "h:mm a";
    public static final String EVENT_DATE_FORMAT_MONTH_DAY = "EEE, MMM d";

    /**
     * Field order here must mirror writeToParcel, including the typed list of web cast types,
     * which is read last through its CREATOR.
     */
    private TPPEvent(Parcel in) {
        qId = in.readString();
        qName = in.readString();
        qArtistName = in.readString();
        qDescription = in.readString();
        qDate = in.readString();
        qDateUTC = in.readString();
        qTimeZone = in.readString();
        qVenue = in.readString();
        qImageUrl = in.readString();
        qProvider = in.readString();
        qWebCastTypes = in.createTypedArrayList(TPPWebCastType.CREATOR);
    }


    /**
     * Every text field is a direct cast of its map value; keys that are absent leave the field
     * null.
     */
    TPPEvent(HashMap m) {
        this.qId = (String) m.get("id");
        this.qName = (String) m.get("name");
        this.qArtistName = (String) m.get("artist_name");
        this.qDescription = (String) m.get("description");
        this.qDate = (String) m.get("date");
        this.qDateUTC = (String) m.get("dateUTC");
        this.qTimeZone = (String) m.get("timezone");
        this.qVenue = (String) m.get("venue");
        this.qImageUrl = (String) m.get("image_url");
        this.qProvider = (String) m.get("provider");

        // The webcast_types entry must be an Object[] of maps. Each map becomes a TPPWebCastType
        // at the same index, so server order is kept and index 0 is the type that
        // checkAllowPlayback later reads.
        Object[] oa = ((Object[]) m.get("webcast_types"));
        // set web cast types array list size to the size of the object array
        this.qWebCastTypes = new ArrayList<>(oa.length);
        for (int i=0; i<oa.length; i++){
            HashMap hm = (HashMap) oa[i];
            this.qWebCastTypes.add(i, new TPPWebCastType(hm));
        }
    }

    public static final Parcelable.Creator<TPPEvent> CREATOR = new Parcelable.Creator<TPPEvent>() {
        @Override
        public TPPEvent createFromParcel(Parcel in) {
            return new TPPEvent(in);
        }

        @Override
        public TPPEvent[] newArray(int size) {
            return new TPPEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qId);
        dest.writeString(this.qName);
        dest.writeString(this.qArtistName);
        dest.writeString(this.qDescription);
        dest.writeString(this.qDate);
        dest.writeString(this.qDateUTC);
        dest.writeString(this.qTimeZone);
        dest.writeString(this.qVenue);
        dest.writeString(this.qImageUrl);
        dest.writeString(this.qProvider);
        dest.writeTypedList(this.qWebCastTypes);
    }

    @Override
    public String getId() {
        return this.qId;
    }

    @Override
    public ArrayList<TPPWebCastType> getWebCastTypes() {
        return this.qWebCastTypes;
    }

    @Override
    public String getName() {
        return this.qName;
    }

    @Override
    public String getArtistName() {
        return this.qArtistName;
    }

    @Override
    public String getDescription() {
        return this.qDescription;
    }

    @Override
    public String getDate() {
        return this.qDate;
    }

    @Override
    public String getDateUTC() {
        return this.qDateUTC;
    }

    @Override
    public String getTimeZone() {
        return this.qTimeZone;
    }

    @Override
    public String getVenue() {
        return this.qVenue;
    }

    @Override
    public String getImageUrl() {
        return this.qImageUrl;
    }

    @Override
    public String getProvider() {
        return this.qProvider;
    }


    /**
     * Method to return the {@link Date} object for the event.
     */
    public Date getEventDate() {
        Date parsedDate = null;
        // A fresh formatter is made on each call and reused for both attempts, with its time zone
        // switched between them.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(EVENT_DATE_FORMAT_SERVER, Locale.getDefault());

        // prefer the UTC date
        if (!TextUtils.isEmpty(getDateUTC())) {
            try {
                // dateUTC is read as UTC, so a value whose clock reads 18:00:00 gives a Date of
                // 18:00 UTC whatever the device zone is.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                parsedDate = simpleDateFormat.parse(getDateUTC());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // if date UTC isn't available, use the normal date timestamp
        if (parsedDate == null) {
            try {
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                parsedDate = simpleDateFormat.parse(getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (parsedDate != null) {
            simpleDateFormat.format(parsedDate);
        }

        return parsedDate;
    }

    /**
     * Check if playback is allowed: the event must be owned, and live content must have started.
     */
    public boolean checkAllowPlayback() {
        // Only the first web cast type decides the outcome, and the list must hold at least one
        // entry.
        TPPWebCastType webCastType = getWebCastTypes().get(0);
        // if event is not owned, return false
        boolean eventOwned = webCastType.getOwned();
        // live content may only play once started
        boolean contentLive = webCastType.checkContentType(TPPWebCastType.TPP_WEB_CAST_CONTENT_TYPES_LIVE, webCastType.getType());

        // check if the event has started based on the event start date
        boolean appHasEventPlaybackAuthorization = eventOwned && (!contentLive || checkEventStarted(getEventDate()));

        return appHasEventPlaybackAuthorization;

    }



    /**
     * A null start date, as when neither date field parses, counts as not started. Calendar.after
     * compares absolute instants, so the UTC zone set on both calendars does not change the
     * answer.
     */
    private boolean checkEventStarted(Date eventStartDate) {
        Logging.logInfoIfEnabled(TAG, "checkEventStarted() :: invoked...", Log.DEBUG);
        if (eventStartDate == null) {
            return false;
        }
        Calendar eventCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        eventCalendar.setTime(eventStartDate);
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // For example, an event starting one hour from now gives false and is logged at error
        // level, while one that began a minute ago gives true.
        boolean eventStarted = nowCalendar.after(eventCalendar);

        Logging.logInfoIfEnabled(TAG, "checkEventStarted() :: event start time local    :: " +
                getFormattedEventDateString(eventCalendar.getTime(), "EEE, d MMM yyyy HH:mm:ss Z"), Log.INFO);
        Logging.logInfoIfEnabled(TAG, "checkEventStarted() :: current device time local :: " +
                getFormattedEventDateString(nowCalendar.getTime(), "EEE, d MMM yyyy HH:mm:ss Z"), Log.INFO);
        Logging.logInfoIfEnabled(TAG, "checkEventStarted() :: event has " + ((!eventStarted)? "not " : "") + "started", eventStarted ? Log.DEBUG : Log.ERROR);

        return nowCalendar.after(eventCalendar);
    }

    /**
     * Formats with the default locale and the device time zone; for example, "h:mm a" gives the
     * hour and minute followed by an AM/PM marker.
     */
    public String getFormattedEventDateString(Date eventStartDate, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String dateString = simpleDateFormat.format(eventStartDate);
        return dateString;
    }
}
