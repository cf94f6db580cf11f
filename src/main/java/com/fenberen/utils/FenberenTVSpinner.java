package com.fenberen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

/**
 * A Spinner that reports window focus changes, i.e. whether its popup is showing.
 */
public class FenberenTVSpinner extends Spinner
{
	
	// Constants
	private final static String TAG = FenberenTVSpinner.class.getSimpleName();

	private boolean isLoggingOn = false;
	
	
	/**
	 * Instantiates a new FenberenTVSpinner.
	 *
	 * @param context the context
	 */
	public FenberenTVSpinner(Context context)
	{
		super(context);
	}
	
	/**
	 * Instantiates a new FenberenTVSpinner.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 */
	public FenberenTVSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Instantiates a new FenberenTVSpinner.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 * @param defStyle the def style
	 */
	public FenberenTVSpinner(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void logMessage(String message, int typeOfMessage)
	{
		// isLoggingOn is private and only ever false here, so these debug messages stay off.
		if(isLoggingOn)
			Logging.logInfoIfEnabled(TAG, message, typeOfMessage);
	}
	
	/**
	 * Gets the on_window_focus changed listenter.
	 *
	 * @return the on_window_focus changed listenter
	 */
	public OnWindowFocusChangedListener getOnWindowFocusChangedListenter() {
		return mOnWindowFocusChangedListener;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		if(mOnWindowFocusChangedListener != null)
		{
			// Any loss of window focus is reported as the spinner popup showing, not only the
			// popup opening. Regaining focus is reported as closed.
			boolean isShowing = !hasWindowFocus;
			logMessage("onWindowFocusChanged invoked :: isSpinnerShowing = "+Boolean.toString(isShowing), Log.DEBUG);
			// The listener runs before the Spinner's own handling of the focus change.
			mOnWindowFocusChangedListener.onWindowFocusChanged(isShowing);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * The listener interface for receiving onWindowFocusChanged events.
	 * The class that is interested in processing a onWindowFocusChanged
	 * event implements this interface, and the object created
	 * with that class is registered with a component using the
	 * component's setOnWindowFocusChangedListener method. When
	 * the onWindowFocusChanged event occurs, that object's appropriate
	 * method is invoked.
	 * @see OnWindowFocusChangedListener
	 */
	public interface OnWindowFocusChangedListener 
	{
		void onWindowFocusChanged(boolean isSpinnerShowing);
	}
	
	
	
	/**
	 * Public, so it can be set directly as well as through the setter. Null turns the callback
	 * off.
	 */
	public OnWindowFocusChangedListener mOnWindowFocusChangedListener;
	
	/**
	 * Sets the on_window_focus changed listener.
	 *
	 * @param listener the new on_window_focus changed listener
	 */
	public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
		this.mOnWindowFocusChangedListener = listener;
	}
	
}
