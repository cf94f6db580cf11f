package com.fenberen.handheld.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrelia.json.GeneralObjectDeserializer;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenberen.cast.CastActivity;
import com.fenberen.cast.CastHelper;
import com.fenberen.cast.callbacks.VideoCastConsumerImpl;
import com.fenberen.cast.exceptions.CastException;
import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;
import com.fenberen.cast.player.IVideoCastController;
import com.fenberen.cast.player.OnVideoCastControllerListener;
import com.fenberen.cast.utils.Utils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenVideoSession;
import com.fenberen.core.R;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;
import com.fenberen.utils.Logging;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoPlayingFragmentCast
 * This class contains the Cast functionality that is common to all video playing fragments.
 * 
 * Fragments that function inside of the Cast fragment LifeCycle inherit from this class,
 * so only the fragment-specific code lives in the subclasses.
 *
 */
public abstract class VideoPlayingFragmentCast extends VideoPlayingLiveFragment implements IVideoCastController, OnVideoCastControllerListener {

	//Cast helper classes
	protected CastHelper mCastHelper;
	
	private static final String TAG = VideoPlayingFragmentCast.class.getSimpleName();

	public enum PlaybackLocation { 	LOCAL,REMOTE }


	//Handler for the update play progress task
	private Handler mHandler;

	//Timer that runs concurrently while cast media is playing
	private Timer mCastPlayingTimer;
	
	//Controller Fragment listener
	private OnVideoCastControllerListener mListener;
	
	//enum for the location of the current media playback
	private PlaybackLocation mPlaybackLocation;
	
	//TextView for playing video content 
    private LinearLayout mCastTextViewsLayout;	
	private TextView mCastingToTextView;
	private TextView mCastingContentTextView;
	
	//Fragment's Listener for Cast specific events
	private VideoPlayingFragmentCastConsumer mCastConsumer;

	//Selected media that is playing over cast.  Updated on each new estabilished session.
	protected MediaInfo mSelectedMedia;
	
	
	//State constants
	private final int MEDIA_STATUS_STATE_DEFAULT = -100; 
	private final int MEDIA_STATUS_STATE_ERROR = -200;
	/**
	 * Equal in value to MEDIA_STATUS_STATE_DEFAULT but kept in a different field. Any other value
	 * in mCastSuspendedState counts as suspended. That includes error and status codes stored by
	 * the consumer callbacks.
	 */
	private final int CAST_SUSPENDED_STATE_DEFAULT = -100;

	//Media/Cast StreamType for local and remote.  
	private int mStreamType;

	//Boolean used to flag if the Cast device is disconnecting.  Used mostly for checkSetResumePreviousVideoPlayback() check
	private boolean mIsDisconnecting = false;

	//Used to flag the fragment that is auto-connecting.  Triggers the cast video launch attempt once the connection is complete.
	private boolean mIsConnectingDuringLocalPlayback = false;
	
	//Used to store the casted video playback status.
	protected int mPlaybackState = MEDIA_STATUS_STATE_DEFAULT;

	//Used to control the state of suspended cast connections
	private int mCastSuspendedState = CAST_SUSPENDED_STATE_DEFAULT;

	//Used to ignore spinner item selections
	protected boolean mIgnoreSpinnerItemSelection = false;
	
    /**<br>
     * addCastTextViews<br>
     * 
     * Adds the TextViews only to the overlayContainer.<br>
     * 
     * The fragment Inflating the Cast layout resource should call this on the R.id.videoOverlayContainer.<br>
     * 
     */
    private void addCastTextViews(int parentID) {
    	
    	ViewGroup parent = (ViewGroup) getActivity().findViewById(parentID);
    	mCastTextViewsLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cast_textviews_layout, parent, false);
    	// Placement follows whichever of the paused or play icon is visible right now.
    	parent.addView(mCastTextViewsLayout, getNowCastTextViewsLayoutParams(null));
    	
    	// Only assigned when null. removeCastTextViewsLayout nulls both, so a fresh layout gets
    	// fresh references.
    	if(mCastingToTextView == null){
    		mCastingToTextView = (TextView) mCastTextViewsLayout.findViewById(R.id.castingToTextView);
    	}
    	if(mCastingContentTextView == null){
    		mCastingContentTextView = (TextView) mCastTextViewsLayout.findViewById(R.id.castVideoContextTextView);
    	}
    }
    	    
	
	/**
	 * buildFenberenCastMediaInfo<br>
	 * 
	 * Constructs a MediaInfo object using the current Fenberen song object's data.<br>
	 * Must be passed a fully qualified URL to build.<br>
	 * 
	 * 
	 * @param castSessionType
	 * @param currentlySelectedTrack
	 * @param fenberenVideoSessionID
	 * @param fenberenTVChannel
	 * @param mediaUrl
	 * @param currentConcertHash
	 * @param currentSongsHash
	 * @return the MediaInfo or null if the custom data could not be built.
	 */
	public static MediaInfo buildFenberenCastMediaInfo(String castSessionType, String currentlySelectedTrack,String fenberenVideoSessionID,String fenberenTVChannel, String mediaUrl, HashMap<Object,Object> currentConcertHash, HashMap<Object,Object> currentSongsHash) { 	

		
		Logging.logInfoIfEnabled(TAG, "buildFenberenCastMediaInfo :: " + "Invoked....", Log.DEBUG);
		MediaInfo mediaInfo = null;

		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);

		// currentlySelectedTrack must parse as an int, and currentSongsHash must hold the song
		// array under the key for this session type.
		String songTitle = getCurrentTrackTitle(currentConcertHash,(Object[]) currentSongsHash.get(CastHelper.getSessionSongsKey(castSessionType)), Integer.parseInt(currentlySelectedTrack));
		mediaMetadata.putString(MediaMetadata.KEY_TITLE,songTitle);

		// currentConcertHash must contain "artist_name" or "artist". It must also contain
		// "image2x2" and "image3x4", or the toString calls throw.
		String artistName = getCurrentTrackArtist(currentConcertHash);
		mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE,artistName);
		mediaMetadata.putString(MediaMetadata.KEY_ARTIST,artistName);

		mediaMetadata.addImage(new WebImage(Uri.parse(currentConcertHash.get("image2x2").toString())));
		mediaMetadata.addImage(new WebImage(Uri.parse(currentConcertHash.get("image3x4").toString())));

		HashMap<String, Object> fenberenCastSessionData = new HashMap<String, Object>();

		fenberenCastSessionData.put("currentTrack",currentlySelectedTrack);
		fenberenCastSessionData.put("currentFenberenVideoSessionId",fenberenVideoSessionID);
		fenberenCastSessionData.put("currentFenberenCastSessionType", castSessionType);

		//Always log the FenberenTVChannel information as long as it's present in the passed param.
		if(fenberenTVChannel != null){
			// syncLocalDataFromCastData reads "currentFenberenTVChannel" for FenberenTV fragments and
			// calls toString on it, so those sessions need it present.
			fenberenCastSessionData.put("currentFenberenTVChannel",fenberenTVChannel);			
		}

		fenberenCastSessionData.put("currentFenberenCodec", FenberenApplication.Fenberen.preferredVideoCodec);
		fenberenCastSessionData.put("ownershipStatus", FenberenActivity.isUserSubscribed());
		// Requires a profile with a token; a missing one throws here, before any MediaInfo is
		// built.
		fenberenCastSessionData.put("userToken", FenberenApplication.Fenberen.getProfile().getToken().getToken());

		JSONObject customData = new JSONObject();			

		
		try {
			// Serialized with Gson, then parsed again, so the data nests as a JSON object rather
			// than as a quoted string.
			customData.put("fenberen_cast_session_data", new JSONObject(new Gson().toJson(fenberenCastSessionData)));			
			customData.put("fenberen_video_session_data", new JSONObject(new Gson().toJson(currentSongsHash)));
			
			// Always sent as a buffered HLS stream, whatever the session type.
			mediaInfo = new MediaInfo.Builder(mediaUrl).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("application/vnd.apple.mpegurl").setMetadata(mediaMetadata).setCustomData(customData).build();

		} catch (JSONException e) {

			// On failure null is returned. launchCastVideo turns a null MediaInfo into the error
			// layout.
			Logging.logInfoIfEnabled(TAG,"Failed to deserialize the custom data!!",Log.ERROR);
		}

		return mediaInfo;
	}
	
	/**
	 * checkAddCastLayout
	 * 
	 * Checks to see if the layout exists in the current view hierarchy.  
	 * Adds the layout to the videoOverlayContainer view group if it doesn't.
	 * 
	 */
	private void checkAddCastLayout(){
		
		//Add the cast layout if necessary.
		if(findViewById(R.id.videoViewRelativeLayoutCast) == null){
			
			Logging.logInfoIfEnabled(TAG,"checkAddCastLayout :: Adding video_view_layout_cast to the view hierarchy....",Log.DEBUG);
			
			//Inflate video_view_layout_cast and update UI 
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.videoOverlayContainer);
			// Inflated against rl for its layout params, then added explicitly.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.cast_video_view_overlay_layout, rl, false); 
			
			rl.addView(v);
			
			// The text views are added before reOrderCastVideoUIViews, which expects them in the
			// container.
			addCastTextViews(R.id.videoOverlayContainer);
			checkSetVideoExpandShrinkButtonVisibility();
			reOrderCastVideoUIViews();
			
			runAnimationOnView(v, R.anim.abc_fade_in, 500, View.VISIBLE, null);
			
			
		}else{
			Logging.logInfoIfEnabled(TAG,"checkAddCastLayout :: Not adding the video_view_layout_cast...it already exists in the view hierarchy.",Log.WARN);
		}
	}
	
	/**
	 * checkInitializeCastControlsAndUi
	 * 
	 * Shows the action bar, adds the Cast layout and hooks the Cast seekbar listener.
	 * 
	 */
	private void checkInitializeCastControlsAndUi(){

		//Ensure that the action bar is always shown when the player enters any cast state.
		checkShowActionBar();

		//Add the Cast layout to the current view hierarchy
		checkAddCastLayout();

		//Override the Video SeekBar onSeekBarChange listeners to incorporate Chromecast logic.
		if(videoPlayerSeekBar != null){

			// Replaces the local seek listener, so seeks go to the cast device while the cast UI
			// is up.
			videoPlayerSeekBar.setOnSeekBarChangeListener(seekBarChangedListenerCastVideo);			
		}
	}

	/**
	 * checkFenberenCastSessionDataForIdMatch
	 * 
	 * This is a helper method that checks the custom fenberen cast session data for a match of the internal videoSessionID 
	 * This is used by checkFenberenCastSessionIdMatch.
	 * 
	 * @param customFenberenCastSessionData The custom data from the current cast session.
	 * @return true if the session id in the data equals this fragment's mVideoSessionId
	 */
	@SuppressWarnings("unchecked")
	private boolean checkFenberenCastSessionDataForIdMatch(HashMap<Object,Object> customFenberenCastSessionData){

		boolean isCastMediaInstance = false;

		if(customFenberenCastSessionData != null){

			if(customFenberenCastSessionData.containsKey("currentFenberenVideoSessionId")){

				// The stored value is compared as a string with mVideoSessionId. A null
				// mVideoSessionId never matches.
				String currentFenberenVideoSessionID = customFenberenCastSessionData.get("currentFenberenVideoSessionId").toString() ;

				if(currentFenberenVideoSessionID.equals(mVideoSessionId)){

					Logging.logInfoIfEnabled(TAG, "checkFenberenCastSessionDataForIdMatch :: " + "Chromecast media is playing and matches this fragment's video session ID",Log.DEBUG);
					isCastMediaInstance = true;
				}else{

					Logging.logInfoIfEnabled(TAG, "checkFenberenCastSessionDataForIdMatch :: " + "Chromecast is playing media, but it doesn't match this fragment's ID",Log.DEBUG);
				}

			}else{
				Logging.logInfoIfEnabled(TAG, "checkFenberenCastSessionDataForIdMatch :: " + "Could not find the FenberenVideoSessionId in the custom Cast Session Data!", Log.ERROR);
			}
		}else{

			Logging.logInfoIfEnabled(TAG, "checkFenberenCastSessionDataForIdMatch :: " + "Could not derive the customFenberenCastSessionData from Local MediaInfo object", Log.WARN);	
		}

		return isCastMediaInstance;
	}

	/**
	 * checkResumeFenberenCastPlayback
	 * 
	 * Checks the current remote media data against the local mVideoSessionId to determine if the local data 
	 * needs to be brought in line with the active cast session data.
	 * 
	 * @see checkFenberenCastSessionIdMatch().
	 * @return true if the remote session matched and the local data was synced
	 */
	private boolean checkResumeFenberenCastPlayback(){

		boolean doneTransferringMedia = false;
		MediaInfo currentMediaInfo = null;
		
		try {
			// Network exceptions leave currentMediaInfo null, and the method returns false.
			currentMediaInfo = mCastHelper.getRemoteMediaInformation();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}
				
		if(currentMediaInfo != null){
			
			// The session check may replace mSelectedMedia with the remote copy, which
			// updateMetadata below then reads.
			boolean sessionIdMatch = checkFenberenCastSessionIdMatch();

			if(sessionIdMatch){

				syncLocalDataFromCastData(currentMediaInfo);
				updateMetadata();
				updatePlayerStatus();

				doneTransferringMedia = true;

			}else{

				Logging.logInfoIfEnabled(TAG,"resumeFenberenCastPlayback :: Not resuming session.",Log.WARN);		
			}
		}

		return doneTransferringMedia;
	}

	/**
	 * Hides the expand/shrink button while connected to a cast device, shows it otherwise.
	 *
	 */
	private void checkSetVideoExpandShrinkButtonVisibility(){
		
		// A null helper counts as disconnected, so the button is shown.
		int visibility = (mCastHelper != null && mCastHelper.isConnected()) ? View.GONE : View.VISIBLE;		
		setVideoExpandShrinkButtonVisibility(visibility);
	}

	/**
	 * checkShowCastInterruptedLayout
	 * 
	 * Checks if the playback state is in error or the cast connection is suspended, 
	 * in which case the user should be informed that there was a Cast interruption.
	 * 
	 */
	private boolean checkShowCastInterruptedLayout(){

		boolean showDisconnectedInErrorLayout = false;

		Logging.logInfoIfEnabled(TAG,"checkShowCastInterruptedLayout :: Checking if fragment is in an 'cast interrupted' state....",Log.INFO);

		// Either an ERROR playback state or any non-default suspended state counts as interrupted.
		if((mPlaybackState == MEDIA_STATUS_STATE_ERROR) || (mCastSuspendedState != CAST_SUSPENDED_STATE_DEFAULT) ){

			showDisconnectedInErrorLayout = true;

		}    	

		Logging.logInfoIfEnabled(TAG,"checkShowCastInterruptedLayout :: Interrupted state check returned " + Boolean.toString(showDisconnectedInErrorLayout),Log.DEBUG);

		return showDisconnectedInErrorLayout;
	}
    
    
    private void cleanup() {
        if (mCastHelper == null) {
            Logging.logInfoIfEnabled(TAG, "cleanUp :: Can't perform cleanup....the CastHelper object is null!", Log.WARN);        
        } else {
            
            //Release references and stop listening for Cast events
            mPlaybackLocation = null;
            mCastResumeOrPauseClickListener = null;
            mCastHelper.removeVideoCastConsumer(mCastConsumer);
        }
    }
    
    /**
     * Routes through mListener, which onCreate sets to this fragment. All failures become toasts
     * instead of propagating.
     */
    private View.OnClickListener mCastResumeOrPauseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				
				mListener.onPlayPauseClicked(v);
				
			} catch (TransientNetworkDisconnectionException e) {
				
                Logging.logInfoIfEnabled(TAG,"Failed to toggle playback due to temporary network issue" + e, Log.WARN);
        		Utils.showToast(getActivity(), R.string.failed_no_connection_trans);
                
			} catch (NoConnectionException e) {
				
                Logging.logInfoIfEnabled(TAG,"Failed to toggle playback due to network issues" + e, Log.WARN);
        		Utils.showToast(getActivity(), R.string.failed_no_connection);

			} catch (Exception e) {
				
                Logging.logInfoIfEnabled(TAG,"Failed to toggle playback due to other issues" + e, Log.WARN);
        		Utils.showToast(getActivity(), R.string.failed_perform_action);
			}
		}
	};
    	

	/**
	 * getCurrentTrackArtist
	 * 
	 * Returns the current tracks artist, falling back to the top level artist if the track-level artist isn't available.
	 * 
	 * @param hash
	 * @return
	 */
	public static String getCurrentTrackArtist(HashMap<Object, Object> hash) {

		// Throws if neither "artist_name" nor "artist" is present.
		String currentArtist = (hash.containsKey("artist_name")) ? hash.get("artist_name").toString() : hash.get("artist").toString();	

		return currentArtist;
	}

	/**
	 * getCustomFenberenCastSessionData
	 * 
	 * Returns the FenberenCastSessionData from the passed CustomData JSONObject of the MediaInfo object.
	 * 
	 *  @param mediaInfo The MediaInfo from the current cast device status
	 * 
	 * @return the fenberen_cast_session_data hashmap or null if it could not be parsed.
	 */
	private HashMap<Object,Object> getCustomFenberenCastSessionData(MediaInfo mediaInfo){

		HashMap<Object,Object> fenberenCastSessionData = null;

		if(mediaInfo != null){
			if(mediaInfo.getCustomData() != null){

				try { 

					// Returns null when the key is missing or does not parse.
					// checkFenberenCastSessionDataForIdMatch treats null as no match.
					fenberenCastSessionData = (HashMap<Object,Object>) GeneralObjectDeserializer.fromJson(mediaInfo.getCustomData().getJSONObject("fenberen_cast_session_data").toString()); 

				} catch (JsonParseException e) { 

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		return fenberenCastSessionData;

	}

	/**
	 * getNowCastTextViewsLayoutParams
	 * 
	 * Places the layout below the passed view.  Without a passed view the PausedImageView is used if visible, otherwise the Play icon.
	 * 
	 * 
	 * @return The new LayoutParams to added to the current layout.
	 */
	private RelativeLayout.LayoutParams getNowCastTextViewsLayoutParams(View v){

		RelativeLayout.LayoutParams lp = null;  

		int topAttachViewId = 0;

		if(v == null){

			if(pausedImageView.getVisibility() == View.VISIBLE){

				topAttachViewId = pausedImageView.getId();

			}else if (playIconImageView.getVisibility() == View.VISIBLE){

				topAttachViewId = playIconImageView.getId();
			}
		}else{

			topAttachViewId = v.getId(); 
		}

		// When no anchor view is found, the params carry no position rules and the layout is not
		// placed between the icons and the controls.
		if(getActivity().findViewById(topAttachViewId) == null){

			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);

		}else{
			
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Spans the controls' width, sitting below the anchor icon and above the controls.
			lp.addRule(RelativeLayout.ALIGN_LEFT,playerControlsContainer.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT,playerControlsContainer.getId());
			lp.addRule(RelativeLayout.ABOVE,playerControlsContainer.getId());
			lp.addRule(RelativeLayout.BELOW,topAttachViewId);
		}
		return lp;
	}

    
    /**
     * getFenberenTVChannel
     * 
     * Checks to see if the current playback session is a valid FenberenTV session, then returns currentlySelectedChannel or null
     * 
     * @param fragment
     * @return the currently selected channel if the instance is a FenberenTVFragmentController or null if not 
     */
    private static String getFenberenTVChannel(VideoPlayingFragment fragment, String videoSessionID) {
    
        String channelID = null;
        
        if (fragment instanceof FenberenTVFragmentController && (videoSessionID == "-1000")) {
            channelID = ((FenberenTVFragmentController) fragment).currentlySelectedChannel;
        }
        
        return channelID;

    }
    
    /**
     * getFenberenVideoSessionDataForCast 
     * 
     * Returns the main data hash for the corresponding fragment playback session type.  
     * 
     * @return The FenberenTV concerts hash, the setlist hash or the concertData hash depending on the fragment type. 
     */
    private HashMap<Object,Object> getFenberenVideoSessionDataForCast(){
    	
    	HashMap<Object,Object> fenberenVideoSessionData;

    	// Checked in this order. Any fragment that is neither FenberenTV nor ConcertViewFragment is
    	// cast to SetlistViewHandsetFragment, and other subclasses would throw ClassCastException.
    	if(this instanceof FenberenTVFragmentController){

    		fenberenVideoSessionData = ((FenberenTVFragmentController) this).getFenberenTVConcerts().getConcertsHash();

    	}else if(this instanceof ConcertViewFragment){

    		fenberenVideoSessionData = concertHash;

    	}else{//This instance is the SetlistViewHandsetFragment

    		fenberenVideoSessionData = ((SetlistViewHandsetFragment) this).getSetlist();
    	}
    	
    	return fenberenVideoSessionData;
    }
    
    
	/**
	 * launchCastVideo
	 * 
	 * Loads the passed media to the cast device.
	 * 
	 * @param selectedMedia
	 * @param playWhenReady
	 * @param startPoint
	 * @param customData
	 */
	private void launchCastVideo(MediaInfo selectedMedia, boolean playWhenReady, int startPoint, JSONObject customData) {

		Logging.logInfoIfEnabled(TAG, "lauchCastVideo :: "+ "Invoked...", Log.DEBUG);

		if(selectedMedia == null){

			Logging.logInfoIfEnabled(TAG,"lauchCastVideo :: Attempting to launch video to cast with a null MediaInfo object!", Log.ERROR);
			
			// Both fields are set before the call. showCastVideoPlaybackErrorLayout shows nothing
			// unless the state is ERROR or the suspended state is non-default. 13 has no case in
			// showCastDisconnectedInErrorLayout, so the passed message id is kept.
			mPlaybackState = MEDIA_STATUS_STATE_ERROR;
			mCastSuspendedState = 13;
			
			showCastDisconnectedInErrorLayout(R.string.General_SorryCantPlayVideo, mCastSuspendedState);
						
		}else{

			//Keep the current media while connecting during local playback.
			if(!mIsConnectingDuringLocalPlayback){
				mSelectedMedia = selectedMedia;
			}
			
			mPlaybackLocation = PlaybackLocation.REMOTE;

			try{
				setStreamType(selectedMedia.getStreamType());
				if (playWhenReady) {
					
					// BUFFERING is set before loadMedia so the spinner is showing while the load
					// request is in flight.
					mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
					setPlaybackStatus(mPlaybackState);
					mCastHelper.loadMedia(selectedMedia, true, startPoint, customData);
					mCastHelper.toggleCastNotificationVisibility(false);
					
				} else {

					mCastHelper.loadMedia(selectedMedia, false, startPoint, customData);
					
					// Without autoplay, the local state follows what the remote player reports
					// right after the load request.
					if(mCastHelper.isRemoteMoviePlaying()){
						
						mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
					}else{
						
						mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
					}
					
					setPlaybackStatus(mPlaybackState);
				}

			}catch(Exception e){

				Logging.logInfoIfEnabled(TAG, "lauchCastVideo :: Failed to get playback and media information..." + e,Log.ERROR);		
				Utils.showToast(getActivity(), "Failed to get playback and media information...");
			}

			updateMetadata();
			restartCastPlayingTimer();

		}
	}

	/**
	 * launchVideoUponCastConnection
	 * 
	 * Called when the connection to a cast device is complete. If the isConnectingDuringPlayback flag is TRUE 
	 * a MediaInfo is built from the locally playing video and launched on the cast device.
	 * 
	 */
	private void launchVideoUponCastConnection(){

		Logging.logInfoIfEnabled(TAG,"launchVideoUponCastConnection :: Invoked...", Log.DEBUG);
		Logging.logInfoIfEnabled(TAG,"launchVideoUponCastConnection :: isConnectingDuringPlayback = " + Boolean.toString(mIsConnectingDuringLocalPlayback), Log.INFO);

		//If the isConnectingDuringPlayback true build the MediaInfo data and launch the video.
		if(mIsConnectingDuringLocalPlayback){
						
			Logging.logInfoIfEnabled(TAG,"launchVideoUponCastConnection :: Auto-launching locally playing video upon connecting to chromecast...", Log.DEBUG);
					
			// The local video URI must be non-null here.
			Uri mediaUrl = videoView.getCurrentVideoUri();
			
			String castSessionType = FenberenVideoSession.getFenberenSessionTypeFromFenberenFragmentEnum(mCurrentFenberenFragmentEnum).name();
			String currentlySelectedTrackString = Integer.toString(currentlySelectedTrack);
			String fenberenTVChannel = getFenberenTVChannel(this, mVideoSessionId);
			HashMap<Object,Object> fenberenVideoData = getFenberenVideoSessionDataForCast();
			
			MediaInfo mediaInfo = buildFenberenCastMediaInfo(castSessionType, currentlySelectedTrackString, mVideoSessionId, fenberenTVChannel, mediaUrl.toString(), concertHash,fenberenVideoData);
			
			//Launch the video on the cast device, playing unless the local video was paused.
			launchCastVideo(mediaInfo,!isPaused(),currentVideoPosition,null);
		}else{
			
			Logging.logInfoIfEnabled(TAG,"launchVideoUponCastConnection :: isConnectingDuringPlayback flag is false.  Not launching cast video.", Log.WARN);
		}
	}
	

	/**
	 * public void removeCastTextViewsLayout()
	 * 
	 * Removes the Cast textviews layout from view hierarchy.
	 * 
	 */
	private void removeCastTextViewsLayout(){

		// Each text view is removed and nulled. addCastTextViews looks them up only when null, so
		// a stale reference would point into a discarded layout.
		if(mCastingToTextView != null){
			View castingToTextViewParent = (View) mCastingToTextView.getParent();
			((ViewGroup) castingToTextViewParent).removeView(mCastingToTextView);	
			
			mCastingToTextView = null;
		}
		if(mCastingContentTextView != null){
			
			View castingToTextViewParent = (View) mCastingContentTextView.getParent();
			((ViewGroup) castingToTextViewParent).removeView(mCastingContentTextView);
			
			mCastingContentTextView = null;
		}

		if(mCastTextViewsLayout != null){
			
			View castTextviewsParent = (View) mCastTextViewsLayout.getParent();
			((ViewGroup) castTextviewsParent).removeView(mCastTextViewsLayout);

			mCastTextViewsLayout = null; 
		}
	}
	
	/**
	 * restartCastPlayingTimer
	 * 
	 * Ensures current timers are cancelled and a new seekbar update timer is started.  
	 * 
	 */
	private void restartCastPlayingTimer(){
		
		// Cancels any running timer first so only one UpdateSeekbarTask posts at a time. A
		// cancelled Timer cannot be rescheduled, so a new Timer is created each restart.
		stopCastPlayingTimer();
		mCastPlayingTimer = new Timer();
		// First tick after 100 ms, then every 500 ms at a fixed rate.
		mCastPlayingTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 500);
		Logging.logInfoIfEnabled(TAG, "Restarted Cast Playing Timer", Log.INFO);
	}

	/**
	 * setCastVideoIsPausedLayout
	 * 
	 * Sets the paused (resume) state layout.
	 * 
	 */
	private void setCastVideoIsPausedLayout(){

		playerControlsContainer.setVisibility(View.VISIBLE);

		runAnimationOnView(pausedImageView, R.anim.abc_fade_out, 500, View.GONE, null);		

		spinningProgressOverlay.setVisibility(View.GONE);
		
		playIconImageView.setOnClickListener(mCastResumeOrPauseClickListener);		
		runAnimationOnView(playIconImageView, R.anim.abc_fade_in, 500, View.VISIBLE, null);
		playIconImageView.bringToFront();
		setupCastTextViewsLayout(playIconImageView);
		updateCastTextViewsText(mPlaybackState);
		
		tapToPlayTextView.setVisibility(View.INVISIBLE);
				
		videoPlayerSeekBar.setMax(currentVideoTotalTime);
		videoPlayerSeekBar.setProgress(currentVideoPosition);
		videoPlayerSeekBar.setOnSeekBarChangeListener(seekBarChangedListenerCastVideo);

	}
	
	/**
	 * 
	 * setSpinningProgressBackground
	 * 
	 * Updates the color of the spinning progress 
	 */
	private void setSpinningProgressBackground(int colorId){
		
		spinningProgressOverlay.setBackgroundColor(getActivity().getResources().getColor(colorId));
	}
	
	/**
	 * setVideoExpandShrinkButtonVisibility
	 * 
	 * Set the visibility of the video expand/shrink button.  The button should be visible during non-chromecast playback.
	 * When the video enters a chromecast state, the expand shrink button should be hidden.
	 * 
	 * @param visibility Either View.GONE or View.VISIBLE
	 * 
	 */
	private void setVideoExpandShrinkButtonVisibility(int visibility){
		
		if(playerControlsContainer != null){
			
			ImageButton videoExpandShrinkButton = (ImageButton) playerControlsContainer.findViewById(R.id.videoExpandShrinkButton);
			
			if(videoExpandShrinkButton != null){
				
				videoExpandShrinkButton.setVisibility(visibility);
			}
		}
	}
	
    /**
     * reusable method used to setup the cast textviews layout.
     */
    private void setupCastTextViewsLayout(View topAnchorViewId){

        if(mCastTextViewsLayout != null){
            
            RelativeLayout.LayoutParams lp = getNowCastTextViewsLayoutParams(topAnchorViewId);
            mCastTextViewsLayout.setLayoutParams(lp);

            mCastTextViewsLayout.setVisibility(View.VISIBLE);

            // The paused layout anchors to the play icon and hides the "casting to" line. The
            // playing layout anchors to the paused image and shows it.
            if(topAnchorViewId.equals(playIconImageView)){
            	
            	mCastingToTextView.setVisibility(View.GONE);
            }else{
            	
            	mCastingToTextView.setVisibility(View.VISIBLE);
            }

        }else{
            Logging.logInfoIfEnabled(TAG, "setupCastTextViewsLayout :: " + "Could not setup cast text views layout...the layout is null.", Log.WARN);
        }
    }
	
	/**
	 * showCastBufferOverlay
	 * 
	 * Shows the spinning wheel over the video.
	 * 
	 */
	private void showCastBufferOverlay(){

		Logging.logInfoIfEnabled(TAG,"showCastBufferOverlay :: " + "Invoked....", Log.DEBUG);
		
		tapToPlayTextView.setVisibility(View.GONE);
		playIconImageView.setVisibility(View.GONE);
		pausedImageView.setVisibility(View.GONE);
		
		if(mCastTextViewsLayout != null){
			mCastTextViewsLayout.setVisibility(View.GONE);
		}
		
		//Show the progress text EXCEPT during on-going playback, unless we're connecting during playback or reloading codecs
		if(mIsConnectingDuringLocalPlayback || 
				currentVideoPosition <= 0 ||
				allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress()){

			spinningProgressText.setVisibility(View.VISIBLE);

		}else{

			spinningProgressText.setVisibility(View.GONE);
		}
		
		spinningProgressOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * stopCastPlayingTimer
	 * 
	 * Cancels the Timer created in restartCastPlayingTimer, if there is one.
	 * 
	 */
	private void stopCastPlayingTimer(){

		Logging.logInfoIfEnabled(TAG, "Stopped Cast Playing Timer", Log.INFO);
		
		// The field is not cleared after cancel. Calling this again just cancels the same Timer
		// again, which Timer allows.
		if(mCastPlayingTimer != null){
			mCastPlayingTimer.cancel();
		}
	}
	
    /**
     * togglePlayback()
     * 
     * Toggles the playback state between play, pause and buffering
     *
     * @throws TransientNetworkDisconnectionException
     * @throws NoConnectionException
     */
    private void togglePlayback() throws NoConnectionException, TransientNetworkDisconnectionException {
        
        switch (mPlaybackState) {
            case MediaStatus.PLAYER_STATE_IDLE:

            	// Requires mSelectedMedia to be non-null. Only a cancelled live stream resumes in
            	// place; every other idle case reloads the media from position 0 with autoplay.
            	if(mSelectedMedia.getStreamType() == MediaInfo.STREAM_TYPE_LIVE && 

            			mCastHelper.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED){

            		mCastHelper.play();

            	}else{                
            		mCastHelper.loadMedia(mSelectedMedia, true, 0);
            	}
            	
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                restartCastPlayingTimer();

                break;

            case MediaStatus.PLAYER_STATE_PLAYING:
        		
            	// pauseVideo sets mPlaybackState to PAUSED only if the remote pause succeeds.
            	// Otherwise the status call below redraws the PLAYING layout.
            	isPlaying = false;
	        	isPaused = true;	
            	
				pauseVideo(true);
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:
            	
				// Both flags are false after resuming. isPlaying() still reports true once the
				// remote state becomes PLAYING.
				isPlaying = false;
	        	isPaused = false;

                mCastHelper.play();
                
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                restartCastPlayingTimer();
                
                break;

            // BUFFERING and the sentinels change nothing. setPlaybackStatus below still runs and
            // makes sure the cast UI exists.
            default:

                break;
        }

		setPlaybackStatus(mPlaybackState);
    }
	
	/**
	 * updateCastTextViewsText
	 * 
	 * Updates the top casting to and onPlaying textViews.
	 * Adds the 'Casting To' string + castingDeviceName to mCastingToTextView
	 * 
	 */
	private void updateCastTextViewsText(int playbackState){
		
		if(mCastingToTextView != null){
			
            String castingDeviceName = mCastHelper.getDeviceName();
            String castingToText = getString(R.string.casting_to_device, castingDeviceName);
            
			mCastingToTextView.setText(" - " + castingToText);
		}
		
		if(mCastingContentTextView != null){
			String playingContentText = getCurrentTrackTitle(concertHash,tracks,currentlySelectedTrack) + getString(R.string.General_By) + 
					getCurrentTrackArtistName(concertHash,tracks,currentlySelectedTrack);
						
			// In the paused state the text is prefixed with the resume label, for example "Resume
			// " followed by the title, the "by" string and the artist.
			playingContentText = (playbackState == MediaStatus.PLAYER_STATE_PAUSED) ? (getString(R.string.General_Resume) + " " + playingContentText) : playingContentText;
			
			mCastingContentTextView.setText(playingContentText);
			
			// The parent is made visible only for paused or playing. Other states leave it as it
			// was.
			if(playbackState == MediaStatus.PLAYER_STATE_PAUSED || playbackState == MediaStatus.PLAYER_STATE_PLAYING){
				
				((View) mCastingContentTextView.getParent()).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * updateCurrentlySelectedTrack
	 * 
	 * Passes the current track position from the custom cast data to mOnUpdateLocalFenberenDataFromCastFenberenData.
	 * 
	 * @param customSetlist The HashMap<Object,Object> of the CUSTOM data.  We're specifically looking for the currentTrack
	 */
	private void updateCurrentlySelectedTrack(HashMap<Object,Object> customSetlist) {
		
		if(customSetlist != null && customSetlist.containsKey("currentTrack")){
			
			// Throws NumberFormatException if "currentTrack" is not numeric.
			// mOnUpdateLocalFenberenDataFromCastFenberenData must be non-null.
			int customSetlistTrackSelected = Integer.parseInt(customSetlist.get("currentTrack").toString());						
			mOnUpdateLocalFenberenDataFromCastFenberenData.updateCurrentlySelectedTrack(customSetlistTrackSelected);
			
		}else{
			
			Logging.logInfoIfEnabled(TAG, "updateCurrentlySelectedTrack :: " + "Not updating the current track....I can't find it.", Log.WARN);
		}
	}
	
	/**
	 * 
	 * Sets line 1 from the title of mSelectedMedia and adjusts the controllers for live streams.
	 * 
	 */
	private void updateMetadata() {

		Logging.logInfoIfEnabled(TAG, "updateMetadata :: Invoked....", Log.INFO);

        if (mSelectedMedia == null) {
            Logging.logInfoIfEnabled(TAG, "updateMetadata :: Current mSelectedMedia object is null.  Halting!", Log.WARN);
            return;
        }

        MediaMetadata mm = mSelectedMedia.getMetadata();

        // A missing title becomes an empty line.
        String str = mm.getString(MediaMetadata.KEY_TITLE) != null ? mm.getString(MediaMetadata.KEY_TITLE) : "";
        setLine1(str);

        adjustControllersForLiveStream(mSelectedMedia.getStreamType() == MediaInfo.STREAM_TYPE_LIVE);
    }
	
	/**
	 * updatePlayerStatus
	 * 
	 * Gets the current MediaStatus updates the playback state. Logic within this method handles what action should be taken.
	 * (Advance to next track, allow the track to continue, etc);
	 * 
	 */
	private void updatePlayerStatus() {				
		
		Logging.logInfoIfEnabled(TAG, "updatePlayerStatus :: "+"Invoked...", Log.INFO);

		int mediaStatus = mCastHelper.getPlaybackStatus();

		Logging.logInfoIfEnabled(TAG, "updatePlayerStatus :: cast device mediaStatus state: " + mediaStatus, Log.INFO);

		// Without selected media the previous stream type is kept.
		if (mSelectedMedia != null) {			
			setStreamType(mSelectedMedia.getStreamType());
		}

		if (mediaStatus == MediaStatus.PLAYER_STATE_BUFFERING) {
			
			setLine2(getString(R.string.loading));

		} else {

			setLine2(getString(R.string.casting_to_device, mCastHelper.getDeviceName()));
		}

		//When the cast device reports MediaStatus.IDLE_REASON_FINISHED, automatically advance to the next
		//playable track in the session if there is one.
		switch(mediaStatus){

			case MediaStatus.PLAYER_STATE_IDLE: {

				//The reason the playback was halted.
				int idleReason = mCastHelper.getIdleReason();

				Logging.logInfoIfEnabled(TAG, "updatePlayerStatus :: "+ "idleReason " + Integer.toString(idleReason), Log.DEBUG);

				// IDLE is shown locally as BUFFERING first. The idle-reason cases below may
				// replace it, for example with IDLE for a cancelled live stream.
				mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                setPlaybackStatus(mPlaybackState);
    
				isPlaying = false;
				isPaused = false;
				
				switch (mCastHelper.getIdleReason()) {

					case MediaStatus.IDLE_REASON_FINISHED:{

						Boolean autoAdvance = false;
						
						try {
							HashMap<String, String> chromeCastHasMoreTracks = mCastHelper.checkChromecastHasMoreTracks(mSelectedMedia);
							autoAdvance = Boolean.parseBoolean(chromeCastHasMoreTracks.get("autoAdvance"));
							String serverMessage = chromeCastHasMoreTracks.get("message");
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						// autoAdvance stays false if checkChromecastHasMoreTracks throws or lacks
						// the key. The fragment is then reset to default playback.
						if (autoAdvance) {
			                // Stops the seekbar timer and sets the state to UNKNOWN before the
			                // next track's loading text is shown.
			                cancelVideoPlayback(true);
			                
			                HashMap<String, String> result = mCastHelper.getNextPlayableChromecastTrack(mSelectedMedia);
			                
			                // "-1" means no further playable track. The result map must contain
			                // "nextPlayableTrack", or this throws.
			                if (!result.get("nextPlayableTrack").equalsIgnoreCase("-1")) {

			                    int nextPlayableTrackAsInt = Integer.parseInt(result.get("nextPlayableTrack"));
			                    
			                    Logging.logInfoIfEnabled(TAG, "updatePlayerStatus :: " + "Next unlocked track found is " + Integer.toString(nextPlayableTrackAsInt), Log.DEBUG);
			                    
								HashMap<String,String> loadingTrackData = new HashMap<String,String>();
								loadingTrackData.put("trackTitle", getCurrentTrackTitle(concertHash,tracks,nextPlayableTrackAsInt));
								// The artist lookup gets concertHash only in ConcertViewFragment;
								// other fragments pass null.
								loadingTrackData.put("artistName",getCurrentTrackArtistName(this instanceof ConcertViewFragment ? concertHash : null,tracks,nextPlayableTrackAsInt));
								
								displayLoadingTrackText(loadingTrackData);
								
								//Update the current selected (userselected) track
			                    updateTrackAdapterSelectedRow(nextPlayableTrackAsInt);
			                }else{

			        			//All tracks have been played.
			                	resetVideoPlayingFragmentCast(true);
			                }

						}else{
							
							resetVideoPlayingFragmentCast(true);
						}
						
						break;						
					}
					case MediaStatus.IDLE_REASON_CANCELED:{
						
						try{
							
							if(mCastHelper.isRemoteStreamLive()){
								
								// A cancelled live stream is parked in IDLE. togglePlayback then
								// resumes it with play() instead of reloading it from position 0.
								if(mPlaybackState != MediaStatus.PLAYER_STATE_IDLE){

									mPlaybackState = MediaStatus.PLAYER_STATE_IDLE;
									setPlaybackStatus(mPlaybackState);
								}
							}
						}catch(TransientNetworkDisconnectionException e){
							
							Logging.logInfoIfEnabled(TAG,"updatePlayerStatus :: "+ "Failed to determine if stream is live...." + e, Log.ERROR);
							
						}catch(NoConnectionException e){
							
							Logging.logInfoIfEnabled(TAG,"updatePlayerStatus :: "+ "Failed to determine if stream is live..." + e, Log.ERROR);
						}
							
						break;						
					}
					case MediaStatus.IDLE_REASON_INTERRUPTED:{

						Logging.logInfoIfEnabled(TAG, "updatePlayerStatus :: "+ "IdleReason interrupted...", Log.DEBUG);
						// An interrupted stream stays in the buffering layout until the next
						// status update.
						mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
		                setPlaybackStatus(mPlaybackState);

						break;
					}
				}

	            break;
			}
			case MediaStatus.PLAYER_STATE_PAUSED: {

				mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
                setPlaybackStatus(mPlaybackState);
				break;

			}
			case MediaStatus.PLAYER_STATE_PLAYING: {

				mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
				setPlaybackStatus(mPlaybackState);
				break;					
			}
			
	        case MediaStatus.PLAYER_STATE_BUFFERING:

	        	mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
				setPlaybackStatus(mPlaybackState);
	            break;

		}
	}

	/*****************************************************************  
	 *  ABSTRACT METHODS TO MAKE USE OF CASTHELPER.                  *                       
	 * ===============================================================
	 */
	@Override
	public void adjustControllersForLiveStream(boolean isLive) {

		Logging.logInfoIfEnabled(TAG, "adjustControllersForLiveStream :: "+ "Invoked...isLive = " + Boolean.toString(isLive), Log.INFO);
	}
	
	@Override
    public void cancelVideoPlayback(boolean userInitiated){

		// The timer and state are only touched when FenberenApplication.amIDead() is false. The
		// superclass call always runs.
		if(!FenberenApplication.amIDead()){
			
			stopCastPlayingTimer();

			// Outside a disconnect the state becomes UNKNOWN. During a disconnect it becomes
			// DEFAULT, unless it is ERROR, which is kept so the error layout can still be chosen.
			if(!mIsDisconnecting){

				mPlaybackState = MediaStatus.PLAYER_STATE_UNKNOWN;

			}else if(mPlaybackState != MEDIA_STATUS_STATE_ERROR){

				mPlaybackState = MEDIA_STATUS_STATE_DEFAULT;
			}
		}

		super.cancelVideoPlayback(userInitiated);
	}

	/**
	 * Returns true if the remote status reports PAUSED while the local state is still buffering.
	 */
	public boolean checkBufferingToPausedFalsePositive(int remotePlaybackState){

		// The remote side may briefly report PAUSED after a load or play request that set the
		// local state to BUFFERING. That combination is treated as not yet a real pause.
		return remotePlaybackState == MediaStatus.PLAYER_STATE_PAUSED && mPlaybackState == MediaStatus.PLAYER_STATE_BUFFERING;
	}

	/**
	 * checkCastPlaybackInProgress
	 * 
	 * @return true if media is loaded on the cast device and it belongs to this fragment's video session
	 */
	protected boolean checkCastPlaybackInProgress(){

		boolean castPlaybackInProgress = false;

		try {

			// Order matters: the null check, then remote media loaded, then the session id match.
			// Network exceptions count as no cast playback.
			if(mCastHelper != null && mCastHelper.isRemoteMediaLoaded() && checkFenberenCastSessionIdMatch()){

				castPlaybackInProgress = true;
			}
		} catch (TransientNetworkDisconnectionException | NoConnectionException e) {
			//Treated as no cast playback in progress
		}

		return castPlaybackInProgress;
	}
	
	@Override
	public boolean checkHideActionBarDuringVideoPlayback() {

		// While connected the action bar is never hidden during playback.
		return (mCastHelper != null && mCastHelper.isConnected()) ? false : super.checkHideActionBarDuringVideoPlayback();
	}
		
	@Override
	public boolean checkHideUIDuringVideoPlayback() {

		// While connected the UI is never hidden during playback.
		return (mCastHelper != null && mCastHelper.isConnected()) ? false : super.checkHideUIDuringVideoPlayback();
	}

    @Override
    protected void checkPauseVideoForShareIntent(){

        ((CastActivity) getActivity()).setOverrideRemoveCastConsumer(true);
 
        try{
        	
			// The local video is paused only when no media is loaded on a connected cast device.
			// The network exceptions below also fall back to the local pause.
			if(mCastHelper == null || mCastHelper != null && (!mCastHelper.isConnected() || !mCastHelper.isRemoteMediaLoaded())){

				super.checkPauseVideoForShareIntent();
			}
		} catch (TransientNetworkDisconnectionException e) {
			
			e.printStackTrace();
			super.checkPauseVideoForShareIntent();
			
		} catch (NoConnectionException e) {
			e.printStackTrace();
			super.checkPauseVideoForShareIntent();
		}
    }
    
    
	/**
	 * checkFenberenCastSessionIdMatch
	 * 
	 * By checking the Fenberen Cast remote data (or the locally stored MediaInfo) against the local session,
	 * the developer can be sure that the cast media playing is what the user 
	 * is looking at locally.
	 * 
	 * @return True if the current playback media id matches the current fragment's videosession id
	 * 
	 */
    protected boolean checkFenberenCastSessionIdMatch() {

        boolean isCastMediaInstance = false;

        MediaInfo currentMediaInfo = null;
        
        if(mCastHelper == null ){
        	
            Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: CastHelper is null!", Log.WARN);        	
        }else{
        	
        	try {
        		
        		//Is media attached to the cast device?
				if(mCastHelper.isRemoteMediaLoaded()){

					Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: Checking cast playback session match from remote MediaInfo data", Log.INFO);
					
					currentMediaInfo = mCastHelper.getRemoteMediaInformation();
					
					//Check for the id match (remote data)
					isCastMediaInstance = checkFenberenCastSessionDataForIdMatch(getCustomFenberenCastSessionData(currentMediaInfo));

					// A remote match has a side effect: mSelectedMedia is replaced with the remote
					// MediaInfo. Callers such as checkResumeFenberenCastPlayback and updateMetadata
					// then read that remote copy.
					if(isCastMediaInstance){
						
						mSelectedMedia = currentMediaInfo;
					}else if(!isCastMediaInstance){

						Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: Checking cast playback session match from local MediaInfo data", Log.INFO);
						
						//Check for the id match (local data)
						if(mSelectedMedia != null){

							isCastMediaInstance = checkFenberenCastSessionDataForIdMatch(getCustomFenberenCastSessionData(mSelectedMedia));
						}else{

							Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: No locally stored copy of MediaInfo....", Log.WARN);
						}
					}
				}else{//The media hasn't been loaded to the chromecast yet.

					Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: No media is reported to be loaded on the remote media player.", Log.WARN);


					Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: Checking cast playback session match from local MediaInfo data",Log.INFO);

					//Check for the id match (local data)
					if(mSelectedMedia != null){

						isCastMediaInstance = checkFenberenCastSessionDataForIdMatch(getCustomFenberenCastSessionData(mSelectedMedia));
					}else{

						Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: No locally stored copy of MediaInfo....", Log.WARN);
					}
				}

			} catch (TransientNetworkDisconnectionException e) {
				
				Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: " + e.getMessage(), Log.WARN);

			} catch (NoConnectionException e) {
								
                Logging.logInfoIfEnabled(TAG,"checkFenberenCastSessionIdMatch :: " + e.getMessage(), Log.WARN);
			}
        }
		return isCastMediaInstance;
	}

    /**
     * checkSetResumePreviousVideoPlayback
     * 
     * While connected to a cast device, shows the resume layout if the local video isn't playing and playback is resumable.
     * Otherwise chains to the superclass.
     * 
     * @see checkFenberenCastSessionIdMatch()
     * 
     * @return
     */
	@Override
    protected boolean checkSetResumePreviousVideoPlayback(Object[] fenberenVideojsonArray){
        
        boolean returnValue = true;
        
        // A null helper is treated as not connected and falls through to the superclass.
        if(mCastHelper != null && mCastHelper.isConnected()){
        	
        	//If the video is already playing during a cast session not managed by this fragment, don't show the popup window to resume yet.
        	if(!videoView.isPlaying()){

        		int currentPosition = currentVideoPosition;
        		int totalTime = currentVideoTotalTime;
        		if(isVideoPlaybackResumeable(fenberenVideojsonArray, currentPosition, totalTime)){

        			isResumedLayout=true;
        			setResumeVideoLayout();

        		}else{


        			returnValue = false;
        			Logging.logInfoIfEnabled(TAG,"checkSetResumePreviousVideoPlayback :: Returning false....did not pass resumable tests",Log.WARN);
        		}
        	}else{
        		returnValue = false;
        		Logging.logInfoIfEnabled(TAG,"checkSetResumePreviousVideoPlayback :: Returning false....videoview is playing!",Log.WARN);
        	}
        }else{
        	returnValue = super.checkSetResumePreviousVideoPlayback(fenberenVideojsonArray);
        }
        return returnValue;
    }

	@Override
	protected boolean checkShowConcertImage() {

		// A matching cast session always shows the concert image.
		return (!checkFenberenCastSessionIdMatch()) ? super.checkShowConcertImage() : true;
	}

	public boolean checkSuspendedConnection(){

		Logging.logInfoIfEnabled(TAG,"checkSuspendedConnection :: Invoked....current suspended value is " + Integer.toString(mCastSuspendedState), Log.INFO);

		boolean isCurrentlySuspended = false;

		if(mCastSuspendedState != CAST_SUSPENDED_STATE_DEFAULT){

			isCurrentlySuspended = true;
		}

		Logging.logInfoIfEnabled(TAG,"checkSuspendedConnection :: Suspended cast connection check....isCurrentlySuspended = " + Boolean.toString(isCurrentlySuspended),Log.WARN);

		return isCurrentlySuspended;
	}

	public boolean checkUpdateLocalPlaybackStatus(int remotePlaybackState){

		// Any difference counts, including sentinel values against real player states.
		boolean updateLocalPlaybackStatus = (remotePlaybackState != mPlaybackState) ? true : false;

		return updateLocalPlaybackStatus; 
	}
	
	@Override
	public void closeActivity() {
	
		finish();
	}

	/**
	 * 
	 * convertSuspendedCauseForCast
	 * 
	 * Converts the cast library's suspended cause to the internal suspended state.
	 * Currently every cause is mapped to the same state.
	 * 
	 * @param cause
	 */
    public int convertSuspendedCauseForCast(int cause){        	    
    	
		// Every suspension cause maps to 7. showCastDisconnectedInErrorLayout turns 7 into
		// failed_status_request.
		return 7;
    }

	@Override
	protected void doFragmentAutoPlay(){
	}

	@Override
	protected void doInterruptVideoPlaybackForCodecReload(){

		// Codec reloads interrupt the local player only when no cast device is connected.
		if((mCastHelper == null || !mCastHelper.isConnected())){

			super.doInterruptVideoPlaybackForCodecReload();
		}
	}
	
	public boolean getIsConnectingDuringLocalPlayback(){

		return mIsConnectingDuringLocalPlayback;
	}
    
    @Override
    public void initVideoPlayback(String mediaUrl) {
                
        Logging.logInfoIfEnabled(TAG, "initVideoPlayback :: "+ "Called.... url = " +mediaUrl, Log.INFO);
        Logging.logInfoIfEnabled(TAG, "Attempting to cast video...", Log.INFO);
                
        //Reset the playback and suspended states
        mPlaybackState = MEDIA_STATUS_STATE_DEFAULT;
        mCastSuspendedState = CAST_SUSPENDED_STATE_DEFAULT;

        if(mCastHelper != null && mCastHelper.isConnected()){

        	Logging.logInfoIfEnabled(TAG,"initVideoPlayback :: Cast connection to " + mCastHelper.getDeviceName() + " active. Building MediaMetaData and MediaInfo objects to initialize cast session....",Log.INFO);

        	String castSessionType = FenberenVideoSession.getFenberenSessionTypeFromFenberenFragmentEnum(mCurrentFenberenFragmentEnum).name();
			String currentlySelectedTrackString = Integer.toString(currentlySelectedTrack);
			String fenberenTVChannel = getFenberenTVChannel(this, mVideoSessionId);
			HashMap<Object,Object> fenberenVideoData = getFenberenVideoSessionDataForCast();
			
        	MediaInfo mediaInfo = buildFenberenCastMediaInfo(castSessionType, currentlySelectedTrackString, mVideoSessionId, fenberenTVChannel, mediaUrl, concertHash, fenberenVideoData);

        	// Starts remote playback at the current local position, with autoplay and no extra
        	// custom data.
        	launchCastVideo(mediaInfo, true,currentVideoPosition,null);

        	// Only the cast path calls this here; the local path leaves it to the superclass.
        	onPostRequestVideoPlayback();            
        }else{ //There is no cast connection, play the video locally

        	Logging.logInfoIfEnabled(TAG,"initVideoPlayback :: Could not cast video....playing video locally.  The helper is null or the app isn't connected.",Log.WARN);

        	mPlaybackLocation = PlaybackLocation.LOCAL;		
        	super.initVideoPlayback(mediaUrl);
        }
    }

	@Override
	public boolean isPlaying() {

		// True if either the local flag or the remote state says playing.
		return (isPlaying || mPlaybackState == MediaStatus.PLAYER_STATE_PLAYING) ? true : false;
	}

	@Override
	protected boolean isVideoPlaybackResumeable(Object[] fenberenVideoJsonArray, int currentPosition, int totalTime) {

		boolean returnValue = false;

		// Without cast playback in progress, a fragment that was REMOTE and is resumable is reset
		// to local default playback, and false is returned.
		if(!(checkCastPlaybackInProgress())){

			if(mPlaybackLocation == PlaybackLocation.REMOTE && super.isVideoPlaybackResumeable(fenberenVideoJsonArray, currentPosition, totalTime)){

				//Reset the player to a default state for remote
				mPlaybackLocation = PlaybackLocation.LOCAL;
				resetVideoPlayingFragmentCast(true);

			}else{

				returnValue = super.isVideoPlaybackResumeable(fenberenVideoJsonArray, currentPosition, totalTime);
			}
		}else{

			// With cast playback in progress, resumability depends only on the session id
			// matching.
			returnValue = (checkFenberenCastSessionIdMatch()) ? true : false;
		}

		return returnValue;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    
        super.onActivityCreated(savedInstanceState);
        // A second source for mCastHelper. onAttach may leave it unset because it swallows
        // CastException.
        mCastHelper = FenberenApplication.getCastHelper();
    }

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		//Get a reference to the handler
		final FenberenActivity fenberenActivity = (FenberenActivity) activity;
		mHandler = fenberenActivity.getFenberenActivityHandler();

		try {
			
			mCastHelper = CastHelper.getInstance();
			
		} catch (CastException e1) {
		}
	}
    
    /**
     * onCodecChanged
     * 
     * Shows the suspended overlay if the playback state is in error, then chains to the superclass.
     * 
     * @param transientData 
     */
    @Override
    public void onCodecChanged(HashMap<String, Boolean> transientData) {
        
        if(mPlaybackState == MEDIA_STATUS_STATE_ERROR){
            setCastConnectionSuspendedOverlay(mPlaybackState);
        }
        super.onCodecChanged(transientData);
    }

    @Override
    public void onCodecPickerDismissed() {
    }

    @Override
	public void onConfigurationChanged(){
    
        Logging.logInfoIfEnabled(TAG, "onConfigurationChanged :: ", Log.INFO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);

		//FenberenTV sessions always use the FenberenTV session id
		if(this instanceof FenberenTVFragmentController){
			// This value must match the literal in getFenberenTVChannel for the channel to be sent in
			// the cast custom data.
			mVideoSessionId = "-1000";
		}

		mCastConsumer = new VideoPlayingFragmentCastConsumer();
		// Makes this fragment its own mListener. Play/pause clicks and cast seekbar events are
		// routed back to onPlayPauseClicked and the seek handlers below.
		setOnVideoCastControllerChangedListener(this);
    }
	
	@Override
	public void onDestroy(){

		Logging.logInfoIfEnabled(TAG,"onDestroy :: called....", Log.INFO);
		
		// Removes the cast consumer before the superclass tears down.
		cleanup();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
    	
    	//Clear the current connection
		stopCastPlayingTimer();
		try{
			
	    	// Views may already be gone, so a NullPointerException is only logged. Clearing
	    	// mSelectedMedia stops a later session check from matching on stale local media.
	    	removeCastLayout();
	    	mSelectedMedia = null;
	    	mPlaybackState = MediaStatus.PLAYER_STATE_UNKNOWN;
		}catch(NullPointerException npe){
			
			npe.printStackTrace();
		}

    	super.onDestroyView();
    }

    /**
     * onPause
     * 
     * Stops listening for Cast events. The onResume() method will call CastHelper.getInstance() and add the consumer again.
     * 
     */
    @Override
    public void onPause() {

    	// UNKNOWN makes the first remote status after onResume differ from the stored one.
    	// checkUpdateLocalPlaybackStatus then lets it refresh the UI.
    	if(checkCastPlaybackInProgress()){

    		stopCastPlayingTimer();
    		mPlaybackState = MediaStatus.PLAYER_STATE_UNKNOWN;
    	}
    	
		// Assumes mCastHelper was set by onAttach, onActivityCreated or onResume; there is no null
		// check here.
		mCastHelper.removeVideoCastConsumer(mCastConsumer);
        super.onPause();
    }
	
	@Override
	public void onPlayPauseClicked(View v) throws NoConnectionException, TransientNetworkDisconnectionException {
		
		Logging.logInfoIfEnabled(TAG, "onPlayPauseClicked :: "+ "Invoked...", Log.INFO);

		togglePlayback();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	}
	
    /**
     * onResume
     * 
     * @see CastHelper
     * 
     */
	@Override
	public void onResume() {
		
		try {
			
			mCastHelper = CastHelper.getInstance();
			// The consumer is added on every resume and removed in onPause, so callbacks arrive
			// only while the fragment is resumed.
			mCastHelper.addVideoCastConsumer(mCastConsumer);
			
			checkSetVideoExpandShrinkButtonVisibility();
			
		} catch (CastException e) {
			Logging.logInfoIfEnabled(TAG, "onResume :: " + "CastException has occured..." + e, Log.ERROR);
		}
		
		super.onResume();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		Logging.logInfoIfEnabled(TAG, "onStartTrackingTouch :: Invoked...", Log.INFO);
		// Stops the timer so periodic updates do not move the thumb while it is being dragged.
		stopCastPlayingTimer();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		Logging.logInfoIfEnabled(TAG, "onStopTrackingTouch :: ", Log.INFO);
		try {

			// Playing means buffering, then play from the new position. Paused means seek only, so
			// it stays paused. Other states send nothing, but the timer still restarts.
			if (mPlaybackState == MediaStatus.PLAYER_STATE_PLAYING) {

				mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
				setPlaybackStatus(mPlaybackState);
				mCastHelper.play(seekBar.getProgress());

			} else if (mPlaybackState == MediaStatus.PLAYER_STATE_PAUSED) {

				mCastHelper.seek(seekBar.getProgress());
			}

			restartCastPlayingTimer();

		} catch (Exception e) {
			
			Logging.logInfoIfEnabled(TAG,"onStopTrackingTouch :: Failed to complete seek" + e, Log.WARN);
		}
	}

	@Override
	public void pauseVideo(boolean userInitiated) {

    	Logging.logInfoIfEnabled(TAG, "pauseVideo :: Invoked...", Log.INFO);

    	// PAUSED is stored only after the remote pause succeeds. The local flags change anyway.
    	if(mCastHelper != null && mCastHelper.isConnected()){
    		
        	isPlaying = false;
        	isPaused = true;	
    		
    		try {
    			
				mCastHelper.pause();
				mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
				
			} catch (CastException e) {
				
				e.printStackTrace();
			} catch (TransientNetworkDisconnectionException e) {
				
				e.printStackTrace();
			} catch (NoConnectionException e) {
				
				e.printStackTrace();
			}
    	}else{

    		Logging.logInfoIfEnabled(TAG,"pauseVideo :: Could not pause cast video....pausing video locally.  The helper is null or the app isn't connected.",Log.WARN);

    		super.pauseVideo(userInitiated);
    	}
	}

	public void reOrderCastVideoUIViews(){

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.videoOverlayContainer);
		// bringChildToFront moves each child to the top in turn, so the last one called ends up
		// topmost. mCastTextViewsLayout must already be added, which checkAddCastLayout does
		// before calling this.
		rl.bringChildToFront(playerControlsContainer);
		rl.bringChildToFront(playIconImageView);
		rl.bringChildToFront(pausedImageView);
		rl.bringChildToFront(spinningProgressOverlay);
		rl.bringChildToFront(mCastTextViewsLayout);
		rl.invalidate();
		rl.requestLayout();
	}
	
    public boolean removeCastLayout(){
    	
    	boolean castLayoutWasRemoved = false;
    	
    	final RelativeLayout castLayout = (RelativeLayout) findViewById(R.id.videoViewRelativeLayoutCast);
    	if(castLayout != null){
    		
        	final RelativeLayout overlayViewRelativeLayout = (RelativeLayout) findViewById(R.id.videoOverlayContainer);
        	
        	if(overlayViewRelativeLayout != null){

        		overlayViewRelativeLayout.removeView(castLayout);
				Logging.logInfoIfEnabled(TAG,"removeCastLayout :: " + "Successfully remove videoViewRelativeLayoutCast from the videoOverlayContainer ViewGroup",Log.INFO);
				
        		castLayoutWasRemoved = true;
        	}else{

        		Logging.logInfoIfEnabled(TAG,"removeCastLayout :: " + "Not removing Cast Layout....I can't find it's parent in the current view hierarchy.",Log.WARN);
        	}        	
        	
    	}else{

    		Logging.logInfoIfEnabled(TAG,"removeCastLayout :: " + "Not removing Cast Layout....I can't find it in the current view hierarchy.",Log.WARN);

    	}
    	
    	// The text views are removed even when the cast layout itself was not found.
    	removeCastTextViewsLayout();
    	// Restores the semi-transparent spinner background, which setCastVideoIsPlayingLayout
    	// makes fully transparent.
    	setSpinningProgressBackground(R.color.transparent50percent);
    	// The expand button is always shown again once the cast layout is gone.
    	setVideoExpandShrinkButtonVisibility(View.VISIBLE);
    	
    	return castLayoutWasRemoved;
    }
	
	protected void resetVideoPlayingFragmentCast(boolean setToDefaultPlayback) {
		
		// false only clears the media, timer and flags, and keeps mPlaybackState as it is. true
		// also resets the layout, the track and the state to default.
		mSelectedMedia = null;
		
		if(setToDefaultPlayback){
		
			mPlaybackState = MEDIA_STATUS_STATE_DEFAULT;
			removeCastLayout();

			if(isResumedLayout || playIconImageView.getVisibility() != View.VISIBLE ){

		    	setDefaultVideoLayout();			
			}

			// A track of -1 with position 0 is already the reset state, so
			// resetVideoPlayingFragment is skipped.
			if(currentlySelectedTrack != -1 || currentVideoPosition != 0){

				resetVideoPlayingFragment();
			}
		}
		
		if(setToDefaultPlayback){

			// Runs after the layout reset, so cancelVideoPlayback sees the DEFAULT state.
			cancelVideoPlayback(setToDefaultPlayback);
		}
		
		stopCastPlayingTimer();
		mIsConnectingDuringLocalPlayback = false;
    	allThingsVideo.mVideoCodecs.setIsCodecReloadInProgress(false);
	}

	public void setCastConnectionSuspendedOverlay(int suspendedCause){
		
		Logging.logInfoIfEnabled(TAG,"setCastConnectionSuspendedLayout :: Invoked....cause is " + Integer.toString(suspendedCause), Log.WARN);

		showCastBufferOverlay();
		spinningProgressText.setVisibility(View.VISIBLE);
		// Periods are removed from the reconnect string before the device name is appended.
		spinningProgressText.setText(getString(R.string.General_AttemptingReconnect).replace(".", "") + " " +
				getString(R.string.General_To) + " " + mCastHelper.getDeviceName() + "...");
	}

	/**
	 * setCastDefaultVideoLayout
	 * 
	 * Hides the video view and all of the video player controls and buttons.
	 * 
	 */
	protected void setCastDefaultVideoLayout(){

		videoView.setVisibility(View.GONE);
		hideAllVideoPlayerControlsAndButtons();
	}
	
	/**
	 * 
	 * setCastVideoIsPlayingLayout
	 * 
	 * This is basically the concertImage layout without a play icon, with the paused (pause button) image shown.  
	 * 
	 */
	protected void setCastVideoIsPlayingLayout() {

		//Hide the play button
		playIconImageView.setVisibility(View.GONE);

		//Hide the spinning progress relative layout
		runAnimationOnView(spinningProgressOverlay, R.anim.abc_fade_out, 500, View.GONE, null);		
		tapToPlayTextView.setVisibility(View.GONE);

		//Transparent out the spinning progress background and hide the progressbar and spinning progress text.
		setSpinningProgressBackground(R.color.transparent);
		spinningProgressOverlay.setVisibility(View.GONE);
		spinningProgressText.setVisibility(View.GONE);

		networkLostOverlay.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		playerControlsContainer.setVisibility(View.VISIBLE);
		concertImage.setVisibility(View.VISIBLE);

		//Set the Paused image visible
		runAnimationOnView(pausedImageView, R.anim.abc_fade_in, 500, View.VISIBLE, null);		
		pausedImageView.setOnClickListener(mCastResumeOrPauseClickListener);
		pausedImageView.bringToFront();
		
		setupCastTextViewsLayout(pausedImageView);
		updateCastTextViewsText(mPlaybackState);
		
	}
	

    @Override
    protected void setDefaultVideoLayout(){		

		// A matched session with no remote playback in progress hides the video view and all
		// controls. Everything else gets the local default layout, with the play icon wired back
		// to local playback.
		if(checkFenberenCastSessionIdMatch() && !checkCastPlaybackInProgress()){
			
			setCastDefaultVideoLayout();
		}else{
			playIconImageView.setOnClickListener(playVideoClickListener);
			super.setDefaultVideoLayout();
		}
    	
		// The tap text is refreshed on both paths, so it follows the current connection state.
		tapToPlayTextView.setText(setTapToPlayText(concertHash));
    }	
    
	// ==========================================================
	// IVideoCastController
	// ==========================================================
	@Override
	public void setImage(Bitmap bm) {

		Logging.logInfoIfEnabled(TAG, "setImage :: "+ "setImage called...", Log.INFO);
	}

	@Override
	public void setLine1(String text){

		Logging.logInfoIfEnabled(TAG, "setLine1 :: "+ "setLine1 called...", Log.INFO);
	}

	@Override
	public void setLine2(String text) {

		Logging.logInfoIfEnabled(TAG, "setLine2 :: "+ "setLine2 called...", Log.INFO);
	}

	@Override
	protected void setLoadingVideoLayout(boolean usePlaceHolder){

		Logging.logInfoIfEnabled(TAG,"setLoadingVideoLayout :: " + "Invoked...",Log.DEBUG);

		if(mCastHelper != null && mCastHelper.isConnected()){

			playerControlsContainer.setVisibility(View.VISIBLE);	
			playerControlsContainer.bringToFront();

			spinningProgressOverlay.setVisibility(View.VISIBLE);
			spinningProgressText.setVisibility(View.VISIBLE);
			spinningProgressOverlay.bringToFront();
			
			if(mCastTextViewsLayout != null){
				mCastTextViewsLayout.setVisibility(View.GONE);
			}


			networkLostOverlay.setVisibility(View.GONE);
			playIconImageView.setVisibility(View.INVISIBLE);
			pausedImageView.setVisibility(View.INVISIBLE);
			tapToPlayTextView.setVisibility(View.INVISIBLE);

		}else{

			super.setLoadingVideoLayout(usePlaceHolder);
		}
	}	
	
	
    @Override
    public void setNetworkQuerySuccessLayout(Object[] fenberenVideojsonArray){    	
    	
    	// A connected fragment first syncs its local data from a matching remote session, then
    	// picks the resume or the default layout.
    	if(mCastHelper != null && mCastHelper.isConnected()){
    		
        	if(checkFenberenCastSessionIdMatch()){
        		
        		try {
					
        			syncLocalDataFromCastData(mCastHelper.getRemoteMediaInformation());
				} catch (TransientNetworkDisconnectionException e) {
					
					e.printStackTrace();
				} catch (NoConnectionException e) {
					
					e.printStackTrace();
				}
        	}

    		if(isVideoPlaybackResumeable(fenberenVideojsonArray, currentVideoPosition, currentVideoTotalTime)){

    			setResumeVideoLayout();

    		}else{

    			setDefaultVideoLayout();
    		}

    	}else{
    		super.setNetworkQuerySuccessLayout(fenberenVideojsonArray);
    	}
    }
	
	
	@Override
	public void setOnVideoCastControllerChangedListener(OnVideoCastControllerListener listener) {

		Logging.logInfoIfEnabled(TAG,"setOnVideoCastControllerChangedListener :: "+ "setOnVideoCastControllerChangedListener called...", Log.INFO);
		// A null listener is ignored, and the previous one is kept.
		if (null != listener) {
			mListener = listener;
		}
	}
	
	@Override
	public void setPlaybackStatus(int state) {

		Logging.logInfoIfEnabled(TAG, "setPlaybackStatus :: " + "state = " + state, Log.INFO);

		// Runs on every status change. checkAddCastLayout only inflates when the cast layout is
		// missing, so repeated calls just log.
		checkInitializeCastControlsAndUi();
		
		switch (state) {
			case MediaStatus.PLAYER_STATE_BUFFERING:

				showCastBufferOverlay();
				break;

			case MediaStatus.PLAYER_STATE_IDLE:

				setDefaultVideoLayout();

				break;

			case MediaStatus.PLAYER_STATE_PLAYING:

				//The connection during local playback is complete
				mIsConnectingDuringLocalPlayback = false;
				restartCastPlayingTimer();
				setCastVideoIsPlayingLayout();            
				allThingsVideo.mVideoCodecs.setIsCodecReloadInProgress(false);

				break;

			case MediaStatus.PLAYER_STATE_PAUSED:

				//Only show the paused layout when not connecting during local playback.
				if(!mIsConnectingDuringLocalPlayback){
					setCastVideoIsPausedLayout();
				}else{

					Logging.logInfoIfEnabled(TAG,"Not showing the Paused layout.  The video is either still loading or seeking to start playback", Log.WARN);
				}
				break;

			default:

				break;
		}
	}

	@Override
	protected void setResumeVideoLayout() {

		Logging.logInfoIfEnabled(TAG,"setResumeVideoLayout :: " + "Invoked...",Log.INFO);

		// Resuming a cast session needs both a session match and remote media in progress for this
		// session.
		if(checkFenberenCastSessionIdMatch() && checkCastPlaybackInProgress()){

			// During a disconnect the local resume layout is shown instead, and the flag is
			// cleared here as well.
			if(!mIsDisconnecting){

				// If the remote session could not be synced, the cast text views are hidden rather
				// than left with stale text.
				if(!checkResumeFenberenCastPlayback() && mCastTextViewsLayout != null){
					
					mCastTextViewsLayout.setVisibility(View.GONE);
				}
			}else{
					
				super.setResumeVideoLayout();
				mIsDisconnecting = false;
			}
		}else if(mPlaybackState == MEDIA_STATUS_STATE_ERROR){

			showCastDisconnectedInErrorLayout(0, mCastSuspendedState);

		}else{

			removeCastLayout();
			
			super.setResumeVideoLayout();
		}
	}

	/**
	 * 
	 * setStreamType
	 * 
	 * @param streamType
	 * 
	 */
	@Override
	public void setStreamType(int streamType) {
		
		Logging.logInfoIfEnabled(TAG,"setStreamType :: "+"setStreamType called.  streamType = " + Integer.toString(streamType), Log.INFO);
		
		// Read by updateControllersStatus.
		mStreamType = streamType;
	}
	
	/**
	 * setTapToPlayText
	 * 
	 * Shows the tapToCast text for owned content while connected to a cast device.
	 * 
	 * @return
	 */
    @Override
    protected CharSequence setTapToPlayText(HashMap<Object, Object> hash) {

        CharSequence tapToPlayText = "";

        // During a disconnect the superclass text is used, even though the device may still report
        // connected.
        if (mCastHelper != null && mCastHelper.isConnected() && !mIsDisconnecting) {

            boolean isOwned = false;
            
            if (hash != null) {

                // Ownership is decided by the presence of the "owned" key alone; its value is
                // never read.
                isOwned = (hash.containsKey("owned")) ? true : false;
            }

            tapToPlayText = isOwned ? (getResources().getString(R.string.General_TapToCast)) : "";
        } else {

             tapToPlayText = super.setTapToPlayText(hash);
        }
        return tapToPlayText;

    }
    
    public void showCastDisconnectedInErrorLayout(int messageResourceID, int suspendedCause){
		
    	// Causes 2, 7, 2004 and 2005 all replace the message with failed_status_request. Any other
    	// cause keeps the passed id, which may be 0.
    	switch(suspendedCause){
    	
    		case 2 :{
    			
    			messageResourceID = R.string.failed_status_request;
    			
    			break;
    		}
    		case 2005:
    		case 7:{

    			messageResourceID = R.string.failed_status_request;
    					
    			break;
    		}
    		case 2004:{
    			
    			messageResourceID = R.string.failed_status_request;
    			
    			break;
    		}
    	}
    			
		showCastVideoPlaybackErrorLayout(messageResourceID, suspendedCause);    	
    }
	
	public void showCastVideoPlaybackErrorLayout(int messageResourceID, int suspendedCause){

		Logging.logInfoIfEnabled(TAG,"showCastVideoPlaybackError :: " + "Invoked...", Log.DEBUG);

		//Only show the error layout if the playback state is in error or the connection is suspended
		if(mPlaybackState == MEDIA_STATUS_STATE_ERROR || mCastSuspendedState != CAST_SUSPENDED_STATE_DEFAULT){

			Logging.logInfoIfEnabled(TAG,"showCastVideoPlaybackError :: " + "Showing Cast Video Playback Error layout...", Log.WARN);

			// false keeps mPlaybackState, so the ERROR state survives the reset. removeCastLayout
			// and the superclass resume layout then replace the cast UI.
			resetVideoPlayingFragmentCast(false);
			removeCastLayout();
			super.setResumeVideoLayout();
	
			String castVideoErrorMessage;
		
			try{
	
				// A messageResourceID of 0 is not a valid resource id, so getString throws
				// Resources.NotFoundException. For example, a disconnect with error code 15 shows
				// General_SorryCantPlayVideo, a newline, then "15".
				castVideoErrorMessage = getResources().getString(R.string.General_Sorry) + getResources().getString(messageResourceID);
			} catch (Resources.NotFoundException nfe) {
	
				castVideoErrorMessage = getResources().getString(R.string.General_SorryCantPlayVideo);
	
				// A cause of 0 is not appended.
				if (suspendedCause != 0) {
	
					String suspendedCauseString = Integer.toString(suspendedCause);
					castVideoErrorMessage += "\n" + suspendedCauseString;
				}
			}
	
			tapToPlayTextView.setText(castVideoErrorMessage);
		}else{

			Logging.logInfoIfEnabled(TAG,"showCastVideoPlaybackError :: " + "Now showing the cast error message.  The playbackState is in it's default state.",Log.WARN);
		}
	}

	@Override
	public void showLoading(boolean visible){

		Logging.logInfoIfEnabled(TAG, "showLoading :: " + "showLoading called.  Visible = " + Boolean.toString(visible), Log.INFO);
	}


	 /**
     * startPlayerControlsAnimation
     * 
     * Do not hide the controls while connected to a cast device
     * 
     */
	@Override
	public void startPlayerControlsAnimation() {

		// A null or disconnected helper lets the controls animate and hide; while connected they
		// stay visible.
		if(mCastHelper == null || (mCastHelper != null && !mCastHelper.isConnected())){

			super.startPlayerControlsAnimation();			
		}else{

			Logging.logInfoIfEnabled(TAG,"startPlayerControlsAnimation :: Not starting player controls animation....controls should stay visible during all chromecast sessions.", Log.DEBUG);

		}
	}

	@Override
	public void startVideoPlayback(boolean fromExit) {

		Logging.logInfoIfEnabled(TAG, "startVideoPlayback :: " + "Invoked...", Log.DEBUG);

		//If the cast session is not active, play the video like the main video player's code does.
		if(!checkCastPlaybackInProgress()) {

			Logging.logInfoIfEnabled(TAG,"startVideoPlayback :: "+ "Cast playback is not in progress for this instance of VideoPlayingFragmentCast...", Log.INFO);
			super.startVideoPlayback(fromExit);      

		} else {//Otherwise exercise the toggle play/pause logic

			Logging.logInfoIfEnabled(TAG,"Cast playback is in progress for this instance of VideoPLayingFragmentCast...togging playback.", Log.INFO);

			try {
				
				togglePlayback();
				
			} catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
				
				e.printStackTrace();
			}
		}
	}	
	
	/**<br>
	 * syncLocalDataFromCastData<br>
	 * 
	 * This will update the local data with the data reflected from the casting device.<br>
	 * 
	 * @param mediaInfo The MediaInfo object that returned a matching videosession id..<br>
	 */
	protected void syncLocalDataFromCastData(MediaInfo mediaInfo) {


		try {
			
			JSONObject customData = mediaInfo.getCustomData();
			
			if(mOnUpdateLocalFenberenDataFromCastFenberenData != null){
			
				// The custom data must contain "fenberen_cast_session_data". A missing key throws
				// JSONException and skips the text update below.
				HashMap<Object,Object> fenberenCastSessionDataHash = (HashMap<Object, Object>) GeneralObjectDeserializer.fromJson(customData.get("fenberen_cast_session_data").toString());
				
				if(this instanceof ConcertViewFragment){

					//Set the new selected track
					updateCurrentlySelectedTrack(fenberenCastSessionDataHash);
				
				}else if(this instanceof FenberenTVFragmentController){
					
					updateCurrentlySelectedTrack(fenberenCastSessionDataHash);					
					// FenberenTV sessions need "currentFenberenTVChannel" in the session data, or
					// toString throws.
					String tvChannel = fenberenCastSessionDataHash.get("currentFenberenTVChannel").toString();
					// The whole custom data, with both session and video data, is handed to the
					// FenberenTV and setlist updaters.
					HashMap<Object, Object> fenberenTVLocalDataHash = (HashMap<Object, Object>) GeneralObjectDeserializer.fromJson(customData.toString());					
					mOnUpdateLocalFenberenDataFromCastFenberenData.updateFenberenTVLocalData(tvChannel,fenberenTVLocalDataHash);
									
				}else if(this instanceof SetlistViewHandsetFragment){
					
					HashMap<Object, Object> setlistLocalDataHash = (HashMap<Object, Object>) GeneralObjectDeserializer.fromJson(customData.toString());
					mOnUpdateLocalFenberenDataFromCastFenberenData.updateSetlistLocalData(setlistLocalDataHash);
					updateCurrentlySelectedTrack(fenberenCastSessionDataHash);
				}				
			}

			// Runs even when no update listener is set.
			updateCastTextViewsText(mPlaybackState);
		} catch (JSONException e) {

			Logging.logInfoIfEnabled(TAG, "updateLocalDataFromCastData :: Could not update local data from cast data!", Log.ERROR);
		}
	}

	
    /**<br>
     * toggleActionBarVisibility<br>
     * 
     * Toggles the ActionBar's visibility.  The ActionBar stays visible during cast playback.<br>
     * 
     */
	@Override
	public void toggleActionBarVisibility(Configuration config){
		
		if (!checkCastPlaybackInProgress()){
			
			Logging.logInfoIfEnabled(TAG,"Chromecast playback is not in progress...chaining to superclass",Log.DEBUG);
			super.toggleActionBarVisibility(config);
			
		} else {

			Logging.logInfoIfEnabled(TAG,"toggleActionBarVisibility :: " + "Cast playback is in progress....ensuring ActionBar/Toolbar is visible",Log.INFO);
			// The action bar stays shown during cast playback instead of toggling with
			// orientation.
			getSupportActionBar().show();
		}
	}

	@Override
	public void updateControllersStatus(boolean enabled) {

		if (enabled) {

			// The live flag comes from the stream type last stored by setStreamType.
			adjustControllersForLiveStream(mStreamType == MediaInfo.STREAM_TYPE_LIVE);
		}
	}
	

	@Override
	public void updateSeekbar(int position, int duration) {

		// Durations up to 36,000,000 ms (ten hours) take the normal path, as do non-positive ones.
		// Longer durations only move the position text and mark the media seekable.
		if(duration <= 0 || duration <= 36000000){

			// A zero position or duration keeps the previously stored values. The seekbar is then
			// redrawn from them rather than reset to 0.
			if(position != 0 && duration != 0){

				currentVideoPosition = position;
				currentVideoTotalTime = duration;
			}

			videoPlayerSeekBar.setMax(currentVideoTotalTime);		
			videoPlayerSeekBar.setProgress(currentVideoPosition);
			videoPlayerSeekBar.setSecondaryProgress(0);

			totalTimeTextView.setText(Utils.formatMillis(currentVideoTotalTime));
			timeRemainingTextView.setText(Utils.formatMillis(currentVideoPosition));	
			
		} else {
			
			onMediaSeekableToggled(true);
			currentVideoPosition = position;
			timeRemainingTextView.setText(Utils.formatMillis(currentVideoPosition));			
		}

	}

	//OnSeekBarChangeListener Overrides	
	protected SeekBar.OnSeekBarChangeListener seekBarChangedListenerCastVideo = new SeekBar.OnSeekBarChangeListener(){
	    
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			//Set the time textView
			timeRemainingTextView.setText(Utils.formatMillis(progress));

			//Call the interface method
			try {

				if(mListener!=null) mListener.onProgressChanged(seekBar, progress, fromUser);

			}catch(Exception e){

				Logging.logInfoIfEnabled(TAG,"onProgressChanged :: Failed to set teh progress result..." + e,Log.ERROR);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			try{


				if(mListener != null) mListener.onStartTrackingTouch(seekBar);

			}catch(Exception e){

				Logging.logInfoIfEnabled(TAG,"onStartTrackingTouch :: Failed to start seek..."+e,Log.ERROR);
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			try{

				if(mListener != null)	mListener.onStopTrackingTouch(seekBar);

			}catch(Exception e){

				Logging.logInfoIfEnabled(TAG,"Failed to complete seek..." + e,Log.ERROR);
			}
		}
	};

	// ==========================================================
	// Internal classes below
	// ==========================================================	
	/**
	 * VideoPlayingFragmentCastConsumer
	 * 
	 * 
	 * Inner class that extends the VideoCastConsumerImpl class. 
	 * This is where this fragment handles the Cast callbacks.
	 */ 
	private class VideoPlayingFragmentCastConsumer extends VideoCastConsumerImpl {

		final String TAG = VideoPlayingFragmentCastConsumer.class.getSimpleName() + " :: ";

		@Override
		public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {

			Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: "+ "Invoked...", Log.INFO);

			//Set the layout depending on where the application is within the codec reloading logic.
			Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: "+ "Checking if a codec reload is in progress or it's time to set "
					+ "the non-loading (Default or resume) type layout....", Log.DEBUG);

			// During a codec reload the spinner stays up and no layout is chosen. Otherwise the
			// first matching case wins: hand-over launch, then resume layout, then default layout.
			if (!allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress()) {

				Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: Codec reload is not in progress....",Log.INFO);

				if(mIsConnectingDuringLocalPlayback) {

					launchVideoUponCastConnection();                
				}else if(checkCastPlaybackInProgress()){

					Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: Setting 'Resume' type layout for cast playback in progress", Log.INFO);
					setResumeVideoLayout();

				}else{

					Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: Setting 'Default' type layout.  Playback is not in porgress and in default state",Log.INFO);
					setDefaultVideoLayout();
				}                
			} else {

				Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: A codec reload is in progress....leaving spinner/progress bar visbile until new dateset returns!", Log.WARN);

			}
			checkSetVideoExpandShrinkButtonVisibility();
			// Requires mOnUpdateLocalFenberenDataFromCastFenberenData to be set; it is called in every
			// case.
			mOnUpdateLocalFenberenDataFromCastFenberenData.onUpdateSetlistUIForCast();
		}

		@Override
		public void onApplicationDisconnected(int errorCode) {

			Logging.logInfoIfEnabled(TAG, "onApplicationDisconnected :: called...errorCode = " + Integer.toString(errorCode),Log.WARN);

			//Don't show the Cast Disconnected Error Layout for these error codes.
			if(errorCode != 0 && errorCode != 2005){

				mPlaybackState = MEDIA_STATUS_STATE_ERROR;
				mCastSuspendedState = errorCode;

				showCastDisconnectedInErrorLayout(0,mCastSuspendedState);	
			}
		}

		@Override
		public void onConnectionSuspended(int cause) {

			Logging.logInfoIfEnabled(TAG,"onConnectionSuspended :: called...cause = " +Integer.toString(cause),Log.INFO);

			// The original cause is only logged; the stored state is always the converted value.
			int convertedSuspendedCause = convertSuspendedCauseForCast(cause);

			mPlaybackState = MEDIA_STATUS_STATE_ERROR;
			mCastSuspendedState = convertedSuspendedCause;

			setCastConnectionSuspendedOverlay(mCastSuspendedState);			
		}

		@Override
		public void onConnectivityRecovered() {

			Logging.logInfoIfEnabled(TAG,"onConnectivityRecovered :: called...",Log.INFO);

			// Clears the suspension before checkResumeFenberenCastPlayback so a later error check
			// does not see a stale cause.
			mCastSuspendedState = CAST_SUSPENDED_STATE_DEFAULT;
			mPlaybackLocation = PlaybackLocation.REMOTE;

			checkResumeFenberenCastPlayback();
		}

        @Override
        public void onDeviceSelected(CastDevice device) {

            super.onDeviceSelected(device);
            Logging.logInfoIfEnabled(VideoPlayingFragmentCast.TAG, TAG + "onDeviceSelected :: onDeviceSelected :: Invoked...", Log.DEBUG);

            if (device != null) {

                Logging.logInfoIfEnabled(VideoPlayingFragmentCast.TAG, TAG + "onDeviceSelected :: CastDevice is not null...proceeding with onDeviceSelected logic.", Log.DEBUG);

                // Only a local video that was playing or paused before the connection triggers the
                // hand-over. The position and duration are read before cancelVideoPlayback stops
                // the local player, and launchVideoUponCastConnection later reuses them.
                if (!mCastHelper.isConnected() && (isPlaying() || isPaused())) {

                    //Pause the video
                    videoView.pause();

                    //Get/Update the current playing values
                    currentVideoPosition = videoView.getCurrentPosition();
                    currentVideoTotalTime = videoView.getDuration();
    
                    //Stop the player for a fake buffering layout.
                    cancelVideoPlayback(false);
    
                    //Stop any lingering player animations from the current layout.
                    stopPlayerControlsAnimation(0);
                    
                    //Ensure the ActionBar is shown
                    getSupportActionBar().show();
    
                    //Show the spinner                    
                    spinningProgressOverlay.setVisibility(View.VISIBLE);

                    //Flag the Chromecast connection
                    mIsConnectingDuringLocalPlayback = true;
                    mPlaybackLocation = PlaybackLocation.REMOTE;
                }	

                // A suspended connection keeps its reconnect overlay instead of the loading
                // layout.
                if (!checkSuspendedConnection()) {
                    setLoadingVideoLayout(true);
                    spinningProgressText.setText(getString(R.string.connecting_to) + mCastHelper.getDeviceName() + "...");

                }

            } else {

                Logging.logInfoIfEnabled(VideoPlayingFragmentCast.TAG, TAG + "onDeviceSelected :: CastDevice is null.  Not proceeding with onDeviceSelected logic (device may have disconnected)", Log.DEBUG);

            }
        }
		
		@Override
		public void onDisconnected() {

			Logging.logInfoIfEnabled(TAG,"onDisconnected :: called...",Log.INFO);

			// mIsDisconnecting is true only while this method runs. cancelVideoPlayback,
			// setTapToPlayText, setResumeVideoLayout and checkSetResumePreviousVideoPlayback all
			// branch on it during that time.
			mIsDisconnecting = true;

			//Show the error layout if the connection was interrupted or in an error state.
			if(checkShowCastInterruptedLayout()){

				Logging.logInfoIfEnabled(TAG,"Not proceeding with onDisconnected...playbackState is in error state indicating cast disconnected in error.",Log.WARN);

				// Any interruption, whether a suspended connection or an earlier error, is
				// reported as ERROR so the error layout wins over the default layout.
				mPlaybackState = MEDIA_STATUS_STATE_ERROR;

				showCastDisconnectedInErrorLayout(0,mCastSuspendedState);
			}else{

				Logging.logInfoIfEnabled(TAG,"onDisconnected :: Proceeding with normal onDiscconected logic.  Device disconnected normally.",Log.DEBUG);

				mPlaybackState = MEDIA_STATUS_STATE_DEFAULT;
				mCastSuspendedState = CAST_SUSPENDED_STATE_DEFAULT;
				removeCastLayout();
				cancelVideoPlayback(false);                

				//Do not call this if we're still loading the videos and codecs
				if(!allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress()){

					if(!checkSetResumePreviousVideoPlayback(tracks)){

						setDefaultVideoLayout();
					}
				}else{
					spinningProgressText.setText(getString(R.string.Genearl_Disconnecting) + "...");
				}

				//Ensure the setlist UI is up to date.
				handler.postDelayed(new Runnable(){
					
					@Override
					public void run() {
						mOnUpdateLocalFenberenDataFromCastFenberenData.onUpdateSetlistUIForCast();
					};
				}, 300);

			}
			
			// Reset after both branches. The fragment is treated as local playback from here on.
			mIsDisconnecting = false;
			mPlaybackLocation = PlaybackLocation.LOCAL;
		}
		
		@Override
		public void onFailed(int resourceID, int statusCode){
			
			super.onFailed(resourceID, statusCode);
			
			Logging.logInfoIfEnabled(TAG,"onFailed :: invoked...resourceId = " + Integer.toString(resourceID) + "....statusCode = " +
			Integer.toString(statusCode),Log.WARN);
			
			// Status codes 2103 and 2101 are only logged. Every other code stores the code as the
			// suspended state and shows the error layout.
			if(statusCode != 2103 && statusCode != 2101){
				
				mPlaybackState = MEDIA_STATUS_STATE_ERROR;
				mCastSuspendedState = statusCode;
				
				showCastDisconnectedInErrorLayout(resourceID,statusCode);
			}else{
				
				Logging.logInfoIfEnabled(TAG, "onFailed :: Not showing Cast error UI....this is a replace failure", Log.WARN);				
			}
		}
		
		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			
			Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerMetadataUpdated :: Invoked...", Log.INFO);
			
			try {
				
				// mSelectedMedia is overwritten before the match check. The local fallback inside
				// checkFenberenCastSessionIdMatch therefore looks at this same remote media, not at
				// what this fragment loaded.
				mSelectedMedia = mCastHelper.getRemoteMediaInformation();
				
				if(checkFenberenCastSessionIdMatch()){

					syncLocalDataFromCastData(mCastHelper.getRemoteMediaInformation());
					
					updateMetadata();
				}				
			} catch (TransientNetworkDisconnectionException e) {
				
                Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerMetadataUpdated :: Failed to update the metadata due to network issues\n" + e.toString(), Log.ERROR);
				
			} catch (NoConnectionException e) {
				
                Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerMetadataUpdated :: Failed to update the metadata due to network issues" + e, Log.ERROR);

			}
		}
		
	    @Override
	    public void onRemoteMediaPlayerStatusUpdated() {
	        
	        Logging.logInfoIfEnabled(TAG,"onRemoteMediaPlayerStatusUpdated :: called...",Log.INFO);            
	        // Any status update means the connection is alive again, so the suspended state is
	        // cleared before anything else.
	        mCastSuspendedState = CAST_SUSPENDED_STATE_DEFAULT;
	        
			//If the local app's media player has the same video session id as the chromecast...show interaction overlays
			if(checkFenberenCastSessionIdMatch()){

				int getCurrentRemoteStatus = mCastHelper.getPlaybackStatus();
				mPlaybackLocation = PlaybackLocation.REMOTE;
				
				//Log both playback states and update only when they are actually different.
				Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerStatusUpdated :: Current mPlaybackState = " + Integer.toString(mPlaybackState) + " RemoteMediaStatusState = " + Integer.toString(getCurrentRemoteStatus), Log.WARN);
				
				boolean updateLocalPlaybackStatus = checkUpdateLocalPlaybackStatus(getCurrentRemoteStatus);
				boolean bufferingToPausedFalsePositive = checkBufferingToPausedFalsePositive(getCurrentRemoteStatus); 
				
				// Local state and UI change only when the remote state differs and it is not the
				// buffering-to-paused case above. This stops repeated identical status callbacks
				// from rebuilding the layout.
				if(updateLocalPlaybackStatus && !bufferingToPausedFalsePositive){
				
					mPlaybackState = mCastHelper.getPlaybackStatus();
					updatePlayerStatus();

				}else{

					Logging.logInfoIfEnabled(TAG,"Ignoring request to update local media player UI/status!",Log.WARN);
					Logging.logInfoIfEnabled(TAG,"updateLocalPlaybackStatus = " + Boolean.toString((updateLocalPlaybackStatus)) + " :: bufferingToPausedFalsePositive = " + Boolean.toString(bufferingToPausedFalsePositive),Log.WARN);
				}
			}else{//The remote media doesn't belong to this fragment's session id.			
				
				Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerStatusUpdated :: Invoked....but the remote media doesn't match the current fragments session id",Log.INFO);
				Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerStatusUpdated :: Checking if this instance of VideoPlayingFragmentCast needs to be reset...",Log.DEBUG);
												
				// Reset only when no connection-during-local-playback is pending and the state
				// holds a real player state. The ERROR and DEFAULT sentinels mean there is nothing
				// cast-related left to reset.
				if(!mIsConnectingDuringLocalPlayback && (mPlaybackState != MEDIA_STATUS_STATE_ERROR && mPlaybackState != MEDIA_STATUS_STATE_DEFAULT)){

					Logging.logInfoIfEnabled(TAG,"Criteria for reset satisfied...calling resetVideoPlayingFragmentCast(true)",Log.INFO);
					resetVideoPlayingFragmentCast(true);
				}else{
					
					Logging.logInfoIfEnabled(TAG,"onRemoteMediaPlayerStatusUpdated :: Not upating this instance of VideoPlayingFragmentCast", Log.WARN);
				}
			}
	    }
	}


	
	//TimerTask for active Cast Playback.
	private class UpdateSeekbarTask extends TimerTask {

	    @Override
	    public void run() {

	        // java.util.Timer runs this task on its own thread, so view work is posted to
	        // mHandler. mHandler is taken from the activity in onAttach.
	        mHandler.post(new Runnable() {

	            @Override
	            public void run() {

			        // No seekbar updates while buffering. The connection is also required, because
			        // getMediaDuration throws when there is none.
			        if (mPlaybackState != MediaStatus.PLAYER_STATE_BUFFERING && mCastHelper.isConnected()) {
			        	
			            int duration;
						
						try {
							
							duration = (int) mCastHelper.getMediaDuration();
							
						} catch (TransientNetworkDisconnectionException e) {
							
			                Logging.logInfoIfEnabled(TAG,"Failed to update the progress bar due to network issues" + e, Log.ERROR);
							return;
							
						} catch (NoConnectionException e) {
							
			                Logging.logInfoIfEnabled(TAG,"Failed to update the progress bar due to network issues" + e, Log.ERROR);
							return;
						}
			                      		        
			            // A zero or unknown duration skips the update and leaves the seekbar as it
			            // was.
			            if (duration > 0) {
			                
			            	try {
			            		
								// 500 ms, one timer period from restartCastPlayingTimer, is added
								// to the reported position. For example, a reported 12,000 ms
								// updates the seekbar to 12,500 ms.
								int position = (int) mCastHelper.getCurrentMediaPosition() + 500;
								updateSeekbar(position, duration);
								
			            	} catch (Exception e) {
			            		
			            		Logging.logInfoIfEnabled(TAG,"Failed to get current media position..." + e,Log.ERROR);
			            	}
			            }
			        }
	            }
	        });
	    }
	}

	/**
	 * OnUpdateLocalFenberenDataFromCastFenberenData
	 * 
	 * Lets the local instance of the app reflect the changes from the cast device.
	 * 
	 * The following methods are used to update the local data and UI:
	 * 		onUpdateSetlistUIForCast,
	 * 		updateFenberenTVLocalData,
	 * 		updateSetlistLocalData,
	 * 		updateCurrentlySelectedTrack;
	 * 
	 * 
	 */
	public interface OnUpdateLocalFenberenDataFromCastFenberenData{

		/**
		 * onUpdateSetlistUIForCast
		 * 
		 * Called when the application connects to or disconnects from the cast device so that the local application updates the UI.
		 * 
		 */
		public void onUpdateSetlistUIForCast();

		/**
		 * This method is called to update the the customSetlist values. The passed value is parsed from
		 * the custom data of the MediaInfo Object in the active cast session.
		 * 
		 * @param updatedSetlistLocalDataHash The updated setlist data parsed from the cast device's MediaInfo object.
		 * 
		 * @see syncLocalDataFromCastData(MediaInfo)
		 * 
		 */

		public void updateSetlistLocalData(HashMap<Object,Object> updatedSetlistLocalDataHash);
		/**
		 * This method is called to update the FenberenTV values. The passed value is parsed from
		 * the custom data of the MediaInfo Object in the active cast session.
		 * 
		 * @param newAvailableChannel The FenberenTV channel from the cast session data.
		 * @param updatedFenberenTVLocalDataHash The updated FenberenTV data parsed from the cast device's MediaInfo object.
		 * 
		 * @see syncLocalDataFromCastData(MediaInfo)
		 * 
		 */

		public void updateFenberenTVLocalData(String newAvailableChannel, HashMap<Object,Object>  updatedFenberenTVLocalDataHash);

		/**
		 * This method is called with the currently selected track from the cast session data.
		 * 
		 * @param trackPosition The currently selected track position parsed from the cast device's MediaInfo object.
		 * 
		 * @see syncLocalDataFromCastData(MediaInfo)
		 * 
		 */
		public void updateCurrentlySelectedTrack(int trackPosition);
	}
}
