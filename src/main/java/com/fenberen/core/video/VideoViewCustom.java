/*
 * Extends a resizable video view so it records a playback state alongside the player and relays
 * two player events to outside listeners. setVideoURI marks a load as requested and, on API 17 and
 * up, registers this view for player info messages. The start, pause, resume, suspend and
 * stopPlayback overrides call the superclass first and then record the matching state. Registering
 * an OnPreparedListener makes this view receive the prepared event, so the superclass handles it
 * before the caller's listener does. onInfo logs each info code and fires the render listener when
 * the first video frame starts rendering.
 */
package com.fenberen.core.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import com.fenberen.utils.Logging;

public class VideoViewCustom extends ResizableVideoView implements MediaPlayer.OnInfoListener {
	
	public static interface OnInfoVideoRenderedListener {
		
		public void onVideoRendered();
	}
	
	/**
	 * Of these values, only IDLE, LOAD_REQUESTED, PLAYING, PAUSED and SUSPENDED are set by this
	 * class; the others can only arrive through setCurrentVideoViewPlaybackState.
	 */
	public enum VideoViewPlaybackState {
		IDLE,
		LOAD_REQUESTED,
		PLAYING, 
		PAUSED, 
		SEEKING, 
		BUFFERING,
		SUSPENDED,
		PREPARE_REQUIRED,
		HLS_START_AT_SEEK;
		
		
	}
	
	private static final String TAG = VideoViewCustom.class.getSimpleName();

	/**
	 * Holds the caller's listener separately, because the superclass is given this view instead;
	 * onPrepared forwards to it.
	 */
	private MediaPlayer.OnPreparedListener qCallerOnPreparedListener;

	private OnInfoVideoRenderedListener qOnInfoVideoRenderedListener;

	protected boolean mLogging = false;
	
	private Uri mCurrentVideoUri = null;
	/**
	 * The field is volatile, so writes made by the playback overrides without the lock are still
	 * seen by the synchronized getter.
	 */
	protected volatile Enum<VideoViewPlaybackState> mCurrentPlaybackState = VideoViewPlaybackState.IDLE;
	
	public VideoViewCustom(final Context context) {
		super(context);
	}

	public VideoViewCustom(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoViewCustom(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Uri getCurrentVideoUri() {
		return mCurrentVideoUri;
	}
	
	public synchronized Enum<VideoViewPlaybackState> getCurrentVideoViewPlaybackState() {
		return mCurrentPlaybackState;
	}
	
	@Override
	public void logMessage(String message, int messageLogLevel) {
		if (mLogging) Logging.logInfoIfEnabled(TAG, message, messageLogLevel);
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, int what, int extra) {
		
		// Kept for any info code not listed below, so the log line still prints the raw code
		// number.
		String messageText = "NOT DEFINED BY API?";
		
		switch (what) {
		
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				messageText = "Bad Interleaving";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				messageText = "Buffering Start";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				messageText = "Buffering Ended";
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				messageText = "Not Seekable";
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				messageText = "Metadata Update";
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				messageText = "Video Track Lagging";
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				messageText = "Video Rendering Start";
				// The listener may be null; rendering still gets logged, and nothing else happens.
				if (qOnInfoVideoRenderedListener != null) {
					logMessage("onInfo :: " + qOnInfoVideoRenderedListener.getClass().getSimpleName() + " is not null.  Invoking callback", Log.DEBUG);
					qOnInfoVideoRenderedListener.onVideoRendered();	
				}
				
				break;
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				messageText = "Unknown Message";
				break;
			case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
				messageText = "Unsupported Subtitle";
				break;
			case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
				messageText = "Subtitle Timed Out";
				break;
		
		}
		
		logMessage("onInfo :: MediaPlayer message reported " + messageText + " (" + Integer.toString(what) + ") with extra " + Integer.toString(extra), Log.INFO);

		// Always reports the message as handled, whatever the code.
		return true;
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {

		// The superclass runs its own prepared handling before the caller's listener sees the
		// player.
		super.onPrepared(mp);
	
		if (qCallerOnPreparedListener != null) 
			qCallerOnPreparedListener.onPrepared(mp);

	}


	@Override
	public void pause() {
		super.pause();
		mCurrentPlaybackState = VideoViewPlaybackState.PAUSED;
		logMessage("pause invoked...", Log.DEBUG);
	}

	/**
	 * Only replaces the stored URI; nothing is loaded and the playback state stays as it is.
	 */
	public void restoreVideoUri(Uri videoUri) {
		mCurrentVideoUri = videoUri;
	}
	
	@Override
	public void resume() {
		super.resume();
		mCurrentPlaybackState = VideoViewPlaybackState.PLAYING;
		logMessage("resume invoked...", Log.DEBUG);
	}

	public synchronized void setCurrentVideoViewPlaybackState(VideoViewPlaybackState currentPlaybackState) {
		logMessage("setCurrentVideoViewPlaybackState :: Setting new PlaybackState for the videoview to " + currentPlaybackState.toString(), Log.DEBUG);
		mCurrentPlaybackState = currentPlaybackState;
	}
	
	public void setOnInfoVideoRenderedListener(OnInfoVideoRenderedListener runnable) {
		qOnInfoVideoRenderedListener = runnable;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {

		qCallerOnPreparedListener = listener;

		// A null listener goes straight to the superclass, so no prepared callback is relayed
		// through this view.
		if (qCallerOnPreparedListener == null) {
			super.setOnPreparedListener(listener);
		} else {
			super.setOnPreparedListener(this);
		}

	}

	@Override
	@TargetApi(17)
	public void setVideoURI(final Uri uri) {
	
		mCurrentVideoUri = uri;

		// setOnInfoListener only exists on VideoView from API 17, so older devices get no onInfo
		// calls.
		if (Build.VERSION.SDK_INT >= 17)
			setOnInfoListener(this);

		String uriString = "URI is null";
		
		// A null URI leaves the playback state unchanged and only logs "URI is null".
		if (uri != null) {
			uriString = uri.toString();
			mCurrentPlaybackState = VideoViewPlaybackState.LOAD_REQUESTED;
		}
		
		logMessage("setVideoURI :: Video Url is " + uriString, Log.DEBUG);

		super.setVideoURI(uri);

	}

	@Override
	public void start() {
		logMessage("start invoked...", Log.DEBUG);
		// The start is skipped only when the state is PLAYING and the player is really playing.
		// For example, a state of PLAYING with a player that has stopped still calls
		// super.start().
		if (!mCurrentPlaybackState.equals(VideoViewPlaybackState.PLAYING) || !isPlaying()) {
			super.start();
			mCurrentPlaybackState = VideoViewPlaybackState.PLAYING;
			logMessage("start propagated", Log.DEBUG);
		} else {
			logMessage("start IGNORED...", Log.WARN);
		}		
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		mCurrentPlaybackState = VideoViewPlaybackState.IDLE;
		logMessage("stop invoked...", Log.DEBUG);
	}

	@Override
	public void suspend() {
		super.suspend();
		mCurrentPlaybackState = VideoViewPlaybackState.SUSPENDED;
		logMessage("suspend invoked...", Log.DEBUG);
	}

	
	
}
