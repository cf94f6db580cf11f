package com.fenberen.core.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A SeekBar that handles the rewind and forward keys itself. Each press moves progress by a fixed
 * step, with override callbacks on either side of the move.
 */
public class FenberenVideoPlayerSeekBar extends SeekBar implements Logging.MessageLogger {
	
	public static interface OnSeekBarSeekOverrideListener {
		public void onSeekBarSeekOverrideFinished();
		public void onSeekBarSeekOverrideInvoked();
	}
	
	/**
	 * Step per key press, in the same units as getMax().
	 */
	public static final int VIDEO_SEEK_SEEKBAR_INTERVAL = 20000;
	
	public static final String TAG = FenberenVideoPlayerSeekBar.class.getSimpleName();
	
	private OnSeekBarSeekOverrideListener mSeekBarSeekOverrideListener;
	
	private boolean mLogging = false;
	
	/**
	 * D-pad left and right are in these lists, so they seek by the fixed step and never reach
	 * SeekBar's own key handling.
	 */
	private final ArrayList<Integer> mMediaSeekButtonsFf = new ArrayList<Integer>(Arrays.asList(
			android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
			android.view.KeyEvent.KEYCODE_BUTTON_Y,
			android.view.KeyEvent.KEYCODE_DPAD_RIGHT));

	private final ArrayList<Integer> mMediaSeekButtonsRw = new ArrayList<Integer>(Arrays.asList(
			android.view.KeyEvent.KEYCODE_MEDIA_REWIND,
			android.view.KeyEvent.KEYCODE_BUTTON_X,
			android.view.KeyEvent.KEYCODE_DPAD_LEFT));

	public FenberenVideoPlayerSeekBar(Context context) {
		super(context);
		init();
	}
	
	public FenberenVideoPlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FenberenVideoPlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	@TargetApi(21)
	public FenberenVideoPlayerSeekBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		
		// Start with an empty range
		setMax(0);
		
	}

	private void invokeDpadSeekOverrideFinished() {
		
		if (mSeekBarSeekOverrideListener != null) {
			mSeekBarSeekOverrideListener.onSeekBarSeekOverrideFinished();
		} else {
			logMessage("invokeDpadSeekOverrideFinished :: Can't invoked onSeekBarSeekOverrideFinished method....the listener is null!", Log.WARN);
		}
		
		
	}
	
	private void invokeDpadSeekOverrideInvoked() {
		
		if (mSeekBarSeekOverrideListener != null) {
			mSeekBarSeekOverrideListener.onSeekBarSeekOverrideInvoked();
		} else {
			logMessage("invokeDpadSeekOverrideListener :: Can't invoked onSeekBarSeekOverrideInvoked method....the listener is null!", Log.WARN);
		}
	}
	
	/**
	 * The target is not clamped here; SeekBar's setProgress clamps it into 0..max. For example,
	 * rewind from 5000 asks for -15000 and lands on 0, while forward from 90000 with max 100000
	 * lands on 100000. Invoked fires before the move, so the listener can tell the resulting
	 * progress change apart from user drags.
	 */
	private void invokeSetProgress(final boolean isSeekBack, final int currentProgress) {
		// Arbitrary value to shift the progress back or forward
		int multiplier = isSeekBack ? -VIDEO_SEEK_SEEKBAR_INTERVAL : VIDEO_SEEK_SEEKBAR_INTERVAL;

		// Invoke the call back method so other classes can handle whatever they need
		// to.
		invokeDpadSeekOverrideInvoked();
		
		// Set the new progress to update the seekbar widget
		setProgress(currentProgress + multiplier);
		
		// We've moved the seekbar progress, let's invoke the callback again, 
		// letting whoever is interested learn that event is done doing stuff.
		invokeDpadSeekOverrideFinished();

	}

	@Override
	public void logMessage(String message, int messageLogLevel) {
		if (mLogging) Logging.logInfoIfEnabled(TAG, message, messageLogLevel);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A seek key at the matching end stays unconsumed and returns false, leaving the event to
		// other handlers.
		boolean hasKeyBeenConsumed = false;
		
		// Only override the regular onKeyDown treatment of the seekbar for
		// the seek keys.
		if (mMediaSeekButtonsRw.contains(keyCode) || mMediaSeekButtonsFf.contains(keyCode)) {
			
			int currentProgress = getProgress();
			
			// The rewind check comes first, so a key present in both lists would count as rewind.
			if (mMediaSeekButtonsRw.contains(keyCode)) {
				
				// Only decrease the seekbar progress if
				// we're not at the start of the video.
				if (currentProgress > 0) {
					invokeSetProgress(true, currentProgress);
					hasKeyBeenConsumed = true;
				}
				
			} else {

				// Only increase the seekbar progress if
				// we're not at the end of the video.
				if (currentProgress < getMax()) {
					invokeSetProgress(false, currentProgress);
					hasKeyBeenConsumed = true;
				}
			}
			
		} else {
			// If we're not seeking, just proxy the response
			// back to the seekbar proper.
			hasKeyBeenConsumed = super.onKeyDown(keyCode, event);
		}
		
		return hasKeyBeenConsumed;
	}
	
	public void setOnSeekBarSeekOverrideListener(OnSeekBarSeekOverrideListener listener) {
		mSeekBarSeekOverrideListener = listener;
	}
	
}
