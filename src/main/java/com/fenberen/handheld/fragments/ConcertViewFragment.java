/*
 * Drives the concert screen, which shows one concert's video above a paged area of child fragments
 * for concert info, the track list and related concerts. onCreate reads the argument bundle into
 * mVideoSessionId and builds the shared load listener, and onActivityCreated starts a LoadConcert
 * request. Its callback posts a LoadedConcertRunnable 300 ms later, which stores the data and
 * builds the tracks, info, image, related-concert and Facebook parts once, through
 * setNetworkQuerySuccessLayout. The orientation handlers remove the child fragments and rebuild
 * the ViewPager with two or three pages, and currentlySelectedItem is mapped onto whichever page
 * set is live. Playback, resume prompts, analytics and billing share the owned flag, isinitialized
 * and currentlySelectedTrack, where -1 selects the whole concert.
 */
package com.fenberen.handheld.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrelia.json.Concert;
import com.syrelia.json.Utils;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.billing.BillingHelper;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.video.VideoAssetReloadListener;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.recentlywatched.RecentlyWatched;
import com.fenberen.recentlywatched.RecentlyWatchedDialogFragment;
import com.fenberen.utils.GCM;
import com.fenberen.utils.LoadConcert;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link Fragment} implementation for the concert view
 * Hosts the actual video, section title and section content
 */
public class ConcertViewFragment extends VideoPlayingFragmentCast implements VideoAssetReloadListener, VideoPlayingFragmentCast.OnUpdateLocalFenberenDataFromCastFenberenData{
	
	private static final String TAG = ConcertViewFragment.class.getSimpleName();
	
	/*************************************
	 * 		PRIVATE MEMBERS ETC.		 *	
	 *************************************/
	
	protected ConcertViewFragmentTracks fragmentTracks;
	/**
	 * Pager that holds the child fragments. setUpViewPager replaces its adapter on every
	 * orientation layout, and destroyVideoFragmentViews sets it to null, so tab helpers that touch
	 * it must not run after that.
	 */
	private ViewPager _mViewPager;
	/**
	 * Callback shared by the initial load, reloads after subscribing or after a new intent,
	 * network retries and codec changes. Asset reloads use their own listener instead.
	 */
	private LoadConcert.LoadConcertListener mLoadConcertListener;
	/**
	 * Created in onActivityCreated, then cancelled and set to null in onDestroyView. playVideo
	 * uses it for the resume-position check and for its one-shot skip flag.
	 */
	private RecentlyWatched mRecentlyWatched;
	
	/**
	 * Logical tab identifiers that do not depend on pager position. On tablets the info page sits
	 * outside the pager, so pager index 0 means TRACKS there; showCurrentViewPagerItem and
	 * onPageSelected translate between the two.
	 */
	private static final int CURRENT_ITEM_INFO = 0;
	private static final int CURRENT_ITEM_TRACKS = 1;
	private static final int CURRENT_ITEM_RELATEDCONCERTS = 2;
	
	/**
	 * Kept across pager rebuilds, so setupTabs returns to the same logical tab after an
	 * orientation change.
	 */
	private int currentlySelectedItem = CURRENT_ITEM_INFO;
	
	private ConcertViewFragmentViewPagerAdapter _adapter;
	
	TextView page2Title, page3Title;
	
	//Saved references to the first tab views, so they can be re-added after being removed from their row
	LinearLayout indicatorTableRow1, firstTabLinearLayout, indicatorTableRow2;
	
	LinearLayout rule3, rule4;
	
	ListView songlist;
	
	/**
	 * Boxed Boolean filled from concertHash "owned" in setNetworkQuerySuccessLayout. It controls
	 * track unlocking, autoplay, the info subscribe button and the analytics play type, and it is
	 * unboxed in several places, so "owned" must hold a Boolean.
	 */
	private Boolean owned=false;
	private Boolean purchased=false;
	
	/**
	 * Becomes true only at the end of setNetworkQuerySuccessLayout. Until then the share item does
	 * nothing, the action bar title is not toggled, cancelVideoPlayback skips the button refresh,
	 * and a load that autoplays or reloads a codec still builds the full layout.
	 */
	private boolean isinitialized = false;
	
	/**
	 * Built on first use in showResumeVideoDialogFragment and reused afterwards. Its listeners are
	 * swapped on every showing.
	 */
	private RecentlyWatchedDialogFragment mRecentlyWatchedDialogFragment;
	
	/**
	 * Taken from the host AuthActivity. When it is null the Facebook invite menu item is not added
	 * and initConcertViewFacebook returns early.
	 */
	private FacebookHelper qFacebookHelper;
	/**
	 * Set after the add-to-setlist dialog is shown so that onPause leaves the video playing.
	 * onResume clears it again.
	 */
	private boolean stayPlayingForAddToSelistActivity = false;
	

	/********************************
	 *	     LIFE CYCLE METHODS 	*
	 ********************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// When the application reports itself dead the fragment finishes and sets up nothing, so
		// every later lifecycle method must tolerate missing fields.
		if(FenberenApplication.amIDead()){
			//pull out and bail!
			finish();
		}
		else{
			// The cast requires the host activity to be an AuthActivity; any other host throws
			// ClassCastException here.
			qFacebookHelper = ((AuthActivity)getActivity()).qFacebookHelper;
			// getConcert is false because the listener below does not exist yet. The first load
			// starts in onActivityCreated instead.
			getBundleData(getArguments(), false);
			// trackActivityView ignores its argument and builds the page path from
			// mVideoSessionId, so it has to run after getBundleData has set the id.
			trackActivityView("/fenberenConcertView/");
			
			mLoadConcertListener = new LoadConcert.LoadConcertListener(){
				@Override
				public void onLoadConcertRequestFinished(boolean success, boolean autoPlay, boolean isCodecReload, String codecRequested, HashMap<Object,Object> concertHash, Object[] concertTracks) {
					// Subscription state is captured when each load finishes, so the UI reflects
					// any change that happened while the request was in flight.
					uiSubscribed = FenberenActivity.isUserSubscribed();
					 // The runnable runs 300 ms later on the handler, and it checks that the
					 // fragment is still alive before touching any views.
					 handler.postDelayed(new LoadedConcertRunnable(success, autoPlay, isCodecReload, codecRequested, concertHash, concertTracks), 300);
					 // The launch autoplay request applies only to the first completed load. A
					 // later onActivityCreated on this instance starts its load without autoplay.
					 autoPlayAtLaunch = false;
				}
			};
			// Registers this fragment to receive the cast-driven callbacks such as
			// onUpdateSetlistUIForCast and updateSetlistLocalData.
			setOnUpdateCurrentTrackAdapterListener(this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logging.logInfoIfEnabled(TAG, "Concert Create", Log.DEBUG);
		
		if(FenberenApplication.amIDead()){
			//pull out and bail!
			finish();
		}
		else{
			// Builds whose package name contains "amazon" get their billing handler in onStart
			// instead; all other builds set it once here.
			if(!getPackageName().contains("amazon")){
				setBillingHandler(TAG);
			}
			
			// Runs the configuration handling for the current configuration so the
			// orientation-specific layout, pager and tabs exist before the concert load below
			// starts.
			onConfigurationChanged(this.getResources().getConfiguration());
			
			//Build various objects
			mRecentlyWatched = new RecentlyWatched();
			
			(new LoadConcert(this, mVideoSessionId, false, autoPlayAtLaunch, mLoadConcertListener)).execute();
		} 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// onCreateView grabs the pager and page titles from the inflated layout. initFragments
		// must run before any orientation layout uses fragmentInfo, fragmentTracks or
		// fragmentRelated.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.concertview, container, false);
		_mViewPager = (ViewPager)rootView.findViewById(R.id.concertViewViewPager);
		initFragments(savedInstanceState);
		page2Title = (TextView)rootView.findViewById(R.id.textViewPage2Title);
		page3Title = (TextView)rootView.findViewById(R.id.textViewPage3Title);
		runInitialViewSetup();
		// The inflated root goes to the superclass as its container, and whatever the superclass
		// returns becomes this fragment's view.
		return super.onCreateView(inflater, rootView, savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Share item with id 13. It does nothing until the concert has loaded, and it pauses the
		// video only when shareConcertWithIntent reports that a share intent was launched.
		menu.add(0,13,0, getString(R.string.menuText_Share))
			.setIcon(R.drawable.abc_ic_menu_share_mtrl_alpha)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(MenuItem item) {
											if(isinitialized){
												if(Concert.shareConcertWithIntent(getActivity().getApplicationContext(), getCurrentConcertId(), getString(R.string.app_name), getString(R.string.ConcertView_ShareViaTitle)))
													checkPauseVideoForShareIntent();
											}
											return true;
										}
			});
		setShowAsAction(menu.findItem(13), MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// The invite item with id 14 exists only when a Facebook helper was supplied, and it stays
		// in the overflow menu.
		if(qFacebookHelper != null){
			menu.add(0, 14, 0, getString(R.string.General_InviteWith, getString(R.string.General_FacebookTitle)))
			.setIcon(R.drawable.invite)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(MenuItem item) {
											qFacebookHelper.sendFenberenInviteToFbFriends(getActivity());
											return true;
										}
			});
			MenuItemCompat.setShowAsAction(menu.findItem(14), MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
		//Order is very VERY important for the search view!
		searchShowAction = MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW;
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onStart() {
		// The Flurry session opened here is closed in onStop, so every start is paired with an
		// end.
		super.onStart();
		
		/*Flurry Analytics*/
		FlurryAgent.onStartSession(getActivity(), "FLURRY_API_KEY");
		FlurryAgent.onPageView();
		
		// Builds whose package name contains "amazon" reset the billing handler on every start, in
		// place of the one-time setup in onActivityCreated.
		if(getPackageName().contains("amazon")){
			super.setBillingHandler(TAG);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Clearing the flag on return means the next pause will pause the video again.
		stayPlayingForAddToSelistActivity = false;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		Logging.logInfoIfEnabled(TAG, "onDestroyView :: onDestroyView() called", Log.DEBUG);
		// Each clear helper logs and rethrows, so an exception in one of them lands in these
		// catches and the remaining steps in the block are skipped.
		try{
			if(qFacebookHelper!=null)qFacebookHelper.resetPostToTimelineFlags();
			// cancel(true) stops any recently-watched request still running. The field is then set
			// to null so no callback outlives the view.
			mRecentlyWatched.cancel(true);
			mRecentlyWatched = null;	
			
			// The order is info, then related, then tracks. A null child fragment stops the
			// sequence at that point.
			clearFragmentInfoData();
			clearFragmentRelatedData();
			clearFragmentTracksData();
		}
		catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "onDestroyView :: "+npe.toString(), Log.ERROR);
		}
		catch(Exception e){
			Logging.logInfoIfEnabled(TAG, "onDestroyView :: "+e.toString(), Log.ERROR);
		}
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		
		// Dropping these references makes initFragments create new child fragments the next time
		// the view is built without saved state.
		fragmentInfo = null;
		fragmentRelated = null;
		fragmentTracks = null;
	}
	
	@Override
    public void onPause(){
    	super.onPause();
    	
    	// Playback pauses when the fragment leaves the foreground, unless the add-to-setlist
    	// dialog asked for playback to continue.
    	if(videoView != null && videoView.isPlaying() && !stayPlayingForAddToSelistActivity){
    		pauseVideo(false);
    	}
    	
    	// Releases any portrait lock applied by getBundleData and returns to sensor-driven
    	// orientation.
    	if(FenberenActivity.isFragmentAlive(this))setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	
    	//Save the child fragment tags so the fragments can be found again when the view is recreated
    	if(_adapter!= null){
			// Records the pager's fragment tags so that initFragments can look the fragments up
			// after recreation.
			ArrayList<String> tempList = new ArrayList<String>(Arrays.asList(_adapter.exportFragTags()));
			
			// On tablets the pager holds only tracks and related, because info lives in its own
			// view. Inserting the info tag at index 0 keeps the order [info, tracks, related] that
			// initFragments reads by index.
			if(tempList.size()<3){
				tempList.add(0, fragmentInfo.getTag());
			}
			
			childFragmentsTags = tempList.toArray(new String[tempList.size()]);
    	}
    }
	
	@Override
    public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	

	/********************************
	 *			USER BILLING		*
	 ********************************/
	
	@Override
	public boolean fragmentConversionGoBackToSubscriptionAfterLogin(){
		// Restarts the subscription flow after login and reports the event as handled.
		doSubscribe(null, this, TAG);
		return true;
	}
	
	@Override
	public boolean fragmentConversionReinitializeBilling(){
		 // Rebuilds the billing handler, except in builds whose package name contains "amazon",
		 // and reports the event as handled.
		 if(!getPackageName().contains("amazon"))setBillingHandler(TAG);
		 return true;
	}
	
	@Override
	public void fragmentConversionUpdateUI(boolean isUserSubscribed){
	    super.fragmentConversionUpdateUI(isUserSubscribed);
	    Logging.logInfoIfEnabled(TAG,  "updateUI called :: isSubscribed = "+Boolean.toString(isUserSubscribed), Log.DEBUG);
	    // A new subscription reloads the concert from the server so that "owned", the track locks
	    // and the info button reflect the new state.
	    if(isUserSubscribed){
	    	//Reload the concert from the server
	    	(new LoadConcert(ConcertViewFragment.this, mVideoSessionId, mLoadConcertListener)).execute();
	    }
	}
	
	
	/********************************
	 *	  VIDEO PLAYING METHODS 	*
	 ********************************/

	@Override
	public void playVideo(String videoURL, View v, int pos, boolean lowBandwidth) {
		// The superclass starts its playback handling first, and then the loading text and
		// analytics for the chosen item are set up here.
		super.playVideo( videoURL,  v,  pos,  lowBandwidth);
		
		HashMap<String, String> concertValues = new HashMap<String, String>();
		
		// currentlySelectedTrack of -1 plays the whole concert, so its name stands in for the
		// track title. Both branches require the keys to be present, because toString is called on
		// the looked-up values.
		if(currentlySelectedTrack > -1)
			concertValues.put("trackTitle", 
							((HashMap<Object,Object>)tracks[currentlySelectedTrack]).get("song_name").toString());
		else
			concertValues.put("trackTitle", 
							 concertHash.get("concert_name").toString());
		
		concertValues.put("artistName", 
						 concertHash.get("artist_name").toString());
		
		displayLoadingTrackText(concertValues);
		
		//Track Concert Video Play...
		trackConcertVideoPlay(currentlySelectedTrack);

		// A null URL falls back to the concert's "play_URL", the same full-concert URL that
		// LoadedConcertRunnable uses when no track is selected.
		String trackPlayURL = videoURL;
		if(videoURL == null) trackPlayURL = concertHash.get("play_URL").toString();
		
		final VideoPlayingFragment.SetVideoURL videoLauncherTask = new VideoPlayingFragment.SetVideoURL(trackPlayURL);
		
		// The server check is bypassed when the one-shot skip flag is set (autoplay, auto-advance)
		// or when the locally known position is already resumable. Otherwise the server decides
		// whether to offer resuming.
		if(mRecentlyWatched.skipResumePlaybackCheck() || isVideoPlaybackResumeable(tracks, currentVideoPosition, currentVideoTotalTime) ) {
			videoLauncherTask.execute();
		}
		else {
			// -1 means no single track is selected
			int currentTrackLength, currentTrackNumber;
			if (currentlySelectedTrack != -1) {
				HashMap<?, ?> currentTrackHash = (HashMap<?, ?>) tracks[currentlySelectedTrack];
				// song_time is converted to milliseconds and then to whole seconds. For example,
				// 205000 ms gives a length of 205.
				currentTrackLength = FenberenActivity.convertTrackTimeToMilliseconds(currentTrackHash.get("song_time").toString())/1000;
				currentTrackNumber = Integer.parseInt(currentTrackHash.get("track_number").toString());
			}
			else {
				// concert_duration is already in seconds, the same unit that
				// initializeFragmentTracks uses for the runtime text. Track number -1 marks the
				// whole concert.
				currentTrackLength = Integer.parseInt(concertHash.get("concert_duration").toString());
				currentTrackNumber = -1;
			}
			checkResumeVideoPlaybackFromServer(videoLauncherTask, currentTrackNumber, currentTrackLength);
		}
		// Resetting the skip flag here limits it to a single call, so the next manual play goes
		// through the resume check again.
		mRecentlyWatched.setSkip(false);
	}
	
	/**
	 * Asks the server about the last watched position of this concert or track. If it is resumable
	 * the user is offered a choice; otherwise the URL task runs directly.
	 */
	private void checkResumeVideoPlaybackFromServer(final VideoPlayingFragment.SetVideoURL svu, int trackNumber, int trackLength){
    	//Check the server to see if playback is resumeable...
    	mRecentlyWatched.getRecentlyWatchedVideos(new FenberenApiSyncListener(){
			@Override
			public void onResponseReceived(HashMap map, String contentId, String responseString, String contentProvider) {
				if(map != null && mRecentlyWatched != null && mRecentlyWatched.getIsTrackResumable()){
					showResumeVideoDialogFragment(svu);
				}else{
						// An AsyncTask can execute only once, so the task runs only while it is
						// still PENDING and a repeat response is logged instead.
						if(svu.getStatus() == AsyncTask.Status.PENDING){
							svu.execute();
						}
						else{
							Logging.logInfoIfEnabled(TAG, "checkResumeVideoPlaybackFromServer :: Not executing SVU....it's already been requested!", Log.WARN);
						}
				}
			}
			
		}, mVideoSessionId, Integer.toString(trackNumber), trackLength);
	}
	
	/**
	 * Shows the resume, start-over or cancel choice anchored in the bottom container. When a
	 * dialog already exists, its old listeners are cleared first so that no earlier task is run
	 * from them.
	 */
	protected void showResumeVideoDialogFragment(final VideoPlayingFragment.SetVideoURL svu){
		if(mRecentlyWatchedDialogFragment == null){
			mRecentlyWatchedDialogFragment =  new RecentlyWatchedDialogFragment(R.id.bottomContainerLinearLayout, new int[] {fullScreenImageWidth, fullScreenImageHeight});	
		}else{
			mRecentlyWatchedDialogFragment.setDialogButtonClickListener(null);
			mRecentlyWatchedDialogFragment.setDialogDismissListener(null);
		}
		AnchorableDialogFragment.OnDialogButtonClickListener dialogButtonClickListener = new AnchorableDialogFragment.OnDialogButtonClickListener(){
			@Override
			public void onViewClick(int resourceId) {
				// Resume seeks to the server's last stream position and swaps the Loading prefix
				// in the progress text, so "Loading X" becomes "Resuming... X".
				if(resourceId == R.id.recentlyWatchedResumePlayingButton){
					currentVideoPosition = mRecentlyWatched.getLastStreamPosition();
					String traceTracking = spinningProgressText.getText().toString();
					String loadingResume = traceTracking.replace(getString(R.string.General_Loading), getString(R.string.General_Resuming)+"...");
					spinningProgressText.setText(loadingResume);
				}
				
				// Both resume and start over run the URL task. The dismissal allows state loss, so
				// it does not throw if the host state has already been saved.
				if(resourceId == R.id.recentlyWatchedResumePlayingButton || resourceId == R.id.recentlyWatchedStartOverButton){
					Logging.logInfoIfEnabled(TAG, "User elected to resume playing from previous playback position @ "+Integer.toString(currentVideoPosition/1000), Log.INFO);
					spinningProgressText.setVisibility(View.VISIBLE);
					svu.execute();
					mRecentlyWatchedDialogFragment.dismissAllowingStateLoss();
				}
				
				// Cancelling the dialog triggers the cancelled listener below, which restores the
				// default video layout.
				if(resourceId == R.id.recentlyWatchedCancelButton){
					mRecentlyWatchedDialogFragment.getDialog().cancel();
				}
					
			}
		};
		AnchorableDialogFragment.OnAnchorableDialogFragmentDismissedListener dialogDismissedListener = new AnchorableDialogFragment.OnAnchorableDialogFragmentDismissedListener() {
			@Override
			public void onAnchorableDialogDismissed() {
				Logging.logInfoIfEnabled(TAG, "OnAnchorableDialogFragmentDismissedListener :: DialogFragment dismissed normally", Log.INFO);
			}
		};
		AnchorableDialogFragment.OnAnchorableDialogFragmentDialogCancelledListener dialogFragmentDialogCancelledListener = new AnchorableDialogFragment.OnAnchorableDialogFragmentDialogCancelledListener(){
			@Override
			public void onAnchorableDialogFragmentDialogCancelled() {
				Logging.logInfoIfEnabled(TAG, "OnAnchorableDialogFragmentDialogCancelledListener :: DialogFragment cancelled.  Resetting VideoFragment UI", Log.WARN);
				setDefaultVideoLayout();
			}
			
		};
		
		mRecentlyWatchedDialogFragment.setDialogButtonClickListener(dialogButtonClickListener);
		mRecentlyWatchedDialogFragment.setDialogDismissListener(dialogDismissedListener);
		mRecentlyWatchedDialogFragment.setDialogCancelledListener(dialogFragmentDialogCancelledListener);
		((FenberenActivity)getActivity()).showDialogFragment(mRecentlyWatchedDialogFragment, RecentlyWatchedDialogFragment.TAG);
	}
	
	/**
	 * Reloads a single asset with autoplay and its own listener. Its result goes straight to the
	 * backing data and qAssetReloadListener, without the delayed LoadedConcertRunnable.
	 */
	@Override
	public boolean onAssetReloadRequested(String assetId){
		(new LoadConcert(this, assetId, false, true, new LoadConcert.LoadConcertListener(){
			@Override
			public void onLoadConcertRequestFinished(boolean success, boolean autoPlay, boolean isCodecReload, String codecRequested, HashMap<Object,Object> concertHash, Object[] concertTracks) {
				if(success){
					updateVideoPlayingFragmentBackingData(concertHash, concertTracks, codecRequested);
					qAssetReloadListener.onAssetReloadComplete(concertHash);
				}
				else{
					qAssetReloadListener.onAssetReloadFailed(concertHash);
				}
			}
		})).execute();
		// The task runs asynchronously, so listeners hear about the request right away, normally
		// before completion or failure is reported.
		qAssetReloadListener.onAssetReloadRequested(assetId);
		return true;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onVideoAssetReloadComplete(HashMap reloadedConcertHash, boolean autoPlay){
		// The runnable is built from the fragment's current concertHash and tracks fields and the
		// preferred codec. It is marked as a success without a codec reload, so only autoPlay
		// decides between starting playback and refreshing the layout.
		handler.post(new LoadedConcertRunnable(true, autoPlay, false, FenberenApplication.Fenberen.preferredVideoCodec, concertHash, tracks));
	}
	

	/********************************
	 *	               CAST      	*
	 ********************************/
	@Override
	public void onUpdateSetlistUIForCast(){
	}
	
	@Override
	public void updateFenberenTVLocalData(String contentId, HashMap<Object,Object> fenberenTVHash){
	}
	
	@Override
	public void updateSetlistLocalData(HashMap<Object,Object> setlistHash){
	}
	
	
	/****************************************
	 *			UI UPDATE & BUILD 			* 
	 *****************************************/
	public String getCurrentConcertId(){
		return mVideoSessionId;
	}

	@Override
	public void onPostRequestVideoPlayback() {
		
	}
	
	/**
	 * Grays the second and third page titles right after inflation. The tab indicator methods
	 * recolor them later.
	 */
	public void runInitialViewSetup(){

		page2Title.setTextColor(getResources().getColor(R.color.gray));
		page3Title.setTextColor(getResources().getColor(R.color.gray));
	}
	
	@Override
	protected void initializeFragmentInfo(HashMap<Object,Object> concertHash){
		// The button text and listener are stored on fragmentInfo before the superclass
		// initializes it from the concert data.
		setFragmentInfoButtonTextsAndListeners();
		super.initializeFragmentInfo(concertHash);
	}

	
	/**
	 * Builds the track list adapter and its click handling, plus the summary text for track count
	 * and runtime. It runs after each successful layout build and needs tracks and concertHash to
	 * be filled.
	 */
	private void initializeFragmentTracks(){
		
		AdapterView.OnItemClickListener trackListViewClickListener = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> listView, View selectedTrack, int  newCurrentTrack, long rowId) {

				final HashMap<String, Object> syncTrackHash = (HashMap<String, Object>)listView.getItemAtPosition(newCurrentTrack);
				// "promo" is parsed only for users who do not own the concert. A missing or
				// non-numeric value leaves 0, which means the track is locked.
				int trackPromoValue = 0;
				if(!owned){
					try{
						trackPromoValue = Integer.parseInt((String)syncTrackHash.get("promo"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				// A locked track opens the subscription flow instead of playing.
				if(!owned && trackPromoValue == 0){
					((NavDrawerActivity)getActivity()).doSubscribe(selectedTrack, getActivity(), "ConcertView");
				}
				else{
					
					if(!VideoPlayingFragment.checkAllowTrackListSelection(videoView, currentlySelectedTrack, newCurrentTrack)){
						Logging.logInfoIfEnabled(TAG, "onItemClick :: Not performing click...it's the same track that's currently playing.", Log.DEBUG);
						return;
					}
					// Clicking the track that is already selected while it is paused resumes it
					// instead of restarting it.
					if(currentlySelectedTrack == newCurrentTrack && isPaused()){
						Logging.logInfoIfEnabled(TAG, "onItemClick :: Video was paused....resuming playback", Log.DEBUG);
						startVideoPlayback(true);
					}
					else{
						Logging.logInfoIfEnabled(TAG, "onItemClick :: Video was was not paused...launching new track!", Log.DEBUG);
						
						if(currentlySelectedTrack != newCurrentTrack || (!isPlaying() )  ){
							
							boolean isClearCurrentPositionObjectsAllowed = true;
							// The saved position is kept only when the same track is clicked again
							// while not playing and that position is resumable. A different track
							// always clears it, so the new track starts from its own position.
							if(currentlySelectedTrack != newCurrentTrack || ((!isPlaying() )  && (!isVideoPlaybackResumeable(tracks, currentVideoPosition, currentVideoTotalTime)) ) ){
								isClearCurrentPositionObjectsAllowed = true;
							}
							else{
								isClearCurrentPositionObjectsAllowed = false;
							}
							
							cancelVideoPlayback(isClearCurrentPositionObjectsAllowed);
							currentlySelectedTrack = newCurrentTrack;
							updateTrackAdapterSelectedRow(currentlySelectedTrack);

							cancelAutoPlay = false;
							// currentVideoPosition, possibly just cleared, becomes the start
							// position, and the low-bandwidth flag is true for list clicks.
							playVideo(syncTrackHash.get("song_URL").toString(), selectedTrack, currentVideoPosition, true);
						}
					}
				}
			}
		};
		
		fragmentTracks.trackAdapter = new FenberenFragmentConverter.TrackAdapter(this, tracks, R.drawable.fourbythree_placeholder_white, R.anim.zoom_enter);
		// Owners get every row unlocked. The selected row mirrors currentlySelectedTrack, which
		// may be -1 for the whole concert.
		fragmentTracks.trackAdapter.setUnlockAllTracks(owned);
		fragmentTracks.trackAdapter.setSelectedRow(currentlySelectedTrack);
		
		fragmentTracks.onTrackClickListener = trackListViewClickListener;
		fragmentTracks.setupTracksAdapter();
		
		// The first four characters of concert_date are the year, so the value must have at least
		// four characters. "0000" leaves out the year text.
		String year = ((String)concertHash.get("concert_date")).substring(0,4);
		String concertDate = "";
		if(!year.equals("0000")) concertDate = "Year: "+year+"  |  ";
		
		//Convert to readable time format
		
		int duration=Integer.parseInt(concertHash.get("concert_duration").toString());
        // concert_duration is in seconds. 5400 gives hour 1 and min 90 - 60 = 30, so "1hr 30min";
        // 2700 gives "45min".
        int min=duration/60;	 
        int hour =duration/3600;
        String durationString="";
        if(hour > 0){
               durationString=Integer.toString(hour)+"hr ";
               min = min - hour *60;
               durationString += Integer.toString(min)+"min";
        }
        else{
               durationString=Integer.toString(min)+"min";
        }
        
        // The summary combines the track count with the runtime, for example "12 Tracks, Runtime:
        // 1hr 30min".
        fragmentTracks.tracklistTextviewText = tracks.length+" Tracks, Runtime: "+durationString;
        fragmentTracks.refresh();
	}
	
	
	
	@Override
	public void onCodecChanged(HashMap<String, Boolean> codecHashMap) {
		super.onCodecChanged(codecHashMap);
		Logging.logInfoIfEnabled(TAG, "onCodecChanged :: Invoked...", Log.DEBUG);
		boolean codecChanged;
		boolean autoPlayAfterReload;
		
		// Missing "codecChanged" or "autoPlayAfterReload" keys count as false, which avoids
		// unboxing a null.
		if(codecHashMap.get("codecChanged")==null){
			codecChanged = false;
		}
		else{
			codecChanged = codecHashMap.get("codecChanged");
		}
		if(codecHashMap.get("autoPlayAfterReload")==null){
			autoPlayAfterReload = false;
		}
		else{
			autoPlayAfterReload = codecHashMap.get("autoPlayAfterReload");
		}
		
		// The concert is reloaded only when no preferred codec exists yet or the codec actually
		// changed; in every other case nothing happens.
		if(FenberenApplication.Fenberen.preferredVideoCodec != null && !codecChanged ){
			Logging.logInfoIfEnabled(TAG, "onCodecChanged :: Not Changing codec...codec has not changed!", Log.DEBUG);
		}
		else{
			(new LoadConcert(this, mVideoSessionId, codecChanged, autoPlayAfterReload, mLoadConcertListener)).execute();
		}
	}
	@Override
	public void onCodecPickerDismissed() {
		Logging.logInfoIfEnabled(TAG, "onCodecPickerDismissed :: ...", Log.DEBUG);
	}
	@Override
	public void destroyVideoFragmentViews() {
		super.destroyVideoFragmentViews();
		try{
			// Tab listeners are removed while the tab views can still be found. The pager and
			// adapter are released after that, and any null reference is logged and rethrown.
			removeTabBackgroundClickListeners();
			_mViewPager.setAdapter(null);
			_mViewPager.setOnPageChangeListener(null);
			_mViewPager = null;
			_adapter.viewPagerFragments = null;
			_adapter = null;
		}
		catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "destroyFragmentViews :: A NullPointerException has occurred.", Log.DEBUG);
			throw npe;
		}
		catch(Exception e){
			Logging.logInfoIfEnabled(TAG, "destroyFragmentViews :: A general Exception has occurred.", Log.DEBUG);
			throw e;
		}
	}
	
	@Override
	protected void setDefaultVideoLayout() {
		super.setDefaultVideoLayout();
		// After the superclass resets the layout, the concert image is made visible again behind
		// the tap-to-play overlay.
		concertImage.setVisibility(View.VISIBLE);
	}
	@Override
	protected void setResumeVideoLayout() {
		// The text is set to "Resume" before the superclass switches to the resume layout.
		tapToPlayTextView.setText(getResources().getString(R.string.General_Resume));
		super.setResumeVideoLayout();
	}
	
	@Override
	public void setPortraitOrientationUI(Configuration newConfiguration){
		// Every child fragment is removed first so it can be attached again to a new pager or info
		// view without already being added.
		removeAllFragments();
		
		super.setPortraitOrientationUI(newConfiguration);
		
		//Re-add fragments and setup adapter
		
		Fragment[] fragmentsToAdd;
		// Tablets keep info in a separate view and page only tracks and related. Phones page all
		// three, with info first.
		if(FenberenApplication.isTablet(getApplicationContext())){
			fragmentsToAdd = new Fragment[]{fragmentTracks, fragmentRelated};
			addInfoFragmentToInfoView(fragmentInfo);
		}else{
			fragmentsToAdd = new Fragment[]{fragmentInfo, fragmentTracks, fragmentRelated};
		}
		// The pager must be set up before setupTabs, because removeOrAddTab reads the adapter's
		// page count.
		setUpViewPager(fragmentsToAdd);
		setupTabs();
		spinningProgressOverlay.setLayoutParams(allThingsVideo.getPortraitVideoViewParams(fullscreenwidth, proportionateheight));
		// The artist and track title in the action bar come back once the concert has loaded,
		// reversing setFullScreenVideoUI.
		if(isinitialized){
			if(songlist!=null){
				getSupportActionBar().getCustomView().findViewById(R.id.actionBarArtistAndTrackTitle).setVisibility(View.VISIBLE);
			}
		}
		
		// The concert image gets the same portrait size as the video view, so the two overlap
		// exactly.
		concertImage.setLayoutParams(allThingsVideo.getPortraitVideoViewParams(fullscreenwidth, proportionateheight));
		Logging.logInfoIfEnabled(TAG, "ConcertImageHeight = "+Integer.toString(concertImage.getLayoutParams().height), Log.DEBUG);
		Logging.logInfoIfEnabled(TAG, "ConcertImageWidth = "+Integer.toString(concertImage.getLayoutParams().width), Log.DEBUG);
		// The related grid's column count follows the new orientation.
		fragmentRelated.setNumberOfGridViewColumns(newConfiguration.orientation);
	}
	@Override
	public void setTabletLandscapeOrientationUI(Configuration newConfiguration){
		// In tablet landscape the pager always has two pages, and info goes into its own view
		// after the superclass lays out the screen.
		removeAllFragments();
		setUpViewPager(new Fragment[]{fragmentTracks, fragmentRelated});
		setupTabs();
		super.setTabletLandscapeOrientationUI(newConfiguration);
		
		addInfoFragmentToInfoView(fragmentInfo);
		fragmentRelated.setNumberOfGridViewColumns(newConfiguration.orientation);
	}
	
	@Override
	public void setFullScreenVideoUI(Configuration newConfiguration){
		super.setFullScreenVideoUI(newConfiguration);
		// Full-screen video hides the action bar title, but only after the concert has loaded.
		if(isinitialized){
			if(songlist!=null){
				getSupportActionBar().getCustomView().findViewById(R.id.actionBarArtistAndTrackTitle).setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void setNetworkQuerySuccessLayout(Object[] tracks) {
		Logging.logInfoIfEnabled(TAG, "setNetworkQuerySuccessLayout :: Invoked...", Log.INFO);
        // The toolbar title is "concert | artist" and is applied by setActionBarLayout.
        qFragmentToolbarTitleText = concertHash.get("concert_name")+" | "+
        							concertHash.get("artist_name");//Setup the title for abstract fragment 
        
        setActionBarLayout();
        
        // From this point on "owned" drives unlocking and play-type decisions, so it is set before
        // the track adapter is built below.
        owned = (Boolean) concertHash.get("owned");
        tapToPlayTextView.setText(setTapToPlayText(concertHash));
        
        //Set total time
        if(currentVideoTotalTime != 0) totalTimeTextView.setText(timeAsString(currentVideoTotalTime, null));
		else if(owned) totalTimeTextView.setText(timeAsString(0, concertHash.get("concert_duration").toString()));
		else totalTimeTextView.setText(timeAsString(0, "0"));
        
        // The superclass builds its layout before the track list and info fragments are filled,
        // and the tracks are filled before info.
        super.setNetworkQuerySuccessLayout(tracks);
 
        initializeFragmentTracks();
        initializeFragmentInfo(concertHash);
        
        if(concertHash != null && concertHash.get("image4x3") != null)
            downloadConcertActionImage(concertHash.get("image4x3").toString(), concertImage);
        
        // Related concerts load asynchronously, and RelatedConcertsApiSync fills the third page
        // when they arrive.
        getRelatedConcerts();
        
        initConcertViewFacebook();
        
        // Everything above runs only once per loaded concert, unless a plain load without autoplay
        // or codec reload arrives again.
        isinitialized = true;
	}
	
	@Override
	public void prepareFailedNetworkLayout(){
		// Adds a retry handler to the network-lost overlay and shows the "no concerts" message on
		// the related page.
		super.prepareFailedNetworkLayout();
		
		networkLostOverlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				spinningProgressOverlay.setVisibility(View.VISIBLE);
				spinningProgressOverlay.bringToFront();
				spinningProgressText.setVisibility(View.VISIBLE);
				spinningProgressText.setText(getString(R.string.General_Reconnecting));
				// A retry autoplays only when playback had already passed position 0, so an
				// interrupted video continues while an unplayed one does not start.
				boolean autoplay = currentVideoPosition > 0;
				(new LoadConcert(ConcertViewFragment.this, mVideoSessionId, false, autoplay, mLoadConcertListener)).execute();		        	
			}
		});
		
		fragmentRelated.recommendationMsgValue1 = getDPfromInt(15, getResources());
		fragmentRelated.recommendationMsgValue2 = getDPfromInt(5, getResources());
		fragmentRelated.qRecommendationMsgPaddingSet = true;
		fragmentRelated.recommendationMessageText = getString(R.string.noConcerts);
		fragmentRelated.refresh(getResources().getConfiguration());
	}
	
	/**
	 * Applies a finished load on the handler thread. A failure shows the retry layout; a success
	 * stores the data and either builds the whole layout or refreshes tracks and playback state,
	 * depending on autoPlay, isCodecReload and isinitialized.
	 */
	private class LoadedConcertRunnable implements Runnable{
		private final String TAG = "."+LoadedConcertRunnable.class.getSimpleName();
		public LoadedConcertRunnable(boolean success, boolean autoPlay, boolean isCodecReload, String codecRequested, HashMap<Object,Object> concertHash, Object[] concertTracks){
			this.success = success;
			this.autoPlay = autoPlay;
			this.isCodecReload = isCodecReload;
			this.codecRequested = codecRequested;
			this.concertHash = concertHash;
			this.concertTracks = concertTracks;
		}
		
		//Constructor Vars:
		boolean success, autoPlay, isCodecReload;
		String codecRequested;
		HashMap<Object,Object> concertHash;
		Object[] concertTracks;
		
		
		@Override
		public void run() {
			// The load can finish after the fragment is detached, so the views are touched only
			// while the fragment is alive.
			if(FenberenActivity.isFragmentAlive(ConcertViewFragment.this)){
				allThingsVideo.mVideoCodecs.reset();
				if(!success){
	        		prepareFailedNetworkLayout();
	        	}
	        	else{//The data was successfully downloaded
	        		updateVideoPlayingFragmentBackingData(concertHash, concertTracks, codecRequested);
	        		
	        		//Set video play url
        			String videoPlayURL = "";
        			// The URL comes from the selected track, or from the concert's play URL when
        			// the index is -1.
        			if(currentlySelectedTrack >= 0){
        				HashMap<?,?> currentTrack = ((HashMap<?,?>)ConcertViewFragment.this.tracks[currentlySelectedTrack]);
        				videoPlayURL = currentTrack.get("song_URL").toString();
        			}
        			else{
        				videoPlayURL = concertHash.get("play_URL").toString();
        			}
        			
        			// A plain load (no autoplay, no codec reload) always rebuilds the full success
        			// layout.
        			if(!autoPlay && !isCodecReload){
        				setNetworkQuerySuccessLayout(tracks);
        			}
            		else{
            			// Autoplay and codec reloads build the layout only on the first load and
            			// otherwise just refresh the track rows.
            			if(!isinitialized)
            				setNetworkQuerySuccessLayout(tracks);
            			fragmentTracks.trackAdapter.setNewSongData(tracks);
            			fragmentTracks.trackAdapter.notifyDataSetChanged();
            				
            			if(autoPlay){
            				// The skip flag makes playVideo start at once without asking the
            				// server about resuming.
            				mRecentlyWatched.setSkip(true);
            				playVideo(videoPlayURL, videoView, currentVideoPosition, false);
            			}
            			else{   
                			// With nothing playing or paused, the overlay shows resume or default
                			// depending on whether the current position can be resumed.
                			if(!isPlaying() && !isPaused()){//Don't keep reloading...
                				if(isVideoPlaybackResumeable(tracks, currentVideoPosition, currentVideoTotalTime)) 
                						setResumeVideoLayout();
                				else 
                						setDefaultVideoLayout();
                			}
                			else if(isPaused()){
                				// A paused video gets its URL set again, so the reloaded stream is
                				// the one used when playback resumes.
                				new VideoPlayingFragment.SetVideoURL(videoPlayURL).execute();
                			}
                			else if(checkCastPlaybackInProgress()){
                				setResumeVideoLayout();
                			}
                			else{
                				setDefaultVideoLayout();
                			}
            			}
            		}
	        	}
			}
			else Logging.logInfoIfEnabled(ConcertViewFragment.TAG+this.TAG, "run :: Execution skipped...Fragment seems to have already been detatched", Log.DEBUG);
		}
	}

	/**
	 * Opens the about-this-concert dialog with the concertviewabout layout.
	 */
	public void about(View v){
		FenberenFragmentConverter.Dialog aboutDialog = new FenberenFragmentConverter.Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		aboutDialog.setContentView(inflater.inflate(R.layout.concertviewabout, (ViewGroup)findViewById(R.id.layout_root)));
		aboutDialog.setTitle(getString(R.string.ConcertView_AboutThisConcert));
		aboutDialog.show();
	}

	@Override
	protected CharSequence setTapToPlayText(HashMap<Object,Object> concertHash){
		// Appends "Concert" for owners and "Preview" otherwise. Without an "owned" key the base
		// text just gets a trailing space.
		String ownedString="";
		if(concertHash!=null && concertHash.containsKey("owned") ){
			ownedString = ((Boolean) concertHash.get("owned")) ? getResources().getString(R.string.General_Concert) : getResources().getString(R.string.General_Preview);
		}
		
		return super.setTapToPlayText(concertHash)+" "+ownedString;
	}
	
	@Override
	public void cancelVideoPlayback(boolean clearCurrentPositionVariables) {
		super.cancelVideoPlayback(clearCurrentPositionVariables);
		// After the concert has loaded, cancelling playback refreshes the info subscribe button.
		if(isinitialized) setFragmentInfoButtonTextsAndListeners();
	}
	
	
	/**
	 * Maps the play to an analytics event: a whole concert without ownership is a preview (1), a
	 * whole concert with ownership is a full play (2), and any selected track is a track play (3).
	 */
	public void trackConcertVideoPlay(int currentlySelectedTrackNumber){
		
		int playType = 0;
		
		if(currentlySelectedTrackNumber == -1){//This is a full length video
			if(owned){
				//Full concert play
				playType = 2;
			}
			else{
				//Preview play
				playType = 1;
			}
		}
		else{	
			//Track play
			playType = 3;
		}
		
		switch(playType){
			case 1: //Preview play
			{
				trackActivityEvent("Concert Preview Track Play", "from concert view", concertHash.get("concert_id").toString(), 1);
			}
			break;
			case 2: //Concert Owned
			{
				trackActivityEvent("Play Concert", "from concert view", concertHash.get("concert_id").toString(), 1);
				
				Map <String, String> map = new HashMap<String, String>();
				map.put("Concert ID", concertHash.get("concert_id").toString());
				map.put("Owned", owned.toString());
				FlurryAgent.onEvent("Concert Play", map);
				// A full owned concert play also sets cancelAutoPlay, which the track-list click
				// handler clears again before playing a track.
				cancelAutoPlay = true;
			}
			break;
			case 3:
			{
				// The label combines concert id and track number, for example "123 / 4".
				trackActivityEvent("Concert Track Play", "from concert view", concertHash.get("concert_id").toString()+" / "+((HashMap<Object,Object>)tracks[currentlySelectedTrackNumber]).get("track_number").toString(), 1);
			}
			break;
			default:
			{
				Logging.logInfoIfEnabled(TAG, "Can't track video play....", Log.DEBUG);
			}
		}
		
	}
	
	public void subscribe(View v){
		// Guests go to the login screen; signed-in users get a fresh billing handler before the
		// subscription starts.
		if(!isGuestUser()){
			this.setBillingHandler(TAG);
			this.doSubscribe(v, this, "ConcertView");
		}
		else{
			redirectGuestToLoginScreen(31);
		}
	}
	
	@Override
	public void doFragmentAutoPlay() {
		// Requires a selected track index of 0 or more, since tracks is indexed directly.
		HashMap<Object, Object> trackHash = (HashMap<Object, Object>) tracks[currentlySelectedTrack];
		int trackPromoValue = 0;
		if(!owned){
			try{
				trackPromoValue = Integer.parseInt((String)trackHash.get("promo"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(owned || (trackPromoValue != 0)){
			// Compares whole seconds. A track whose length equals promoTrackDuration (for example
			// 30000 ms from both sides, giving 30) is skipped in favor of the next one instead of
			// being played.
			if(convertTrackTimeToMilliseconds((String)trackHash.get("song_time"))/1000 != promoTrackDuration/1000){
				updateTrackAdapterSelectedRow(currentlySelectedTrack);
				mRecentlyWatched.setSkip(true);
				playVideo(trackHash.get("song_URL").toString(), null, 0, false);
			}
			else{
				autoPlayNextVideo();
			}
		}else{
			// Locked tracks are never autoplayed; the next one is tried instead.
			autoPlayNextVideo();
		}
	}
	
	
	@Override
	public void trackActivityView(String screen){
		// The screen argument is ignored. The page path is always "/fenberenConcertView/" plus the
		// concert id, and nothing is tracked while the id is null or empty.
		if(mVideoSessionId != null && !mVideoSessionId.equals("")){
			AnalyticsUtils gAnalytics=AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this));
			gAnalytics.trackPageView("/fenberenConcertView/"+mVideoSessionId);
		}
	}
	
	@Override
	public void trackActivityEvent(String category, String action, String label, int value){
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
	}
	
	private void setFragmentInfoButtonTextsAndListeners(){
		// Sets the info subscribe button: it is visible with a subscribe listener unless the
		// concert is owned or purchased, and the info fragment is refreshed either way. It does
		// nothing when fragmentInfo is null.
		if(fragmentInfo == null){
			Logging.logInfoIfEnabled(TAG, "setButtonTextsAndListeners :: Could not set button text and listeners....fragmentInfo object is null.", Log.WARN);
		}
		else{
			if(!owned && !purchased){
				fragmentInfo.isInfoSubBtnVisible = true;
				fragmentInfo.infoSubBtnText = getString(R.string.General_SubscribeToday);
				fragmentInfo.infoSubBtnClickListener =  new View.OnClickListener(){
					@Override
					public void onClick(View v) {	
						subscribe(v);
					}
                };
			}
			else{
				fragmentInfo.isInfoSubBtnVisible = false;
			}
			fragmentInfo.refresh();
		}
	}
	
	@Override
	public void startVideoPlayback(boolean autoPlay) {
		super.startVideoPlayback(autoPlay);
		// The playback monitor is told the concert name on every start.
		videoView.getVideoPlaybackMonitor().setCurrentConcertName(concertHash.get("concert_name").toString());
		// The seek-bar listener thread starts for manual starts, or for autoplay when the monitor
		// reports its seek bar is not active. Track number "0" stands for the whole concert.
		if(!autoPlay || !videoView.getVideoPlaybackMonitor().getSeekbarStatus()){
			String trackNumber = "0";
			if(currentlySelectedTrack != -1){
					HashMap<?,?> currentTrack = ((HashMap<?,?>)tracks[currentlySelectedTrack]);
					trackNumber = currentTrack.get("track_number").toString();
			}
			videoView.getVideoPlaybackMonitor().startSeekBarListenerThread(isPlaying, trackNumber, concertHash.get("concert_id").toString());
		}
	}

	public void showAddTrackToSetlistDialogFragment(final View v, HashMap<String, Object> trackHash){
		Logging.logInfoIfEnabled(TAG, "Retrieving all setlists", Log.DEBUG);
		// Only owners with an active subscription can add to a setlist. Everyone else gets a
		// subscribe prompt, and guests who accept are sent to login.
		if(!owned || !FenberenActivity.isUserSubscribed()){//Launch subscribe alert

			FenberenFragmentConverter.AlertFactory alert = new FenberenFragmentConverter.AlertFactory();
			alert.alertWithOptions(ConcertViewFragment.this, 
											this.getResources().getString(R.string.General_SubscribeToday), 
											this.getResources().getString(R.string.SetlistBrowseHandset_OnlySubscribedCanBuildSetlist), 
											this.getResources().getString(R.string.General_Subscribe), 	
											this.getResources().getString(R.string.General_Cancel), 
											new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																		switch (which){
																			case DialogInterface.BUTTON_POSITIVE:
																			{
																				if(!isGuestUser()){
																					BillingHelper.doSubscribe(v, getActivity(), "ConcertView");
																				}
																				else{
																					redirectGuestToLoginScreen(31);
																				}
																				break;
																			}
																			case DialogInterface.BUTTON_NEGATIVE:
																				break;
																			default:
																				break;
																		}
																	   // The dialog is cancelled after any button,
																	   // including after the subscription flow starts.
																	   dialog.cancel();
																    }
																  }
			);
		} else{
			NavDrawerActivity navDrawerActivityRef = ((NavDrawerActivity)getActivity());
			AddFromTrackToSetlistDialogFragment addToSetlistDialogFragment = new AddFromTrackToSetlistDialogFragment();
			
			// Mutates the caller's track map by adding the concert id and storing track_number as
			// a String before it is serialized into the arguments.
			trackHash.put("concert_id", mVideoSessionId);//Add concertId to the hash
			trackHash.put("track_number", trackHash.get("track_number").toString());//Store the track number as a string
			
			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putInt("theme", FenberenApplication.getDynamicSDKDialogTheme());
			b.putSerializable(AddFromTrackToSetlistDialogFragment.class.getSimpleName(), trackHash);
			addToSetlistDialogFragment.setArguments(b);
			navDrawerActivityRef.showDialogFragment(addToSetlistDialogFragment, AddFromTrackToSetlistDialogFragment.TAG);
			// Keeps the video playing through the pause that showing the dialog can cause.
			stayPlayingForAddToSelistActivity = true;
		}
	}
	@Override
	public void updateTrackAdapterSelectedRow(int newCurrentTrack){
		Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Invoked....", Log.DEBUG);
		// Does nothing except log a warning when the track fragment or its adapter is not built
		// yet, for example before the first load.
		if(fragmentTracks!=null && fragmentTracks.trackAdapter!=null){
			fragmentTracks.trackAdapter.setSelectedRow(newCurrentTrack);
			fragmentTracks.trackAdapter.notifyDataSetChanged();
			Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Tracks adapter has been updated with new track number "+Integer.toString(newCurrentTrack), Log.DEBUG);
		}
		else{
			Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Not updating current track adpater.  Either fragmentTracks or fragmentTracks.trackAdapter is null!", Log.WARN);
		}
	}
	
	@Override
	public void updateCurrentlySelectedTrack(int newCurrentTrack){
		currentlySelectedTrack = newCurrentTrack;
		// The widgets are updated only for a real track and only when no codec reload is running.
		// The index itself is stored in every case.
		if(currentlySelectedTrack > -1 && !allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress()){

			Logging.logInfoIfEnabled(TAG, 
					"updateCurrentlySelectedTrack :: "
					+"Updating widgets after track number change...", Log.DEBUG);
			
			// Builds the progress text as Loading + title + By + artist for the new track.
			String text = getString(R.string.General_Loading)+ getCurrentTrackTitle(concertHash, tracks, currentlySelectedTrack) + getString(R.string.General_By)+getCurrentTrackArtistName(concertHash, tracks, currentlySelectedTrack);
			spinningProgressText.setText(text);
			updateTrackAdapterSelectedRow(newCurrentTrack);
		}
		else{
			Logging.logInfoIfEnabled(TAG,  "updateCurrentlySelectedTrack :: Not updating....newCurrentTrack number is "+Integer.toString(newCurrentTrack), Log.DEBUG);
		}
	}

	private void clearFragmentInfoData(){
		// Releases the info fragment's views and listeners. Any null reference is logged and
		// rethrown to onDestroyView.
		try{
			fragmentInfo.detailimage=null;
			fragmentInfo.concertdetailText = null;
			fragmentInfo.concertdesc = null;
	        fragmentInfo.infoSubscribeButton.setOnClickListener(null);
	        fragmentInfo.infoSubscribeButton = null;
	        fragmentInfo.concertTitle = null;
	        fragmentInfo.concertArtist = null;
	        fragmentInfo.infoSubBtnClickListener = null;
		}
		catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "clearFragmentInfoData :: A NullPointerException has occured.", Log.DEBUG);
			throw npe;
		}
		catch(Exception e){
			Logging.logInfoIfEnabled(TAG, "clearFragmentInfoData :: A general Exception has occured.", Log.DEBUG);
			throw e;
		}
	}
	private void clearFragmentRelatedData(){
		// Detaches the related grid's adapter and releases its views, rethrowing to onDestroyView
		// on failure.
		try{
			if(fragmentRelated.concertsAdapter!=null){
				fragmentRelated.concertsAdapter = null;
			}
			fragmentRelated.spinner = null;
			fragmentRelated.gridView.setAdapter(null);
			fragmentRelated.gridView = null;
			fragmentRelated.concertsAdapter = null;
			fragmentRelated.recommendationMessage = null;
		}
		catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "clearFragmentRelatedData :: A NullPointerException has occured.", Log.DEBUG);
			throw npe;
		}
		catch(Exception e){
			Logging.logInfoIfEnabled(TAG, "clearFragmentRelatedData :: A general Exception has occured.", Log.DEBUG);
			throw e;
		}
	}
	private void clearFragmentTracksData(){
		// Detaches the track list adapter and listeners. Exceptions are rethrown without logging
		// for onDestroyView to handle.
		try{
			if(fragmentTracks.trackAdapter!=null){
				fragmentTracks.trackAdapter=null;
			}
			fragmentTracks.songlist.setAdapter(null);
			fragmentTracks.onTrackClickListener = null;
			fragmentTracks.mOnScrollListener = null;
			fragmentTracks.songlist = null;
			fragmentTracks.tracklistTextView = null;
			fragmentTracks.trackAdapter = null;
		}
		catch(NullPointerException npe){
			throw npe;
		}
		catch(Exception e){
			throw e;
		}
	}

	@Override
	public void resetVideoPlayingFragment(){
		super.resetVideoPlayingFragment();
		// After the superclass reset, the highlighted row is re-synced and the list scrolls back
		// to the top.
		updateTrackAdapterSelectedRow(currentlySelectedTrack);
		if(fragmentTracks.songlist!=null){
			fragmentTracks.songlist.smoothScrollToPosition(0);
		}
	}
	
	@Override
	public void fragmentConversionOnNewIntent(Intent intent) {
		// A new intent rereads the bundle and, because getConcert is true, reloads the concert it
		// names.
		getBundleData(intent.getExtras(), true);
	}
	
	
	/***********************************************
	 * 				INITIALIZATION HELPERS 		   *
	 **************************************************/
	private void initFragments(Bundle savedInstanceState){
		//If fragment recreated, grab fragments for quick access
		if(savedInstanceState == null){
			/* Only create the fragments that don't exist yet */
			if(fragmentInfo==null) fragmentInfo = new ConcertViewFragmentInfo();

			// Without saved state, only missing child fragments are created, so instances kept
			// across view recreation are reused.
			if(fragmentTracks==null) fragmentTracks = new ConcertViewFragmentTracks();

			if(fragmentRelated==null){
				fragmentRelated = new ConcertViewFragmentRelated();
			}
		} else {
			// After recreation the children are looked up by the tags saved in onPause, in the
			// order info, tracks, related.
			fragmentInfo = (ConcertViewFragmentInfo) getChildFragmentManager().findFragmentByTag(super.childFragmentsTags[0]); 
			fragmentTracks = (ConcertViewFragmentTracks) this.getChildFragmentManager().findFragmentByTag(super.childFragmentsTags[1]);
			fragmentRelated = (ConcertViewFragmentRelated) this.getChildFragmentManager().findFragmentByTag(super.childFragmentsTags[2]);
		}
	}

	private void getRelatedConcerts(){
		RelatedConcertsApiSync relatedConcertsApiSync = new RelatedConcertsApiSync();
    	FenberenFragmentConverter.Concerts relatedConcerts = new FenberenFragmentConverter.Concerts(this, FenberenApplication.Fenberen.getProfile(), relatedConcertsApiSync);
    	// The listener needs the Concerts object before the request starts, because its callback
    	// reads the results from that object.
    	relatedConcertsApiSync.setRelatedConcertsObject(relatedConcerts);
    	relatedConcerts.getRelatedConcerts(mVideoSessionId, FenberenApplication.Fenberen.getProfile().getToken().getToken(), Utils.getCodec(FenberenApplication.Fenberen), 11, R.string.web_services, R.string.secure_web_services);
	}
	/**
	 * Receives the related-concerts response. Found concerts become the grid adapter; otherwise a
	 * message chosen from the response is shown on the related page.
	 */
	private class RelatedConcertsApiSync implements FenberenApiSyncListener{
		final String TAG = RelatedConcertsApiSync.class.getSimpleName();
		private FenberenFragmentConverter.Concerts relatedConcertsObject;
		
		public void setRelatedConcertsObject(FenberenFragmentConverter.Concerts relatedConcertsObject){
			this.relatedConcertsObject = relatedConcertsObject;
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public void onResponseReceived(HashMap responseHash, String contentId, String responseString, String contentProviderLogoUrl) {
			// The response can arrive after detach, so the related page is updated only while the
			// fragment is alive.
			if(FenberenActivity.isFragmentAlive(ConcertViewFragment.this)){
				/*If concerts are found, continue with normal flow*/
				if(relatedConcertsObject.getConcerts()!=null && relatedConcertsObject.getConcerts().length>0){
					buildRelatedConcertsAdapter(relatedConcertsObject);
				}
				else{
					String message = ConcertViewFragment.this.getString(R.string.noConcerts);
					// A null response means the network is unavailable. An empty result gives the
					// "no related" text, an "error" key gives "Sorry...Error" plus its text, and
					// anything else falls back to "no concerts".
					if(responseHash == null) message = getString(R.string.General_NetworkUnavailable);
					else if(relatedConcertsObject.getConcerts()!=null && relatedConcertsObject.getConcerts().length==0) message = getString(R.string.noRelated);
					else if(responseHash.containsKey("error")) message = getString(R.string.General_Sorry)+"..."+getString(R.string.General_Error)+" "+responseHash.get("error").toString();

	        		fragmentRelated.recommendationMsgValue1 = getDPfromInt(15, getResources());
	        		fragmentRelated.recommendationMsgValue2 = getDPfromInt(5, getResources());
	        		fragmentRelated.qRecommendationMsgPaddingSet = true;
	        		fragmentRelated.recommendationMessageText = message;
	        		fragmentRelated.refresh(getActivity().getResources().getConfiguration());
				}
			}
			else Logging.logInfoIfEnabled(ConcertViewFragment.TAG, 
					this.TAG+"Fragment is dead.  Not building related concerts adapter!", Log.WARN);
		}
	}

	private void buildRelatedConcertsAdapter(FenberenFragmentConverter.Concerts concertsObject){
		Logging.logInfoIfEnabled(TAG, 
				"buildRelatedConcertsAdapter :: Building related concerts adapter", Log.INFO);
		
		//Construct the grid adapter
		fragmentRelated.concertsAdapter = new FenberenFragmentConverter.ConcertsAdapter(this, concertsObject.getConcerts(), this.fullscreenwidth, R.drawable.threebyfour_placeholder_white, R.layout.concertitem, getResources().getDimensionPixelOffset(R.dimen.gridviewColumWidth));
		
		// Clearing the message hides any earlier error or empty notice once concerts are shown.
		fragmentRelated.recommendationMessageText = "";
		
		// the grid adapter listener
		AdapterView.OnItemClickListener onGridClickListener = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapterGrid, View view, int position, long id){
				// Tapping a related concert logs the click-through and opens a new concert view
				// with that concert's id in the "id" extra.
				HashMap<Object, Object> concertDataMap = (HashMap<Object, Object>)adapterGrid.getItemAtPosition(position);
				trackActivityEvent("Concert clickthrough", "from recommended list", getCurrentConcertId()+" / "+concertDataMap.get("concert_id"), 1);
				Bundle navBundle = new Bundle();
				navBundle.putString("id", concertDataMap.get("concert_id").toString());
				((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0, navBundle);
			}
		};
		
		fragmentRelated.onGridClickListener = onGridClickListener;
		fragmentRelated.refresh(getActivity().getResources().getConfiguration());
	}

	private void setUpViewPager(final Fragment[] fragments){

		// The adapter is built from a copy of the given fragments, so the order in the array
		// becomes the page order.
		_adapter = new ConcertViewFragmentViewPagerAdapter(getChildFragmentManager(), new ArrayList<Fragment>(Arrays.asList(fragments)));

		_mViewPager.setAdapter(_adapter);
		
		// The offscreen limit equals the page count, so every page stays alive while the user
		// swipes.
		_mViewPager.setOffscreenPageLimit(fragments.length);

		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				
				// Whether the info tab is present decides the mapping. With it, positions 0, 1 and
				// 2 are info, tracks and related; without it, 0 is tracks and 1 is related.
				switch(position){
					case 0:
						{
							if((LinearLayout)findViewById(R.id.linearLayoutPage1Background)!=null){
								currentlySelectedItem = CURRENT_ITEM_INFO;
							}
							else{
								currentlySelectedItem = CURRENT_ITEM_TRACKS;
							}
						}
						break;
					case 1:
						{
							if((LinearLayout)findViewById(R.id.linearLayoutPage1Background)!=null){
								currentlySelectedItem = CURRENT_ITEM_TRACKS;
							}
							else{
								currentlySelectedItem = CURRENT_ITEM_RELATEDCONCERTS;
							}
						}
						break;
					case 2:
						{
							currentlySelectedItem = CURRENT_ITEM_RELATEDCONCERTS;
						}
						break;
					default:
						break;
					}
				setCurrentIndicator();
			}
			
		});
		
		LinearLayout infoTabTitleTextView = (LinearLayout)findViewById(R.id.linearLayoutPage1Background);
		
		// The info tab is absent on tablets after setupTabs removes it, so its listener is
		// attached only when it exists. The tracks and related tabs must always be in the layout.
		if(infoTabTitleTextView!=null){
			infoTabTitleTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					currentlySelectedItem = CURRENT_ITEM_INFO;
					showCurrentViewPagerItem();
				}
			});
		}
		
		LinearLayout tracksTabTitleTextView = (LinearLayout)findViewById(R.id.linearLayoutPage2Background);
		
		tracksTabTitleTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentlySelectedItem = CURRENT_ITEM_TRACKS;
				showCurrentViewPagerItem();
			}
		});
		
		LinearLayout relatedTabTitleTextView = (LinearLayout)findViewById(R.id.linearLayoutPage3Background);
		
		relatedTabTitleTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentlySelectedItem = CURRENT_ITEM_RELATEDCONCERTS;
				showCurrentViewPagerItem();
			}
		});
		
	}
	
	/* This is for indicator setup*/
	
	private void setupTabs(){
		// Only tablets adjust the tab rows, removing or restoring the first tab and both first
		// indicators to match the pager's page count.
		if(FenberenApplication.isTablet(getApplicationContext())){
			TableRow tableLayoutTabs = (TableRow) findViewById(R.id.tableRowTitles);
			removeOrAddTab(tableLayoutTabs, R.id.linearLayoutPage1Background);
			
			TableRow tableLayoutIndicatorRow1 = (TableRow) findViewById(R.id.indicatorTableRow1);
			removeOrAddTab(tableLayoutIndicatorRow1, R.id.row1FirstTabIndicator);
			
			TableRow tableLayoutIndicatorRow2 = (TableRow) findViewById(R.id.indicatorTableRow2);
			removeOrAddTab(tableLayoutIndicatorRow2, R.id.row2FirstTabIndicator);
		}
		
		// The page is selected before the indicator is drawn, which makes the indicator match the
		// restored logical tab.
		showCurrentViewPagerItem();
		setCurrentIndicator();
	}

	private void showCurrentViewPagerItem(){
		// Converts currentlySelectedItem to a pager index. For example RELATED gives 2 with the
		// info tab and 1 without it. INFO without the info tab keeps 0, the tracks page.
		int item = 0;
		
		if(findViewById(R.id.linearLayoutPage1Background)!=null){
			switch(currentlySelectedItem){
				case(CURRENT_ITEM_INFO):{
					item = 0;
					break;
				}
				case(CURRENT_ITEM_TRACKS):{
					item = 1;
					break;
				}
				case(CURRENT_ITEM_RELATEDCONCERTS):{
					item = 2;
					break;
				}
			}
		}
		else{
			switch(currentlySelectedItem){
				case(CURRENT_ITEM_TRACKS):{
					item = 0;
					break;
				}
				case(CURRENT_ITEM_RELATEDCONCERTS):{
					item = 1;
					break;
				}
			}
		}
		_mViewPager.setCurrentItem(item);
	}
	
	private void setCurrentIndicator(){
		// INFO falls back to the tracks indicator when the info tab is not in the layout.
		switch(currentlySelectedItem){
			case(CURRENT_ITEM_INFO):{
				if(findViewById(R.id.linearLayoutPage1Background)!=null){
					showInfoIndicator();
				}
				else{
					showTrackListingIndicator();
				}
				break;
			}
			case(CURRENT_ITEM_TRACKS):{
				showTrackListingIndicator();
				break;
			}
			case(CURRENT_ITEM_RELATEDCONCERTS):{
				showRelatedConcertsIndicator();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Highlights the first tab and grays the other two in the title row, the top indicator row and
	 * the bottom indicator row.
	 */
	protected void showInfoIndicator(){
		findViewById(R.id.row1FirstTabIndicator).setVisibility(LinearLayout.VISIBLE);
		findViewById(R.id.row1SecondTabIndicator).setVisibility(LinearLayout.INVISIBLE);
		findViewById(R.id.row1ThirdTabIndicator).setVisibility(LinearLayout.INVISIBLE);
		((LinearLayout)findViewById(R.id.linearLayoutPage1Background)).setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
		((LinearLayout)findViewById(R.id.linearLayoutPage2Background)).setBackgroundResource(R.color.gray_light_contentTab);
		((LinearLayout)findViewById(R.id.linearLayoutPage3Background)).setBackgroundResource(R.color.gray_light_contentTab);
		((TextView)findViewById(R.id.textViewPage1Title)).setTextColor(getResources().getColor(R.color.babyblue));
		((TextView)findViewById(R.id.textViewPage2Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
		((TextView)findViewById(R.id.textViewPage3Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
		
		((LinearLayout)findViewById(R.id.row2FirstTabIndicator)).setBackgroundResource(R.color.babyblue);
		((LinearLayout)findViewById(R.id.row2SecondTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
		((LinearLayout)findViewById(R.id.row2ThirdTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
	}
	
	protected void showTrackListingIndicator(){
		
		// The first-tab views may be missing on tablets. The resulting NullPointerException is
		// logged and the remaining tabs are still updated.
		try{
			findViewById(R.id.row1FirstTabIndicator).setVisibility(LinearLayout.INVISIBLE);
			((TextView)findViewById(R.id.textViewPage1Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
			((LinearLayout)findViewById(R.id.row2FirstTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
			((LinearLayout)findViewById(R.id.linearLayoutPage1Background)).setBackgroundResource(R.color.gray_light_contentTab);
		}catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "Can't set params on this view...it's not in the view hierarchy.", Log.DEBUG);
		}
		
		findViewById(R.id.row1SecondTabIndicator).setVisibility(LinearLayout.VISIBLE);
		findViewById(R.id.row1ThirdTabIndicator).setVisibility(LinearLayout.INVISIBLE);
		((LinearLayout)findViewById(R.id.linearLayoutPage2Background)).setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
		((LinearLayout)findViewById(R.id.linearLayoutPage3Background)).setBackgroundResource(R.color.gray_light_contentTab);
		((TextView)findViewById(R.id.textViewPage2Title)).setTextColor(getResources().getColor(R.color.babyblue));
		((TextView)findViewById(R.id.textViewPage3Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
		((LinearLayout)findViewById(R.id.row2SecondTabIndicator)).setBackgroundResource(R.color.babyblue);
		((LinearLayout)findViewById(R.id.row2ThirdTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
	}
	
	/**
	 * Highlights the related tab. As with the track listing indicator, the first-tab views may be
	 * missing and are skipped.
	 */
	protected void showRelatedConcertsIndicator(){
		
		try{
			findViewById(R.id.row1FirstTabIndicator).setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout)findViewById(R.id.linearLayoutPage1Background)).setBackgroundResource(R.color.gray_light_contentTab);
			((TextView)findViewById(R.id.textViewPage1Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
			((LinearLayout)findViewById(R.id.row2FirstTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
		}catch(NullPointerException npe){
			Logging.logInfoIfEnabled(TAG, "Can't set params on this view...it's not in the view hierarchy.", Log.DEBUG);
		}
		
		findViewById(R.id.row1SecondTabIndicator).setVisibility(LinearLayout.INVISIBLE);
		findViewById(R.id.row1ThirdTabIndicator).setVisibility(LinearLayout.VISIBLE);
		((LinearLayout)findViewById(R.id.linearLayoutPage2Background)).setBackgroundResource(R.color.gray_light_contentTab);
		((LinearLayout)findViewById(R.id.linearLayoutPage3Background)).setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
		((TextView)findViewById(R.id.textViewPage2Title)).setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
		((TextView)findViewById(R.id.textViewPage3Title)).setTextColor(getResources().getColor(R.color.babyblue));
		((LinearLayout)findViewById(R.id.row2SecondTabIndicator)).setBackgroundResource(R.color.gray_dark_indicatorTab);
		((LinearLayout)findViewById(R.id.row2ThirdTabIndicator)).setBackgroundResource(R.color.babyblue);
	}
	
	/**
	 * Removes or restores the first child of a tab row to match the pager's page count, then
	 * spreads weight evenly over the LinearLayout children.
	 */
	private void removeOrAddTab(TableRow tabRow, int resId){
		int relevantViewCount = 0;
		
		
		LinearLayout tab = (LinearLayout) tabRow.findViewById(resId);

		//Save the tab while it's in the row, otherwise fall back on the saved reference
		if(tab!=null){
			if(resId == R.id.linearLayoutPage1Background) 	firstTabLinearLayout = tab;
			else if(resId == R.id.row1FirstTabIndicator) 	indicatorTableRow1 = tab;
			else if(resId == R.id.row2FirstTabIndicator) 	indicatorTableRow2 = tab;
		}
		else{
			//Use our saved reference
			if(resId == R.id.linearLayoutPage1Background)		tab = firstTabLinearLayout;
			else if(resId == R.id.row1FirstTabIndicator) 		tab = indicatorTableRow1;
			else if(resId == R.id.row2FirstTabIndicator) 		tab = indicatorTableRow2;
		}
		
		for(int i = 0; i < tabRow.getChildCount(); i++) if(tabRow.getChildAt(i) instanceof LinearLayout) relevantViewCount++;

		// With two or more pages the first tab is removed only when at least three tabs remain,
		// for example 3 becomes 2 with weightSum 2. With fewer tabs the method returns without
		// changing weights.
		if(_mViewPager.getAdapter().getCount()>=2){
			if(relevantViewCount >= 3){
				tabRow.removeView(tab);
				relevantViewCount--;
			}
			else return;
		}
		else{
			// With fewer than two pages the saved tab goes back at index 0 if it is missing, and
			// the count grows by one.
			if(tabRow.findViewById(resId) == null){
				tabRow.addView(tab, 0);
				relevantViewCount++;
			}
		}
		
		tabRow.setWeightSum(relevantViewCount);
		
		// The first tab's layout params are set to weight 1 and that single params object is then
		// applied to every LinearLayout child.
		TableRow.LayoutParams param = (TableRow.LayoutParams) tab.getLayoutParams();
	    param.weight = 1;
	    
	    for(int i = 0; i < tabRow.getChildCount(); i++) 
	    	if(tabRow.getChildAt(i) instanceof LinearLayout) tabRow.getChildAt(i).setLayoutParams(param);
	}
	
    private void removeTabBackgroundClickListeners(){
    	// Removes the tab click listeners and drops the saved first-tab references, so no view
    	// keeps a listener that refers to this fragment.
    	if(findViewById(R.id.linearLayoutPage1Background) != null){
    		findViewById(R.id.linearLayoutPage1Background).setOnClickListener(null);	
    	}
    	if(findViewById(R.id.linearLayoutPage2Background) != null){
    		findViewById(R.id.linearLayoutPage2Background).setOnClickListener(null);
    	}
        if(findViewById(R.id.linearLayoutPage3Background) != null){
        	findViewById(R.id.linearLayoutPage3Background).setOnClickListener(null);
        }
        
        if(firstTabLinearLayout != null){
        	firstTabLinearLayout.setOnClickListener(null);
        	firstTabLinearLayout = null;
        }
        if(indicatorTableRow1 != null){
        	indicatorTableRow1.setOnClickListener(null);
        	indicatorTableRow1 = null;
        }
        if(indicatorTableRow2 != null){
        	indicatorTableRow2.setOnClickListener(null);
        	indicatorTableRow2 = null;
        }
    }
    
	private void getBundleData(Bundle data, boolean getConcert){
    	// Does nothing unless the bundle carries "fenberenDataBundle".
    	if(data!=null && !data.isEmpty() && data.containsKey("fenberenDataBundle")){
					
			Bundle fenberenDataBundle = data.getBundle("fenberenDataBundle");
			
			String[] deeplinkItems = fenberenDataBundle.getStringArray("deepLinkParams");
			
			if(deeplinkItems != null){
				// A deep link's "filter" parameter becomes the concert id.
				mVideoSessionId = (String)GCM.getDeepLinkHashMap(deeplinkItems).get("filter");
        	}else {
            	// Otherwise "id" is required, since toString is called on it. Optional "autoplay"
            	// and "track" extras set launch autoplay and the selected index, where "track" is
            	// a numeric string.
            	mVideoSessionId = fenberenDataBundle.get("id").toString();
            	
            	if(fenberenDataBundle.containsKey("autoplay")){
            		autoPlayAtLaunch = fenberenDataBundle.getBoolean("autoplay");
            	}
            	if(fenberenDataBundle.containsKey("track")){
            		currentlySelectedTrack = Integer.parseInt(fenberenDataBundle.getString("track"));
            	}
        	}
			
        	if(fenberenDataBundle.getBoolean("setOrientationVerticalForDetails")){
        		// The portrait flag is removed from the bundle so that rereading the same bundle
        		// does not lock the orientation again; the reset timer then releases the lock.
        		data.getBundle("fenberenDataBundle").remove("setOrientationVerticalForDetails");//Dont' want this handled twice
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				this.runScreenOrientationResetTimer();
        	}
        	
			if(getConcert){
				(new LoadConcert(ConcertViewFragment.this, mVideoSessionId, mLoadConcertListener)).execute();
			}
    	}
    }
        
    private void removeAllFragments(){
    	// Removes info through the superclass, then removes tracks and related from the child
    	// manager if present. Each removal runs right away, so the fragments can be added again in
    	// the same layout pass.
    	super.removeInfoFragment(fragmentInfo);
    	
    	if(super.getChildFragmentManager().getFragments()!=null && super.getChildFragmentManager().getFragments().contains(fragmentTracks)){
			FragmentTransaction ft = super.getChildFragmentManager().beginTransaction();
			ft.remove(fragmentTracks);
			ft.commitAllowingStateLoss();
			super.getChildFragmentManager().executePendingTransactions();
		}
    	if(super.getChildFragmentManager().getFragments()!=null && super.getChildFragmentManager().getFragments().contains(fragmentRelated)){
			FragmentTransaction ft = super.getChildFragmentManager().beginTransaction();
			ft.remove(fragmentRelated);
			ft.commitAllowingStateLoss();
			super.getChildFragmentManager().executePendingTransactions();
    	}
    	
    	// Info may also sit in the parent fragment manager, and it is removed there synchronously
    	// too.
    	if(super.getFragmentManager().getFragments()!=null && super.getFragmentManager().getFragments().contains(fragmentInfo)){
    		super.getFragmentManager().beginTransaction().remove(fragmentInfo).commit();
			super.getFragmentManager().executePendingTransactions();
    	}
    }
	
	private void initConcertViewFacebook(){
		

		  final AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
		  
		  // Posting stops when there is no helper, no current token, or an expired token.
		  if(qFacebookHelper == null || fbAccessToken == null || fbAccessToken.isExpired()){
			  Logging.logInfoIfEnabled(TAG, "startFacebook :: Not initializing.  There could be 3 things wrong (come check)!", Log.WARN);			  
			  return; 
		  }
		  
		  //  Only continue if posting hasn't been explicitly turned off
		  if(!FenberenApplication.Fenberen.getSharedPrefs().getBoolean("publishWatchedExplicitOff", false)){
			  // Users without write permission are asked once. Yes stores an opt-in and requests
			  // the permission, posting on success; No stores an explicit opt-out so later views
			  // skip the prompt.
			  Set<String> publishActionsSet = new HashSet<String>(FacebookHelper.FB_WRITE_PERMISSIONS);
			  //  Ask for the write permissions if they haven't been granted yet
			  if(!qFacebookHelper.checkPermissionAllowed(publishActionsSet)){
				  (new FenberenFragmentConverter.AlertFactory()).alertWithOptions(ConcertViewFragment.this,  
																				getString(R.string.Settings_FacebookPosts),
																				getString(R.string.Settings_FacebookShareDialogMessage),
																				getString(R.string.General_Yes),
																				getString(R.string.General_No), 
																				new DialogInterface.OnClickListener() {
																					@Override
																					public void onClick(DialogInterface dialog, 
																										int which) {
																						switch (which) {
																							case DialogInterface.BUTTON_POSITIVE:
																									addBoolean("publishWatchedExplicitOff", false);
																									qFacebookHelper.requestWritePermission(null, 
																																		    ConcertViewFragment.this, 
																																		    new HashSet<String>(FacebookHelper.FB_WRITE_PERMISSIONS), 
																																		    qFacebookCallbackManager, 
																																		    new FacebookCallback<LoginResult>() {
																									    			 							@Override
																									    			 							public void onCancel() {
																									    			 							}
																									    			 							@Override
																									    			 							public void onError(FacebookException error) {
																									    			 							}
																									    			 							@Override
																									    			 							public void onSuccess(LoginResult result) {
																								    										  		Logging.logInfoIfEnabled(TAG, "Facebook - New Permission allowed!  :: "+FacebookHelper.FB_WRITE_PERMISSIONS, Log.DEBUG);
																								    										  		initiatePostConcertToFacebookWall();
																								    										  	}});
																									break;
																							case DialogInterface.BUTTON_NEGATIVE:
																									addBoolean("publishWatchedExplicitOff", true);
																									break;
																							default:
																									break;
																						}
																					}
					       });
			  }else{
				  // Write permission is already granted, so the post starts without asking.
				  initiatePostConcertToFacebookWall();
			  }   
		  }	
	  }
	  
	  private void initiatePostConcertToFacebookWall(){
		  Logging.logInfoIfEnabled(TAG, "Facebook - Initiating post to user's timeline via videos.watched Open Graph Action", Log.DEBUG);
		  
		  AccessToken currentFacebookAccessToken = AccessToken.getCurrentAccessToken();
		  // The token is checked again, because the permission request may have changed it.
		  // Posting needs a non-empty token plus the concert data.
		  if(currentFacebookAccessToken != null && !TextUtils.isEmpty(currentFacebookAccessToken.getToken())){
			  qFacebookHelper.setupHelperForTimelinePost(currentFacebookAccessToken, concertHash);
		  }
	  }
}
