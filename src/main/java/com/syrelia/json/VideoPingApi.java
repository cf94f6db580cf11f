/*
 * Sends one video playback ping to the server in the background. Call setPingMethod before execute
 * to choose a plain, pause or end ping. doInBackground reads the values from the parameter map and
 * calls the static sendPing. sendPing picks the endpoint, builds a comma-separated argument
 * string, fetches the JSON reply and returns its "success" flag. onPostExecute only logs that
 * flag.
 */
package com.syrelia.json;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;
import com.fenberen.utils.Logging;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.ParseException;

public class VideoPingApi extends AsyncTask<HashMap<String,Object>, Void, Boolean>
{
	private static final String TAG = VideoPingApi.class.getSimpleName(); 
	/**
	 * The three ping types choose the endpoint in sendPing: 0 for video/ping, 1 for the pause path
	 * and 2 for the end path.
	 */
	public static final int GENERIC_PING = 0;
	public static final int PAUSE_EVENT_PING = 1;
	public static final int END_EVENT_PING = 2;
	
	/**
	 * The starting value 100 matches no ping type, so a task that never had setPingMethod called
	 * sends nothing and returns false.
	 */
	private int pingType = 100;
	private static final String PING_URL = "video/ping";
	private static final String PAUSE_EVENT = "/pause";
	private static final String END_EVENT = "/end";


	/**
	 * Returns false for an unknown type, a failed request, or a reply whose "success" is missing
	 * or not a Boolean.
	 */
	public static boolean sendPing(Context context, String fenberenAccessToken, String concertID, String track, int timePlayed, int currentPosition, int pingType) throws ParseException, IOException
	{
		String url;
		Logging.logInfoIfEnabled(TAG,"sendPing() has started....", Log.DEBUG);
		String parsedConcertTrack = track;
		switch(pingType)
		{

			case 0:
				url = PING_URL;
				break;
			case 1:
				// Gives "video/ping/pause"; the end case likewise gives "video/ping/end".
				url =  "video/ping" + PAUSE_EVENT;
				break;
			case 2:
				url =  "video/ping" + END_EVENT;
				break;
			default:
				Logging.logInfoIfEnabled(TAG,"Ping Type not specificed....exiting ping request.", Log.DEBUG);
				return false;


		}
		Logging.logInfoIfEnabled(TAG,"url :: " + url, Log.DEBUG);
		// The access token itself is kept out of the log
		Logging.logInfoIfEnabled(TAG,"token :: " + (fenberenAccessToken == null ? "null" : "<hidden>"), Log.DEBUG);
		Logging.logInfoIfEnabled(TAG,"concertId :: " + concertID, Log.DEBUG);
		Logging.logInfoIfEnabled(TAG,"parsedConcertTrack :: " + parsedConcertTrack, Log.DEBUG);
		Logging.logInfoIfEnabled(TAG,"timePlayed :: " + Integer.toString(timePlayed), Log.DEBUG);
		Logging.logInfoIfEnabled(TAG,"currentPosition :: " + Integer.toString(currentPosition), Log.DEBUG);

		// For token "t", concert "c5", track "2", 30 seconds played and position 120 this gives
		// "t,concert_id:c5,track:2,time_played:30,current_position:120".
		final String jsonUp = fenberenAccessToken + ",concert_id:" + concertID + ",track:" + parsedConcertTrack + ",time_played:" + Integer.toString(timePlayed) + ",current_position:" + Integer.toString(currentPosition);
		// Log the payload without its leading access token
		Logging.logInfoIfEnabled(TAG,"jsonUp : " + jsonUp.substring(String.valueOf(fenberenAccessToken).length()), Log.DEBUG);
		boolean response = true;
		try
		{

			 HashMap jsonReturnHash = (HashMap)GeneralObjectDeserializer.fromJson(JSONHandlers.getJSONData(context, url, JSONHandlers.wrapJSONArgs(jsonUp),R.string.web_services, R.string.secure_web_services,FenberenApplication.getFenberenPackageUserAgent(context)));
			 Logging.logInfoIfEnabled(TAG, "Hashmap Ping value :: " + jsonReturnHash.get("success").toString(), Log.DEBUG);
			 // A non-Boolean "success" causes a ClassCastException, which is caught and reported
			 // as false.
			 response = (Boolean)jsonReturnHash.get("success");

		} catch (Exception e) {
			Logging.logInfoIfEnabled(TAG,"Video Ping Failed!", Log.ERROR);
			response = false;
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected Boolean doInBackground(HashMap<String, Object>... params)
	{
		// Expects the keys "Context", "FenberenToken", "ConcertID", "Track", "TimePlayed" and
		// "CurrentPosition", with both times as Integer. A missing time fails on unboxing and is
		// reported as false.
		HashMap<String,Object> pingParams = params[0];
		Boolean success;

		// Type values outside 0, 1 and 2 are rejected here, before any parameter is read.
		if(pingType == 0 || pingType == PAUSE_EVENT_PING || pingType == END_EVENT_PING)
		{
			try
			{
				success = sendPing((Context)pingParams.get("Context"), (String)pingParams.get("FenberenToken"), (String)pingParams.get("ConcertID"), (String)pingParams.get("Track"), (Integer)pingParams.get("TimePlayed"), (Integer)pingParams.get("CurrentPosition"), pingType);

			} catch (Exception e)
			{
				success = false;
				e.printStackTrace();
			}
		}
		else
		{
			success = false;
			Logging.logInfoIfEnabled(TAG,"Ping Type not specified! Ping not sent!", Log.DEBUG);
		}

		return success;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		Logging.logInfoIfEnabled(TAG,"Ping result :: " + Boolean.toString(result), Log.DEBUG);
	}
	
	/**
	 * Must be called before execute, because doInBackground reads pingType on the worker thread.
	 */
	public void setPingMethod(int PING_TYPE)
	{
		pingType = PING_TYPE;
	}

}
