/*
 * A support-library Toolbar that reaches its private title TextView by reflection and scrolls long
 * titles as a marquee. Each setTitle call first tries to grab the title view, if it has not
 * succeeded yet, and then restarts the marquee. A restart cancels any pending start, deselects the
 * title and clears its focus, then posts a runnable that selects the title after a delay. The
 * TextView only runs its marquee while it is selected. Nothing starts unless
 * setMarqueeEnabled(true) was called and the title view is attached.
 */
package com.fenberen.core.widgets;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.fenberen.utils.Logging;

import java.lang.reflect.Field;

public class FenberenToolbar extends Toolbar implements Logging.MessageLogger {

	private final String TAG = FenberenToolbar.class.getSimpleName();
	private final boolean qLogging = false;
	
	/**
	 * Delay in milliseconds before the title is selected and the marquee starts.
	 */
	private final int MARQUEE_DELAY_START = 1000;
	boolean qEnableMarquee = false;
	/**
	 * Stays false until reflectTitle succeeds, so every setTitle call retries until then.
	 */
	boolean reflected = false;
	
	TextView qTitle;
	
	public FenberenToolbar(Context context) {
		super(context);
	}

	public FenberenToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenberenToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Requires a Handler, so nothing is cancelled or deselected while the title view is detached.
	 */
	private void killMarquee() {
		
		if (qTitle != null && qTitle.getHandler() != null) {
			
			qTitle.getHandler().removeCallbacks(mSetTitleSelectedRunnable);
			
			if (qTitle.isSelected()) {
				qTitle.setSelected(false);
			}
			
			if (qTitle.hasFocus()) {
				qTitle.clearFocus();
			}
			
		}
	}
	
	private boolean reflectTitle() {
		
		boolean result = true;
		
		try {
			// Use reflection to access the toolbar internal title view, mTitleTextView
			Field field = Toolbar.class.getDeclaredField("mTitleTextView");
			// Turn on access to private attributes
			field.setAccessible(true);
			// If the Toolbar has not created its title view yet, this returns null. The following
			// call then throws a NullPointerException, which is caught, so the method returns
			// false.
			qTitle = (TextView) field.get(this);
			
			// Enable the marquee animation
			qTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 makes the marquee repeat indefinitely.
			qTitle.setMarqueeRepeatLimit(-1);
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			result = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			result = false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
		
	}
	
	private Runnable mSetTitleSelectedRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			if (qTitle != null) {
				qTitle.setSelected(true);
				logMessage("mSetTitleSelectedRunnable :: Marquee has started", Log.DEBUG);
			}
		}
	};

	/**
	 * The title text view must be attached to a window first.
	 */
	private void startMarquee() {
		
		// getHandler returns null until the view is attached to a window, so an unattached title
		// gets no marquee.
		if (qEnableMarquee && qTitle != null && qTitle.getHandler() != null) {
			qTitle.getHandler().postDelayed(mSetTitleSelectedRunnable, MARQUEE_DELAY_START);
		} else {
			logMessage("selecteTitle :: The marquee has not been started.  The title TextView cannot be selected", Log.WARN);
		}
		
			
	}

	@Override
	public void logMessage(String message, int messageLogLevel) {
		if (qLogging) Logging.logInfoIfEnabled(TAG, message, messageLogLevel);
	}
	
	public void restartMarquee() {
		if (qEnableMarquee) {
			killMarquee();
			startMarquee();
		} else {
			logMessage("Not restarting marquee.  It has not been explicitly enabled", Log.WARN);
		}
	}
	
	/**
	 * Enabling only sets the flag; the marquee starts at the next setTitle or restartMarquee.
	 */
	public void setMarqueeEnabled(boolean enabled) {
		qEnableMarquee = enabled;
		
		if (!qEnableMarquee) 
			killMarquee();
	}

	@Override
	public void setTitle(int resId) {
		
		// Reflection runs before super.setTitle. The title view can therefore be missing on the
		// first call, and that call is retried later.
		if (!reflected)
			reflected = reflectTitle();

		
		super.setTitle(resId);
		restartMarquee();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		
		if (!reflected)
			reflected =  reflectTitle();
		
		super.setTitle(title);
		restartMarquee();
	}
}
