// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in. Only the members the app calls, written from its callers: the helper is never
// connected and offers no route (the media-route menu item is hidden); calls that need the remote
// player throw NoConnectionException, as while no device is connected; the playback status stays
// IDLE. The app-specific parts work on the data the app puts in a MediaInfo: the song list key of
// a session type, and the next track of a session.
package com.fenberen.cast;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenberen.cast.callbacks.IVideoCastConsumer;
import com.fenberen.cast.exceptions.CastException;
import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CastHelper {

    private static final String PREF_FTU_SHOWN = "ccl-ftu-shown";

    private static CastHelper sInstance;

    private final Set<IVideoCastConsumer> mConsumers = new CopyOnWriteArraySet<IVideoCastConsumer>();
    private final FenberenCastSessionManager mSessionManager = new FenberenCastSessionManager();
    private int mUiCounter;

    private CastHelper() {
    }

    public static synchronized CastHelper initialize(Context context, String applicationId, Class<?> targetActivity,
                                                     String dataNamespace) {
        if (sInstance == null) {
            sInstance = new CastHelper();
        }
        return sInstance;
    }

    public static synchronized CastHelper getInstance() throws CastException {
        if (sInstance == null) {
            throw new CastException("CastHelper is not initialized: call initialize() first");
        }
        return sInstance;
    }

    public static boolean isFtuShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FTU_SHOWN, false);
    }

    public static void setFtuShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FTU_SHOWN, true).apply();
    }

    /**
     * The key under which a session's video data holds its tracks: a concert's "songs", a
     * setlist's "tracks", FenberenTV's "concerts" (the session types of FenberenSessionTypeEnum).
     */
    public static String getSessionSongsKey(String castSessionType) {
        if ("SETLIST".equals(castSessionType)) {
            return "tracks";
        }
        if ("QELLOTV".equals(castSessionType)) {
            return "concerts";
        }
        return "songs";
    }

    public void enableFeatures(int capabilities) {
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
    }

    public boolean isConnected() {
        return false;
    }

    public String getDeviceName() {
        return null;
    }

    public void reconnectSessionIfPossible() {
    }

    public void clearContext(Context context) {
    }

    public synchronized void incrementUiCounter() {
        mUiCounter++;
    }

    public synchronized void decrementUiCounter() {
        if (mUiCounter > 0) {
            mUiCounter--;
        }
    }

    public void addVideoCastConsumer(IVideoCastConsumer consumer) {
        if (consumer != null) {
            mConsumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(IVideoCastConsumer consumer) {
        mConsumers.remove(consumer);
    }

    /** The media-route button's item, hidden: there is no route to a Cast device. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }

    /** The Cast notification is shown only while connected, which never happens here. */
    public void toggleCastNotificationVisibility(boolean visible) {
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public boolean isRemoteStreamLive() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public boolean isRemoteMoviePlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, autoPlay, position, null);
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void incrementVolume(double delta) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    /**
     * Whether the session of this media goes on after its current track: "autoAdvance" is "true"
     * only when the session data say the user owns the content and a track follows; "message"
     * says why not.
     */
    public HashMap<String, String> checkChromecastHasMoreTracks(MediaInfo media) {
        HashMap<String, String> result = new HashMap<String, String>();
        int next = nextTrack(media);
        boolean owned = sessionData(media).optBoolean("ownershipStatus", false);
        result.put("autoAdvance", Boolean.toString(owned && next >= 0));
        result.put("message", !owned ? "not subscribed" : next < 0 ? "no more tracks" : "");
        return result;
    }

    /** "nextPlayableTrack": the index of the track after the current one, or "-1" if none. */
    public HashMap<String, String> getNextPlayableChromecastTrack(MediaInfo media) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("nextPlayableTrack", Integer.toString(nextTrack(media)));
        return result;
    }

    public FenberenCastSessionManager getFenberenCastSessionManager() {
        return mSessionManager;
    }

    private static JSONObject sessionData(MediaInfo media) {
        JSONObject customData = media == null ? null : media.getCustomData();
        JSONObject session = customData == null ? null : customData.optJSONObject("fenberen_cast_session_data");
        return session == null ? new JSONObject() : session;
    }

    private static int nextTrack(MediaInfo media) {
        JSONObject session = sessionData(media);
        JSONObject customData = media == null ? null : media.getCustomData();
        JSONObject videoData = customData == null ? null : customData.optJSONObject("fenberen_video_session_data");
        JSONArray tracks = videoData == null ? null
                : videoData.optJSONArray(getSessionSongsKey(session.optString("currentFenberenCastSessionType")));
        int next = session.optInt("currentTrack", -1) + 1;
        return tracks != null && next > 0 && next < tracks.length() ? next : -1;
    }

    /** Whether this device leads the Cast session; the receiver is told of a connected device. */
    public static class FenberenCastSessionManager {
        private boolean mIsSessionMaster;

        public void setIsSessionMaster(boolean isSessionMaster, Context context) {
            mIsSessionMaster = isSessionMaster;
        }

        public boolean getIsSessionMaster() {
            return mIsSessionMaster;
        }

        /** No receiver is connected here, so there is no one to tell. */
        public void sendDeviceConnected() {
        }
    }
}
