/*
 * Sends playback pings to a "video/ping" web service on a timer, 30 seconds after startPingTimer
 * and every 30 seconds after that. Each run picks the endpoint from pingType, which starts at 100,
 * so no request is sent until setPingType is given 0, 1 or 2. The player updates position,
 * cumulative time played and ping type through volatile fields that the Timer thread reads on each
 * run. The task owns its Timer, and Java allows a TimerTask to be scheduled only once, so
 * startPingTimer can be called a single time per instance.
 */
package com.fenberen.utils;

import android.content.Context;

import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.JSONHandlers;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPingTimer extends TimerTask {

	private static final String TAG = "VideoPingTimer";

	//Constants for Pings
	public static final int GENERIC_PING = 0;
	public static final int PAUSE_EVENT_PING = 1;
	public static final int END_EVENT_PING = 2;

	private static final String PING_URL = "video/ping";
	private static final String PAUSE_EVENT = "/pause";
	private static final String END_EVENT = "/end";
	/**
	 * Milliseconds, used as both the first delay and the repeat period.
	 */
	private static final long PING_DELAY = 30000;


	private Timer pingTimer; 

	private String fenberenAccessToken;
	private String concertID;
	private volatile int timePlayed;
	private volatile int currentPosition;
	private String playUrl;
	private volatile int pingType = 100;
	private Context context = null;

	public VideoPingTimer(Context context, String fenberenAccessToken, String concertID, String playUrl, int timePlayed, int currentPosition) {
		this.context = context;
		this.fenberenAccessToken = fenberenAccessToken;
		this.concertID = concertID;
		this.playUrl = playUrl;
		this.timePlayed = timePlayed;
		this.currentPosition = currentPosition;
		this.pingTimer = new Timer();

	}

	public void run() {

		// The track is the text after the last "/", so ".../media/song.m3u8" gives "song.m3u8". A
		// URL with no "/" is used whole.
		String parsedConcertTrack = playUrl.substring(playUrl.lastIndexOf("/") + 1);

		String url = "";

		switch (pingType) {
			case GENERIC_PING:
				url = PING_URL;
				break;
			case PAUSE_EVENT_PING:
				url = PING_URL+PAUSE_EVENT;
				break;
			case END_EVENT_PING:
				url = PING_URL+END_EVENT;
				break;
			default:
				Logging.logInfoIfEnabled(TAG, "Ping Type not specificed....exiting ping request.", 3);
				return;

		}


		Logging.logInfoIfEnabled(TAG, "url :: "+url, 3);
		Logging.logInfoIfEnabled(TAG, "concertId :: "+concertID, 3);
		Logging.logInfoIfEnabled(TAG, "parsedConcertTrack :: "+parsedConcertTrack, 3);
		Logging.logInfoIfEnabled(TAG, "timePlayed :: "+Integer.toString(timePlayed), 3);
		Logging.logInfoIfEnabled(TAG, "currentPosition :: "+Integer.toString(currentPosition), 3);

		// Arguments are comma-separated key:value pairs placed after the access token string, and
		// wrapJSONArgs turns them into the request body.
		String jsonString = fenberenAccessToken+",concert_id:"+concertID+",track:"+parsedConcertTrack+",time_played:"+Integer.toString(timePlayed)+",current_position:"+Integer.toString(currentPosition);

		try {	
			HashMap pingReturnInfo = (HashMap) GeneralObjectDeserializer.fromJson(JSONHandlers.getJSONData(context, url, JSONHandlers.wrapJSONArgs(jsonString), R.string.web_services, R.string.secure_web_services, FenberenApplication.getFenberenPackageUserAgent(context)));

			// Any failure, including a response without "success", is caught below and ignored, so
			// a failed ping never stops the timer.
			Logging.logInfoIfEnabled(TAG, "Hashmap Ping value :: "+pingReturnInfo.get("success").toString(), 3);

		}catch(Exception e) {
			//TODO :: Handle failure of passing token
		}
	}


	public void startPingTimer() {
		Logging.logInfoIfEnabled(TAG, "Video Ping Schedule Start Called", 3);
		// Throws IllegalStateException if this task was already scheduled or cancelled.
		pingTimer.schedule(this, PING_DELAY, PING_DELAY);
	}

	public void setPingType(int PING_TYPE) {
		Logging.logInfoIfEnabled(TAG, "Ping Type Set to :: " + Integer.toString(PING_TYPE), 3);
		this.pingType = PING_TYPE;
	}


	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setCumulativeTimePlayed(int cumulativeTimePlayed) {
		this.timePlayed = cumulativeTimePlayed;
	}



}
