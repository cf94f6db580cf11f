/*
 * Runs a channel-based video player. A background task fetches the genre terms for the channel
 * list, and a chosen channel's concerts are fetched, shuffled into the inherited tracks array and
 * played from index 0. After each playback request, loadNextUp checks how close the index is to
 * the end of tracks. It then either appends another page of concerts or just refreshes the
 * now-playing view. The tasks and UI callbacks share tracks, currentlySelectedTrack,
 * currentlySelectedChannel, concertHash and noMoreConcertsToLoadFromApi, and subclasses supply the
 * channel list UI through the abstract methods.
 */
package com.fenberen.handheld.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.json.Terms;
import com.flurry.android.FlurryAgent;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import net.londatiga.android.QuickAction;

import org.apache.http.ParseException;

/**
 * Base fragment for FenberenTV. It loads genre channels, plays a shuffled concert list per channel,
 * and pages in more concerts near the end of the list. Subclasses build the channel list UI.
 */
public abstract class FenberenTVFragmentController extends VideoPlayingFragmentCast {
	
	public static final int UP_COMING_CONCERT_VIDEO =1;
	public static final int LATER_CONCERT_VIDEO =2;
	protected static final String TAG = FenberenTVFragmentController.class.getSimpleName();
	/**
	 * While this stays false, GetGenreTerms is started both in onActivityCreated and after each
	 * successful channel load.
	 */
	boolean navigationChannelTermsCreated = false;
	/**
	 * Filled by GetGenreTerms. The channel list's position p maps to channelTerms[p - 1], because
	 * position 0 is not a channel. It is null until the terms arrive.
	 */
	protected String[] channelTerms;	
	/**
	 * Only filled on tablets, because GetGenreTerms fetches term URLs only there; on phones it is
	 * null.
	 */
	protected String[] channelUrls;
	/**
	 * Set from the intent, the channel list or cast session data. "Random" selects the unfiltered
	 * concert request, and getIntentData falls back to it when nothing usable is supplied.
	 */
	protected String currentlySelectedChannel;
	/** The concerts of the channel loaded last (cast session data reads them). */
	protected Concerts fenberenTVConcerts;

	public Concerts getFenberenTVConcerts() {
		return fenberenTVConcerts;
	}

	/** FenberenTV plays a channel, not a track list: there is no row to select. */
	@Override
	protected void updateTrackAdapterSelectedRow(int songPlaying) {
	}

	/** Cast session data names the channel now playing; it becomes the selected channel. */
	public void updateFenberenTVLocalData(String newAvailableChannel, HashMap<Object, Object> updatedFenberenTVLocalDataHash) {
		currentlySelectedChannel = newAvailableChannel;
	}

	/**
	 * Holds the latest page of shuffled concerts from LoadAdditionalConcerts, just before that
	 * page is appended to tracks.
	 */
	protected Object[] bufferArray;
	ImageView nowPlayingConcertImage;
	TextView nowPlayingTextView;
	
	/****** FenberenTV Layout Ready Variables for State Management Logic ********/
	protected boolean isChannelsListAbleToAcceptClicks = true;
	/******************************************************************/
	protected boolean noMoreConcertsToLoadFromApi = false;
	
	

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each start/stop pair of the
		// fragment brackets one session.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout, not the original container, is handed to the superclass's
		// onCreateView.
		ViewGroup fragmentLayout = (ViewGroup) inflater.inflate(R.layout.qellotv, container, false);
		qtvOverlay = (LinearLayout) fragmentLayout.findViewById(R.id.QTVOverlay);
		nowPlayingConcertImage = (ImageView) fragmentLayout.findViewById(R.id.nowPlayingConcertImage);
		nowPlayingTextView = (TextView) fragmentLayout.findViewById(R.id.nowPlayingTextView);
		// Since this is a fragment, the remaining setup logic occurs in onActivityCreated
		return super.onCreateView(inflater, fragmentLayout, savedInstanceState);
	}
	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		
		// Runs first so currentlySelectedChannel is settled, or defaulted to "Random", before any
		// channel or term loading starts.
		getIntentData(getIntent());
		
		setActionBarLayout();
		// Runs the configuration handling once at creation with the current configuration, not
		// only on a later change.
		onConfigurationChanged(this.getResources().getConfiguration());

		trackActivityView("/fenberenFenberenTV/");
		
		// Terms are fetched only while this flag is false. LoadFenberenChannel checks it again after
		// a channel loads.
		if(!navigationChannelTermsCreated){
			GetGenreTerms ggt = new GetGenreTerms();
			ggt.execute();
		}
	}
	
	

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());		
	}
	
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both background and image are cleared so the ImageView stops referencing its drawables
		// once the view hierarchy is torn down.
		nowPlayingConcertImage.setBackgroundDrawable(null);
		nowPlayingConcertImage.setImageDrawable(null);
	}



	@Override
	public void doFragmentAutoPlay() {
		// A null view marks the call as automatic; playUpComingVideo only uses it to choose which
		// message to log.
		playUpComingVideo(null);
	}
	


	public void onPause() {
		super.onPause();
		//Pause the video so we don't waste bandwidth
		if (videoView.getCurrentPosition() > 0) {
			pauseVideo(false);
		}
	}
	
	

	protected View.OnClickListener loadFenberenChannelClickListener;	
	

	public void playVideo(String theurl, View v, int seek, boolean showConcertImage){
		super.playVideo(theurl, v, seek, showConcertImage);
		
		//All was well, we are now able to accept clicks again
		isChannelsListAbleToAcceptClicks = true;
		
		// getPlayURLFromConcert also reassigns concertHash to the current track, and the title
		// lines below read that hash. tracks must be non-null and the index in range here.
		SetVideoURL svu = new SetVideoURL(getPlayURLFromConcert(tracks[currentlySelectedTrack]));
		svu.execute();
		
		// Builds "artist - title" and shows it both in the progress text and in the overlay title
		// view.
		String currentTrackInfo = concertHash.get("artist_name").toString() + " - " + concertHash.get("title").toString();
		spinningProgressText.setText(currentTrackInfo);
		TextView concertTitle = (TextView) findViewById(R.id.QTVTitle);
		concertTitle.setText(currentTrackInfo);	
		
	}
	
	

	protected View.OnClickListener playUpComingVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Advancing is left to the inherited autoPlayNextVideo; this listener only forwards
			// the click.
			autoPlayNextVideo();
		}
	};
	
	
	

	protected View.OnClickListener playLaterVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playLaterVideo(v);
		}
	};
	
	
	

	protected View.OnClickListener goToConcertOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToConcert(v);
		}
	};
	
	
	
	
	public void goToConcert(View v){
		Intent i;
		try {
			trackActivityEvent("Concert clickthrough", "from FenberenTV", concertHash.get("concert_id").toString(), 1);			
			i = new Intent();
			i.putExtra("id", concertHash.get("concert_id").toString());
			// The value 2 is Configuration.ORIENTATION_LANDSCAPE, so only phones in landscape ask
			// the details screen to switch to vertical.
			if(!FenberenApplication.isTablet(getApplicationContext()) && getResources().getConfiguration().orientation == 2) {
				i.putExtra("setOrientationVerticalForDetails", true);
			}
			((NavDrawerActivity) getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0l, i.getExtras());			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	
	
	@Override
	public void onPostRequestVideoPlayback() {
		// Every playback request runs the paging check, so more concerts are fetched as the index
		// nears the end of tracks.
		loadNextUp();		
	}


	@Override
	public void setNetworkQuerySuccessLayout(Object[] tracks) {
		super.setNetworkQuerySuccessLayout(tracks);
		// After a successful query nothing is playing yet, so the play icon is hidden and the user
		// is prompted to pick a channel.
		playIconImageView.setVisibility(View.GONE);
		tapToPlayTextView.setText(getString(R.string.FenberenTV_PleaseSelectChannel));
		setCustomActionBarTextView(getString(R.string.FenberenTV_PleaseSelectChannel));
	}

	
	

	@Override
	public void setResumeVideoLayout() {
		super.setResumeVideoLayout();
		playIconImageView.setOnClickListener(playVideoClickListener);
	}	
	
	

	protected String getPlayURLFromConcert(Object concert) {
		// Has a side effect: concertHash becomes the given concert, which callers read right
		// after. A concert without play_URL yields an empty string.
		concertHash = (HashMap)concert;
		if(concertHash.get("play_URL") != null){
			return concertHash.get("play_URL").toString();
		}
		else return "";
	}
	
	

	/**
	 * Fetches the genre terms off the UI thread, plus term URLs on tablets. On success it stores
	 * them and hands them to createTermList; otherwise it shows the failed-network layout. The
	 * loading indicator shown in onPreExecute is hidden in both cases.
	 */
	class GetGenreTerms extends AsyncTask<Void, Void, Void> {
		private Terms termsObject;
		private String[] genreTerms;
		private String[] termUrlStrings;
		private boolean failed = false;
		@Override
		protected void onPreExecute(){
			termsObject = new Terms();
			
			spinningProgressText.setText(getString(R.string.General_Loading)
					+ " " + getString(R.string.FenberenTV_Channels).toLowerCase());
			
			setLoadingChannelsLayoutVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// If the fragment is detached or being removed, the fetch is skipped and counted as a
			// failure. onPostExecute checks again because this state can change while the
			// background work runs.
			if (!FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				try {
					
					genreTerms = termsObject.getTermsArray(FenberenTVFragmentController.this, FenberenApplication.Fenberen.getProfile(), "genre", R.string.web_services, R.string.secure_web_services);
					
					if (FenberenApplication.isTablet(getApplicationContext())) {
						// On phones this never runs, so termUrlStrings stays null and
						// createTermList receives null URLs.
						termUrlStrings = termsObject.getTermsUrls(getApplicationContext(), FenberenApplication.Fenberen.getProfile(), "genre", R.string.web_services, R.string.secure_web_services);
					}
					
				} catch (Exception e) {
					failed = true;
				}
			} else {
				failed = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			
			if (!FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				if (!failed){
					channelTerms  = genreTerms;
					channelUrls = termUrlStrings;
					
					createTermList(channelTerms, termUrlStrings);					
					
				} else {
					prepareFailedNetworkLayout();
				}
				// Hidden after both success and failure, but only while the fragment is still
				// attached.
				setLoadingChannelsLayoutVisibility(View.GONE);
			}
		}
	}
	
	

	/**
	 * For display only: "R&b" becomes "R & B" and any other term is returned unchanged. A null
	 * term throws a NullPointerException.
	 */
	public static String cleanTerm(String fenberenChannelTerm) {
		String cleanedTerm;
		
		if (fenberenChannelTerm.equals("R&b")){
			cleanedTerm = "R & B";
		} else {
			cleanedTerm = fenberenChannelTerm;
		}
		return cleanedTerm;
	}
	
	

	protected abstract void createTermList(String[] terms, String[] termUrlStrings);
	
	
	

	/**
	 * Loads one channel. The constructor runs on the calling thread before execute and resets the
	 * index to 0, tracks to null and the paging flag. Because tracks changes, any
	 * LoadAdditionalConcerts still running finds a different array and drops its page.
	 */
	class LoadFenberenChannel extends AsyncTask<Void, Void, Void> {
		public Concerts concerts;
		private String fenberenChannelTerm;
		private boolean failed = false;
		private boolean channelReturnedWithoutTracks = false;
		
		public LoadFenberenChannel(String genreChannel) {
			fenberenChannelTerm = genreChannel;
			currentlySelectedTrack = 0;
			tracks = null;
			noMoreConcertsToLoadFromApi = false;
		}
		
		@Override
		protected void onPreExecute(){
			spinningProgressText.setText(getString(R.string.FenberenTV_LoadingChannel) + " - " + cleanTerm(fenberenChannelTerm) + "...");
			
			setLoadingVideoLayout(false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			if (!FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				Logging.logInfoIfEnabled(TAG, "LoadFenberenChannel.doInBackground", 3);
				concerts = new Concerts(FenberenTVFragmentController.this,
						FenberenApplication.Fenberen.getProfile(), "");
				fenberenTVConcerts = concerts;
				// Terms with "&" are rewritten for the request, e.g. "R&b" becomes "r-b". Terms
				// without "&" keep their case, so "Random" still matches the check below.
				if (fenberenChannelTerm.contains("&")) {
					fenberenChannelTerm = ((String) fenberenChannelTerm.replace("&",
							"-")).toLowerCase();
				}
				try {
					if (fenberenChannelTerm.equals("Random")) {
						concerts.getConcertsRandom(R.string.web_services, R.string.secure_web_services);
					}
					else {
						concerts.getConcertsRandom(fenberenChannelTerm, R.string.web_services,	R.string.secure_web_services);
					}
						
						// An empty shuffled list is not a failure; it is reported as an
						// unavailable channel with an alert.
						if (concerts.getShuffledConcerts().length > 0){
							tracks = concerts.getShuffledConcerts();
							channelReturnedWithoutTracks = false;
						} else {
							channelReturnedWithoutTracks = true;
						}
				} catch (Exception e) {
					failed = true;
				}
			} else {
				failed = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void unused) {
			
			if (!FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				// Both the failure and the empty-channel branches reopen the channel list for
				// clicks here; on success, playVideo reopens it.
				if (failed) {	
					prepareFailedNetworkLayout();
					//All wasn't well, so we still need to be able to accept clicks (now)
					isChannelsListAbleToAcceptClicks = true;
				} else if (channelReturnedWithoutTracks) {
					AlertFactory af = new AlertFactory();
					af.alert(FenberenTVFragmentController.this,
							getString(R.string.FenberenTV_ChannelUnavailableTitle),
							getString(R.string.FenberenTV_ChannelUnavailableDesc));
					//All wasn't well, so we still need to be able to accept clicks (now)
					isChannelsListAbleToAcceptClicks = true;
				} else {
					if(!fenberenChannelTerm.equals("Random")) {
						trackActivityEvent("Fenberen TV", "Viewed Channel", fenberenChannelTerm, 1);
					}
					// Uses currentlySelectedChannel rather than the rewritten request term, so the
					// title keeps the original spelling; "random" in any case shows just "QTV ".
					setCustomActionBarTextView("<font color='#ff5500'>QTV " + 
							(currentlySelectedChannel.equalsIgnoreCase("random") ? "" : cleanTerm(currentlySelectedChannel)) + 
							"</font>");
					// Resets the previous playback state before the first track of the new list
					// starts.
					cancelVideoPlayback(true);
					playVideo(getPlayURLFromConcert(tracks[currentlySelectedTrack]), videoView, 0, false);
					
					//Load the genre terms once the channel has loaded, if they weren't created yet
					if (!navigationChannelTermsCreated) {
						GetGenreTerms ggt = new GetGenreTerms();
						ggt.execute();
					}
				}
			}
		}
	}
	
	

	/**
	 * Fetches the next page of a channel and appends it to tracks. The page starts at the current
	 * array length and ends five records later, e.g. 20 tracks request records 20 to 25.
	 */
	public class LoadAdditionalConcerts extends AsyncTask<Void, Void, Boolean>{
		
		
		private Object[] currentConcertArray;
		private Concerts concerts;
		
		public LoadAdditionalConcerts(Context activityContext, FenberenApplication fenberenApplication, Object[] currentConcertArray, Object[] bufferArray, String currentlySelectedChannel){
			
			this.currentConcertArray = currentConcertArray;
			int startRecord = currentConcertArray.length;
			int endRecord = startRecord + 5;

			concerts = new Concerts(activityContext, fenberenApplication.getProfile(), currentlySelectedChannel, startRecord, endRecord);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			if (!FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				try {
					// Reads the field at run time, while the Concerts object was built with the
					// channel passed to the constructor.
					if(currentlySelectedChannel.equals("Random")) {
						concerts.getConcertsRandom(R.string.web_services, R.string.secure_web_services);
					} else {
						concerts.getConcertsRandom(currentlySelectedChannel, R.string.web_services, R.string.secure_web_services);
					}
					return true;
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}
			//Must be removed from parent activity, controller will not exist for
			//us to call back so we can just return false.
			} else {
				// A detached or removed fragment yields false without any request.
				return false;
			}
			
			return false;
		};
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// The identity check applies a page only if tracks is still the exact array this task
			// started from. A channel switch, or another page appended first, replaces the array,
			// so the stale result is dropped, and the view is not refreshed either.
			if (tracks == currentConcertArray && !FenberenTVFragmentController.this.isDetached() && FenberenTVFragmentController.this.isAdded() && !FenberenTVFragmentController.this.isRemoving()) {
				if(result){
					// An empty page sets noMoreConcertsToLoadFromApi, which stops further paging
					// until a new channel load clears it.
					if(concerts.length() > 0){
						bufferArray = concerts.getShuffledConcerts();
						//Now we just need to append our newly loaded tracks to the end of our current tracks
						tracks = FenberenActivity.concat(currentConcertArray, bufferArray);
					} else {
						noMoreConcertsToLoadFromApi = true;
					}
				} else {
					Logging.logInfoIfEnabled(TAG, "Could not load more concerts for genre : " + currentlySelectedChannel, 3);
				}
				// Runs after success, empty page or failure, so the now-playing info is refreshed,
				// unless a new channel replaced the track list while this page loaded.
				updateQTVInfo();
			}
		}
		
	}

	
	/**
	 * Does nothing at all when tracks is null. Otherwise it pages once the next index reaches ten
	 * from the end: with 20 tracks that is from index 9 onward. With fewer than 11 tracks the
	 * bound is zero or below, so every call requests a page until one comes back empty.
	 */
	private void loadNextUp() {
		if (tracks != null) {
			//We only want to load up to 5 Concerts at a time
			//We only want to try to load more when we are getting close to the clipped end of our Concert array.
			//Once the API has returned no more concerts we stop making these requests.
			if (currentlySelectedTrack + 1 >= tracks.length - 10 && !noMoreConcertsToLoadFromApi) {
				// If a request is already running and this call starts another on the same array,
				// whichever finishes first replaces tracks, and the other drops its result.
				LoadAdditionalConcerts lac = new LoadAdditionalConcerts(getActivity(), Fenberen, tracks, bufferArray, currentlySelectedChannel);
				lac.execute();
			} else {
				//If we didn't need to load more concerts than we still want to update the QTV Info as though we loaded more here.
				updateQTVInfo();
			}
		}
	}	
	
	

	@Override
	public void prepareFailedNetworkLayout() {
		// Beyond the inherited failed layout, retry handlers are installed so a tap reloads the
		// current channel.
		super.prepareFailedNetworkLayout();
		
		setLoadChannelClickListenersIfFailedNetwork();
		
		networkLostOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Shows the progress overlay right away so the tap gets feedback before
				// LoadFenberenChannel's onPreExecute runs.
				FenberenTVFragmentController.this.spinningProgressOverlay.setVisibility(View.VISIBLE);
				FenberenTVFragmentController.this.spinningProgressOverlay.bringToFront();
				FenberenTVFragmentController.this.spinningProgressText.setVisibility(View.VISIBLE);
				FenberenTVFragmentController.this.spinningProgressText.setText(getString(R.string.General_Reconnecting));
				
				LoadFenberenChannel lqc = new LoadFenberenChannel(currentlySelectedChannel);
				lqc.execute();
			}
		});
	}
	
	

	/**
	 * Points the now-playing image and the go-to-concert area at a channel reload. updateQTVInfo
	 * puts goToConcertOnClickListener back after a later successful refresh.
	 */
	protected void setLoadChannelClickListenersIfFailedNetwork(){
		loadFenberenChannelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadFenberenChannel lcq = new LoadFenberenChannel(currentlySelectedChannel);
				lcq.execute();
			}
		};
		nowPlayingConcertImage.setOnClickListener(loadFenberenChannelClickListener);
		findViewById(R.id.goToConcertRelativeLayout).setOnClickListener(loadFenberenChannelClickListener);
	}	
	

	
	

	// Started Playing
	@Override
	public void startVideoPlayback(boolean isFromPause) {
		super.startVideoPlayback(isFromPause);
		videoView.getVideoPlaybackMonitor().setPausedState(isPaused);
		// The seekbar listener starts for a fresh track when tracks exist, or whenever the monitor
		// reports its seekbar status as off.
		if ((tracks != null && !isFromPause) || !videoView.getVideoPlaybackMonitor().getSeekbarStatus()) {
			try {
				// Any exception here, such as null tracks or a missing track or concert_id key, is
				// swallowed and the listener is not started.
				videoView.getVideoPlaybackMonitor().startSeekBarListenerThread(isPlaying, ((HashMap<String, String>) tracks[currentlySelectedTrack]).get("track").toString(),
						((HashMap<String, String>) tracks[currentlySelectedTrack]).get("concert_id").toString());
			} catch (Exception e) {
			}
		}
		Logging.logInfoIfEnabled(TAG, "videoview height ="+Integer.toString(videoView.getHeight())+"  videoview width ="+Integer.toString(videoView.getWidth()), Log.DEBUG);
	}
	
	

	@Override
	public void setVideoIsPlayingLayout() {
		super.setVideoIsPlayingLayout();
		
		// The overlay is shown only while full-screen video is forced.
		if(allThingsVideo.getForceFullScreenVideo()) {
			qtvOverlay.setVisibility(View.VISIBLE);
		}
		
	}
	
	

	@Override
	public void cancelVideoPlayback(boolean resetValues){
		super.cancelVideoPlayback(resetValues);
	}
	
	

	/**
	 * Plays the track at the current index without advancing it. An index at or past the end wraps
	 * to 0, e.g. index 20 of 20 tracks plays track 0. Null tracks throws inside the try, and the
	 * exception is printed.
	 */
	public void playUpComingVideo(View v) {
		try {
			if(v != null){
				Logging.logInfoIfEnabled(TAG, "Play UPCOMING Video Selected", 3);				
			} else {
				Logging.logInfoIfEnabled(TAG, "Next video selected by video view onCompletionListener", 3);
			}
			
			if (currentlySelectedTrack >= tracks.length) {// we want to loop the
															// array so set it
															// back to 0
				currentlySelectedTrack = 0;
			}
			playVideo(getPlayURLFromConcert(tracks[currentlySelectedTrack]), videoView, 0, false);
			// Overwrites the progress text that playVideo just set, using the concertHash it
			// selected.
			spinningProgressText.setText(getString(R.string.General_Loading)
					+ concertHash.get("title").toString() + getString(R.string.General_By) + concertHash.get("artist_name").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	public void playLaterVideo(View v) {
		try {
			Log.d(TAG, "Play Later Video Selected");

			//This essentially skips a concert, so we need to clean up the state properly with cancelVideoPlayback
			cancelVideoPlayback(true);
			// Skips one concert by moving two ahead. For example, with 10 tracks, index 8 becomes
			// 10 and wraps to 1, while index 7 becomes 9. A single-track list always stays at 0.
			currentlySelectedTrack += 2;
			if(tracks.length == 1) {
				currentlySelectedTrack = 0;
			} else if (currentlySelectedTrack >= tracks.length) {
				//this increments by 2, so just set it back to 1 if we go beyond the last track
				currentlySelectedTrack = 1;
			}
			playVideo(getPlayURLFromConcert(tracks[currentlySelectedTrack]), videoView, 0, false);
			spinningProgressText.setText(getString(R.string.General_Loading)
					+ concertHash.get("title").toString() + getString(R.string.General_By) + concertHash.get("artist_name").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	

	@Override
	public void setActionBarLayout() {
		super.setActionBarLayout();
		getSupportActionBar().setTitle(R.string.General_FenberenTV);
	}	
	


	/**
	 * Cancels any running seekbar listener first. Position 0 loads nothing and returns false;
	 * position p loads channelTerms[p - 1] and returns true.
	 */
	public boolean loadChannelFromChannelsList(int itemPosition, long itemId) {
		boolean currentChannelLoaded = false;
		
		if(videoView.getVideoPlaybackMonitor() != null && videoView.getVideoPlaybackMonitor().getSeekbarStatus()){
			videoView.getVideoPlaybackMonitor().cancelSeekBarListenerThread(0);
		}
		
		if (itemPosition != 0) {
			currentlySelectedChannel = channelTerms[itemPosition - 1];
			LoadFenberenChannel lqc = new LoadFenberenChannel(currentlySelectedChannel);
			lqc.execute();
			Logging.logInfoIfEnabled(TAG, "loadChannelFromSpinner :: LoadFenberenChannel execute called from loadChannelFromSpinner!!", 5);
			currentChannelLoaded = true;
		} else {
			Logging.logInfoIfEnabled(TAG, "loadChannelFromSpinner :: LoadFenberenChannel execute NOT called from loadChannelFromSpinner!!", 5);
		}
		
		return currentChannelLoaded;
	}
	
	

	protected boolean checkConcertArrayForReset(int nextConcertValue) {
		boolean shouldReset = false;
		// True when the step reaches or passes the end, e.g. index 8 plus step 2 with 10 tracks
		// gives 10, so it resets.
		if(currentlySelectedTrack + nextConcertValue >= tracks.length) {
			//should comply with same logic for "wrapping around" that nextConcert value is making in our base class before it can be triggered.
			shouldReset = true;
		} else {
			shouldReset = false;
		}
		return shouldReset;
	}
	
	

	protected abstract void setLoadingChannelsLayoutVisibility(int visibility);
	
	
	/**
	 * Called from loadFenberenTVFromIntentExtras with the stored terms and URLs, either of which
	 * may still be null.
	 */
	protected abstract void setChannelsAdapter(String[] terms, String[] termUrlStrings);
	
	

	@Override
	public HashMap<String, Boolean> doCodecReload(QuickAction source, int pos, int actionId, boolean interruptPlayback) {
		//The very least we must do is present an alert before proceeding,
		//if a video is currently playing that will be stopped if we change codecs.
		
		HashMap<String, Boolean> codecReloadData = null;
		
		// When idle, the inherited reload runs and its data is returned. While playing or paused,
		// a confirmation dialog is shown and null is returned at once.
		if (!isPlaying && !isPaused) {
			codecReloadData = super.doCodecReload(source, pos, actionId, interruptPlayback);
		} else {
			AlertFactory af = new FenberenFragmentConverter.AlertFactory();
			af.alertWithOptions(this, getString(R.string.General_Reload)
					+ " " + "FenberenTV" + "?", getString(R.string.FenberenTV_ChangeVideoQuality)
					+ "\n\n" + getString(R.string.General_ReloadNow),
					getString(R.string.General_OK),
					getString(R.string.General_Cancel),
	
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
	
							switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
	
								// This local shadows the outer codecReloadData, which the caller
								// has already received as null. The reload happens only if the
								// report holds autoPlayAfterReload.
								HashMap<String, Boolean> codecReloadData = getCodecChangeRequestReport(source, pos, actionId, interruptPlayback);
								if(codecReloadData.containsKey("autoPlayAfterReload")){
									onCodecChanged(source, pos, actionId, interruptPlayback, codecReloadData.get("autoPlayAfterReload").booleanValue());
								}
								break;
							}
							dialog.dismiss();
						}
					});
		}
		
		return codecReloadData;
	}
	
	

	/**
	 * Reloads the current channel when no preferred codec is stored or when codecChanged is true.
	 * The dialog path passes its interruptPlayback value as codecChanged.
	 */
	public void onCodecChanged(QuickAction source, int pos, int actionId, boolean codecChanged, boolean autoPlayAfterReload) {
		Logging.logInfoIfEnabled(TAG, "onCodecChanged :: ...", Log.DEBUG);
		if(FenberenApplication.Fenberen.preferredVideoCodec == null || codecChanged){
			LoadFenberenChannel lqc = new LoadFenberenChannel(currentlySelectedChannel);
			lqc.execute();
		} else {
			Logging.logInfoIfEnabled(TAG, "onCodecChanged :: Not Changing codec...this is the current one!", Log.DEBUG);
		}	
	}
	
	

	@Override
	public void onCodecPickerDismissed() {
		Logging.logInfoIfEnabled(TAG, "onCodecPickerDismissed :: ...", Log.DEBUG);					
	}
	
	

	/**
	 * Deep-link parameters take precedence over a plain "filter" extra. If neither is present, the
	 * current value is kept, and a null or empty result becomes "Random".
	 */
	public void getIntentData(Intent intent){
		if (intent.getStringArrayExtra("deepLinkParams") != null) {
			currentlySelectedChannel = (String) GCM.getDeepLinkHashMap(intent.getStringArrayExtra("deepLinkParams")).get("filter");
		} else if (intent.getStringExtra("filter") != null) {
			currentlySelectedChannel = intent.getStringExtra("filter");
		}
		
		
		Logging.logInfoIfEnabled(TAG, "getIntentData :: currentlySelectedChannel = " + currentlySelectedChannel, 3);
		
		if(currentlySelectedChannel == null || currentlySelectedChannel.isEmpty()){
			Logging.logInfoIfEnabled(TAG, "getIntentData :: currentlySelectedChannel could not be parsed and is null!  Defaulting to Random!!", 5);
			currentlySelectedChannel = "Random";
		}
	}
	
	

	@Override
	public void fragmentConversionOnNewIntent(final Intent intent){
		//Don't reload QTV unless the user wants to since it might be choppy for them if they are already playing video
		if (!isPlaying && !isPaused) {
			loadFenberenTVFromIntentExtras(intent);
		} else {
			AlertFactory af = new FenberenFragmentConverter.AlertFactory();
			af.alertWithOptions(this,
					getString(R.string.General_Reload) + " " + "FenberenTV",
					getString(R.string.General_VideoIsPlaying) + " " + getString(R.string.General_ReloadWillStopPlayback),
					getString(R.string.General_OK),
					getString(R.string.General_Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// -1 is DialogInterface.BUTTON_POSITIVE; on OK, playback is cancelled
							// before the reload.
							if (which == -1) { // OK clicked
								cancelVideoPlayback(true);
								loadFenberenTVFromIntentExtras(intent);					
							}
							dialog.dismiss();
						}
					});
		}
	}
	
	

	private void loadFenberenTVFromIntentExtras(Intent intent) {
		// The channel is updated first so the adapter rebuilt next sees the new selection.
		getIntentData(intent);
		setChannelsAdapter(channelTerms, channelUrls);
	}

	@Override
	public void fragmentConversionUpdateUI(boolean signedInUserHasNowSubscribed) {
		super.fragmentConversionUpdateUI(signedInUserHasNowSubscribed);
		
		//Remove the admob banner so the premium user can get a more immersive experience.
		if(signedInUserHasNowSubscribed){
			// The banner is only removed here; a false argument leaves it as it is.
			admobHelper.removeAdmobBanner();
		}
	}
	
	
	//This method will update HASHMAP params AFTER the track or index of tracks[] has changed (so the proper information reflects whats on screen
	protected void updateQTVInfo() {
		// Needs getView() to be non-null and the index to be valid for the current, possibly just
		// extended, tracks array.
		getView().findViewById(R.id.horzFenberenConcertsLogoLinearLayout).setVisibility(View.GONE);

		concertHash = ((HashMap) tracks[currentlySelectedTrack]);

		try {
			nowPlayingTextView.setText(concertHash.get("title").toString());

			nowPlayingConcertImage.setOnClickListener(goToConcertOnClickListener);
			
			findViewById(R.id.goToConcertRelativeLayout).setOnClickListener(goToConcertOnClickListener);
			
		} catch (NullPointerException e) {
			Logging.logInfoIfEnabled(TAG, "Can't update fragmentInfo", Log.DEBUG);
		}
	}

	
	/**
	 * Loads a concert image of the given type into iv, or shows the matching placeholder when the
	 * type has no URL.
	 */
	public void downloadImage(HashMap concertHash, ImageView iv, final String imageTypeSize, final int imageWidth){
		Object concertImage = concertHash.get(imageTypeSize);
		final int dynamicPlaceholderResId = getPlaceholderSize(imageTypeSize);
		
		if (concertImage != null) {
			final int width = imageWidth;
			int height;
			//As a reminder, "Two By Two" means its BOTH dimensions are the same so [width = height]
			if(imageTypeSize.equals("image2x2")){
				height = width;
			} else {
				// 0.707 scales non-square images. For example, imageWidth 400 gives 282 after
				// truncation, so the URL ends in "/width/282/quality/90".
				height = (int) (width * 0.707f);
			}
			final String concertImageUrlString = (String)concertImage +
					"/width/" + height + "/quality/90";
			// Picasso shows the placeholder while loading. On error it sets the placeholder again;
			// on success it switches the view to FIT_XY.
			Picasso.with(getActivity()).load(concertImageUrlString).placeholder(dynamicPlaceholderResId).resize(height, imageWidth).into(iv, new Callback() {
				@Override
				public void onError() {
					Logging.logInfoIfEnabled(TAG, "Error loading concertDetailImage from url :: " + concertImageUrlString, 4);
					iv.setImageDrawable(getResources().getDrawable(dynamicPlaceholderResId));
				}
				@Override
				public void onSuccess() {
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					Logging.logInfoIfEnabled(TAG, "Successfully loaded concertDetailImage from url :: " + concertImageUrlString, 4);
				}
			});
			
		} else {
			iv.setImageDrawable(getResources().getDrawable(dynamicPlaceholderResId));
		}
	}
	
	
	
	/**
	 * "image2x2" gets the square placeholder; every other type gets the three-by-four one.
	 */
	private int getPlaceholderSize(final String imageTypeSize) {
		int dynamicPlaceholderResId;
		if(imageTypeSize.equals("image2x2")){
			dynamicPlaceholderResId = R.drawable.twobytwo_placeholder_white;
		} else {
			dynamicPlaceholderResId = R.drawable.threebyfour_placeholder_white;
		}
		
		return dynamicPlaceholderResId;
	}
	
	
	
	/**
	 * Tablets use the two-by-two info image dimension, phones the now-playing image height, both
	 * read in pixels.
	 */
	public int getNowPlayingImageMaxSize() {
		int imageSize;
		if(FenberenApplication.isTablet(getApplicationContext())) {
			imageSize = getResources().getDimensionPixelSize(R.dimen.fenberenTVInfoTwoByTwoImageDimen);
		} else {
			imageSize = getResources().getDimensionPixelSize(R.dimen.fenberenTVNowPlayingImageHeight);
		}
		
		return imageSize;
	}


	/**
	 * GOOGLE ANALYTICS
	 * SHORTCUTS TO HELPER FUNCTIONS
	 */
	public void trackActivityView(String activityName) {
		// This call passes the analytics code to getInstance, while event tracking below uses the
		// one-argument form.
		AnalyticsUtils aUtils = AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this));
		
		aUtils.trackPageView(activityName);
	}
	
	public void trackActivityEvent(String eventCategory, String eventAction, String eventLabel, int eventValue) {
		AnalyticsUtils aUtils = AnalyticsUtils.getInstance(this);
		
		aUtils.trackEvent(eventCategory, eventAction, eventLabel, eventValue);
	}	
	
}
