package com.fenberen.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrelia.json.VideoPingApi;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSeekbarUpdater {
	private static final String TAG = VideoSeekbarUpdater.class.getSimpleName();
	
	// The "cancellationReason" argument types
	public static final int END_CANCEL = 0;
	public static final int PAUSE_CANCEL = 1;
	public static final int NO_EVENT_NOT_CANCELLED = 2;
	public static final int PAUSE_CANCEL_TIMED_OUT = 3;
	
	private static final int FLOOR = 0, CEIL = 1, GUEST_WATCHED_VIDEOS_BEFORE_LOGIN_POPUP = 5, BUFFER_COUNT_THRESHOLD = 3000, 
			SLEEP_TIME = 200, GUEST_WATCH_TIME = 22000;
	private Thread seekBarThread, bufferWatchThread;
	
	private boolean isrunning = false; // Playback is running and the background threads should run
	private boolean isPaused = false; // Used to indicate that playback has paused
	private boolean isUserSeeking = false; // User is seeking the seekbar
	
	private int bufferCount=0, nextPingTime=30000, cumulativeVideoWatchedTime=0, currentVideoPosition, lastVideoPosition, 
			positionAfterSeeking = 0, pauseCount = 0;
	private String currentConcertId = "", track = "", currentConcertName = ""; // Currently playing track and concert info used in pings
	private Handler handler = new Handler();
	private boolean isGuestVideoCounterIncremented = false;

	
	ArrayList<int[]> videoSkipArrayList = new ArrayList<int[]>();
	ArrayList<int[]> playThroughSkipArrayList = new ArrayList<int[]>();
	
	// Cached views and objects
	// The android.widget.VideoView passed in by the activity
	private VideoView videoview;
	private FenberenActivity fenberenActivity;
	private SeekBar videoPlayerSeekBar;
	
	public VideoSeekbarUpdater(FenberenActivity context, VideoView videoview, SeekBar videoPlayerSeekBar) {
		this.fenberenActivity = context;
		this.videoview = videoview;
		this.videoPlayerSeekBar = videoPlayerSeekBar;
		// The handler given at construction replaces the default one, so every runHandler post
		// goes to the activity's handler.
		this.handler = context.getFenberenActivityHandler();
		init();
	}
	
	/**
	 * Initialize the class
	 */
	private void init(){
		Logging.logInfoIfEnabled(TAG, "VideoSeekbarUpdater Class Initiated", 3);
	}
	
	private int getVideoDuration(){
		int currentStreamDuration = 0;
		if(videoview != null)
			currentStreamDuration = videoview.getDuration();
		return currentStreamDuration;
	}
	
	/**
	 * Send the video ping to the Fenberen API<br/>
	 * Takes the current video position as an argument
	 * @param currentvideoposition
	 * @see{@link com.syrelia.json.VideoPingApi}
	 */
	protected void initiateFenberenVideoPingApi(int currentvideoposition){
		// This is where time tracking for video pings is taken care of...
		// Schedule the next ping 30 seconds after the current position
		nextPingTime=currentvideoposition + 30000;
		// A ping needs a track or a concert id. With both empty it is skipped and only logged.
		if(!track.equals("") || !currentConcertId.equals("")){
			if(isrunning){
				sendPingToApi(0, 
						cumulativeVideoWatchedTime, 
						currentvideoposition);
			}
		}
		else
			Logging.logInfoIfEnabled(TAG, "Ping NOT sent..playUrl or ConcertID empty!", 6);
	}
	
	/**
	 * Post a runnable to the activity handler so it runs on the UI thread
	 * Takes a runnable as an argument
	 * @see{@link showBufferingOverlay}
	 * @see{@link hideBufferingOverlay}
	 */
	protected void runHandler(Runnable runnable){
		handler.post(runnable);
	}
	
	/**
	 * Send the ping to the Fenberen API method
	 * @param PING_TYPE
	 * @param snapshotCumulativeWatchTime
	 * @param snapshotCurrentVideoPosition
	 * @see{@link com.syrelia.json.VideoPingApi}
	 */
	private void sendPingToApi(int PING_TYPE, int snapshotCumulativeWatchTime, int snapshotCurrentVideoPosition){
		// Any failure while building or starting the ping, such as a missing profile or token, is
		// only logged, and that ping is skipped.
		try{
			HashMap<String, Object> pingParams = new HashMap<String, Object>();
			pingParams.put("Context", getCurrentActivity());
			pingParams.put("FenberenToken", FenberenApplication.Fenberen.getProfile().getToken().getJsonString().replace("\"", ""));
			pingParams.put("ConcertID", currentConcertId);
			pingParams.put("Track", track);
			// Time played is rounded up and position rounded down, so a ping after 200 ms of play
			// reports TimePlayed 1 and CurrentPosition 0.
			pingParams.put("TimePlayed", getTimeForUnix(snapshotCumulativeWatchTime,CEIL));
			pingParams.put("CurrentPosition", getTimeForUnix(snapshotCurrentVideoPosition,FLOOR));
			
			VideoPingApi vpa = new VideoPingApi();
			vpa.setPingMethod(PING_TYPE);
			vpa.execute(pingParams);
		}
		catch(Exception e){
			Logging.logInfoIfEnabled(TAG, "SendPingToApi Failed", 6);
			e.printStackTrace();
		}
	}
	
	/**
	 * Check runtime flags before allowing any background processes to start<br/>
	 * Returns true if all required flags pass
	 */
	protected boolean shouldThreadsRun(){
		boolean shouldRun = false;
		if(	isrunning ){
			// A null videoview stops both loops even while isrunning is true.
			if( videoview != null){
				Logging.logInfoIfEnabled("ShouldThreadsRun", "All flags pass validation!", 3);
				shouldRun = true;
			}
			else
				Logging.logInfoIfEnabled("ShouldThreadsRun", "Flag failed :: videoview is null!", 3);
		}
		else
			Logging.logInfoIfEnabled("ShouldThreadsRun", "Flag failed :: isrunning is false!", 3);
		
		return shouldRun;
	}
	
	/**
	 * Start the seekbarRunnable thread off the UI thread.
	 * @see{@link setIsRunningBoolean}.
	 * @see{@link seekBarRunnable}
	 */
	public void startSeekbarThread(){
		Logging.logInfoIfEnabled(TAG, "Start Seekbar Thread Called", 4);
		seekBarThread = new Thread(seekBarRunnable);
		seekBarThread.start();
	}
	
	/**
	 * Start the buffer overlay watch runnable off the UI thread.
	 * @see{@link bufferWatchRunnable}
	 */
	public void startBufferWatchThread(){
		Logging.logInfoIfEnabled(TAG, "Start buffer overlay watch thread started....", 4);
		bufferWatchThread = new Thread(bufferWatchRunnable);
		bufferWatchThread.start();
	}
	
	/**
	 * Reset all values to their defaults<br/>
	 * Used when an END_CANCEL is handled in setIsRunningBoolean
	 * @see{@link setIsRunningBoolean}
	 */
	private void resetValues(){
		// Clears track and concert id, so pings stay skipped until new ones are set. The seekbar
		// is also set back to 0.
		Logging.logInfoIfEnabled(TAG, "Resetting Values...", 4);
		seekBarThread = null;
		bufferWatchThread = null;
		nextPingTime=30000;
		currentConcertId="";
		track="";
		currentConcertName="";
		cumulativeVideoWatchedTime = 0;
		currentVideoPosition = 0;
		lastVideoPosition = 0;
		positionAfterSeeking = 0;
		bufferCount = 0;
		pauseCount = 0;
		isGuestVideoCounterIncremented = false;
		isrunning = false;
		isPaused = false;
		isUserSeeking = false;
		videoSkipArrayList.clear();
		playThroughSkipArrayList.clear();
		videoPlayerSeekBar.setProgress(0);
		videoPlayerSeekBar.setSecondaryProgress(0);
	}

	/**
	 * Control the thread that updates the videoSeekbar and its related elements
	 * and controls the pings that are sent to Fenberen
	 * @param isRunning
	 */
	public void setIsRunningBoolean(boolean isRunning, int cancellationReason){
		// Set first so both loops see the new value on their next shouldThreadsRun check.
		isrunning = isRunning;
		
		// If cancellationReason is NO_EVENT_NOT_CANCELLED, no ping is sent
		if(isRunning) {
			Logging.logInfoIfEnabled(TAG, "isPlaying is TRUE....thread should be running", 3);
		}
		else {
			// Interrupting wakes a sleeping thread, which leaves its loop through the
			// InterruptedException catch.
			if(seekBarThread != null){
				seekBarThread.interrupt();
				seekBarThread = null;
			}
			if(bufferWatchThread != null){
				bufferWatchThread.interrupt();
				bufferWatchThread = null;
			}
			Logging.logInfoIfEnabled(TAG, "isPlaying is FALSE....thread should exit", 3);
		}
		// Ping methods are END_CANCEL → 2, and PAUSE_CANCEL or PAUSE_CANCEL_TIMED_OUT →
		// PAUSE_CANCEL (1). Periodic pings use 0.
		if(cancellationReason != NO_EVENT_NOT_CANCELLED){
			VideoPingApi vpa = new VideoPingApi();
			HashMap<String, Object> pingParams = new HashMap<String, Object>();
			try{
			switch (cancellationReason) {
				case END_CANCEL:
					// resetValues runs in both branches, so a second END_CANCEL finds zeros and
					// sends nothing.
					if(cumulativeVideoWatchedTime != 0 && currentVideoPosition != 0){
						pingParams.put("Context", getCurrentActivity());
						pingParams.put("FenberenToken", FenberenApplication.Fenberen.getProfile().getToken().getJsonString().replace("\"", ""));
						pingParams.put("ConcertID", currentConcertId);
						pingParams.put("Track", track);
						pingParams.put("TimePlayed", getTimeForUnix(cumulativeVideoWatchedTime,CEIL));
						pingParams.put("CurrentPosition", getTimeForUnix(currentVideoPosition,FLOOR));
						vpa.setPingMethod(2);
						vpa.execute(pingParams);
						resetValues();
					}
					else{
						Logging.logInfoIfEnabled(TAG, "Attempt to send END_CANCEL ping CANCELLED...", 4);
						Logging.logInfoIfEnabled(TAG, "Ping of type END_CANCEL should NEVER be sent with values of 0!", 4);
						Logging.logInfoIfEnabled(TAG, "currentVideoPosition = " +Integer.toString(currentVideoPosition), 4);
						Logging.logInfoIfEnabled(TAG, "cumulativeVideoWatchedTime = " +Integer.toString(cumulativeVideoWatchedTime), 4);
						Logging.logInfoIfEnabled(TAG, "Could be the result of two calls to cancel() from the activity", 4);
						resetValues();
					}
					break;
				case (PAUSE_CANCEL):
					pingParams.put("Context", getCurrentActivity());
					pingParams.put("FenberenToken", FenberenApplication.Fenberen.getProfile().getToken().getJsonString().replace("\"", ""));
					pingParams.put("ConcertID", currentConcertId);
					pingParams.put("Track", track);
					pingParams.put("TimePlayed", getTimeForUnix(cumulativeVideoWatchedTime,CEIL));
					pingParams.put("CurrentPosition", getTimeForUnix(currentVideoPosition,FLOOR));
					vpa.setPingMethod(PAUSE_CANCEL);
					vpa.execute(pingParams);
					break;
				case (PAUSE_CANCEL_TIMED_OUT): 
					pingParams.put("Context", getCurrentActivity());
					pingParams.put("FenberenToken", FenberenApplication.Fenberen.getProfile().getToken().getJsonString().replace("\"", ""));
					pingParams.put("ConcertID", currentConcertId);
					pingParams.put("Track", track);
					pingParams.put("TimePlayed", getTimeForUnix(cumulativeVideoWatchedTime,CEIL));
					pingParams.put("CurrentPosition", getTimeForUnix(currentVideoPosition,FLOOR));
					vpa.setPingMethod(PAUSE_CANCEL);
					vpa.execute(pingParams);
					break;
				default:
					break;
			}
			}
			catch(Exception e){
				Logging.logInfoIfEnabled(TAG, "Ping NOT sent..profile or token missing", 6);
				e.printStackTrace();
				if(cancellationReason == END_CANCEL)
					resetValues();
			}
		}
	}
	
	/**
	 * Add one sleep interval to the total watch time while the video plays without buffering<br/>
	 * Used in seekBarRunnable
	 * @return int
	 * @see{@link this.seekBarRunnable}
	 */
	private int setCumulativeWatchTime(){
		int videoWatchTime = 0;
		if(!isPaused && isrunning){
			// Every loop adds exactly SLEEP_TIME, not the measured elapsed time, and only while no
			// stall is counted and playback is past 200 ms. For example, 50 clean loops add 10000
			// ms.
			if(bufferCount == 0 && currentVideoPosition > SLEEP_TIME){
				Logging.logInfoIfEnabled(TAG, "VSU :: Adding to totalWatch :: "+Integer.toString(SLEEP_TIME), 4);
				Logging.logInfoIfEnabled(TAG, "VSU :: Adding to totalWatch :: videoPosition :: "+Integer.toString(currentVideoPosition), 4);
				videoWatchTime = cumulativeVideoWatchedTime + SLEEP_TIME;
			}
			else{
				Logging.logInfoIfEnabled(TAG, "VSU :: Skipped Recording Watch Time", 6);
				videoWatchTime = cumulativeVideoWatchedTime;
			}
		}
		else{
			Logging.logInfoIfEnabled(TAG, "VSU :: Skipped Recording Watch Time", 6);
			videoWatchTime = cumulativeVideoWatchedTime;
		}
		return videoWatchTime;
	}
	
	/**
	 * Get the current video position in milliseconds retrieved from the MediaPlayer interface
	 * @return int
	 * @see{@link android.widget.VideoView.getCurrentPosition}
	 */
	private int setCurrentVideoPosition(){
		int currentVideoPosition = 0;
		
		// If you pause the video currentVideoPosition isn't updated
		// resulting in invalid ping data
		if(!isPaused && isrunning){
			if(videoview != null){
				currentVideoPosition = videoview.getCurrentPosition();
			}
		}
		else
			currentVideoPosition = this.currentVideoPosition;
		
		return currentVideoPosition;
	}
	
	// Accessor Methods
	public void setCurrentPlayTack(String track) {this.track = track;}
	public String getCurrentlyPlayTrackNumber() {return track;}
	
	public String getCurrentConcertName() {return currentConcertName;}
	public void setCurrentConcertName(String concertName) {currentConcertName = concertName;}
	
	public void setCurrentConcertId(String currentConcertId) {this.currentConcertId = currentConcertId;}
	
	/**
	 * Reports isrunning, which stays true through a PAUSE_CANCEL.
	 */
	public boolean getSeekbarStatus(){return isrunning;}
	public boolean getIsUserSeeking(){return isUserSeeking;}
	public void setIsUserSeeking(boolean isUserSeeking){this.isUserSeeking = isUserSeeking;}
	
	/**
	 * Converts milliseconds to whole seconds. For example, 1500 gives 1 with FLOOR and 2 with
	 * CEIL, and 0 gives 0 either way. Any other selector returns the millisecond value unchanged.
	 */
	private static int getTimeForUnix(int time, int floorOrCeiling){
		float fixedTime = time;
		switch (floorOrCeiling) {
			case FLOOR:
				fixedTime = (float) Math.floor( (float) fixedTime/1000 );
				break;
			case CEIL:
				fixedTime = (float) Math.ceil( (float) fixedTime/1000 );
				break;
			default:
				break;
		}
		return (int) fixedTime;
	}
	
	public void setPositionAfterSeeking(int positionAfterSeeking) {this.positionAfterSeeking = positionAfterSeeking;}
	public int getPositionAfterSeeking() {return positionAfterSeeking;}
	
	public void setPausedState(boolean isPaused) {this.isPaused = isPaused;}
	public boolean getPausedState() {return isPaused;}
	
	private Activity getCurrentActivity() {return fenberenActivity;}
	
	/*
	 * RUNNABLES
	 */
	
	/**
	 * Update the text field that display the total time of the media stream
	 * @see{@link runHandler}
	 */
	private Runnable setTotalTimeTextRunnable = new Runnable(){

		public void run(){			
			TextView totalTimeTextView = (TextView) getCurrentActivity().findViewById(R.id.totalTimeTextView);

			try{
				if(!isUserSeeking){
					// Only update while the seekbar layout is visible
					if(((LinearLayout) videoPlayerSeekBar.getParent()).getVisibility() == View.VISIBLE){
						// getDuration stays at 0 until the stream is loaded, so nothing is shown
						// before then.
						if(getVideoDuration() > 0){
							//The video duration doesn't return till after it's loaded...so this is necessary
								
							// If the text does not equal the total time display it
							if(!totalTimeTextView.getText().equals(FenberenActivity.timeAsString(getVideoDuration(), "null"))){
								totalTimeTextView.setText(FenberenActivity.timeAsString(getVideoDuration(), "null"));
							}
						}
					}
				}
			}
			catch(NullPointerException npe){
				Logging.logInfoIfEnabled(TAG, "setTotalTimeTextRunnable :: Can't update time view is null.", 5);				
			}
		}
	};
	
	/**
	 * Update text field displayed above the seekbar with the current position in the media stream
	 * @see{@link runHandler}
	 */
	final Runnable setCurrentTimeTextRunnable = new Runnable(){ 
        public void run(){            
            try{
            	// If the seekbar layout is visible, update the current time TextView
            	if(!isUserSeeking){
            		if(((LinearLayout) videoPlayerSeekBar.getParent()).getVisibility() == View.VISIBLE ){
		            	TextView timeRemainingTextView = (TextView) getCurrentActivity().findViewById(R.id.timeRemainingTextView);
		            	timeRemainingTextView.setText(FenberenActivity.timeAsString(currentVideoPosition, null));
            		}
            	}
            }catch(Exception e){
            	Logging.logInfoIfEnabled(TAG, "VideoPlayerSeekBarRunnable - Time Remaining Exception Caught", 3);
            }            
        }
	};
	
	/**
	 * Show the video buffering progressbar and set its size in relation to its parent
	 * @see{@link runHandler}
	 */
	final Runnable showBufferingOverlay = new Runnable(){ 
        public void run(){ 
        	RelativeLayout mainVideoContainerLayout = (RelativeLayout) ((LinearLayout) videoPlayerSeekBar.getParent()).getParent();
        	RelativeLayout progressBarOverlayLayout = (RelativeLayout) mainVideoContainerLayout.findViewById(R.id.progressBarOverlay);
        	TextView progressTextView = (TextView) mainVideoContainerLayout.findViewById(R.id.textViewInsideProgressBarOverlay);
        	int width, height;
        	
        	// If the measured width is greater than the layoutparams width we use that 
   		 	if(mainVideoContainerLayout.getMeasuredWidth() > mainVideoContainerLayout.getLayoutParams().width){
		 		width = mainVideoContainerLayout.getMeasuredWidth();
		 	}
		 	else{
		 		width = mainVideoContainerLayout.getLayoutParams().width;	
	 		}
        	
        	// Portrait uses the container's measured height. Landscape uses the activity's
        	// fullscreenheight.
        	if(fenberenActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        		height = mainVideoContainerLayout.getMeasuredHeight();
        	else
        		height = fenberenActivity.fullscreenheight;
        	
        	// The overlay's layout params are replaced only when its width differs.
        	if(progressBarOverlayLayout.getMeasuredWidth() != width){
        		progressBarOverlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
   		 	}
		 	progressBarOverlayLayout.setVisibility(View.VISIBLE);
		 	progressTextView.setVisibility(View.GONE);

        }
	};
	
	/**
	 * Hide the video buffering progressbar if it is visible
	 * @see{@link runHandler}
	 */
	final Runnable hideBufferingOverlay = new Runnable(){ 
        public void run(){
        	// These runnables run later on the handler thread, so playback may have stopped by
        	// then. The check is repeated before hiding.
        	if(shouldThreadsRun()){
				RelativeLayout mainLayout = (RelativeLayout) ((LinearLayout) videoPlayerSeekBar.getParent()).getParent();
				
				// If the overlay is visible, hide it
				if( (mainLayout.findViewById(R.id.progressBarOverlay).getVisibility() == View.VISIBLE)){
					Logging.logInfoIfEnabled(TAG, "Buffer overlay is visible...hiding....", 3);
					// If the video is playing, hide the progressBarOverlay
					if(shouldThreadsRun()){
						mainLayout.findViewById(R.id.progressBarOverlay).setVisibility(View.GONE);
					}
				}
        	}
        }
	};
	
	/**
	 * Post concert information to the users Facebook timeline
	 */
	final Runnable postConcertToFacebookTimeline = new Runnable() {
		public void run(){
			fenberenActivity.fbHelper.postToFacebookTimeline(
					currentConcertName, currentConcertId);
		}
	};
	
	/**
	 *  Main seekbar thread<br/>
	 *  Update cumulativeWatchTime and nextPingTime as needed<br/>
	 *  Update the seekbar fill rate and secondary fillrate (buffered amount) values<br/>
	 */
	private Runnable seekBarRunnable = new Runnable(){
		public void run(){
			// Only bufferWatchRunnable updates currentVideoPosition after this point. This loop
			// reads it.
			currentVideoPosition=0;
			while(shouldThreadsRun()){
				try{
					// The duration is re-read every loop, so the seekbar maximum follows the
					// stream once its duration is known.
					videoPlayerSeekBar.setMax(getVideoDuration()); // required...resets after a pause
		            runHandler(setTotalTimeTextRunnable);			
		            
		            // Cancel threads if the current song is paused
		            // for too long (240 checks of 200ms, about 48 seconds)
		            if(isPaused){
		              Thread.sleep(SLEEP_TIME);
		              Logging.logInfoIfEnabled(TAG, "Video is paused!!!", 3);
		              pauseCount++;
		              // 240 checks of SLEEP_TIME is 48 s of continuous pause. pauseCount returns
		              // to 0 whenever a playing loop runs.
		              if(pauseCount > 240){
		            	  Logging.logInfoIfEnabled(TAG, "Video Paused for way too long...shutting down thread!", 4);
		            	  // Sets isrunning to false, so this loop ends at its next
		            	  // shouldThreadsRun check.
		            	  cancelSeekBarListenerThread(PAUSE_CANCEL_TIMED_OUT);
		              }
		            }
		            
		            else if (!isPaused && isrunning){
		              // sleep and track the currentVideoPosition increment by 
		              // 200ms for fine grain accuracy
		              Thread.sleep(SLEEP_TIME);
		              
		              // reset pause count for proper pause count tracking
		              pauseCount = 0;
		              
		              // Print out important data to logcat
				    	  Logging.logInfoIfEnabled(TAG, "VSU :: isPaused"+Boolean.toString(isPaused), 4);	         
				    	  Logging.logInfoIfEnabled(TAG, "VSU :: bufferCount"+Integer.toString(bufferCount), 4);	         
				              
				    	  cumulativeVideoWatchedTime = setCumulativeWatchTime();
				              Logging.logInfoIfEnabled(TAG, "VSU :: CumulativeWatchTime :: "+Integer.toString(cumulativeVideoWatchedTime), 4);	         
				              Logging.logInfoIfEnabled(TAG, "VSU :: VideoView currentPosition :: "+Integer.toString(currentVideoPosition), 4);	         
				              
				            // Send a ping when the next ping time is reached
		              	if(currentVideoPosition >= nextPingTime){
		              		initiateFenberenVideoPingApi(currentVideoPosition);
		              	}
		              	
		              // Count the video as watched for guests after GUEST_WATCH_TIME of play
		              if(currentVideoPosition >= GUEST_WATCH_TIME){
		            	  incrementGuestVideosCounter();
		              }
		              
		              // Post concert information to Facebook timeline
		              if(!fenberenActivity.fbHelper.facebookTimelinePostComplete && ( (fenberenActivity.fbHelper.getFbSession() != null) &&
		            		  fenberenActivity.fbHelper.getFbSession().isOpened() && currentVideoPosition >= 10000) ){
		            	  runHandler(postConcertToFacebookTimeline);
		            	  fenberenActivity.fbHelper.facebookTimelinePostComplete = true;
		              }

					if(!isUserSeeking){
						videoPlayerSeekBar.setProgress(currentVideoPosition);
					}
					
						
		            }
		            else{
		            	Thread.sleep(SLEEP_TIME);
		            }
		            if(videoview != null)
		            {
		            	// Update the seekbar secondary progress to show buffering
		            	float currentBufferAsPercent = (float)videoview.getBufferPercentage() / 100;
		            	
		            	Logging.logInfoIfEnabled(TAG, "BufferPercent = " + Float.toString(currentBufferAsPercent), 4);
		            	// Values of 99 % or more are taken as fully buffered so the bar fills
		            	// completely.
		            	if(currentBufferAsPercent >= 0.99){
		            		currentBufferAsPercent = 1.0f;
		            	}
		            	
		            	float currentSeekBarBuffer;
		            	try{
		            		currentSeekBarBuffer = (float) currentBufferAsPercent*videoview.getDuration();
		            		Logging.logInfoIfEnabled(TAG, "SeekBarFillAmount = " + Float.toString(currentSeekBarBuffer), 4);
		            	}
		            	catch(IllegalStateException iae){
		            		iae.printStackTrace();
		            		// A VideoView that throws IllegalStateException here ends this loop.
		            		break;
		            	}

						
		            	videoPlayerSeekBar.setSecondaryProgress((int)(currentSeekBarBuffer));
		            	

		            }
		            runHandler(setCurrentTimeTextRunnable);
	            }// end try
				catch(InterruptedException interruptedException){            	
	            	Logging.logInfoIfEnabled(TAG, "Thread InterruptedException caught", 4);
	            	break;
	            }
				catch(Exception e){
					Logging.logInfoIfEnabled(TAG, "General Thread Exception", 6);
					e.printStackTrace();
					break;
				}
			}// end while
		}// end run()
	};// end Runnable
	
	/**
	 * The buffer overlay watch runnable<br/>
	 * Used to stop/start the progressbar show method<br/>
	 * Watches to see if the position in the stream does not increase over time<br/>
	 * Runtime begins when startBufferWatchThread is called
	 */
	private Runnable bufferWatchRunnable = new Runnable(){
		public void run(){
			while(shouldThreadsRun()){
				try{
					Thread.sleep(SLEEP_TIME/2);
					lastVideoPosition = currentVideoPosition;
					currentVideoPosition = setCurrentVideoPosition();
					
					// This code is executed when the current position has not increased over the last run
					if(currentVideoPosition <= lastVideoPosition){
						// The current and last position should be equal
						// If they are not, don't do much
						if(currentVideoPosition == lastVideoPosition){
							// Get the current position again to be safe
							currentVideoPosition = setCurrentVideoPosition();
							// If the song is actually paused, do nothing
							if(!isPaused){
								// Increment bufferCount up to BUFFER_COUNT_THRESHOLD if it is less
								if(bufferCount < BUFFER_COUNT_THRESHOLD){bufferCount = bufferCount + 500;}
								// Show overlay once bufferCount reaches BUFFER_COUNT_THRESHOLD
								if(bufferCount >= BUFFER_COUNT_THRESHOLD){
									runHandler(showBufferingOverlay);
									Logging.logInfoIfEnabled(TAG, "Video Not Playing :: SHOWING BUFFER LAYOUT!", 3);
								}
								// Otherwise hide the overlay
								else{
									runHandler(hideBufferingOverlay);}
								}
							}
						}
					// Otherwise the position has increased and video is playing
					else{
						// Decrement bufferCount if it is more than 0
						if(bufferCount > 0){ bufferCount = bufferCount - 500;}
						// Instantly increment last position with current position
						lastVideoPosition = currentVideoPosition;
						// Get the current position again to be safe
						currentVideoPosition = setCurrentVideoPosition();
						// Hide the overlay using the handler
						if(isrunning){
							runHandler(hideBufferingOverlay);
							Logging.logInfoIfEnabled(TAG, "VideoPlaying :: BUFFER NOT SHOWING!", 3);
						}
						else{
							// The loop also ends here when playback stopped between checks.
							break;
						}
					}	
				}// end try
				catch(InterruptedException interruptedException){            	
	            	Logging.logInfoIfEnabled(TAG, "Thread InterruptedException caught", 4);
	            	break;
	            }
				catch(IllegalStateException isa){            	
	            	Logging.logInfoIfEnabled(TAG, "Thread InterruptedException caught", 6);
	            	// An IllegalStateException from the VideoView ends playback with END_CANCEL.
	            	// This sets isrunning to false, so the loop ends at its next check.
	            	cancelSeekBarListenerThread(END_CANCEL);
	            	isa.printStackTrace();
	            }
				catch(Exception e){
					Logging.logInfoIfEnabled(TAG, "General Thread Exception", 6);
					e.printStackTrace();
					break;
				}
			}
		}// end run()
	};
	
	
	/**
	 * Start the seekbarRunnable thread off the UI thread.
	 * @return void
	 * @see{@link setIsRunningBoolean}
	 * @see{@link seekBarRunnable}
	 */
	public void startSeekBarListenerThread(boolean isplaying, String track, String concertId){
		// isrunning must be set before the threads start, because both loops exit at once when it
		// is false.
		setIsRunningBoolean(isplaying,NO_EVENT_NOT_CANCELLED);
		setCurrentPlayTack(track);
		setCurrentConcertId(concertId);
		startSeekbarThread();
		startBufferWatchThread();
	}
	
	public void cancelSeekBarListenerThread(int cancellationReason){
		// PAUSE_CANCEL keeps isrunning true so the seekbar thread can keep counting pause time.
		// Every other reason stops both threads.
		if(this == null || cancellationReason == PAUSE_CANCEL){
			setIsRunningBoolean(true,cancellationReason);
			Logging.logInfoIfEnabled(TAG, "cancelSeekBarListenerThread() called :: isRunning = " +Boolean.toString(true), 3);
		}
		else{
			setIsRunningBoolean(false,cancellationReason);
			Logging.logInfoIfEnabled(TAG, "cancelSeekBarListenerThread() called :: isRunning = " +Boolean.toString(false), 3);
		}
	}

	
	private void incrementGuestVideosCounter(){
		if(!isGuestVideoCounterIncremented && fenberenActivity.isGuestUser()){
			int currentCount = fenberenActivity.settings.getInt("watched_videos_guest_count", 0);
			currentCount += 1;
			
			SharedPreferences.Editor editor = fenberenActivity.settings.edit();
			editor.putInt("watched_videos_guest_count", currentCount);
			editor.commit();
			
			isGuestVideoCounterIncremented = true;
			
			// On the fifth counted video the stored count is removed, so counting starts again
			// from 0, and the guest is sent to the login screen.
			if(currentCount == GUEST_WATCHED_VIDEOS_BEFORE_LOGIN_POPUP){
				fenberenActivity.removeSetting("watched_videos_guest_count");
				fenberenActivity.redirectGuestToLoginScreen(32);
			}
		}
	}
	
}// end class VideoSeekbarUpdater
