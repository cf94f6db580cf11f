/*
 * Extends the video-playing fragment so it can switch between on-demand and live playback. The
 * asset type starts as "vod". It is set from the "asset_type" entry in the backing data, and the
 * video view's seekable-toggle callback flips it too, showing or hiding the seek bar, total time,
 * quality picker and a live indicator. When playback starts for any type other than exactly "vod",
 * it installs a reload listener and calls onAssetReloadRequested. That path ends by passing the
 * new URL, or the original one as a fallback, to the parent's initVideoPlayback. Log output is
 * written only while qLogging is true.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.core.AssetReloadListener;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.R;
import com.fenberen.core.video.LiveVideoView;
import com.fenberen.core.video.VideoViewCustom;
import com.fenberen.utils.Logging;

import java.util.HashMap;

public abstract class VideoPlayingLiveFragment extends VideoPlayingFragment implements
										LiveVideoView.OnMediaSeekableToggledListener, Logging.MessageLogger{
	public static final String TAG = VideoPlayingLiveFragment.class.getSimpleName();
	
	public static final String ASSET_TYPE_VOD = "vod";
	public static final String ASSET_TYPE_LIVE_STREAM = "live";	
	
	// Added for logging calls
	protected boolean qLogging = false;	
	
	/**
	 * Any value other than exactly "vod" sends initVideoPlayback down the live reload path.
	 */
	protected String qVideoAssetType = ASSET_TYPE_VOD;
	
	//###################################################
	//################## Live Mode Methods ##############
	//###################################################
	
	private void toggleLiveIndicatorLayout(boolean turnOn){		
			
		if(turnOn){
			// This guard stops a second indicator from being inserted when the seekable toggle
			// reports live more than once.
			if(playerControlsContainer.findViewById(R.id.liveIndicatorLayout) == null){		
				
				ViewGroup liveIndicatorLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.live_indicator, playerControlsContainer, false);
				
				LinearLayout.LayoutParams liveIndicatorLayoutParams = ((LinearLayout.LayoutParams)liveIndicatorLayout.getLayoutParams());
				
				liveIndicatorLayoutParams.weight = 1.0f;
				
				liveIndicatorLayoutParams.setMargins(FenberenActivity.getDPfromInt(10), 0, 0, 0);

				TextView indicatorHeaderText = (TextView) liveIndicatorLayout.findViewById(R.id.liveIndicatorLayoutText);		
								
				// Appends the localized live-stream label to the text the layout already holds.
				indicatorHeaderText.setText(indicatorHeaderText.getText() + " " + getString(R.string.General_LiveStream));
				
				// The indicator goes just before the time-remaining view, pushing it one slot
				// right. For example, with children [play, timeRemaining, seekBar] the index is 1.
				// If that view is not a child, the index stays 0 and the indicator goes first.
				int liveIndicatorViewInsertIndex = 0;
				int playerControllCount = playerControlsContainer.getChildCount();

				for(int i=0; i < playerControllCount; i++){
					if(playerControlsContainer.getChildAt(i).equals(timeRemainingTextView)){
						liveIndicatorViewInsertIndex = i;
						break;
					}
				}
				
				playerControlsContainer.addView(liveIndicatorLayout, liveIndicatorViewInsertIndex);					
			}
		}else{
			ViewGroup layoutToRemove = (ViewGroup) playerControlsContainer.findViewById(R.id.liveIndicatorLayout);

			if(layoutToRemove != null){
				playerControlsContainer.removeView(layoutToRemove);
			}
		}
	}
	
	@Override
	public void cancelVideoPlayback(boolean endSession) {
		
		// Only for live assets are the position, total time, both time labels and the seek bar
		// reset before the parent cancels.
		if(qVideoAssetType.equalsIgnoreCase(ASSET_TYPE_LIVE_STREAM)){
			currentVideoPosition =0;
			currentVideoTotalTime = 0;
			
			timeRemainingTextView.setText(getString(R.string.General_ZeroTrackTimeLeft));
			totalTimeTextView.setText(getString(R.string.General_ZeroTrackTimeRight));
			resetVideoPlayerSeekBar();						
		}
		
		super.cancelVideoPlayback(endSession);
	}	
	
	@Override
	public void initVideoPlayback(final String assetURL){
		logMessage("initVideoPlayback :: ...checking if re-load for Live Stream is needed....", Log.INFO);
		logMessage("initVideoPlayback :: ...asset is :: "+assetURL, Log.INFO);
		logMessage("initVideoPlayback :: ...asset is of type " + ((qVideoAssetType.equals(ASSET_TYPE_LIVE_STREAM))?ASSET_TYPE_LIVE_STREAM : ASSET_TYPE_VOD), Log.INFO);

		// Matching is case-sensitive here, so a type of "VOD" or "Live" also takes the reload
		// branch below.
		if(qVideoAssetType.equals(ASSET_TYPE_VOD)){
			logMessage("initVideoPlayback :: Not executing asset re-load for Live Stream...chaining to super", Log.WARN);
			super.initVideoPlayback(assetURL);		
		}else{
			//Live streams always start from position 0
			currentVideoPosition =0;
			
			// On success the parent gets the "play_URL" entry of the result map; on failure it
			// gets the assetURL this call received.
			qAssetReloadListener = new AssetReloadListener() {						
				@Override
				public void onAssetReloadComplete(HashMap parametersMap) {
					// The map must hold "play_URL"; if the entry is absent, get returns null and
					// toString throws.
					String newAssetURL = parametersMap.get("play_URL").toString();
					logMessage("initVideoPlayback :: onLiveAssetPlayReloadComplete :: Re-load for Live Stream SUCCESS" , Log.INFO);					
					logMessage("initVideoPlayback :: New asset is :: "+newAssetURL+" :: Chaining to super with NEW video asset URL", Log.INFO);
					
					VideoPlayingLiveFragment.super.initVideoPlayback(newAssetURL);										
				}	
				
				@Override
				public void onAssetReloadFailed(Object latestAssetReloadDebug) {	
					logMessage("initVideoPlayback :: onLiveAssetPlayReloadFailed :: Re-load for Live Stream FAILED...chaining to super with original asset URL as fallback...." , Log.ERROR);					
					VideoPlayingLiveFragment.super.initVideoPlayback(assetURL);						
				}
				
				@Override
				public boolean onAssetReloadRequested(String videoSessionId) {						
					return true;
				}
			};	
			
			// A false return means no reload will run, so the original URL is used at once. A true
			// return leaves the parent call to the listener above.
			boolean assetIsRenewed = onAssetReloadRequested(mVideoSessionId);
			if(!assetIsRenewed){
				logMessage("initVideoPlayback :: Re-load request can't be executed. Are you overriding requestLiveStreamAssetReload and returning true?", Log.WARN);
				logMessage("initVideoPlayback :: Re-load for Live Stream FAILED...chaining to super with original asset URL as fallback...." , Log.ERROR);
				super.initVideoPlayback(assetURL);
			}
		}
	}
	
	@Override
	public void logMessage(String message, int logType) {
		
		if(qLogging){
			Logging.logInfoIfEnabled(TAG, message, logType);
		}		
	}
	
	@Override
	public void onDestroyView() {
		videoView.setOnMediaSeekableToggledListener(null);

		super.onDestroyView();
	}

	@Override
	public boolean onMediaSeekableToggled(boolean seekable) {
		
		// While playback is suspended the toggle is ignored and returns false, leaving the type
		// and controls as they were.
		if(videoView.getCurrentVideoViewPlaybackState().equals(VideoViewCustom.VideoViewPlaybackState.SUSPENDED)){
			return false;		
		}
		
		// A seekable report of true marks the asset live. The seek bar turns INVISIBLE, so it
		// keeps its space, while the total time and quality picker turn GONE.
		qVideoAssetType = seekable? ASSET_TYPE_LIVE_STREAM : ASSET_TYPE_VOD;
		videoPlayerSeekBar.setVisibility(seekable? View.INVISIBLE : View.VISIBLE);
		
		totalTimeTextView.setVisibility(seekable? View.GONE : View.VISIBLE);
		findViewById(R.id.videoQualityPickerImageView).setVisibility(seekable? View.GONE : View.VISIBLE);
		
		toggleLiveIndicatorLayout(seekable);
		
		return true;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paired with the null registration in onDestroyView, so the video view only calls back
		// while this fragment's view exists.
		videoView.setOnMediaSeekableToggledListener(this);
	}
	
	@Override
	public void updateVideoPlayingFragmentBackingData(HashMap<Object, Object> movieDataMap, Object[] assetMetaData, String assetURL) {
		
		super.updateVideoPlayingFragmentBackingData(movieDataMap, assetMetaData, assetURL);
		
		// The API string is stored as-is; without the key, the type keeps its earlier value.
		if(movieDataMap != null && movieDataMap.containsKey("asset_type")){
			qVideoAssetType = movieDataMap.get("asset_type").toString();
			logMessage("updateVideoPlayingFragmentBackingData :: Asset identified as type " + ((qVideoAssetType.equals(ASSET_TYPE_LIVE_STREAM))?"LIVE" : "VOD"), Log.INFO);			
		}else{
			logMessage("updateVideoPlayingFragmentBackingData :: Asset type cannot be determined from API data.", Log.WARN);
		}
	}
}
