/*
 * Sends one playback ping to the video web service on an AsyncTask background thread. The caller
 * sets a ping type with setPingType and then executes the task with a map of parameters.
 * doInBackground unpacks that map and hands it to sendPing. sendPing picks the endpoint from the
 * type, builds the argument string, posts it through JSONHandlers and reads the "success" flag of
 * the reply. The result is only logged in onPostExecute.
 */
package com.fenberen.core.video;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.JSONHandlers;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.HashMap;

public class VideoPingApi extends AsyncTask<HashMap<String,Object>,Void,Boolean>
{
    public static final    int     PING_TYPE_END   = 2;
    public static final    int     PING_TYPE_GENERIC = 0;
    public static final    int     PING_TYPE_PAUSE = 1;
    public static final    String  FENBEREN_VOD_PING_URL = "video/ping";
    private static final   String  TAG              = VideoPingApi.class.getSimpleName();
    public static final    String  END_EVENT        = "/end";
    public static    final String  PAUSE_EVENT      = "/pause";
    /**
     * Starts at 100, which matches no PING_TYPE constant, so doInBackground skips the request
     * until setPingType has been called with 0, 1 or 2.
     */
    private  int     qPingType                      = 100; //Initialize it with something stupid just in case someone calls the ping api before it's set!
    /**
     * Base path that sendPing extends with PAUSE_EVENT or END_EVENT. The constructor replaces this
     * default, so a base of "live/ping" with PING_TYPE_PAUSE goes to "live/ping/pause".
     */
    private String qPingBaseUri = "video/ping"; //Every ping will pass this (it can be overridden via the constructor)

    public VideoPingApi(String pingUri)
    {
        qPingBaseUri = pingUri;
    }

    /**
     * Hashmap keys:
     * 1 - context
     * 2 - token
     * 3 - concert_id
     * 4 - track
     * 5 - time_played
     * 6 - current_position
     *
     * @param hmParams ping parameters, only the first map is used
     *
     * @return true if the ping was acknowledged
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    protected final Boolean doInBackground(HashMap<String, Object>... hmParams)
    {
        Boolean lbPingSuccessful = false;

        // Only the first map is read. A missing "time_played" or "current_position" entry fails
        // when it is unboxed to int, and the catch below leaves the result false.
        HashMap<String, Object> hmPingParams = hmParams[0];

        if (qPingType == PING_TYPE_GENERIC || qPingType == PING_TYPE_PAUSE || qPingType == PING_TYPE_END)
        {
            try
            {
                lbPingSuccessful = sendPing((Context)hmPingParams.get("context"),  (String)hmPingParams.get("token"),  (String)hmPingParams.get("concert_id"),  (String)hmPingParams.get("track"),  (Integer)hmPingParams.get("time_played"),  (Integer)hmPingParams.get("current_position"), qPingType);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            Logging.logInfoIfEnabled(TAG, "Ping Type not specified! Ping not sent!", Log.DEBUG);

        return lbPingSuccessful;
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);
        // Runs on the main thread after the background work; the outcome is logged and not passed
        // on.
        Logging.logInfoIfEnabled(TAG, "Ping result :: " + Boolean.toString(success), Log.DEBUG);
    }

    /**
     * Returns true only when the service answers with a map whose "success" entry is true. An
     * unknown ping type returns false before any request, and any failure in the request, the
     * parsing or the cast is caught and also yields false.
     */
    public boolean sendPing(Context context, String token, String concertId, String parsedConcertTrack, int timePlayed, int cs, int pingType)
    {
        Logging.logInfoIfEnabled(TAG, "sendPing() has started....", Log.DEBUG);

        String urlf = "";

        switch (pingType)
        {
            case PING_TYPE_GENERIC:
                urlf = qPingBaseUri;
                break;
            case PING_TYPE_PAUSE:
                urlf = qPingBaseUri + PAUSE_EVENT;
                break;
            case PING_TYPE_END:
                urlf = qPingBaseUri + END_EVENT;
                break;
            default:
                Logging.logInfoIfEnabled(TAG, "Ping Type not specified....exiting ping request.", Log.DEBUG);
                return false;
        }

        Logging.logInfoIfEnabled(TAG, "url :: " + urlf, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "token :: [hidden]", Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "concert_id :: " + concertId, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "parsedConcertTrack :: " + parsedConcertTrack, Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "timePlayed :: " + Integer.toString(timePlayed), Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "currentPosition :: " + Integer.toString(cs), Log.DEBUG);

        //The token is kept out of the logged arguments
        String argsWithoutToken = ",concert_id:" + concertId + ",track:" + parsedConcertTrack + ",time_played:" + Integer.toString(timePlayed)
                                  + ",current_position:" + Integer.toString(cs);
        // The request prefixes the token as "token:...", while the log line below prints only the
        // rest, so the token stays out of the logs.
        String jsonArgs = "token:" + token + argsWithoutToken;
        Logging.logInfoIfEnabled(TAG, "jsonUp : token:[hidden]" + argsWithoutToken, Log.DEBUG);
        boolean  bPingAcknowledged = false;

        try
        {
            //use special case GeneralObjectDeserializer then cast response to a Hashmap
            HashMap<String, Object> jSuccessObject = (HashMap<String, Object>)GeneralObjectDeserializer.fromJson(JSONHandlers.getJSONData(context, urlf, JSONHandlers.wrapJSONArgs(jsonArgs), R.string.web_services, R.string.secure_web_services, FenberenApplication.getFenberenPackageUserAgent()));
            Logging.logInfoIfEnabled(TAG, "HashMap Ping value :: " + jSuccessObject.toString(), Log.DEBUG);
            // If the reply has no "success" key, unboxing the null Boolean throws and the catch
            // leaves bPingAcknowledged false.
            bPingAcknowledged = (Boolean)jSuccessObject.get("success");
        }
        catch (Exception e)
        {
            Logging.logInfoIfEnabled(TAG, "Video Ping Failed!", Log.ERROR);
            e.printStackTrace();
        }

        return bPingAcknowledged;
    }

    /**
     * @param qPingType one of PING_TYPE_GENERIC, PING_TYPE_PAUSE or PING_TYPE_END
     */
    public  void setPingType(final int qPingType)
    {
        this.qPingType = qPingType;
    }
}
