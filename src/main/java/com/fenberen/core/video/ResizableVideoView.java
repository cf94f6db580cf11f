package com.fenberen.core.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fenberen.utils.Logging;

/**
 * Common video functionality to resize the Android VideoView and maintain the correct aspect ratio for the video
 * based on the size of its container 
 *
 */

abstract public class ResizableVideoView extends VideoView implements MediaPlayer.OnPreparedListener, Logging.MessageLogger
{
	public static final String TAG = ResizableVideoView.class.getSimpleName();
	
	protected boolean qLogging = false;
	/**
	 * -1 means the video size is unknown until onPrepared reads it from the player.
	 */
	protected int qNativeVideoWidth = -1, qNativeVideoHeight = -1;
	
	private final Runnable qRequestLayoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			requestLayout();
		}
	};
	
	/**
	 * Constructor
	 * @param context
	 */
	public ResizableVideoView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ResizableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Check whether or not the current height and width of the VideoView respect the aspect ratio of the native video dimensions
	 * @param videoWidth
	 * @param videoHeight
	 */
	private void checkResizeVideoViewForAspectRatio(int videoWidth, int videoHeight){
		int finalResizeWidth = videoWidth, finalResizeHeight = videoHeight;
		
		// Until onPrepared has run, the native size is -1, so the given size is applied as it is.
		if (qNativeVideoWidth > 0 && qNativeVideoHeight > 0)
		{
			int[] widthAndHeight = getWidthAndHeightForContainer(videoWidth, videoHeight, qNativeVideoWidth, qNativeVideoHeight);
			
			// A zero width or height from the fit keeps the given size instead.
			if (widthAndHeight[0] != 0 && widthAndHeight[1] != 0)
			{
				finalResizeWidth = widthAndHeight[0];
				finalResizeHeight = widthAndHeight[1];
			}
		}
		
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Layout params are only changed, and a relayout only requested, when the size actually
		// differs. This stops repeated calls from looping through layout.
		if (finalResizeWidth != lp.width || finalResizeHeight != lp.height)
		{
			lp.width = finalResizeWidth;
			lp.height = finalResizeHeight;
			
			// The params are edited in place and picked up by a posted requestLayout. With no
			// handler (view not attached), no layout is requested here.
			if (getHandler() != null)
				getHandler().post(qRequestLayoutRunnable);
			
			if (qLogging)
			{
				float videoAspectRatio = (float)finalResizeWidth/(float)finalResizeHeight;
				logMessage("checkResizeVideoViewForAspectRatio :: " + "VideoView has been re-sized. Width = " + Integer.toString(finalResizeWidth) + " :: " + "Height = " + Integer.toString(finalResizeHeight) + " :: " + "Aspect Ratio = " + Float.toString(videoAspectRatio), Log.INFO);
			}
		}else
		{
			if (qLogging)
				logMessage("checkResizeVideoViewForAspectRatio :: " + "Not re-sizing VideoView.  Its height and width respect the aspect ratio" , Log.INFO);
		}
	}
	
	public void forceAlignParentCorners()
	{
		// This requires the layout params to be RelativeLayout.LayoutParams, otherwise the cast
		// throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		setLayoutParams(layoutParams);
	}
	
	/**
	 * Get the native pixel dimensions of the video
	 * @return
	 */
	public int[] getNativeVideoDimensions(){
		return new int[]{qNativeVideoWidth, qNativeVideoHeight};
	}
	
	protected ViewGroup getVideoViewMeasurementView()
	{
		// This requires the view to sit two levels below a ViewGroup whose measured size is the
		// space to fit into.
		return (ViewGroup)getParent().getParent();
	}
	
	/**
	 * Get a calculated width and height for this VideoView to match the aspect ratio of the native video
	 * @param containerWidth
	 * @param containerHeight
	 * @param videoWidth
	 * @param videoHeight
	 * @return
	 */
	protected int[] getWidthAndHeightForContainer(int containerWidth, int containerHeight, int videoWidth, int videoHeight)
	{
		int width = containerWidth, height = containerHeight;
		// Non-positive video dimensions return the container size unchanged.
		if (videoWidth > 0 && videoHeight > 0)
		{
			// The aspect ratios are compared by cross-multiplying, so no floats are needed. For
			// example, a 1280x800 container with 1920x1080 video gives 1,536,000 > 1,382,400, so
			// height = 1280*1080/1920 = 720 and the result is 1280x720. The division truncates.
			if (videoWidth * height  < width * videoHeight)
			          width = height * videoWidth / videoHeight;
			  else if (videoWidth * height  > width * videoHeight)
			          height = width * videoHeight / videoWidth;
		}
		
		return new int[]{width, height};
	}
	
	@Override
	public void logMessage(String message, int logLevel) {
		if (qLogging)
			Logging.logInfoIfEnabled(TAG, message, logLevel);
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		qNativeVideoWidth = mediaPlayer.getVideoWidth();
		qNativeVideoHeight = mediaPlayer.getVideoHeight();
		
		if (qLogging)
		{
			logMessage("onPrepared :: " + "video width from meta data = " + Integer.toString(qNativeVideoWidth), Log.INFO);
			logMessage("onPrepared :: " + "video height from meta data = " + Integer.toString(qNativeVideoHeight), Log.INFO);
			float videoAspectRatio = (float)qNativeVideoWidth/(float)qNativeVideoHeight;
			logMessage("onPrepared :: " + "video aspect ratio is " + Float.toString(videoAspectRatio), Log.INFO);
		}
		setDimensions(getVideoViewMeasurementView().getMeasuredWidth(), getVideoViewMeasurementView().getMeasuredHeight());
	}
	
	/**
	 * Set the dimensions of the videoview to match the native dimensions of the video resolution
	 * @param parentWidth
	 * @param parentHeight
	 */
	public void setDimensions(int parentWidth, int parentHeight)
	{
		checkResizeVideoViewForAspectRatio(parentWidth, parentHeight);
	}
}
