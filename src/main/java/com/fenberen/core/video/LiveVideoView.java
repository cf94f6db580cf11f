package com.fenberen.core.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

/**
 * VideoView that detects live streams and disables seeking for them
 */

abstract public class LiveVideoView extends VideoViewCustom {
	
	/*
	 * The value for duration from getDuration() to consider a live stream
	 */
	public static final int LIVE_STREAM_DURATION_MARK = 36000000;
	
	/*
	 * Variables to test the live stream
	 */
	public static boolean qTestLiveStream = false;
	public static int qDebugLiveStreamTestCount = -1;
	public static String qLiveStreamURL = "http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch2/appleman.m3u8";
	
	
	/**
	 * Interface for letting client code know about live stream events and allowing the client to specify whether the stream will be toggled
	 */
	public interface OnMediaSeekableToggledListener{
		
		public boolean onMediaSeekableToggled(boolean mediaSeekDisabled);
	}
	
	
	public final String TAG = LiveVideoView.class.getSimpleName();
	
	private boolean qMediaSeekDisabled = false; //initially always set to not playing a live stream
	
	private OnMediaSeekableToggledListener qOnMediaSeekableToggledListener;
	
	private boolean qMediaSeekToggledListenerAlerted = false;
	
	/**
	 * Constructor
	 * @param context
	 */
	public LiveVideoView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Send an alert to a client call back if it exists
	 */
	private void alertMediaSeekableToggledListener(){
		// The seek state follows the stream whether or not a client listens.
		checkMediaSeekable();
		
		//if there is a callback, query it to check if live streams should be toggled
		if (qOnMediaSeekableToggledListener != null){
			if (qLogging)
				logMessage("alertMediaSeekableToggledListener :: " + OnMediaSeekableToggledListener.class.getSimpleName() + " is not null.  Invoking callback", Log.DEBUG);
			
			// The listener is asked once. Its return value decides whether it counts as alerted,
			// so returning false makes it be asked again on the next prepare.
			if (!qMediaSeekToggledListenerAlerted)
				qMediaSeekToggledListenerAlerted = qOnMediaSeekableToggledListener.onMediaSeekableToggled(qMediaSeekDisabled);
			else
			{
				if (qLogging)
					logMessage("alertMediaSeekableToggledListener :: " + OnMediaSeekableToggledListener.class.getSimpleName() + " has already been alerted.  Not invoking callback", Log.WARN);
			}
		}else{
			if (qLogging)
				logMessage("alertMediaSeekableToggledListener :: " + OnMediaSeekableToggledListener.class.getSimpleName() + " is null.  Not invoking callback", Log.WARN);
		}
	}
	
	/**
	 * Update the seek state from the duration of the current media
	 * @return true if the current media is seekable
	 */
	private boolean checkMediaSeekable(){
		boolean isLiveStream = false;
		int duration = super.getDuration();
		
		// The state is kept only when seeking is already disabled and the duration is -1
		// (unknown). This preserves a disable set by onInfo or setMediaSeekDisabled.
		if (!qMediaSeekDisabled || duration != -1){
			// Seeking ends up disabled when the duration is at least LIVE_STREAM_DURATION_MARK
			// (36,000,000 ms, 10 hours) and enabled below it.
			isLiveStream = duration < LIVE_STREAM_DURATION_MARK;
			
			// The alerted flag is cleared when seeking is about to switch from enabled to
			// disabled, so the listener hears about that toggle.
			if (!isLiveStream && !qMediaSeekDisabled && qMediaSeekToggledListenerAlerted)
				qMediaSeekToggledListenerAlerted = false;
			
			qMediaSeekDisabled = !isLiveStream;
		}
		
		isLiveStream = qMediaSeekDisabled;
		return !isLiveStream;
	}
	
	@Override
	public int getDuration()
	{
		// While seeking is disabled, this returns 0 instead of the player's duration.
		int duration = 0;
		
		if (!qMediaSeekDisabled)
			duration = super.getDuration();
		else
		{
			if (qLogging)
				logMessage( "getDuration :: " + "Get duration is not possible for a live stream", Log.WARN);
		}
		
		return duration;
	}
	
	/**
	 * Is seeking disabled for the current media
	 * @return
	 */
	public boolean getMediaSeekDisabled(){
		return qMediaSeekDisabled;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
	{
		switch(what){
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			qMediaSeekDisabled = true;
			break;
		}
		
		return super.onInfo(mediaPlayer, what, extra);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The seek state is worked out and reported before the base class handles the prepared
		// player.
		alertMediaSeekableToggledListener();
		
		super.onPrepared(mp);
	}
	
	/**
	 * Reset the current media to a non live stream state
	 */
	public void resetMediaSeekState(){
		qMediaSeekDisabled = false; //initially always set to not playing a live stream
		qMediaSeekToggledListenerAlerted = false;
		
		// A reset always notifies the listener, and its return value is ignored here.
		if (qOnMediaSeekableToggledListener != null)
			qOnMediaSeekableToggledListener.onMediaSeekableToggled(qMediaSeekDisabled);
	}
	
	@Override
	public void seekTo(int miliseconds){
		if (!qMediaSeekDisabled)
			super.seekTo(miliseconds);
		else
		{
			if (qLogging)
				logMessage( "seekTo :: " + "Seeking is not possible for this stream", Log.WARN);
		}
	}
	
	/**
	 * Set the state of the media seek
	 * @param state
	 */
	public void setMediaSeekDisabled(boolean state){
		qMediaSeekDisabled = state;
	}
	
	/**
	 * Set the OnMediaSeekableToggledListener
	 * @param listener
	 */
	public void setOnMediaSeekableToggledListener(OnMediaSeekableToggledListener listener){
		qOnMediaSeekableToggledListener = listener;
	}
	
	@Override
	public void setVideoURI(Uri uri){
		if (qTestLiveStream)
		{
			qDebugLiveStreamTestCount++;
		
			// In test mode the counter starts at -1, so the first call and every second one after
			// it swap in the test stream.
			if (qDebugLiveStreamTestCount % 2 == 0)
			{
				uri = Uri.parse(qLiveStreamURL);
			}
		}
		
		super.setVideoURI(uri);
	}
	
	@Override
	public void stopPlayback(){
		// The state is reset before the base call, so the listener hears of the change before
		// playback stops.
		resetMediaSeekState();
		super.stopPlayback();
	}
	
	@Override
	public void suspend(){
		resetMediaSeekState();
		super.suspend();
	}
}
