package com.fenberen.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.FenberenActivity;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragments.VideoPlayingFragment;

import java.util.regex.Pattern;

import net.londatiga.android.QuickAction;

/**
 * This class contains methods to help to manipulating the video of the view
 *
 */
public class AllThingsVideo {
	/**
	 * Tag handed to Logging for the size and button messages below.
	 */
	private static final String TAG = AllThingsVideo.class.getSimpleName();
	
	//Variables for the tag for the video size of the default and full screen video
	public static final int DEFAULT_VIDEO_SIZE_TAG = 0;
	public static final int FULLSCREEN_VIDEO_SIZE_TAG = 1;
	
    //Variables for the action bar and window related tasks
    public static final int SHOW_ACTIVITY_OVERLAYS = 0;
    public static final int HIDE_ACTIVITY_OVERLAYS = 1;

    private Context mContext;
    private boolean mForceFullScreenVideo = false;
	
	//Codec objects and variables
    public VideoCodecs mVideoCodecs;

	/**
	 * Constructor
	 */
	public AllThingsVideo(Context context) {
		// mContext is cast to Activity and FenberenActivity by the show/hide and button methods, so
		// it must be a FenberenActivity for those calls.
		mContext = context;
		initVideoCodecsObject(context);
	}
	
	/**
	 * Public so the codec helper can be rebuilt later without making a new AllThingsVideo.
	 */
	public void initVideoCodecsObject(Context context){
		mVideoCodecs = new VideoCodecs(context);
	}
	/**
	 * Sets the text and listeners for the codec
	 * @param settingsTextView TextView textview containing the codec text
	 */
	public void setSettingsVideoQualityTextAndListeners(final TextView settingsTextView){
		((FenberenActivity)settingsTextView.getContext()).initPreferredCodec();
		
		settingsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ((FenberenActivity)settingsTextView.getContext()).showCodecPicker(settingsTextView, actionItemListener);
			}
		});
	}
	
	/**
	 * One shared listener is passed to showCodecPicker; it applies whatever codec row the user
	 * picks.
	 */
	public QuickAction.OnActionItemClickListener actionItemListener = new QuickAction.OnActionItemClickListener() {

	    @Override
	    public void onItemClick(QuickAction source, int pos, int actionId) {
	        // The codec array resource is parsed again on every pick, so the list always reflects
	        // the current resource.
	        SparseArray<String> codecsSparseArray = mVideoCodecs.parseStringArray(mVideoCodecs.getCodecsArrayResource());
	        // Each entry must contain a colon, and the part after the first colon is the codec
	        // name. An actionId that is not a key in the array, or an entry with no colon, throws
	        // here. Pattern.quote makes the colon literal.
	        String newCodec = codecsSparseArray.get(actionId).toString().split(Pattern.quote(":"))[1];
	        
	        mVideoCodecs.setNewApplicationCodec(newCodec);
	    }
	};

	/**
	 * Show or hide the action bar and activity window
	 * @param showOrHide Integer containing the constant for actions for the action bar:
	 * 			<ul>
	 * 			<li>AllThingsVideo.SHOW_ACTIVITY_OVERLAYS</li>
	 * 			<li>AllThingsVideo.HIDE_ACTIVITY_OVERLAYS</li>
	 * 			</ul>
	 */
	@TargetApi(14)
	public void showHideActionBarAndActivityWindow(int showOrHide){
		
		switch (showOrHide) {
		// setFlags changes only the bits in its mask: FLAG_FULLSCREEN is cleared first, then
		// FLAG_FORCE_NOT_FULLSCREEN is set.
		case SHOW_ACTIVITY_OVERLAYS:
			//The video is about to be SHRUNK, so show the statusbar, notification bar, etc
			((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((FenberenActivity)mContext).getSupportActionBar().show();
			// Only the show path resets system UI visibility. It runs on API 14 and up, which is
			// why the method carries @TargetApi(14). The listener is removed before visibility is
			// reset to 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    ((Activity)mContext).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
			    ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(0);
			}
			break;
		// The force-not-fullscreen bit is cleared first, so it cannot override the fullscreen flag
		// set next.
		case HIDE_ACTIVITY_OVERLAYS:
			//The video is about to be EXPANDED, so hide the statusbar, notification bar, etc
			 ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			 ((Activity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 ((FenberenActivity)mContext).getSupportActionBar().hide();
			break;
		// Any value other than the two overlay constants is ignored.
		default:
			break;
		}
		
		
	}

    /**
     * Only stored here. Nothing in this class reads it besides the getter.
     */
    public void setForceFullScreenVideo(boolean fullScreen) {
        mForceFullScreenVideo = fullScreen;
    }

    public boolean getForceFullScreenVideo() {
        return mForceFullScreenVideo;
    }
	
	/**
	 * Modify the background of the expand/shrink button
	 * @param newImageButtonBackgroundResourceId Integer containing the drawable resource id of the this
	 * 			button's new background
	 */
	public void modifyExpandShrinkButtonBackgroundAndTag(final int newImageButtonBackgroundResourceId){
		
		//Get the expand/shrink button part of the view
		 ImageButton videoExpandShrinkButton = (ImageButton)((FenberenActivity)mContext).findViewById(R.id.videoExpandShrinkButton);

        //set the value in the button's tag
        videoExpandShrinkButton.setTag(newImageButtonBackgroundResourceId);
        // The tag holds the drawable id that the click listener compares against. Any id other
        // than the expand or shrink selector makes clicks do nothing. Any id other than expand is
        // logged as "Shrink".
        Logging.logInfoIfEnabled(TAG, ("modifyExpandShrinkButtonBackground :: showing "+(newImageButtonBackgroundResourceId == R.drawable.buttonselector_expandvideo ? "Expand button." : "Shrink button.")), 3);

        //change the expand/shrink button's background to accommodate the new screen layout
        videoExpandShrinkButton.setImageResource(newImageButtonBackgroundResourceId);
        // Measured sizes come from the last layout pass, so they do not yet reflect the image just
        // set.
        Logging.logInfoIfEnabled(TAG, ("modifyExpandShrinkButtonBackground :: videoExpandShrinkButton width :: "+(videoExpandShrinkButton.getMeasuredWidth())), 3);
        Logging.logInfoIfEnabled(TAG, ("modifyExpandShrinkButtonBackground :: videoExpandShrinkButton height :: "+(videoExpandShrinkButton.getMeasuredHeight())), 3);
	}
	
	/**
	 * Gets the full screen video's layout params for the video view container
	 * @param currentvideoViewContainerLayoutParams RelativeLayout.LayoutParams object containing the current
	 * 			layout params
	 * @return RelativeLayout.LayoutParams objects containing the new layout params to be set for the video view container
	 */
	public RelativeLayout.LayoutParams getFullScreenVideoLayoutParams(RelativeLayout.LayoutParams currentvideoViewContainerLayoutParams){
		//Set the size of the videoViewRelativeLayout RelativeLayout to be the whole screen
		currentvideoViewContainerLayoutParams.height = LayoutParams.MATCH_PARENT;
		// The passed params object is changed in place and returned, so the caller's object and
		// the result are the same instance.
		currentvideoViewContainerLayoutParams.width = LayoutParams.MATCH_PARENT;
		currentvideoViewContainerLayoutParams.setMargins(0, 0, 0, 0);
		
		return currentvideoViewContainerLayoutParams;
	}
	
	/**
	 * Gets the portrait video's layout params for the video view container
	 * @param newWidthOfVideoViewRelativeLayout Integer containing the new width of the
	 * 			videoViewRelativeLayout part of the view
	 * @param newHeightOfVideoViewRelativeLayout Integer containing the new height of the
	 * 			videoViewRelativeLayout part of the view
	 * @return RelativeLayout.LayoutParams objects containing the new layout params to be set for the video view container
	 */
	public RelativeLayout.LayoutParams getPortraitVideoViewParams(int newWidthOfVideoViewRelativeLayout, int newHeightOfVideoViewRelativeLayout){
		Logging.logInfoIfEnabled(TAG, "videoViewRelativeLayout height :: "+newHeightOfVideoViewRelativeLayout, 3);
		Logging.logInfoIfEnabled(TAG, "videoViewRelativeLayout width :: "+newWidthOfVideoViewRelativeLayout, 3);

		//Set the size of the videoViewRelativeLayout RelativeLayout to be the "shrunken" version
		return new RelativeLayout.LayoutParams(newWidthOfVideoViewRelativeLayout, 
				newHeightOfVideoViewRelativeLayout);
	}
	
	/**
	 * Gets the bottom container's layout params for the portrait view
	 * @param bottomContainer ViewGroup containing the bottom container
	 * @param infoViewAnchorId Integer containing the id of where the bottom container will be anchored to
	 * @return RelativeLayout.LayoutParams objects containing the new layout params to be set for the bottomContainer
	 */
	public RelativeLayout.LayoutParams getPortraitBottomContainerLayoutParams(ViewGroup bottomContainer, int infoViewAnchorId){
		// The params fill the parent and sit BELOW the anchor, so the container takes the
		// remaining space under it. The anchor must be a sibling in the same RelativeLayout.
		RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomContainerParams.addRule(RelativeLayout.BELOW, infoViewAnchorId);
		
		return bottomContainerParams;
	}
	
	/**
	 * Gets the layout params for the videoViewRelativeLayout for the tablet landscape view
	 * @param currentVideoViewParams RelativeLayout.LayoutParams current layout params
	 * @param fullScreenImageHeightMinusActionBar Integer containing the full screen image height with accounting for the action bar
	 * @param resources Resources object to access the application resources files
	 * @param videoHeightRatio float with the height ratio
	 * @return RelativeLayout.LayoutParams objects containing the new layout params to be set for the
	 * 			videoViewRelativeLayout part of the view
	 */
	public RelativeLayout.LayoutParams getTabletLandscapeVideoViewParams(RelativeLayout.LayoutParams currentVideoViewParams, int fullScreenImageHeightMinusActionBar, Resources resources, float videoHeightRatio){
		//Modify the layout parameters for the videoViewRelativeLayout RelativeLayout
		currentVideoViewParams.height = (int) (fullScreenImageHeightMinusActionBar * videoHeightRatio);
		// Width follows height at a fixed 1.672 ratio. Example: 1000 * 0.6 gives a height of 600,
		// and 600 * 1.672 = 1003.2 truncates to a width of 1003.
		currentVideoViewParams.width = (int) (currentVideoViewParams.height * 1.672f);
		// Same top margin value the right side view uses, so both columns start level.
		currentVideoViewParams.topMargin = FenberenActivity.getDPfromInt(3);
		
		return currentVideoViewParams;
	}
	
	/**
	 * Gets the layout params for the right side view for the tablet landscape view
	 * @param currentRightSideViewParams RelativeLayout.LayoutParams current layout params
	 * @param resources Resources object to access the application resources files
	 * @return RelativeLayout.LayoutParams objects containing the new layout params to be set for the
	 * 			right side part of the view
	 */
	public RelativeLayout.LayoutParams getTabletLandscapeRightSideViewParams(RelativeLayout.LayoutParams currentRightSideViewParams, Resources resources){
		//Modify the layout parameters for the right side part of the view        	
    	currentRightSideViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	currentRightSideViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	// RIGHT_OF needs videoViewRelativeLayout as a sibling in the same RelativeLayout. The top
    	// and bottom rules stretch this view to the parent's full height.
    	currentRightSideViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.videoViewRelativeLayout);
    	currentRightSideViewParams.leftMargin = FenberenActivity.getDPfromInt(3);
    	currentRightSideViewParams.topMargin = FenberenActivity.getDPfromInt(3);
		
		return currentRightSideViewParams;
	}
	
	/**
	 * Positions the video controls at the bottom of the relative layout view
	 * @param fenberenPlayerControlsContainer LinearLayout object containing the view for the video controls
	 */
	public void positionVideoControlsAtBottomOfView(LinearLayout fenberenPlayerControlsContainer) {
		// Copying the current params keeps the width and margins. Only the height and bottom rule
		// change. getDimension returns pixels as a float, and the cast truncates them.
		RelativeLayout.LayoutParams playerControlsLayoutParams = new RelativeLayout.LayoutParams(fenberenPlayerControlsContainer.getLayoutParams());
        playerControlsLayoutParams.height = (int)(mContext.getResources().getDimension(R.dimen.videoPlayerContainerHeight));
        playerControlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The rule only takes effect if the container's parent is a RelativeLayout.
        fenberenPlayerControlsContainer.setLayoutParams(playerControlsLayoutParams);
	}
        
    /**
     * Set the click listener for the expand button
     * @param videoPlayingFragment VideoPlayingFragment object containing the fragment to work with
     */
    public void setClickListenerOnExpandShrinkButton(final VideoPlayingFragment videoPlayingFragment){
    	//Get the expand/shrink button part of the view
		 ImageButton videoExpandShrinkButton = (ImageButton)((FenberenActivity)mContext).findViewById(R.id.videoExpandShrinkButton);

		 // The tag must already be an Integer set by modifyExpandShrinkButtonBackgroundAndTag. A
		 // missing tag fails on unboxing when the button is clicked.
		 videoExpandShrinkButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View videoExpandShrinkButton) {
	                //check if the video should be forced to be fullscreen or not
	            	if ((Integer)videoExpandShrinkButton.getTag() == R.drawable.buttonselector_expandvideo){
	            		videoPlayingFragment.forceFullScreenVideo();
	            	}
	            	else if ((Integer)videoExpandShrinkButton.getTag() == R.drawable.buttonselector_shrinkvideo){
	            		videoPlayingFragment.forceNonFullScreenVideo();
	            	}
	            }
	        });
    }
}
