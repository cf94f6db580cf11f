/*
 * Repeats a playback ping to the video web service on a java.util.Timer while a video plays. The
 * creator passes the token, concert id and play URL, then calls setPingType and startPingTimer.
 * From then on run fires on the timer's own thread and posts the latest time played and position,
 * which the player keeps current through the setters. The volatile fields carry those updates from
 * the player's thread to the timer thread. Reply content is only logged, and failures are dropped.
 */
package com.fenberen.core.video;

import android.content.Context;
import android.util.Log;

import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.JSONHandlers;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPingTimer extends TimerTask
{
    private static final String TAG              = "VideoPingTimer";
    private static final String PING_URL         = "video/ping";
    private static final String PAUSE_EVENT      = "/pause";
    private static final String END_EVENT        = "/end";
    /**
     * Used as both the first delay and the period, in milliseconds: the first ping goes out 30 s
     * after startPingTimer, then one follows every 30 s.
     */
    private static final long   PING_DELAY       = 30000;
    public static final int GENERIC_PING = 0;
    public static final int PAUSE_EVENT_PING = 1;
    public static final int END_EVENT_PING = 2;
    private Context context;
    private String fenberenAccessToken;
    private String concertID;
    private String playUrl;
    private volatile int cumulativeTimePlayed;
    private volatile int currentPosition;
    private Timer pingTimer;
    /**
     * Starts at 100, which matches no ping constant, so each tick returns without a request until
     * setPingType picks 0, 1 or 2. Because run reads the type afresh on each tick, it can be
     * changed between ticks.
     */
    private volatile int pingType = 100; //Initialize it with something stupid just in case someone calls the ping api before it's set!

    public VideoPingTimer(Context context, String fenberenAccessToken, String concertID, String playUrl, int cumulativeTimePlayed, int currentPosition)
    {
        this.context                = context;
        this.fenberenAccessToken       = fenberenAccessToken;
        this.concertID              = concertID;
        this.playUrl                = playUrl;
        this.cumulativeTimePlayed   = cumulativeTimePlayed;
        this.currentPosition        = currentPosition;
        this.pingTimer              = new Timer();
    }

    public void run()
    {
        // Keeps what follows the last slash: "media/abc/track7.mp4" gives "track7.mp4". A URL with
        // no slash is used whole, since lastIndexOf returns -1 and the substring starts at 0.
        String parsedConcertTrack = playUrl.substring(playUrl.lastIndexOf("/") + 1);
        String url = "";

        switch (pingType)
        {
            case GENERIC_PING:
                url = PING_URL;
                break;
            case PAUSE_EVENT_PING:
                url = PING_URL + PAUSE_EVENT;
                break;
            case END_EVENT_PING:
                url = PING_URL + END_EVENT;
                break;
            default:
                Logging.logInfoIfEnabled(TAG, "Ping Type not specificed....exiting ping request.", Log.DEBUG);
                return;
        }

        Logging.logInfoIfEnabled(TAG, "url :: " + url, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "token :: [hidden]", Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "concertId :: " + concertID, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "parsedConcertTrack :: " + parsedConcertTrack, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "timePlayed :: " + Integer.toString(cumulativeTimePlayed), Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "currentPosition :: " + Integer.toString(currentPosition), Log.DEBUG);

        String jsonArgs = "";

            jsonArgs = fenberenAccessToken
                       + ",concert_id:" + concertID
                       + ",track:"      + parsedConcertTrack
                       + ",time_played:" + Integer.toString(cumulativeTimePlayed)
                       + ",current_position:" + Integer.toString(currentPosition);

            // Exceptions are caught here because one escaping run would end the Timer's thread and
            // stop all later pings.
            try
            {
                //Should look something like this:
                //{"success": true}
                //use special case GeneralObjectDeserializer then cast response to a Hashmap
                HashMap<String, Object> jSuccessObject = (HashMap<String, Object>)GeneralObjectDeserializer.fromJson(JSONHandlers.getJSONData(context, url, JSONHandlers.wrapJSONArgs(jsonArgs), R.string.web_services, R.string.secure_web_services, FenberenApplication.getFenberenPackageUserAgent(context)));
                String ping = jSuccessObject.get("success").toString();

                Logging.logInfoIfEnabled(TAG, "Hashmap Ping value :: " + ping, Log.DEBUG);
            }
            catch (Exception e)
            {
                //Ping failures are ignored
            }
    }

    public void setCumulativeTimePlayed(int cumulativeTimePlayed)
    {
        this.cumulativeTimePlayed = cumulativeTimePlayed;
    }

    public void setCurrentPosition(int currentPosition)
    {
        this.currentPosition = currentPosition;
    }

    /**
     * @param pingType one of GENERIC_PING, PAUSE_EVENT_PING or END_EVENT_PING
     */
    public  void setPingType(int pingType)
    {
        Logging.logInfoIfEnabled(TAG, "Ping Type Set to :: " + Integer.toString(pingType), Log.DEBUG);
        this.pingType = pingType;
    }

    /**
     * A TimerTask can be scheduled only once, so a second call on the same instance makes
     * Timer.schedule throw IllegalStateException.
     */
    public void startPingTimer()
    {
        Logging.logInfoIfEnabled(TAG, "Video Ping Schedule Start Called", Log.DEBUG);
        this.pingTimer.schedule(this, PING_DELAY, PING_DELAY); //30 seconds
    }
}
