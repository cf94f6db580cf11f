/*
 * Tints the image while it is pressed: each constructor loads a default tint through init,
 * setPressed applies or clears a SRC_ATOP color filter before passing the state on to ImageView,
 * and setPressedColor replaces the tint used on the next press.
 */
package com.fenberen.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.fenberen.core.R;

public class SelectableImageView extends ImageView implements Logging.MessageLogger 
{
	private static final String TAG = SelectableImageView.class.getSimpleName();
	int mImgViewSelectedColor;
	final boolean qLogging = false;
	boolean mOverrideSetPressed = false;

	public SelectableImageView(Context context) 
	{
		super(context);
		init();
	}

	public SelectableImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public SelectableImageView(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		//Default tint applied while the view is pressed
		mImgViewSelectedColor = getResources().getColor(R.color.transparent40percent_white);
	}

	@Override
	public void setPressed(boolean pressed) 
	{
		logMessage("setPressed :: " + Boolean.toString(pressed), Log.DEBUG);
		// While mOverrideSetPressed is true the color filter is left as it is, but the pressed
		// state itself is still passed to the superclass below.
		if(!mOverrideSetPressed)
		{
			if (pressed)
			{
				setColorFilter(mImgViewSelectedColor, PorterDuff.Mode.SRC_ATOP);
			} 
			else
			{
				clearColorFilter();
			}
		}
		super.setPressed(pressed);
	}
	
	public void setPressedColor(int color)
	{
		mImgViewSelectedColor = color;
	}

	@Override
	public void logMessage(String message, int typeOfMessage)
	{
		if(qLogging)
			Logging.logInfoIfEnabled(TAG, message, typeOfMessage);
	}

}
