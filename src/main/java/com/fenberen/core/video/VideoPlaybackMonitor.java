package com.fenberen.core.video;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.auth.tppauth.api.TPPEvent;
import com.fenberen.auth.tppauth.api.TPPWebCastType;
import com.fenberen.auth.tppauth.api.interfaces.TPPWebCastsRequest;
import com.fenberen.cast.CastHelper;
import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

/**
 * VideoPlaybackMonitor.java<br/>
 *	
 * This class manages buffering and acquiring current playback position time independent of Activities.<br/>
 * It also controls sending pings to the Fenberen Api.  This class uses FenberenActivity.class.<br/>
 *  
 * Additionally this class will prevent all views from updating if the instance being run is in a Service.  The class checks for the boolean isInService.
 * Logging can be turned on if needed in debugging though <b>if it is turned on for production it will negatively affect performance</b>!  This is done using
 * the boolean isLoggingOn.
 */
public class VideoPlaybackMonitor implements Logging.MessageLogger{
	
	//  Import to quickly turn on/off all logging statements.
	private boolean isLoggingOn = false;
	private boolean mThrottleLogMessages = false;
	private int mLogMessageThrottleCounter = 0;
	
	//  Video Ping Constants
	/**
	 * Represents possible values when an ending a ping request using cancelSeekBarListenerThread().<br/>
	 * Sends an "end" ping request to the api for the tracks this session has watched. 
	 * This value effectively resets the VideoPlaybackMonitor object and all recorded data for the session in a simple call.<br/>
	 * <b>NOTE:</b> This value should be sent by Activity's that change videos before calling startSeekBarListenerThread() 
	 * (if the thread has already been started) thus ending the current session 
	 * (and sending the appropriate end ping to the api) so a new session can be started.
	 */
	public static final int END_CANCEL = 0;
	/**
	 * Represents possible values when an ending a ping request using cancelSeekBarListenerThread().<br/>
	 * Sends a "pause" ping request to the api yet keeps threads running.
	 */
	public static final int PAUSE_CANCEL = 1;
	/**
	 * Represents possible values when an ending a ping request using cancelSeekBarListenerThread().<br/>
	 * Stops the threads and sends a "pause" ping request to the api.  This value is used to stop Threads when the 
	 * pauseCount is over 240.
	 */
	public static final int PING_PAUSE_STOP_THREADS = 2;
	/**
	 * Represents possible values when an ending a ping request using cancelSeekBarListenerThread().<br/>
	 * NO ping request is sent to the api.  Only the running state is changed. 
	 */
	public static final int NO_EVENT_NOT_CANCELLED = 3;
	/**
	 * Represents possible values used by getTimeForUnix() helper method.  Determines whether time should be rounded up or rounded down when non integral.
	 */
	private static final int USE_FLOOR = 0;
	private static final int USE_CEILING = 1;
	
	//  Ping Timers
	//  NOTE:  These values are in milliseconds.
	private static final int WATCH_PING_INTERVAL = 30000;
	
	//  Buffer Timers and Constants
	private static final int BUFFER_COUNT_INTERVAL = 500;	//Amount added to bufferCount for each check where the position has not moved
	private static final int BUFFER_COUNT_THRESHOLD = 3000;	//bufferCount at or above which the video is considered buffering
	private static final int BUFFER_ERROR_THRESHOLD = 60000; //The number of milliseconds to report an error due to buffering for too long
	
	//  Guest Content Cutoff
	private static final int GUEST_WATCH_TIME = 22000; // ms (22s)
	private static final int GUEST_WATCHED_VIDEOS_BEFORE_LOGIN_POPUP = 5;
	
	//  Misc. Constants / Limits
	private static final int SLEEP_TIME = 200;	//Main thread sleep
	
	//  Integers
	private boolean isGuestVideoCounterIncremented = false;
	private transient int currentVideoPosition = 0; //The current position the VideoView maintains.  This is essentially where the user is watching.
	private transient int lastVideoPosition = -1;
	private transient int bufferCount = 0;		//Grows while a check is unable to return a different value from currentVideoPosition
	private int nextPingTime = WATCH_PING_INTERVAL; //Time that the next Api call will occur so long as the thread continues to run successfully
	private transient int cumulativeVideoWatchedTime = 0; //The cumuative time that the video has been in motion for the current session
	private transient int positionAfterSeeking = 0; //The position that the user has clicked to after seeking to a sector on the seek bar (or scrubber)
	private String currentConcertId = ""; 		//The unique id of the current video playing.
	private String track = "";					//The current track of the concert playing.
	private String currentConcertName = ""; //The name of the current concert playing.
	private String qPingBaseUri = "video/ping";
	private int pauseCount = 0;				//Number of paused iterations of the seekbar thread

	//  Boolean Variables
	private boolean isRunning = false;			//Monitors whether the seekbarListener thread is running or not
	private boolean isPaused = false;			//Monitors if the video is paused or not.
	private boolean isUserSeeking = false;		//Monitors if the user is seeking to a new sector or not
	private boolean isInService = false;		//Calling code sets this value to true if instance is running in a Service.  
												//Disables updating of Views and prevents interaction with FenberenActivity as everything is run in a Service.
	
	/*
	 * Custom threads and UI thread handler
	 * Seekbar Thread controls updating the seekbar and pausing state 
	 * Buffer watch thread is used to check for buffering events and to request pings
	 */
	private transient Thread seekBarThread;
	private transient Thread bufferWatchThread;
	private Handler handler;
	private VideoView videoview;
	private FenberenActivity fenberenActivity;
	private BufferedForTooLongListener bufferedForTooLongListener;
	private CastHelper mCastHelper;
	
	//  VS Components
	private TextView totalTimeTextView, timeRemainingTextView;
	private SeekBar videoPlayerSeekBar;
	private RelativeLayout progressBarOverlayLayout;
	private TextView progressTextView;
	private ViewGroup videoViewViewGroup;
	private static final String TAG = VideoPlaybackMonitor.class.getSimpleName();
	private TPPEvent qTppEvent;
	
	/**
	 * General constructor for VideoPlaybackMonitor.  This constructor is usually called from FenberenActivity or it's derivatives and 
	 * should be used by any calling class that wishes to have the monitor display it's seekbar playback position and buffering events.<br/>
	 * 
	 * @param FenberenActivity context
	 * @param VideoView videoview
	 * @param SeekBar videoPlayerSeekBar
	 */
	public VideoPlaybackMonitor(FenberenActivity currentAc, VideoView videoView, SeekBar videoPlayerSeek){
		super();

		fenberenActivity = currentAc;
		videoview = videoView;
		// The VideoView's grandparent must be a ViewGroup that holds the time texts and buffering
		// overlay looked up below.
		videoViewViewGroup = ((ViewGroup) videoView.getParent().getParent());
		totalTimeTextView= ((TextView) videoViewViewGroup.findViewById(R.id.totalTimeTextView));
		timeRemainingTextView = ((TextView) videoViewViewGroup.findViewById(R.id.timeRemainingTextView));
		progressBarOverlayLayout = ((RelativeLayout) videoViewViewGroup.findViewById(R.id.progressBarOverlay));
		progressTextView = ((TextView) videoViewViewGroup.findViewById(R.id.textViewInsideProgressBarOverlay));
		videoPlayerSeekBar = videoPlayerSeek;
		// Only this constructor sets the handler. Instances from the other constructors never run
		// the UI runnables, because updateUIWithHandler() drops them when the handler is null.
		handler = currentAc.getFenberenActivityHandler();
		init();
	}
	
	/**
	 * Alternate constructor that <b>must</b> be called if the instance is running in a <code>Service</code>!
	 * 
	 * @param CastHelper helper 
	 */
	public VideoPlaybackMonitor(CastHelper helper) {
		super();
		
		// No VideoView or handler here. Positions come from the cast helper and UI updates are
		// skipped.
		mCastHelper = helper;
		isInService = true;
	}
	
	/**
	 * This constructor is run when passing only a reference to a VideoView.
	 * 
	 * @param VideoView video
	 */
	public VideoPlaybackMonitor(VideoView video) {
		super();

		// isInService stays false and there is no handler or activity, so nothing is posted to the
		// UI.
		videoview = video;
	}
	
	/**
	 * Returns the currently playing concert's name (used for Facebook activity).  This is usually set from FenberenActivity.
	 * @return currentConcertName
	 */
	public String getCurrentConcertName() {
		return currentConcertName;
	}
	
	/**
	 * Returns the currently playing concert's track number
	 * @return String currentlyPlaying
	 */
	public String getCurrentlyPlayTrackNumber(){
		return track;
	}
	
	/**
	 * Returns the current playback position from the VideoView, or from the CastHelper when running in a <code>Service</code>.
	 * 
	 * @return int current position (raw or rounded to 100 ms)
	 */
	private synchronized int getCurrentVideoPosition(boolean raw) {
		int tempPosition = 0;
		if(isInService == false) {
			try{
				if(videoview != null) {
					tempPosition = videoview.getCurrentPosition();
					logMessage("getCurrentVideoPosition :: tempPosition = " + Integer.toString(tempPosition),3);
					// Readings of 100 ms or less fall back to the cached currentVideoPosition,
					// because an unprepared player tends to report 0.
					if(tempPosition > 100) {
						if(raw) {
							return tempPosition;
						} else {
							return getRoundedVideoPosition(tempPosition);
						}
					}
				}
			} catch (IllegalStateException e) {
				logMessage("getCurrentVideoPosition :: IllegalStateException thrown from VideoView",5);
				logMessage("getCurrentVideoPosition :: " + e.toString(),6);
			}
			return currentVideoPosition;
		} else {
			try {
				if(raw == true) {
					return (int) mCastHelper.getCurrentMediaPosition();
				}
				return getRoundedVideoPosition((int) mCastHelper.getCurrentMediaPosition());
			} catch (TransientNetworkDisconnectionException e) {
			} catch (NoConnectionException e) {
			}
		}
		// Reached only when the cast helper throws. The exceptions are dropped, so callers get the
		// last known position.
		return currentVideoPosition;
	}
	
	/**
	 * Returns the time in seconds (as int) for a time provided in milliseconds.
	 * 
	 */
	private static int getTimeForUnix(int currentVideoPosition, int option) {
		// Milliseconds to whole seconds: 30999 gives 30 with USE_FLOOR and 31 with USE_CEILING.
		// Any other option returns the millisecond value unchanged.
		float timeInSeconds = (float)currentVideoPosition;
		switch(option){
			case 0:	//USE_FLOOR
				timeInSeconds = (float) Math.floor(timeInSeconds / 1000);
			break;
			case 1:	//USE_CEILING
				timeInSeconds = (float) Math.ceil(timeInSeconds / 1000);
			break;
		}
		return (int) timeInSeconds;
	}
	
	/**
	 * Returns the duration of the video in the VideoView, or 0 if there is no VideoView.
	 * 
	 * @return int videoview.getDuration()
	 */
	private synchronized int getVideoDuration() {
		if(videoview != null) {
			return videoview.getDuration();
		} else {
			return 0;
		}
	}
	
	private void incrementGuestVideosCounter()
	{
		// Counts at most once per instance. resetValues() does not clear the flag, so later
		// sessions on the same instance never count again.
		if(!isGuestVideoCounterIncremented && fenberenActivity != null && fenberenActivity.isGuestUser())
		{
			int currentCount = FenberenApplication.Fenberen.getSharedPrefs().getInt("watched_videos_guest_count", 0);
			
			currentCount++;
			
			SharedPreferences.Editor edit = FenberenApplication.Fenberen.getSharedPrefs().edit();
			edit.putInt("watched_videos_guest_count", currentCount);
			edit.commit();
			
			isGuestVideoCounterIncremented = true;
			
			// On the fifth counted video the stored count is removed and the login UI is
			// requested. fenberenActivity must be an AuthActivity for this cast to work.
			if(currentCount == GUEST_WATCHED_VIDEOS_BEFORE_LOGIN_POPUP)
			{
				// Reset the counter and ask the guest to log in
				fenberenActivity.removeSetting("watched_videos_guest_count");
				((AuthActivity)fenberenActivity).requestLoginUI(32, 0);
			}
		}
	}
	
	/**
	 * Common setup called from the general constructor.
	 */
	private void init() {
		logMessage("VideoPlaybackMonitor Class Initiated",3);
	}
	
	/**
	 * Sends a WATCH ping to the Fenberen Api and schedules the next ping time.
	 * The method is called from checkRecordFenberenWatch() while the buffer watch thread is running.
	 */
	private void initiateFenberenVideoPingApi(int currentPosition) {

		logMessage("initiateFenberenVideoPingApi :: " + "A request to ping the fenberen WATCH api has been requested....",4);
		// The next ping is scheduled from the position, not from the clock. A ping at 30100 sets
		// the next one at 60100, and a backward seek delays it.
		nextPingTime = currentPosition + WATCH_PING_INTERVAL;	//Set up the next request time
		
		// Skips the ping only when both track and concert id are empty. If just one of them is
		// set, the ping still goes out.
		if(track.equals("") && currentConcertId.equals("")) {
			logMessage("Ping NOT sent..playUrl or ConcertID empty!",6);
		} else {
			if(isRunning) {
				//This check prevents Chromecast users from sending multiple pings that would overload the API
				boolean validPingToSend = false;
				// When casting, only the cast session master pings, so several devices on one
				// session send one ping. A handset that is not casting always pings.
				if (mCastHelper != null && mCastHelper.isConnected()) {
					if (mCastHelper.getFenberenCastSessionManager().getIsSessionMaster()) {
						validPingToSend = true;
					}
				} else {
					validPingToSend = true;
				}

				if(validPingToSend) {
					//Must be from handset or if Cast, from Cast Master
					sendPingToApi(0, cumulativeVideoWatchedTime, currentPosition);
				} else {
					logMessage("initiateFenberenVideoPingApi :: " + "Not sending ping as checks did not pass validation.  Is this the ChromeCast session master?", 5);
				}
			}
		}
		
	}
	
	/**
	 * lastVideoPosition is set to 0 here, not the initial -1, and the guest counter flag is left
	 * as it is.
	 */
	private void resetValues(){

		if(isLoggingOn) logMessage("Resetting Values...",4);
		
		//Set pointers to new values
		seekBarThread = null;
		bufferWatchThread = null;
		
		//Reset all values to defaults
		nextPingTime = WATCH_PING_INTERVAL;
		currentConcertId = "";
		track = "";
		currentConcertName = "";
		cumulativeVideoWatchedTime = 0;
		currentVideoPosition = 0;
		lastVideoPosition = 0;
		positionAfterSeeking = 0;
		bufferCount = 0;
		pauseCount = 0;
		
		//Reset booleans
		isRunning = false;
		isPaused = false;
		isUserSeeking = false;
		
	}
	
	/**
	 * Sends the appropriate ping to the api.  This methods parameters should be
	 * set explicitly.  The different options for pingType are explained in the class level
	 * variables.
	 * 
	 * @param int pingType	The type of ping to send.
	 * @param int timePlayedInUnixMilliseconds	Default time played (or total watch time of the current session).
	 * @param int currentPositionInUnixMilliseconds	The current playback position.
	 */
	private void sendPingToApi(int pingType, int timePlayedInUnixMilliseconds, int currentPositionInUnixMilliseconds) {
		
		//Send to VOD
		if(qPingBaseUri.equals("video/ping")) {
			// Only this branch catches exceptions. The TPP branch below needs qTppEvent set, at
			// least one web cast type, and numeric ids, or it throws to the caller. Any other base
			// URI sends nothing.
			try {
				
				HashMap videoArgs = new HashMap();
				videoArgs.put("context",FenberenApplication.Fenberen);
				videoArgs.put("token", FenberenApplication.Fenberen.getProfile().getToken().getToken());
				videoArgs.put("concert_id", currentConcertId);
				videoArgs.put("track", track);
				// Both times go to the API as whole seconds rounded down, so anything under 1000
				// ms is sent as 0.
				videoArgs.put("time_played", getTimeForUnix(timePlayedInUnixMilliseconds, USE_FLOOR));
				videoArgs.put("current_position", getTimeForUnix(currentPositionInUnixMilliseconds, USE_FLOOR));
				
				VideoPingApi videoPingApi = new VideoPingApi(qPingBaseUri);
				videoPingApi.setPingType(pingType);
				videoPingApi.execute(new HashMap[]{videoArgs});
			} catch (Exception e) {
				logMessage("SendPingToApi Failed",6);
				e.printStackTrace();
			}
		} else if(qPingBaseUri.equals(TPPWebCastsRequest.API_TPP_WEB_CASTS.toString())){
			//Send to TPP
			FenberenApplication.Fenberen.getTppController().ping("",
					FenberenApplication.Fenberen.getProfile().getToken().getToken(),
					Integer.parseInt(qTppEvent.getId()), 
					Integer.parseInt(((TPPWebCastType) qTppEvent.getWebCastTypes().get(0)).getId()),
					getTimeForUnix(timePlayedInUnixMilliseconds, USE_FLOOR),
					getTimeForUnix(currentPositionInUnixMilliseconds, USE_FLOOR),
					new FenberenApiSyncListener() {

				@Override
				public void onResponseReceived(HashMap apiResponse, String apiService, String jsonUp, String jsonReturn) {
					Log.d(TAG, "onResponseReceived() called with:\napiResponse = [" + apiResponse + "]\napiService = [" + apiService + "]\njsonUp = [" + jsonUp + "]\njsonReturn = [" + jsonReturn + "]");
				}
			});
		}
	}
	
	/**
	 * Determines if the video is paused or not and sets the cumulative watch time.
	 * 
	 * @param int currentPosition
	 */
	private synchronized int setCumulativeWatchTime(int currentPosition, int previousPosition) {
		if(isLoggingOn) logMessage("setCumulativeWatchTime ::  isPaused :: " + Boolean.toString(isPaused) + " isRunning :: " + Boolean.toString(isRunning) + " isBuffering :: " + Boolean.toString(isBuffering()),3);
		// Watch time is counted only while playing, running and not buffering, so stalls and
		// pauses add nothing.
		if(!isPaused && isRunning && !isBuffering()) {
			int difference = currentPosition - previousPosition;
			boolean videoJump = testVideoResumed(currentPosition, previousPosition);
			if(!videoJump){	//Adds the difference to the counter, assume currentPosition is updated position with difference
				float diff = (float) difference;
				// Rounds the step up to the next 100 ms, e.g. 450 -> 500 and 1201 -> 1300. The
				// outer ceil changes nothing because the inner result is already whole.
				int timeDifference =  (int) Math.ceil(Math.ceil(diff / 100)*100);
				if(isLoggingOn) logMessage("setCumulativeWatchTime :: Adding " + Integer.toString(timeDifference) + " to cumulativeWatchedTime",2);
				cumulativeVideoWatchedTime = cumulativeVideoWatchedTime + timeDifference;
			} else {
				//Video seems to have been resumed but not via the appropriate call (i.e. no seakbar event fired which sets all params doe to resume)
				if(isLoggingOn) logMessage("setCumulativeWatchTime :: " + "Not incrementing cumulativeVideoWatchedTime....video seems to have been resumed.",5);
			}
		} else {
			if(isLoggingOn) logMessage("setCumulativeWatchTime :: " + "Skipped recording video watched time.  Difference between last recorded position and current position is larger than 2000 ms!",5);
		}
		if(isLoggingOn) logMessage("setCumulativeWatchTime :: cumulativeVideoWatchedTime :: " + Integer.toString(cumulativeVideoWatchedTime),4);
		if(isLoggingOn) logMessage("setCumulativeWatchTime :: currentVideoPosition       :: " + Integer.toString(currentPosition),3);
		return cumulativeVideoWatchedTime;
	}
	
	/**
	 * Sets currentVideoPosition to the currentPosition of the active Video Player.  The previous position is only
	 * recorded as lastVideoPosition once it is greater than 100 (because the VP likely isn't ready to provide valid data before).
	 */
	private synchronized void setCurrentVideoPosition() {
		
		// Values of 100 or less are never copied into lastVideoPosition, so after a reset it stays
		// at 0 (or -1 before the first session) until real playback is seen.
		if(currentVideoPosition > 100) {	//This is because the first call typically returns 0.
			lastVideoPosition = currentVideoPosition;
		}
		
		//Only update if not paused and thread is running
		if(!isPaused && isRunning) {
			currentVideoPosition = getCurrentVideoPosition(false);
		}
		
		// This is false while paused, because the position is not refreshed and current then
		// equals last. That keeps paused time out of the watch total.
		if(currentVideoPosition > lastVideoPosition) {
			//This means that we have a previously played value and can therefore compute the time to add to the total watched time
			setCumulativeWatchTime(currentVideoPosition, lastVideoPosition);
		}
		if(isLoggingOn) logMessage("setCurrentVideoPosition :: currentVideoPosition = " + Integer.toString(currentVideoPosition),4);
	}
	
	/** Could happen from pause which sets currentPosition to 0 or from setting the seekbar.  Calling method
	 * should contain current position so that the the difference between current and last can be examined.
	 * 
	 */
	private boolean testVideoResumed(int currentPositionWhenUnpaused, int lastPositionBeforeResume){
		boolean videoResumed = false;
		// Counts as a resume only when the earlier position is 0 or less and the jump is over 2000
		// ms. For example, last 0 and current 45000 is a resume, so those 45000 ms are not added
		// to the watch time.
		if(lastPositionBeforeResume < 1 && (currentPositionWhenUnpaused - lastPositionBeforeResume) > 2000) {
			if(isLoggingOn) logMessage("testVideoResumed :: " + "Video seems to have been resumed from a previous position.", 5);
			videoResumed = true;
		}
		return videoResumed;
	}
	
	//*********************************************************************
	/**
	 *
	 * This is the public block to all the methods.  From here all of the above methods are used.
	 * 
	 * Stops the seekbarListenerThread.  The type of cancellation is determined by the parameter list.
	 * 
	 * @param int cancellationMode	One of END_CANCEL, PAUSE_CANCEL or PING_PAUSE_STOP_THREADS.
	 * 
	 * @return  void	Does not return a value
	 */
	public void cancelSeekBarListenerThread(int cancellationMode) {

		boolean keepThreadsRunning = false;
		// Only PAUSE_CANCEL keeps the threads alive. END_CANCEL and PING_PAUSE_STOP_THREADS both
		// stop them, and END_CANCEL also clears the session.
		if(cancellationMode == PAUSE_CANCEL){
			keepThreadsRunning = true;
		}
		if(isLoggingOn) logMessage("cancelSeekBarListenerThread :: Request to cancel/ping....keep threads running? = " + Boolean.toString(keepThreadsRunning),3);
		setIsRunningBoolean(keepThreadsRunning,cancellationMode);
	}
	
	/**
	 * <p>Determines whether the concert being watched should be posted to the Facebook Timeline.<br/>
	 * The caller posts the Runnable buildPostConcertToFBTimelineRunnable(concertName, concertId),
	 * defined in the FacebookHelper class, to the UI thread.</p>
	 * 
	 * @param FenberenActivity fenberenActivity
	 * @param int currentVideoPosition
	 * @return boolean
	 */
	protected boolean checkPostFacebookTimeline(FenberenActivity fenberenActivity, int currentVideoPosition) {
		//This is NOT run if the VPM is running inside of a service
		boolean postToTimeline = false;
		// Posting needs a non-expired Facebook token, the helper's own check, and at least 10000
		// ms of position. Instances without an activity never post.
		if(isInService == false && fenberenActivity != null) {
			//Also check to be sure they are still fb authorized
			if((AccessToken.getCurrentAccessToken() != null) && !AccessToken.getCurrentAccessToken().isExpired() && ((AuthActivity)fenberenActivity).qFacebookHelper.checkProcessTimelinePost(true) && currentVideoPosition >= 10000) {
				postToTimeline = true;
			} else {
				if(isLoggingOn) logMessage("checkPostFacebookTimeline :: "
						+ "facebookTimelinePostComplete = " + ((AuthActivity)fenberenActivity).qFacebookHelper.mFacebookTimelinePostCompleted + "\n" 
						+ "fbHelper.getFbSession() null ? = " + Boolean.toString((AccessToken.getCurrentAccessToken() == null)) + "\n" 
						+ "currentVideoPosition = " + Integer.toString(currentVideoPosition)
						,5);
			}
		}
		
		return postToTimeline;
	}
	
	/**
	 * Determines whether the current position has reached the next ping time and
	 * the cumulative video watched time equals or exceeds the WATCH_PING_INTERVAL; if so the Fenberen WATCH api should be pinged.
	 * 
	 */
	protected synchronized void checkRecordFenberenWatch(int currentPosition, int fenberenWatchPingLocation) {

		//If we pass these pings should happen
		if(currentPosition >= fenberenWatchPingLocation){
			if(cumulativeVideoWatchedTime >= WATCH_PING_INTERVAL) {
				if(isLoggingOn) logMessage("checkRecordFenberenWatch :: Ping will be requested.... currentVideoPosition :: " + Integer.toString(currentPosition) + " nextPingTime :: " + Integer.toString(fenberenWatchPingLocation),3);
				initiateFenberenVideoPingApi(currentPosition);
			}
		}
	}
		
	public synchronized boolean getIsInService() {
		return isInService;
	}
	
	public synchronized boolean getIsUserSeeking() {
		return isUserSeeking;
	}
	
	public synchronized int getLastRecordedVideoPosition() {
		return lastVideoPosition;
	}
	
	public synchronized boolean getPausedState() {
		return isPaused;
	}
	
	public int getRoundedVideoPosition(int position) {
		// Rounds half up to the nearest 100 ms: 1249 -> 1200 and 1250 -> 1300.
		return Math.round(Math.round(position / 100.0f) * 100.0f);
	}
	
	public synchronized boolean getSeekbarStatus() {
		return isRunning;
	}
	
	public synchronized int getPositionAfterSeeking() {
		// Getter with a side effect: it forces bufferCount to the threshold, so isBuffering() is
		// true at once and the overlay can show while the player waits at the new position.
		bufferCount = BUFFER_COUNT_THRESHOLD;	//Ensure that buffering works as it should during waits after position is set.
		return positionAfterSeeking;
	}

	/**
	 * Returns whether the video should be buffering or not.  The value is based on a calculation that is run within the
	 * buffer watch thread.
	 * <p>
	 * <b>NOTE:</b> This method is public and used by Activities to determine whether buffering 
	 * is actually occurring as well as this class to determine whether the background should display.</p>
	 * 
	 * @return  boolean buffering
	 */
	public synchronized boolean isBuffering() {
		boolean isBuffering = false;
		if(isLoggingOn) logMessage("isBuffering :: " + "bufferCount :: " + Integer.toString(bufferCount),4);
		// At or above 3000 counts as buffering. The count can exceed 3000 only through
		// setBufferToMax() or getPositionAfterSeeking() paths.
		if(bufferCount >= BUFFER_COUNT_THRESHOLD)  {
		    isBuffering = true;
		}
		if(isLoggingOn) logMessage("isBuffering :: Is video buffering? :: " + Boolean.toString(isBuffering),3);
		return isBuffering;
	}

	@Override
	public void logMessage(String message, int level) {
		if(isLoggingOn) {
			if(mThrottleLogMessages) {
				mLogMessageThrottleCounter++;
				// When throttled, only every fifth message is written. The counter resets after
				// each one written.
				if(mLogMessageThrottleCounter > 4) {
					mLogMessageThrottleCounter = 0;
					Logging.logInfoIfEnabled(TAG, message, level);
				}
			} else {
				Logging.logInfoIfEnabled(TAG, message, level);
			}
		}
	}
		
	/**
	 * Sets bufferCount to twice the buffering threshold
	 */
	public synchronized void setBufferToMax(){
		// 6000 needs four checks with progress (6000 -> 5000 -> 4000 -> 3000 -> 2000) before
		// isBuffering() turns false.
		bufferCount = BUFFER_COUNT_THRESHOLD * 2;
		logMessage("sendBufferToMax :: A request to max the buffer has been made!",5);
		logMessage("sendBufferToMax :: New bufferCount is " + Integer.toString(bufferCount),5);
	}

	/**
	 *Sets bufferCount to 0 (to be used cautiously)
	 *
	 */
	public synchronized void setBufferToMin() {
		bufferCount = 0;
		logMessage("sendBufferToMin :: A request to kill the buffer has been made!",5);
		logMessage("sendBufferToMin :: New bufferCount is " + Integer.toString(bufferCount),5);
	}
	
	public void setBufferedForTooLongListener(BufferedForTooLongListener listener)
	{
		// Store the listener object
		bufferedForTooLongListener = listener;
	}
	
	/**
	 * Sets the value of currentConcertId which is the unique identifier for this concert provided by the Fenberen Api.
	 * 		
	 * @param  String concertId
	 * @return  void
	 */
	public void setCurrentConcertId(String concertId){
		currentConcertId = concertId;
	}
	
	/**
	 * Sets the value of currentConcertName which will be used during the call to Facebook (posting timeline)
	 * 
	 * @param  String concertName
	 * @return  void
	 */
	public void setCurrentConcertName(String concertName){
		currentConcertName = concertName;
	}
	
	/**
	 * Sets the value of track which will represent the current track playing.  Used for ping identification.
	 * 		
	 * @param  String track
	 * @return  void
	 */
	public void setCurrentPlayTrack(String track){
		this.track = track;
	}
	
	/**
	 * Sets whether this instance is running in a <code>Service</code>.
	 * 
	 * @param boolean state
	 * @return void
	 */
	public synchronized void setIsInService(boolean state) {
		isInService = state;
	}
	
	/**
	 * The calling of the cancellation routine should call this method to pass the request to shutdown
	 * 
	 * @param boolean isRunningValue
	 * @return void
	 */
	@SuppressWarnings("unused")
	public synchronized void setIsRunningBoolean(boolean isRunningValue, int cancellationMode) {
		isRunning = isRunningValue;
		if(isRunningValue == true){
			if(isLoggingOn) logMessage("setIsRunningBoolean :: " + "isRunning is TRUE....thread should be running",3);
		} else {
			// Interrupts break the threads out of Thread.sleep(). A thread that is not sleeping
			// leaves at its next shouldThreadsRun() check, because isRunning is already false.
			if(seekBarThread != null) {
				seekBarThread.interrupt();
				seekBarThread = null;
			}
			if(bufferWatchThread != null) {
				bufferWatchThread.interrupt();
				bufferWatchThread = null;
			}
			if(isLoggingOn) logMessage("setIsRunningBoolean :: " + "isRunning is FALSE....thread should exit",3);
		}
		
		// NO_EVENT_NOT_CANCELLED changes only the running state. With any other mode a ping is
		// sent even if the threads were already stopped.
		if(cancellationMode != NO_EVENT_NOT_CANCELLED) {
			
			/*
			 * Methodology for best outcome:
			 *   End call when a concert has completely ended (seekbar pings stop and is "cancelled" via 0 mode).  The ping is sent.
			 *   Pause call when the orientation changed or the user hits pause.  The ping is sent with the intermediate data for the session.
			 *   Pause for too long call when the pause has exceeded a certain idle stopping grace period.  A pause is sent (which will total the time, 
			 *   				treat it as a end and start new call with NO_EVENT_NOT_CANCELLED as this will not result in a ping.)
			 */
			int cancelType = -1;
			// Maps cancellation modes to the ping API's types: PAUSE_CANCEL and
			// PING_PAUSE_STOP_THREADS -> 1, END_CANCEL -> 2. Any other mode, or an END that fails
			// the check below, leaves -1, which is passed on unchanged.
			switch(cancellationMode){	//We offset here if the behavior changes (the call in the ping api object is a little inverse from what I want to pass in as a cancellationMode)
				case PAUSE_CANCEL:
					cancelType = 1; //Pause
				break;
				case END_CANCEL:
					// An END ping needs both a non-zero watch total and a non-zero position. A
					// second END call after resetValues() therefore finds zeros and is not marked
					// as End.
					if(cumulativeVideoWatchedTime != 0 && currentVideoPosition != 0) {
						cancelType = 2;	//End
					} else {	//Done to prevent the sending of 0s because sometimes the activity will call threads multiple times and this will prevent the sending of 0s
						logMessage("Attempt to send END_CANCEL ping CANCELLED...", 4);
						logMessage("Ping of type END_CANCEL should NEVER be sent with values of 0!",4);
						logMessage("currentVideoPosition = " + Integer.toString(currentVideoPosition),4);
						logMessage("cumulativeVideoWatchedTime = " + Integer.toString(cumulativeVideoWatchedTime),4);
						logMessage("Could be the result of two calls to cancel() from the activity",4);
					}
				break;
				case PING_PAUSE_STOP_THREADS:
					cancelType = 1;	//Pause
				break;
			}
			
			//Send Ping to either fenberen or tpp depending on set preferences
			sendPingToApi(cancelType, cumulativeVideoWatchedTime, currentVideoPosition);
			
			// The reset must follow the ping. Resetting first would send zeros and an empty
			// concert id and track.
			if(cancellationMode == END_CANCEL) {
				resetValues();
			}
		}
	}
	
	public synchronized void setIsUserSeeking(boolean seekValue) {
		isUserSeeking = seekValue;
	}
	
	public void setNonDefaultPingBaseUri(Uri uri){
		qPingBaseUri = uri.toString();
	}
	
	/**
	 * This method sets the pausedState to the boolean given as a parameter.
	 * 
	 * @param boolean isPausedState
	 * @return void
	 */
	public synchronized void setPausedState(boolean isPausedState) {
		isPaused = isPausedState;
	}
	
	public void setPositionAfterCastSeek() {
		// Only for instances built with a CastHelper. The other constructors leave it null, so
		// this throws.
		if (mCastHelper == null) {
			throw new IllegalArgumentException("You can't do this if you're not casting!");
		}

		if (mCastHelper.isConnected()) {
			try {
				int newPositionInMs = getRoundedVideoPosition((int) mCastHelper.getCurrentMediaPosition());

				//Positions within this range of the last position are not treated as a seek
				int range = 2000;
				// A position within 2000 ms of the last recorded one is not a seek. With last at
				// 50000, 51500 is ignored but 53000 is recorded.
				if(newPositionInMs >= (lastVideoPosition - range) && newPositionInMs <= (lastVideoPosition + range)){
					//Don't set position
					logMessage("setNewPositionAfterCastSeek :: " + "Current cast video position is within range....not setting new position after seek (not a seek).",5);
				} else {
					//Set the seek position
					logMessage("setNewPositionAfterCastSeek :: " + "Current cast video position is NOT within range....setting new position after seek (user seeked to new position).",5);
					setPositionAfterSeeking(newPositionInMs);
				}
			}catch (TransientNetworkDisconnectionException e) {
				logMessage("setNewPositionAfterCastSeek :: " + e.getMessage(), 6);
			} catch (NoConnectionException e) {
				logMessage("setNewPositionAfterCastSeek :: " + e.getMessage(), 6);
			}
		} else {
			logMessage("setNewPositionAfterCastSeek :: " + "CastHelper is not connected...",5);
		}
		
	}
	
	/**
	 * Sets the position the user has seeked to on the seekbar and resets the current and last recorded positions to it.
	 * 
	 * @param positionAfterUserHasSeeked The value to be used as a seek point after the video was scrubbed to.
	 * @return void
	 */
	public synchronized void setPositionAfterSeeking(int positionAfterUserHasSeeked) {
		positionAfterSeeking = positionAfterUserHasSeeked;
		// Rounds to the nearest 100 ms, e.g. 12345 -> 12300. Setting last equal to current means
		// only playback after the seek is added to the watch time.
		currentVideoPosition = (int) (Math.round(positionAfterSeeking / 100.0f) * 100.0f);	//Reset currentVideoPosition to match sector
		lastVideoPosition = currentVideoPosition;
		if(isLoggingOn) logMessage("setPositionAfterSeeking :: positionAfterSeeking :: " + Integer.toString(positionAfterSeeking),4);
		if(isLoggingOn) logMessage("setPositionAfterSeeking :: currentVideoPosition :: " + Integer.toString(currentVideoPosition),3);
		// A seek starts a fresh buffering stretch for the 60 s report.
		bufferingSince = 0;
	}

	/**
	 * Sets a TPPEvent object that should be examined before sending pings to the ping api.
	 *
	 * @param qTppEvent
	 */
	public void setTppEvent(TPPEvent qTppEvent) {
		this.qTppEvent = qTppEvent;
	}

	private double bufferingSince = 0;
	public static interface BufferedForTooLongListener
	{
		public void onBufferedTooLong();
	}
	
	/**
	 * This method checks to see that the calling activity/service should continue running.  If these checks come back false
	 * bad things can happen (NPE's/memory leaks) thus the checks should be made for both Service/Activity use as well as interior method/run()
	 * Runs as part of the seekBarRunnable.
	 * 
	 * @return boolean passesValidation
	 */
	protected boolean shouldThreadsRun() {
		// In a Service the cast helper is required. Otherwise the VideoView is required. Both
		// loops and the UI runnables use this as their stop condition.
		boolean passesValidation = false;
		if(isRunning){
			//If videoview is available and this isn't running in a service don't error
			if(isInService){
				if(mCastHelper != null) {
					passesValidation = true;
				}
			} else if(videoview != null) {
				passesValidation = true;
			} else {
				logMessage("Flag failed :: videoview is null and this object is NOT in a service!",3);
				return passesValidation;
			}
			logMessage("All flags pass validation!",3);
		} else {
			logMessage("Flag failed :: isRunning is false!",3);
		}
		return passesValidation;
	}
	
	//Starts the watch threads separately from the seekbar
	public void startBufferWatchThread(){	
		
		//  Called from startSeekBarListenerThread(boolean, String, String)
		if(isLoggingOn) logMessage("Start buffer overlay watch thread started....",4);
				
		//Start the Threads...Buffer watch is not affected by seeking because seeking is the only action that likely causes a buffering issue
		bufferWatchThread = new Thread(bufferWatchRunnable);
		// Buffer watching runs in its own thread so it keeps checking even when the seekbar
		// updates are not shown.
		bufferWatchThread.start(); 
	}
	
	/**
	 * Starts the video playback monitoring threads for acquiring the time the video/total time the video was run
	 * Runs separately from start buffer overlay so the bufferoverlay can run even when it's not wanting to be shown to the user
	 * (which would stop seekbar updates otherwise)
	 * 
	 */
	public void startSeekBarListenerThread(boolean isRunning, String track, String concertId) {

		// isRunning must be set before the threads start, because both loops exit at once if
		// shouldThreadsRun() is false. Passing false starts threads that end straight away.
		setIsRunningBoolean(isRunning, NO_EVENT_NOT_CANCELLED);
		setCurrentPlayTrack(track);
		setCurrentConcertId(concertId);
		
		startBufferWatchThread();
		startSeekbarThread();
	}
	
	/**
	 * Starts the threads and only the seekbar threads to prevent CPU churn in situations where the call
	 * can be received multiple times by the parent activity.
	 */
	public void startSeekbarThread(){
		if(isLoggingOn) logMessage("Start Seekbar Thread Called",4);
		// Each call makes a new thread and drops the old reference. An older thread keeps looping
		// until isRunning turns false.
		seekBarThread = new Thread(seekBarRunnable);
		seekBarThread.start();	/*  This thread updates the seekbar and time texts and stops the threads after a long pause.
								At any point if cancel or any other call the underlying thread *should* cease operation and stop constantly calling. */	
	}
	
	// Main seekbar runnable used for seekbar support and pause handling
	private Runnable seekBarRunnable = new Runnable(){
		
		final String tag = "seekBarRunnable :: ";
		
		@Override public void run(){
			while(shouldThreadsRun()){
				try {
					
					// Duration is checked first so the seekbar max is not set from an unprepared
					// player.
					if(getVideoDuration() > 0) updateUIWithHandler(updateVideoSeekbarTotalDurationRunnable);	//We need this set for UI support
					updateUIWithHandler(setTotalTimeTextRunnable);
					
					if(isPaused){
						
						Thread.sleep(SLEEP_TIME);
						
						if(isLoggingOn) logMessage(tag + "Video is paused!!!",3);
						if(isLoggingOn) logMessage(tag + "CumulativeWatchTime :: " + Integer.toString(cumulativeVideoWatchedTime),3);
						// The count is shared with the playing branch, which sets it back to 0.
						// Only an unbroken pause reaches the limit.
						pauseCount++;	//Pause counts up over time until it's over 240.  Then we send and stop the thread with a pause.
						// At a 200 ms sleep, 241 paused iterations come to about 48 s of sleep
						// time before the pause ping and shutdown.
						if(pauseCount > 240) {
							//Stop the threads and send pause as an event
							if(isLoggingOn) logMessage(tag + "Video Paused for way too long...sending pause ping and shutting down threads!",4);
							// This call interrupts the current thread and clears isRunning. The
							// rest of this iteration still posts its UI runnables, then the loop
							// ends.
							cancelSeekBarListenerThread(PING_PAUSE_STOP_THREADS);
						}
						
					}  else if(isPaused == false && isRunning) {	//Check to see if it's running as well
						
						Thread.sleep(SLEEP_TIME);
						
						pauseCount = 0;	//Reset pause count as the video has resumed
						
						//Only used for debugging
						if(isLoggingOn) logMessage(tag + "VSU :: isPaused " + Boolean.toString(isPaused),4);
						if(isLoggingOn) logMessage(tag + "VSU :: bufferCount " + Integer.toString(bufferCount),4);
						
						// Reaching 22 s of position counts the video toward the guest limit.
						if(currentVideoPosition >= GUEST_WATCH_TIME)
						{
							incrementGuestVideosCounter();
						}
						
						if(checkPostFacebookTimeline(fenberenActivity, currentVideoPosition)) { //This checks to be sure we haven't already posted the player
							updateUIWithHandler(((AuthActivity)fenberenActivity).qFacebookHelper.buildPostConcertToFBTimelineRunnable(currentConcertName,currentConcertId));
						}
						
						//This is an appropriate call and thus we can use handlers to update the UI
						if(!isUserSeeking && (currentVideoPosition != 0)){
							// Position 0 is skipped so an unready player does not snap the seekbar
							// back to the start.
							updateUIWithHandler(updateSeekbarProgressRunnable);
						}
						
					} else {
						//Prevent thread churn
						Thread.sleep(SLEEP_TIME);
					}
					
					// Secondary progress needs the VideoView's buffer percentage, so it is skipped
					// without one.
					if(videoview != null) updateUIWithHandler(updateSeekbarBufferRunnable);
					updateUIWithHandler(setCurrentTimeTextRunnable);
					
				} catch (InterruptedException e) {
					if(isLoggingOn) logMessage(tag + "Thread InterruptedException caught",4);
					break;
				} catch (Exception e){	//Null Pointer kills it here
					if(isLoggingOn) logMessage(tag + "General Thread Exception",6);
					e.printStackTrace();
					break;
				}
			}
		}		
	};
		
	protected synchronized void updateUIWithHandler(Runnable runnable){
		if(isInService == false) {
			if(isLoggingOn) logMessage("updateUI :: " + "Instance is not a Service, calling to update UI",3);
			if(handler != null) {
				handler.post(runnable);
			} else {
				if(isLoggingOn) logMessage("updateUI :: " + "Handler is null.  Cannot execute!",3);
			}
		} else {
			if(isLoggingOn) logMessage("updateUI :: " + "Instance is in a Service, not updating UI",3);
		}
	}
	
	
	// Separate thread that checks every iteration whether the playback position has moved.
	// If the buffer count grows far enough the buffering overlay is displayed.  It also requests the WATCH pings.
	private Runnable bufferWatchRunnable = new Runnable(){

		final String tag = "bufferWatchRunnable :: ";
		
		@Override
		public void run(){
			// Loop until the threads are stopped
			while(shouldThreadsRun()){

				try {
					
					//In milliseconds
					Thread.sleep(SLEEP_TIME / 2);
					// Each call moves current into last, then reads a new current. Calling it
					// twice in one iteration means the test below compares against the reading
					// just taken.
					setCurrentVideoPosition();
					
					//Only buffer if things fail sector tests
					if(getCurrentVideoPosition(false) > lastVideoPosition){
						if(isLoggingOn) logMessage(tag + "currentVideoPosition is greater than last recorded position...video is playing.",4);
						synchronized(VideoPlaybackMonitor.this) {
						if(bufferCount > 0){
							// Each check with progress takes 1000 off while the count is positive,
							// so 3000 drops below the threshold after one check. A count of 500
							// ends up at -500.
							bufferCount = bufferCount-(BUFFER_COUNT_INTERVAL * 2); //Decrement while the video is playing
						}
						}
						
						//Ping stuff
						setCurrentVideoPosition();
						// Sends a WATCH ping only when the position has reached nextPingTime and
						// at least 30000 ms have been counted. The watch total is not cleared
						// after a WATCH ping, so after the first one the position alone sets the
						// pace.
						checkRecordFenberenWatch(currentVideoPosition, nextPingTime);	//Observe rules of ping and time
						
						if(isRunning) updateUIWithHandler(hideBufferingOverlay);
					}else{
						if(getCurrentVideoPosition(false) == lastVideoPosition){
							if(isLoggingOn) logMessage(tag + "currentVideoPosition is equal to the last recorded position...video is not playing (possibly buffering).",5);
							setCurrentVideoPosition();	//Take new current position and start working
							
							if(!isPaused){
								synchronized(VideoPlaybackMonitor.this) {
								//Applied on the end for stability and verification
								if(bufferCount < BUFFER_COUNT_THRESHOLD) {
									// Adds 500 per stalled check until the 3000 threshold. From 0
									// that takes six stalls, about 600 ms at a 100 ms sleep.
									bufferCount = bufferCount + BUFFER_COUNT_INTERVAL;
								}
								if(isBuffering()){
									updateUIWithHandler(showBufferingOverlay);
									
									// Adds 100 per buffering iteration and counts only sleep time.
									// More than 60000 is reached on the 601st buffering iteration.
									bufferingSince += SLEEP_TIME / 2;
									if(bufferingSince > BUFFER_ERROR_THRESHOLD)
									{
										// Posted again on every later buffering iteration until
										// bufferingSince is reset, here or in
										// setPositionAfterSeeking().
										updateUIWithHandler(reportBufferingForTooLongRunnable);
									}
								} else {
									updateUIWithHandler(hideBufferingOverlay);
									
									// Resetting here means the 60 s limit measures one unbroken
									// buffering stretch.
									bufferingSince = 0;
								}
								}
							}
						}
					}
				} catch (InterruptedException e) {
					if(isLoggingOn) logMessage("Thread InterruptedException caught",4);
					break;
				} catch (IllegalStateException e){
					if(isLoggingOn) logMessage("Thread InterruptedException caught",6);
					// Ends the session with an END ping but does not break. The loop then exits
					// because isRunning is now false.
					cancelSeekBarListenerThread(END_CANCEL);
					e.printStackTrace();
				} catch (Exception e) {
					if(isLoggingOn) logMessage("bufferWatchRunnable has died...Unhandheld Exception has occured",6);
					e.printStackTrace();
					// Any other exception ends this thread only. isRunning stays as it was.
					break;
				}		
			}
		}
	};

	// Updates the seekbar max, must be called from the handler.
	private Runnable updateVideoSeekbarTotalDurationRunnable = new Runnable() {
		@Override
		public void run() {
			videoPlayerSeekBar.setMax(getVideoDuration());
		}
	};

	// Updates the seekbar progress, must be called from the handler.
	private Runnable updateSeekbarProgressRunnable = new Runnable() {
		@Override
		public void run() {
			videoPlayerSeekBar.setProgress(currentVideoPosition);
		}
	};

	// This runnable call updates the buffer to the seekbar as the video is downloaded prior
	// to play.
	private Runnable updateSeekbarBufferRunnable = new Runnable() {
		
		@Override
		public void run() {
			float bufferPercentage = ((float)(videoview.getBufferPercentage()))/100;
			logMessage("BufferPercent = " + Float.toString(bufferPercentage),4);
			// Anything from 99% up is drawn as full. For a 200000 ms video, 99% fills 200000, not
			// 198000.
			if(bufferPercentage >= .99){
				bufferPercentage = 1;
			}
			float fillAmount;
			try{
				fillAmount = bufferPercentage * getVideoDuration();
				logMessage("SeekBarFillAmount = " + Float.toString(fillAmount),4);
			} catch (IllegalStateException e){
				//This happens if this view becomes visible after the video is playing and the runnable was called.
				e.printStackTrace();
				return;
			}
			videoPlayerSeekBar.setSecondaryProgress((int) fillAmount);
		}
	};
	
	// Updates the text for the view, must be called from the handler for a transition to work.
	private Runnable setTotalTimeTextRunnable = new Runnable() {
		@Override
		public void run() {
			// Text is set only when it differs, to avoid needless relayouts. Null views end up in
			// the catch below.
			try{
				//Only do it if the view is stable
				if( !isUserSeeking && ((LinearLayout)videoPlayerSeekBar.getParent()).getVisibility() == View.VISIBLE && getVideoDuration() > 0
						&& !totalTimeTextView.getText().equals(FenberenActivity.timeAsString(getVideoDuration(), "null"))){
					totalTimeTextView.setText(FenberenActivity.timeAsString(getVideoDuration(), "null"));
				}
			} catch (NullPointerException e){
				logMessage("setTotalTimeTextRunnable :: " + "Can't update time view is null.", 5);
			}
		}
	};
	
	// Updates the text for the view, must be called from the handler for a transition to work.
	final Runnable setCurrentTimeTextRunnable = new Runnable() {
		@Override
		public void run() {
			// The same zero guard applies here. The catch also covers instances whose time views
			// were never looked up.
			try {
				// Only do it if the view is stable
				if (!isUserSeeking && ((LinearLayout) videoPlayerSeekBar.getParent()).getVisibility() == View.VISIBLE
						&& currentVideoPosition != 0) {
					timeRemainingTextView.setText(FenberenActivity.timeAsString(currentVideoPosition, null));
				}
			} catch (Exception e) { // Null Pointer kills it here
				logMessage("VideoPlayerSeekBarRunnable - Time Remaining Exception Caught", 3);
			}
		}
	};
	
	// Shows the buffering overlay view.  Must be called from the handler.
	final String showBufferingOverlayTag = "showBufferingOverlay :: ";
	final Runnable showBufferingOverlay = new Runnable() {
		@Override
		public void run() {
				logMessage(showBufferingOverlayTag + "Video Not Playing :: SHOWING BUFFER LAYOUT!", 3);
				int overlayWidth = 0;
				int overlayHeight = 0;

				// Use the larger of the measured width and the layout width
				if (videoViewViewGroup.getMeasuredWidth() > videoViewViewGroup.getLayoutParams().width) {
					// The layout width can be MATCH_PARENT (-1) or WRAP_CONTENT (-2). In that case
					// the measured width wins.
					overlayWidth = videoViewViewGroup.getMeasuredWidth();
				} else {
					overlayWidth = videoViewViewGroup.getLayoutParams().width;
				}

				// In portrait the measured height of the parent is used, otherwise the fullscreen height.
				if (fenberenActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					overlayHeight = videoViewViewGroup.getMeasuredHeight();
				} else {
					overlayHeight = fenberenActivity.fullscreenheight;
				}

				// Make this update if the sizes have changed so we don't affect performance unnecessarily
				if (progressBarOverlayLayout.getMeasuredWidth() != overlayWidth) {
					// Only width changes trigger new layout params. A change in height alone keeps
					// the old size.
					progressBarOverlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(overlayWidth, overlayHeight));
				}

				// Show it to the user
				progressBarOverlayLayout.setVisibility(View.VISIBLE);	// This is the middle overlay
				progressTextView.setVisibility(View.GONE);
		}
	};

	// Hides the progress bar layout.  Must be called from the handler.
	final String hideBufferingOverlaTag = "hideBufferingOverlay :: ";
	final Runnable hideBufferingOverlay = new Runnable() {
		@Override
		public void run() {
			if (shouldThreadsRun()) {
				logMessage(hideBufferingOverlaTag + "Video Playing :: HIDING BUFFER LAYOUT!", 3);
				
				if (progressBarOverlayLayout.getVisibility() == View.VISIBLE) {

					logMessage("Buffer overlay is visible...hiding....",3);
					
					// Run it again in case it passes now
					if (shouldThreadsRun()) {
						// This runs later on the UI thread, so the state is checked again just
						// before hiding.
						progressBarOverlayLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	final String reportBufferingForTooLongRunnableTag = "reportBufferingForTooLongRunnable :: ";
	final Runnable reportBufferingForTooLongRunnable = new Runnable() 
	{
		@Override
		public void run() {
			// Reports are dropped once the threads have been told to stop, even if they were
			// already queued.
			if (shouldThreadsRun()) {
				logMessage(reportBufferingForTooLongRunnableTag + "Buffering for too long has occurred!", 3);
				
				if(bufferedForTooLongListener != null)
				{
					bufferedForTooLongListener.onBufferedTooLong();
				}
			}
		}
	};
}
