package com.fenberen.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

/**
 * Class that handles the applying or turning off of the overscan
 * values for the Fenberen application.
 */
public class SafeMargin implements Logging.MessageLogger
{
	//Private Member Variables
	private final String TAG = SafeMargin.class.getSimpleName();
	private OnSafeMarginChangedListener qSafeMarginChangedListener;
	private static final String SHARED_PREF_SAFE_MARGIN = "useSafeMargin";
	/**
	 * qIsSafeMarginOn tracks whether margins are currently applied to the root layout.
	 * setSafeMargins and removeSafeMargins only act when it differs, so repeated calls never stack
	 * or re-clear margins.
	 */
	private boolean qLogging = false, qDebugMode = false;
	private boolean qIsSafeMarginOn = false;
	private final int qWindowBackgroundColorDebug = 0xFFFF0000;
	private int qWindowBackgroundColorOriginal = 0xFFFFFFFF;
	private final FenberenActivity qFenberenActivity;
	/**
	 * Static, so it is shared by every SafeMargin. It is loaded from shared preferences in init
	 * and written back in checkToggleSafeMargin.
	 */
	public static boolean mUseSafeMargin = false;
	
	/**
	 * Initializes the instance of the class that handles the 
	 * applying or turning off of the overscan
	 * values for the Fenberen application.
	 *
	 * @param qQelloctivity the activity whose window is adjusted
	 */
	public SafeMargin(FenberenActivity qQelloctivity)
	{
		// White is kept as the original background when the decor view has no background.
		qWindowBackgroundColorOriginal = android.graphics.Color.WHITE;
		qFenberenActivity = qQelloctivity;
		init();
	}
	
	/**
	 * Initialization for the SafeMargin class.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init()
	{
		mUseSafeMargin = FenberenApplication.Fenberen.getSharedPrefs().getBoolean(SHARED_PREF_SAFE_MARGIN, false);
		
		 // Assumes the decor background is a ColorDrawable. Any other drawable type throws
		 // ClassCastException.
		 ColorDrawable windowColor = (ColorDrawable)qFenberenActivity.getWindow().getDecorView().getBackground();
		 
		 if(windowColor != null)
		 {
			 // Before Honeycomb the colour comes from the theme's windowBackground attribute
			 // instead of the drawable.
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			 {
				 qWindowBackgroundColorOriginal = windowColor.getColor();
			 }
			 else
			 {
			    final TypedValue background = new TypedValue();
			    qFenberenActivity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
			    // background may either be a color or a drawable
			    if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT && background.type <= TypedValue.TYPE_LAST_COLOR_INT) 
			    {
			    	qWindowBackgroundColorOriginal = background.data;
			    } 
			    else 
			    {
			    	//The window background is a drawable resource, expected to be a ColorDrawable
			    	ColorDrawable backgroundDrawable = (ColorDrawable)ContextCompat.getDrawable(qFenberenActivity, background.resourceId);
			    	qWindowBackgroundColorOriginal = backgroundDrawable.getColor();
			    }
			 }
		 }
	}

	/**
	 * Notifies the listener, if set, of the current safe margin state.
	 */
	private void invokeSafeMarginCallback()
	{
		// Called only when qIsSafeMarginOn actually changes, so the listener sees each transition
		// once.
		logMessage( "invokeSafeMarginCallback :: Attempting to invoke the safe margin callback to the activity.",Log.INFO);
		if(qSafeMarginChangedListener != null)
			qSafeMarginChangedListener.onSafeMarginChanged(qIsSafeMarginOn);
		else
			logMessage("invokeSafeMarginCallback :: Could not alert the safe margin listener.  It has not been set.", Log.WARN);
	}
	
	/**
	 * Removes the safe margins by resetting the margins of the root layout's
	 * LayoutParams and restoring the full screen image size.
	 */
	private void removeSafeMargins()
	{
		logMessage( "removeSafeMargins :: Safe margin is NOT active.  Removing any margins on the current window", Log.INFO);
		FrameLayout.LayoutParams layoutParams = null;
		// The root is the first child of the content frame. Its LayoutParams are cast to
		// FrameLayout.LayoutParams because that frame is its parent. A missing child or params
		// only logs a warning.
		ViewGroup parent = ((ViewGroup) ((ViewGroup) qFenberenActivity.findViewById(android.R.id.content)).getChildAt(0));
		
		if(parent != null)
			layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
		
		if(layoutParams != null)
		{
			if(qIsSafeMarginOn)
			{
				layoutParams.bottomMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
				// Restores the full image size that setSafeMargins reduced.
				qFenberenActivity.fullScreenImageWidth = qFenberenActivity.fullscreenwidth;
				qFenberenActivity.fullScreenImageHeight = qFenberenActivity.fullscreenheight;
				parent.invalidate();
				parent.requestLayout();
				qIsSafeMarginOn = false;
				invokeSafeMarginCallback();
			}
			else
				logMessage( "removeSafeMargins :: Not Removing safe margins from root layout.  Safe margins are not being used.", Log.WARN);
		}
		else
			logMessage( "removeSafeMargins :: Could not remove safe-margins to root layout.  The LayoutParams object for the viewgroup is null!", Log.WARN);
	}
	
	private void setDynamicWindowBackgroundColor()
	{
		int newColor = qWindowBackgroundColorOriginal;
		
		if(qDebugMode)
			newColor = qWindowBackgroundColorDebug;
		  
		// Runs on every toggle, so the debug red or the original colour is always reapplied.
		qFenberenActivity.getWindow().getDecorView().setBackgroundColor(newColor);
		
	}

	/**
	 * Sets the safe margins on the root layout's LayoutParams, taking
	 * the values from the overscan dimension resources.
	 */
	private void setSafeMargins()
	{
		logMessage( "setSafeMargins :: Safe margin is active.  Modifying fullScreenImage height and width values!", Log.INFO);
		FrameLayout.LayoutParams layoutParams = null;
		ViewGroup parent = ((ViewGroup) ((ViewGroup) qFenberenActivity.findViewById(android.R.id.content)).getChildAt(0));
		
		if(parent != null)
			layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
		
		Resources r = qFenberenActivity.getResources();
		int mSafeMarginBottom = r.getDimensionPixelSize(R.dimen.overscan_safemargin_bottom);
		int mSafeMarginTop = r.getDimensionPixelSize(R.dimen.overscan_safemargin_top);
		int mSafeMarginLeft = r.getDimensionPixelSize(R.dimen.overscan_safemargin_left);
		int mSafeMarginRight = r.getDimensionPixelSize(R.dimen.overscan_safemargin_right);
		// Example: left 20 and right 20 give safeWidth 40. With fullscreenwidth 1280 and image
		// width 1280, 1280 > 1240, so the width becomes 1240. A second call sees 1240 > 1240 false
		// and does not shrink it again.
		int safeWidth = mSafeMarginLeft + mSafeMarginRight;
		int safeHeight = mSafeMarginBottom + mSafeMarginTop;
		// These size reductions run before the qIsSafeMarginOn and null LayoutParams checks.
		if(qFenberenActivity.fullScreenImageHeight > qFenberenActivity.fullscreenheight - safeHeight)
			qFenberenActivity.fullScreenImageHeight = qFenberenActivity.fullScreenImageHeight - safeHeight;
		if(qFenberenActivity.fullScreenImageWidth > qFenberenActivity.fullscreenwidth - safeWidth)
			qFenberenActivity.fullScreenImageWidth = qFenberenActivity.fullScreenImageWidth - safeWidth;

		if(layoutParams != null)
		{
			if(!qIsSafeMarginOn)
			{
				layoutParams.bottomMargin = mSafeMarginBottom;
				layoutParams.topMargin = mSafeMarginTop;
				layoutParams.leftMargin = mSafeMarginLeft;
				layoutParams.rightMargin = mSafeMarginRight;
				parent.invalidate();
				parent.requestLayout();
				qIsSafeMarginOn = true;
				invokeSafeMarginCallback();
			}
			else
				logMessage( "setSafeMargins :: Not setting safe margins.  It is already flagged as being used.", Log.WARN);
		}
		else
			logMessage( "setSafeMargins :: Could not add safe-margins to root layout.  The LayoutParams object for the viewgroup is null!", Log.WARN);
	}

	/**
	 * Main caller that determines if valuing setting safe margin or not.
	 */
	public void checkToggleSafeMargin()
	{
		if(mUseSafeMargin)
			setSafeMargins();
		else
			removeSafeMargins();
		// We will want to do this even if the user is not using safe margins
		setDynamicWindowBackgroundColor();
		
		// Persists the current choice under the same key init reads.
		qFenberenActivity.addBoolean(SHARED_PREF_SAFE_MARGIN, mUseSafeMargin);
	}
	
	@Override
	public void logMessage(String debugMessage, int logLevel)
	{
		if(qLogging) 
			Logging.logInfoIfEnabled(TAG, debugMessage, logLevel);
	}
	
	/**
	 * The listener interface for receiving onSafeMarginChanged events.
	 * The class that is interested in processing a onSafeMarginChanged
	 * event implements this interface, and the object created
	 * with that class is registered with a component using the
	 * component's setSafeMarginChangedListener method. When
	 * the onSafeMarginChanged event occurs, that object's appropriate
	 * method is invoked.
	 * @see OnSafeMarginChangedListener
	 */
	public interface OnSafeMarginChangedListener 
	{
		void onSafeMarginChanged(final boolean isSafeMarginOn);
	}
	
   /**
    * Sets the safe-margin changed listener.
    *
    * @param listener the new safe-margin changed listener
    */
   public void setSafeMarginChangedListener(OnSafeMarginChangedListener listener) 
   {
       this.qSafeMarginChangedListener = listener;
   }
	
}
