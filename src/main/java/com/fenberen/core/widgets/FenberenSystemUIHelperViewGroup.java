/*
 * A RelativeLayout that passes the system window insets, as a Rect, to one optional listener while
 * keeping the normal inset handling. Below API 20 the insets come from fitSystemWindows. From API
 * 20 they come from onApplyWindowInsets, which copies the four system window insets into a new
 * Rect. Each path checks the SDK version, so only one of them notifies the listener on a given
 * device.
 */
package com.fenberen.core.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.fenberen.utils.Logging;

public class FenberenSystemUIHelperViewGroup extends RelativeLayout implements Logging.MessageLogger {
	
	static final String TAG = FenberenSystemUIHelperViewGroup.class.getSimpleName();
	
	public static interface OnSystemUiInsetsChangedListener {
		
		public void onInsetsChanged(Rect newInsetsToApply);
	}
	
	/**
	 * Only one listener is kept; setting another replaces it, and null turns notification off.
	 */
	private OnSystemUiInsetsChangedListener qOnSystemUiInsetsChangedListener;
	private boolean qLogging = false;
	
	/**
	 * Passes the new insets on to the OnSystemUiInsetsChangedListener, if one is set.
	 * 
	 * @param insets
	 * @return
	 *		true if the listener was called
	 */
	private boolean alertInsetsChangedListener(Rect insets) {
		
		boolean listenerCalled = false;
		
		if (qOnSystemUiInsetsChangedListener != null) {
			
			logMessage("alertInsetsChangedListener :: Alerting OnSystemUiInsetsChangedListener.  New Insets are " + insets.flattenToString(), Log.INFO);
			qOnSystemUiInsetsChangedListener.onInsetsChanged(insets);
			
			listenerCalled = true;
			
		} else {
			logMessage("alertInsetsChangedListener :: Not alerting OnSystemUiInsetsChangedListener.  It's null dude...", Log.WARN);
		}
		
		// Both callers ignore this value.
		return listenerCalled;
	}
	
	public FenberenSystemUIHelperViewGroup(final Context context) {
		super(context);
	}
	
	public FenberenSystemUIHelperViewGroup(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FenberenSystemUIHelperViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@TargetApi(21)
	public FenberenSystemUIHelperViewGroup (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		
		if (Build.VERSION.SDK_INT < 20) {
			alertInsetsChangedListener(insets);
		}
		
		// Calls super even after notifying, so the layout still applies the insets itself.
		return super.fitSystemWindows(insets);
	}
	
	@Override
	public void logMessage(String message, int messageLogLevel) {
		if (qLogging) Logging.logInfoIfEnabled(TAG, message, messageLogLevel);
	}
	
	@Override
	@TargetApi(21)
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		
		// Example: a 24-pixel status bar with a 48-pixel navigation bar gives Rect(0, 24, 0, 48).
		if (Build.VERSION.SDK_INT >= 20)
			alertInsetsChangedListener(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
		
		return super.onApplyWindowInsets(insets);
	}
	
	public void setOnSystemUiInsetsChangedListener(OnSystemUiInsetsChangedListener callback) {
		qOnSystemUiInsetsChangedListener = callback;
	}

}
