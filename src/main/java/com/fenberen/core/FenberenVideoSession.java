/*
 * Holds the title, artist name and two image URIs of the current video session, set and read
 * through plain accessors, and offers static helpers used without an instance. Two helpers pull
 * the current track's artist and title out of a concert map and a song array, and three convert
 * between the session type, the navigation fragment type and the type's name string. The
 * conversions cover only CONCERT, SETLIST and QELLOTV and throw IllegalArgumentException for
 * anything else. The two "ForType" setters add a size and quality suffix to the URI for every type
 * except TPP_EVENT.
 */
package com.fenberen.core;

import java.util.HashMap;

/**
 * This purpose of this class is to store all the information about the current
 * concert video session in one place
 *
 */
public class FenberenVideoSession {

    /**
     * NONE and TPP_EVENT have no fragment or string mapping here, so passing them to the
     * converters throws; TPP_EVENT only changes how the image setters build their URI.
     */
    public enum FenberenSessionTypeEnum {
        NONE,
        CONCERT,
        SETLIST,
        QELLOTV,
        TPP_EVENT
    }

    private String qTitle;
    private String qArtistName;
    private String m4x3ImageUri;
    private String m3x4ImageUri;
    private String qMediaSessionMetaDataKeyArtUri;

    /**
     * The concert's own "artist_name" wins whenever the key is present, even if its value is null;
     * otherwise the entry at lastPlayedSongPosition in songs is read, which must be a valid index;
     * with no concert key and a null or empty songs array the result is "**". Example: a concert
     * map without the key and three songs with position 1 returns songs[1]'s "artist_name".
     */
    public static String getCurrentTrackArtistName(HashMap<Object, Object> concert, Object[] songs, int lastPlayedSongPosition) {
        boolean anyArtistInfo = concert != null && concert.containsKey("artist_name");
        return anyArtistInfo ?
                (String) concert.get("artist_name") :
                songs != null && songs.length > 0 ?
                        (String) ((HashMap) songs[lastPlayedSongPosition]).get("artist_name") : "**";
    }

    /**
     * Takes in the currently playing concert and song list
     *
     * @return the title of the song at the given position, or the concert name if the position is negative
     */
    public static String getCurrentTrackTitle(HashMap<Object, Object> concert, Object[] songs, int lastPlayedSongPosition) {
        String currentTrackTitle;

        if (lastPlayedSongPosition >= 0) {
            // A non-negative position must index songs; the song's "song_name" is used when that
            // key exists, otherwise its "title". A negative position reads "concert_name" instead,
            // so concert must be non-null in that case.
            String songTitleKey =
                    ((HashMap) songs[lastPlayedSongPosition]).containsKey("song_name") ?
                            "song_name" : "title";
            currentTrackTitle = (String) ((HashMap) songs[lastPlayedSongPosition])
                    .get(songTitleKey);
        } else {
            currentTrackTitle = (String) concert.get("concert_name");
        }

        return currentTrackTitle;
    }

    /**
     * Takes in FenberenSessionTypeEnum enum value and returns its equivalent FenberenFragmentEnum value
     *
     * @param type {@link FenberenSessionTypeEnum}
     * @return {@link NavDrawerActivity.FenberenFragmentEnum} that corresponds to given {@link FenberenSessionTypeEnum} type
     */

    public static NavDrawerActivity.FenberenFragmentEnum getFenberenFragmentEnumTypeFromFenberenSessionEnum(FenberenSessionTypeEnum type) {
        NavDrawerActivity.FenberenFragmentEnum returnType;

        // The type must be non-null, since equals is called on it; NONE and TPP_EVENT fall to the
        // final branch and throw.
        if (type.equals(FenberenSessionTypeEnum.CONCERT)) {
            returnType = NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW;
        } else if (type.equals(FenberenSessionTypeEnum.SETLIST)) {
            returnType = NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW;
        } else if (type.equals(FenberenSessionTypeEnum.QELLOTV)) {
            returnType = NavDrawerActivity.FenberenFragmentEnum.FENBEREN_TV;
        } else {
            throw new IllegalArgumentException("Could not find a corresponding FenberenFragmentEnum for " + type.toString());
        }

        return returnType;
    }


    /**
     * Takes in a FenberenFragmentEnum value and returns its corresponding FenberenSessionTypeEnum
     */
    public static FenberenSessionTypeEnum getFenberenSessionTypeFromFenberenFragmentEnum(
            NavDrawerActivity.FenberenFragmentEnum fragmentEnum) {
        FenberenSessionTypeEnum qType;

        if (fragmentEnum.equals(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW)) {
            qType = FenberenSessionTypeEnum.CONCERT;
        } else if (fragmentEnum.equals(NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW)) {
            qType = FenberenSessionTypeEnum.SETLIST;
        } else if (fragmentEnum.equals(NavDrawerActivity.FenberenFragmentEnum.FENBEREN_TV)) {
            qType = FenberenSessionTypeEnum.QELLOTV;
        } else {
            throw new IllegalArgumentException("This is not a valid FenberenSessionType.");
        }

        return qType;
    }


    /**
     * Takes in a FenberenSessionTypeEnum string and returns the correct enum value
     */
    public static FenberenSessionTypeEnum getFenberenSessionTypeFromString(String fenberenSessionType) {
        FenberenSessionTypeEnum fenberenSessionTypeEnum = null;

        // Matching is exact and case-sensitive against the constant names, so "CONCERT" maps to
        // CONCERT while "concert", "NONE" or "TPP_EVENT" throw; a null argument throws
        // NullPointerException.
        if (fenberenSessionType.equals(FenberenSessionTypeEnum.CONCERT.toString())) {
            fenberenSessionTypeEnum = FenberenSessionTypeEnum.CONCERT;
        } else if (fenberenSessionType.equals(FenberenSessionTypeEnum.SETLIST.toString())) {
            fenberenSessionTypeEnum = FenberenSessionTypeEnum.SETLIST;
        } else if (fenberenSessionType.equals(FenberenSessionTypeEnum.QELLOTV.toString())) {
            fenberenSessionTypeEnum = FenberenSessionTypeEnum.QELLOTV;
        } else {
            throw new IllegalArgumentException("Could not find a FenberenSessionType for the string " + fenberenSessionType);
        }

        return fenberenSessionTypeEnum;
    }

    public String get3x4ImageUri() {
        return m3x4ImageUri;
    }

    public String get4x3ImageUri() {
        return m4x3ImageUri;
    }

    public String getArtistName() {
        return qArtistName;
    }

    /***********************************************************
     * Metadata keys getters                                   *
     ***********************************************************/


    public String getMediaSessionMetaDataKeyArtUri() {
        return qMediaSessionMetaDataKeyArtUri;
    }

    public String getTitle() {
        return qTitle;
    }

    /***********************************************************
     * Image size setters for types of Stages                  *
     ***********************************************************/

    public void set3x4ImageUri(String value) {
        m3x4ImageUri = value;
    }

    /**
     * TPP_EVENT stores the value unchanged; every other type gets the suffix appended, so "base"
     * becomes "base/height/350/quality/80". A null type makes the switch throw
     * NullPointerException.
     */
    public void set3x4ImageUriForType(String value, FenberenSessionTypeEnum type) {
        switch (type) {
            case TPP_EVENT:
                set3x4ImageUri(value);
                break;
            default:
                set3x4ImageUri(value + "/height/350/quality/80");
                break;
        }
    }

    public void set4x3ImageUri(String value) {
        m4x3ImageUri = value;
    }

    /**
     * Same rule as the 3x4 setter: TPP_EVENT keeps the value as given, every other type gets
     * "/height/350/quality/80" appended.
     */
    public void set4x3ImageUriForType(String value, FenberenSessionTypeEnum type) {
        switch (type) {
            case TPP_EVENT:
                set4x3ImageUri(value);
                break;
            default:
                set4x3ImageUri(value + "/height/350/quality/80");
                break;
        }
    }

    public void setArtistName(String artistName) {
        qArtistName = artistName;
    }

    public void setMediaSessionMetaDataKeyArtUri(String qMediaSessionMetaDataKeyArtUri) {
        this.qMediaSessionMetaDataKeyArtUri = qMediaSessionMetaDataKeyArtUri;
    }

    public void setTitle(String title) {
        qTitle = title;
    }
}
