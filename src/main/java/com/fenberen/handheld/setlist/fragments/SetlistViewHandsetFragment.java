/*
 * Shows one setlist of concert tracks as a reorderable, deletable list next to a video player, and
 * plays a track by first loading the concert it belongs to. GetSetlist fetches the setlist for the
 * id that getBundleData reads from the fragment arguments. refreshData then passes the track array
 * to updateVideoPlayingFragmentBackingData and keeps a list copy in setlistTracksArrayList, and
 * runInitialSetup or setNetworkQuerySuccessLayout picks the layout and builds the adapter. Row
 * taps, drags, deletions and cast updates all move currentlySelectedTrack, refresh the highlighted
 * row and call loadConcertFromSetlist, whose LoadConcert listener plays the track when autoPlay is
 * set. Deletions go to the server at once, reordering only when the save button starts
 * UpdateSetlist, and each server change sets setlistBrowseNeedsRefresh, which finish and onDestroy
 * pass on.
 */
package com.fenberen.handheld.setlist.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.Setlist;
import com.mobeta.android.dslv.DragSortListView;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.ConcertViewFragmentInfo;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.handheld.fragments.VideoPlayingFragmentCast;
import com.fenberen.handheld.setlist.AddToSetlistDialog;
import com.fenberen.handheld.setlist.DeleteFromSetlist;
import com.fenberen.handheld.setlist.OnUpdateSetlistsListener;
import com.fenberen.handheld.setlist.SetlistTrackAdapter;
import com.fenberen.utils.GCM;
import com.fenberen.utils.LoadConcert;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Extends the cast-aware video fragment, and by implementing its local-data callback it receives
 * setlist data from a cast session through updateSetlistLocalData.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SetlistViewHandsetFragment extends VideoPlayingFragmentCast implements VideoPlayingFragmentCast.OnUpdateLocalFenberenDataFromCastFenberenData {
	
	//	Layout View references
	private RelativeLayout loadingRelativeLayout;
	/**
	 * The loading, loaded and empty containers are switched between one another; the empty
	 * container's click opens the add-tracks flow set up in onCreateView.
	 */
	private LinearLayout setlistViewLoadedLinearLayout,
	ruleBelowVideo, setlistViewCurrentlyPlayingDetails, emptySetlistRelativeLayout;
	/**
	 * Shows the track count, always written as the number of items followed by the tracks string.
	 */
	private TextView trackListTextView;
	private DragSortListView dragSortListView;
	/**
	 * Save button, hidden until a drag changes the order; after a failed save it shows the
	 * try-again text and stays visible.
	 */
	private Button saveSetlistImageButton;
	private ProgressBar saveSetlistProgressBar;
	
	//	Local copies of data
	private HashMap setlist;
	/**
	 * List copy of the track maps, rebuilt as a new list by every refreshData call; its positions
	 * are used as track indexes together with currentlySelectedTrack.
	 */
	private ArrayList<Object> setlistTracksArrayList;
	
	//	Adapters
	private SetlistTrackAdapter setlistTrackAdapter;
	
	//	Booleans
	private boolean deleteMode = false, isShared = false, wasTrackRemoved;
	/**
	 * Set true after a successful add, delete or save; finish and onDestroy report it and reset it
	 * to false, so each change is reported once.
	 */
	public boolean setlistBrowseNeedsRefresh = false;
	/**
	 * True while the add-tracks activity is open; onPause then leaves the video running, onStop
	 * pauses it instead, and onActivityResult clears the flag.
	 */
	protected boolean awaitingReturnFromAddToSetlist = false;
	
	//	Interfaces
	private LoadConcert.LoadConcertListener mLoadConcertListener;
	
	/**
	 * Menu item with id 11; onUpdateSetlistUIForCast shows or hides it depending on the cast
	 * connection.
	 */
	private MenuItem addTracksMenuItem;
	/**
	 * Receives the setlist id in onDestroy when setlistBrowseNeedsRefresh is set.
	 */
	private OnUpdateSetlistsListener qOnUpdateSetlistsListener;
	
	//	Constants
	public static final int ADD_TO_SETLIST_REQUEST_CODE = 116;
	
	//	Logging constant
	private static final String TAG = SetlistViewHandsetFragment.class.getSimpleName();
	
	//	Listeners
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// Moves the dragged row inside the adapter, then rebuilds all track data from the
		// adapter's list and shows the save button, because a new order reaches the server only
		// when that button is pressed.
		@Override
		public void drop(int from, int to) {
			Logging.logInfoIfEnabled(TAG, "Drop From : " + Integer.toString(from) + "Drop To : " + Integer.toString(to), Log.INFO);
			if (from != to) {
				Object item = setlistTrackAdapter.getItem(from);
				setlistTrackAdapter.remove(from);
				setlistTrackAdapter.insert(to, item);
				refreshData(setlistTrackAdapter.getArrayList().toArray());
				saveSetlistImageButton.setText(getString(R.string.SetlistViewHandset_SaveSetlist));
				saveSetlistImageButton.setVisibility(View.VISIBLE);
				// The selection follows a dragged selected row. Another row dragged across or onto
				// the selected row shifts the selection by one, so it stays on the same track.
				if (from == currentlySelectedTrack) {
					Logging.logInfoIfEnabled(TAG, "Track playing has been moved.", Log.INFO);
					currentlySelectedTrack = to;
				} else if (from < currentlySelectedTrack && to >= currentlySelectedTrack) {
					// Example: selection at 2 and row 0 dropped at 3; rows 1 to 3 each move up
					// one, so the selected track is now at 1.
					currentlySelectedTrack--;
				} else if (from > currentlySelectedTrack && to <= currentlySelectedTrack) {
					// Example: selection at 2 and row 4 dropped at 0; rows 0 to 3 each move down
					// one, so the selected track is now at 3.
					currentlySelectedTrack++;
				}
				// A drop at the top while the player is idle (neither playing nor paused) loads
				// the concert of the selected track, or of row 0 when there is no selection.
				if ((to == 0) && (!videoView.isPlaying()) && (!isPaused)) {
					setLoadingVideoLayout(true);
					loadConcertFromSetlist(((HashMap)tracks[getReformedTrack()]).get("concert_id").toString(), false, false, mLoadConcertListener);
				}
				// Runs after the index adjustment so the highlight lands on the moved position.
				updateTrackAdapterSelectedRow(currentlySelectedTrack);
			}
		}
	};

	private DragSortListView.RemoveListener onRemoveListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// A swipe removal does not delete straight away; it opens the confirmation dialog for
			// the track at that position, and the dialog's dismiss listener refreshes the adapter
			// whether or not the deletion was confirmed.
			final HashMap trackHashMap = (HashMap) setlistTracksArrayList.get(which);
			showDeleteListviewItemDialog(trackHashMap, setlistTrackAdapter.getArrayList(), mVideoSessionId, 
					null);
		}
	};
	
	/**
	 * Sends the current list order to the server.
	 */
	private View.OnClickListener saveSetlistClickListener = new View.OnClickListener()	{
		@Override
		public void onClick(View v) {
			doSaveSetlistToServer(v);	// Actually updates and doesn't do a "save"
		}
	};
	
	@Override
	public void finish() {
		// Returns result code 117 with the refresh flag and the setlist id, then clears the flag
		// so the same change is not reported again.
		Log.d(TAG, "SetlistViewHandset onFinish() Called");
		Intent intent = new Intent();
		intent.putExtra("refresh", setlistBrowseNeedsRefresh);
		intent.putExtra("featuredSetlistId", mVideoSessionId);
		setResult(117, intent);
		setlistBrowseNeedsRefresh = false;
		super.finish();
	}
	
	//	Private methods
	private void checkCurrentlyPlayingNeedsModification(String deletedSongName, Object[] newTrackData) {
		// After a deletion, decides how the player reacts if the deleted song is the current one:
		// an idle or paused player reloads the concert for the track now at the selected position,
		// while a playing one stops and moves on through autoPlayNextVideo.
		boolean reloadConcert = false, startPlaybackAfterLoading = false;
		// Only a flag, 0 for a match and -1 otherwise; it compares song names alone, so another
		// track with the same song name also counts as a match.
		int trackBeingPlayed = ((HashMap) tracks[getReformedTrack()]).get("song_name").toString().equals(deletedSongName) ? 0 : -1;
		// The current song name is saved before refreshData replaces the data, so the song can be
		// found at its new index afterwards.
		String stringToCompare = ((HashMap) tracks[getReformedTrack()]).get("song_name").toString();
		if (trackBeingPlayed != -1) {
			Logging.logInfoIfEnabled(TAG, "checkCurrentlyPlayingNeedsModification :: "
					+ "Currently playing track has been deleted!", Log.DEBUG);
			// Nothing playing leads to a reload; playing and not paused leads to the
			// stop-and-advance path; every other state, such as paused, also leads to a reload.
			if (!videoView.isPlaying() && !isPlaying && !isPaused) {
				reloadConcert = true;
			} else if ((!isPaused) && isPlaying) {
				startPlaybackAfterLoading = true;
			} else {
				reloadConcert = true;
			}
		}
		this.refreshData(newTrackData);	//	Updates localVar setlistTracksArrayList and mTracks
		
		// Example: selection 3 and track 1 deleted; the current song is found at 2 and selected
		// there. If the current song itself was deleted and no other entry has its name, the loop
		// finds nothing and the selection keeps index 3, which now holds the following track.
		for(int i = 0; i < newTrackData.length; i++) {
			if (((HashMap) newTrackData[i]).get("song_name").toString().equals(stringToCompare)) {
				currentlySelectedTrack = i;
				updateTrackAdapterSelectedRow(currentlySelectedTrack);
				break;
			}
		}
		if (reloadConcert) {
			setLoadingVideoLayout(true);
			loadConcertFromSetlist(((HashMap)tracks[getReformedTrack()]).get("concert_id").toString(), false, 
					startPlaybackAfterLoading, mLoadConcertListener);
		} else if (startPlaybackAfterLoading) {
			cancelVideoPlayback(true);
			currentlySelectedTrack--;	// Bump it down a notch for the autoPlayNextVideo Method
			autoPlayNextVideo();
		}
	}
	
	/**
	 * Maps -1, the no-selection value, to 0 so array lookups use the first track; for example 4
	 * stays 4 and -1 becomes 0.
	 */
	private final int getReformedTrack() {
		return (currentlySelectedTrack != -1) ? currentlySelectedTrack : 0;
	}
	
	private void initializeSetlistFullScreenOverlay(HashMap concertHash)	{
		ImageView mCurrentlyPlayingImageView = (ImageView) getView().findViewById(R.id.currentlyPlayingImageView);
		TextView mCurrentlyPlayingArtistTextView = (TextView) getView().findViewById(R.id.currentlyPlayingArtistTextView);
		TextView mCurrentlyPlayingConcertTextView = (TextView) getView().findViewById(R.id.currentlyPlayingConcertTextView);
		LinearLayout mPlayArrowAndImageContainerLayout = (LinearLayout) getView().findViewById(R.id.playArrowAndImageContainerLayout);
		// Appends height and quality path segments to the image2x2 value; a base of X gives
		// X/height/100/quality/30/.
		String imageUrl = (String) concertHash.get("image2x2") + "/height/" + Integer.toString(100) + "/quality/30/";

		// The tag keeps the URL the view was last asked to show.
		mCurrentlyPlayingImageView.setTag(imageUrl);
		mCurrentlyPlayingImageView.setImageURI(Uri.parse(imageUrl));
		mCurrentlyPlayingArtistTextView.setVisibility(View.VISIBLE);
		mCurrentlyPlayingConcertTextView.setVisibility(View.VISIBLE);
		
		// The thumbnail container is hidden in portrait and shown otherwise;
		// setPortraitOrientationUI and setFullScreenVideoUI set the same views again when the
		// orientation changes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPlayArrowAndImageContainerLayout.setVisibility(View.GONE);
		} else {
			mPlayArrowAndImageContainerLayout.setVisibility(View.VISIBLE);
		}

		// A missing artist or concert name makes toString throw here, and both labels are cleared
		// instead.
		try{
			mCurrentlyPlayingArtistTextView.setText(concertHash.get("artist_name").toString());
			mCurrentlyPlayingConcertTextView.setText(concertHash.get("concert_name").toString());
		} catch (Exception e){
			mCurrentlyPlayingArtistTextView.setText("");
			mCurrentlyPlayingConcertTextView.setText("");
			e.printStackTrace();
		}
	}
	
	private void loadSetlistFromIntentExtras(Bundle extras)	{
		// The id must be in mVideoSessionId before the fetch starts, because GetSetlist reads that
		// field.
		getBundleData(extras);
		new GetSetlist().execute();
	}
	
	private void runInitialSetup(boolean flagCheckForCurrentCastSession)	{
		// A loaded setlist with tracks gets the player and list; a loaded but empty list gets the
		// empty layout; any other state tries a cast session sync when requested and otherwise
		// shows the failed-network layout.
		if(setlist != null && setlistTracksArrayList != null && setlistTracksArrayList.size() > 0)	{
			if(!isPlaying())	{
				setLoadingVideoLayout(true);
			}
			// A concert already held is shown directly; otherwise the concert of the selected
			// track, or of the first one, is fetched and its listener fills the views.
			if(concertHash != null){
				initializeFragmentInfo(concertHash);
				downloadConcertActionImage(concertHash.get("image4x3").toString(), concertImage);
				initializeSetlistFullScreenOverlay(concertHash);
			} else {
				int trackToLoad = (currentlySelectedTrack > 0) ? currentlySelectedTrack : 0;
				loadConcertFromSetlist(((HashMap)setlistTracksArrayList.get(trackToLoad)).get("concert_id").toString(), false, false, mLoadConcertListener);
			}
			setNetworkQuerySuccessLayout(tracks);
		} else if(setlistTracksArrayList != null && setlistTracksArrayList.size() == 0){
			showEmptySetlistLayout();
		} else {
			// GetSetlist sets this flag when the server answered with error -1 and no tracks.
			if (flagCheckForCurrentCastSession) {
				if (this.checkFenberenCastSessionIdMatch()) {
					this.syncLocalDataFromCastData(mSelectedMedia);
				} else {
					this.prepareFailedNetworkLayout();
				}
			} else {
				this.prepareFailedNetworkLayout();
			}
		}
	}
	
	/**
	 * Builds the HTML title from the setlist name, then a concert and an artist each after a white
	 * bar separator; name Mix, concert Live and artist Band give Mix | Live | Band.
	 */
	private void setActionBarTextWithSetlistData(String concertName, String artistName) {
		String actionBarTextViewString = "";
		if (isShared) {
			actionBarTextViewString = (String) setlist.get("name").toString();
		} else {
			actionBarTextViewString = (String) setlist.get("name").toString();
		}
		if (concertName != null) {
			actionBarTextViewString += "<font color='#ffffff'> | </font>" + concertName;
		}
		if (artistName != null) {
			actionBarTextViewString += "<font color='#ffffff'> | </font>" + artistName;
		}
		this.setCustomActionBarTextView(actionBarTextViewString);
	}
	
	private void showSetlistCopiedDialog(final String customSetlistId)	{
		// CopySetlist reports a failed copy as the id 0, so that id switches the dialog to the
		// not-saved message and makes OK do nothing.
		final boolean setlistCreationFailed = (Integer.toString(0).equals(customSetlistId)) ? true : false;
		String title = getString(R.string.SetlistViewHandset_SetlistCopied);
		String message = getString(R.string.SetlistViewHandset_GoToPersonalSetlists);
		if(setlistCreationFailed){
			title = getString(R.string.SetlistViewHandset_SetlistNotSaved);
			message = getString(R.string.General_SorryPleaseTryAgainLater);
		}
		new FenberenFragmentConverter.AlertFactory().alertWithOptions(this, title, message, 
			getString(R.string.General_OK), 
			getString(R.string.General_Cancel), 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int button)	{
					switch(button)	{
					// After a successful copy, OK opens the setlist browse screen with featured
					// set to false and the new custom setlist id in the bundle.
					case DialogInterface.BUTTON_POSITIVE:
						if(!setlistCreationFailed){
							Bundle bundle = new Bundle();
							bundle.putString("featured", "false");
							bundle.putString("goToCustomSetlistId", customSetlistId);
							((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, 0L, bundle);
						}
						break;
					default: 
						break;
					}
					// Dismisses on any button, including Cancel.
					dialog.dismiss();
				}
			});
	}
	
	//	Public methods from super
	@Override
	public void cancelVideoPlayback(boolean displayImage) {
		super.cancelVideoPlayback(displayImage);
	}
	
	@Override
	public void doFragmentAutoPlay() {
		// Needs currentlySelectedTrack to be a valid index. When getTrackLockedStatus returns 0
		// the next playable track is played; for any other value the current track's concert is
		// loaded with autoPlay, so the LoadConcert listener starts it.
		if(getTrackLockedStatus((HashMap) tracks[currentlySelectedTrack], FenberenActivity.isUserSubscribed(), !((Boolean) setlist.get("shared"))) == 0){
			// Auto-play any available playable tracks 
			autoPlayNextVideo();
		} else {
			setNewSongText(currentlySelectedTrack);
			HashMap mCurrentHashMap = (HashMap) setlistTracksArrayList.get(currentlySelectedTrack);
			setLoadingVideoLayout(true);
			loadConcertFromSetlist(mCurrentHashMap.get("concert_id").toString(), false, true, mLoadConcertListener);
			updateTrackAdapterSelectedRow(currentlySelectedTrack);
		}
	}
	
	public void doSaveSetlistToServer(View v)	{
		Log.d(TAG, "Attempting to save re-ordered setlist to server");
		// Swaps the button for a progress bar and copies the list into an array for the task;
		// UpdateSetlist's onPostExecute hides the bar and shows the button again only on failure.
		saveSetlistImageButton.setVisibility(View.GONE);
		saveSetlistProgressBar.setVisibility(View.VISIBLE);
		Object[] save = new Object[setlistTracksArrayList.size()];
		for(int i = 0; i < setlistTracksArrayList.size(); i++)	{
			save[i] = setlistTracksArrayList.get(i); 
		} new UpdateSetlist(save).execute();
	}
	
	@Override
	public boolean fragmentConversionGoBackToSubscriptionAfterLogin() {
		doSubscribe(null, this, TAG);
		return true;
	}
	
	@Override
	public void fragmentConversionOnNewIntent(Intent intent) {
		/*
		 * Get the intent data and reload the fragment; if a video is playing, ask first
		 */
		if((!isPlaying) && (!isPaused))	{
			// Reads the new id from the intent and fetches that setlist.
			loadSetlistFromIntentExtras(intent.getExtras());
		} else {
			new FenberenFragmentConverter.AlertFactory().alertWithOptions(this, 
					getString(R.string.General_Reload) + " Setlists", 
					getString(R.string.General_VideoIsPlaying) + " " + getString(R.string.General_ReloadWillStopPlayback), 
					getString(R.string.General_OK), 
					getString(R.string.General_Cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
							if(button == DialogInterface.BUTTON_POSITIVE)	{
								// Stops playback and reloads the first concert before the new
								// setlist is fetched.
								resetVideoPlayingFragment();
								loadSetlistFromIntentExtras(intent.getExtras());
							} dialog.dismiss();
						}
					});
		}
	}
	
	@Override
	public boolean fragmentConversionReinitializeBilling() {
		// The billing handler is set up only when the package name does not contain the checked
		// substring.
		if(!getPackageName().contains("amazon"))	{
			setBillingHandler(TAG);
		}
		return true;
	}
	
	@Override
	public void fragmentConversionUpdateUI(boolean configChanged) {
		super.fragmentConversionUpdateUI(configChanged);
		// After a configuration change the setlist is fetched again from the fragment arguments.
		if(configChanged){
			loadSetlistFromIntentExtras(getArguments());
		}
	}
	
	public void getBundleData(Bundle bundle)	{
		// Looks for the id in this order: setlist_id, then the filter value of the deep-link
		// parameters, then id; if none is present, mVideoSessionId keeps its previous value.
		if(bundle != null && !bundle.isEmpty() && bundle.containsKey("fenberenDataBundle"))	{
			Bundle fenberenDataBundle = bundle.getBundle("fenberenDataBundle");
			if(fenberenDataBundle.containsKey("setlist_id"))	{
				mVideoSessionId = fenberenDataBundle.getString("setlist_id");
				Logging.logInfoIfEnabled(TAG, "getIntentData : setlist id retrieved from standard activity launch :: ID = " + mVideoSessionId, Log.DEBUG);
			} else if (fenberenDataBundle.getStringArray("deepLinkParams") != null){
				mVideoSessionId = (String) GCM.getDeepLinkHashMap(fenberenDataBundle.getStringArray("deepLinkParams")).get("filter");
				Logging.logInfoIfEnabled(TAG, "getIntentData : setlist id retrieved from deep-link launch :: ID = " + mVideoSessionId, Log.DEBUG);
			} else if (fenberenDataBundle.getString("id") != null){
				mVideoSessionId = fenberenDataBundle.getString("id");
			}
		}
		Logging.logInfoIfEnabled(TAG, "getIntentData : setlist id :: " + mVideoSessionId, Log.DEBUG);
	}
	
	public HashMap getSetlist()	{
		return this.setlist;
	}

	// Loads the concert unless it is already loaded and no reload is requested;
	// otherwise plays the current track or shows the default layout
	public void loadConcertFromSetlist(String concertId, boolean skipImageUpdate, boolean autoPlay, LoadConcert.LoadConcertListener listener){
		// skipImageUpdate forces a new LoadConcert even for the same concert, but the image is
		// cleared only when not skipping. Example: with concert c1 held, a request for c1 with
		// autoPlay plays the current track's play_URL from position 0 without fetching anything.
		if (!(concertHash != null) || !concertHash.get("concert_id").toString().equals(concertId) || skipImageUpdate){
			if(!skipImageUpdate && concertImage != null){
				concertImage.setImageDrawable(null);
			}
			new LoadConcert(this, concertId, 
					skipImageUpdate, 
					autoPlay,
					listener)
			.execute();
		} else if(autoPlay) {
			playVideo(((HashMap)tracks[getReformedTrack()]).get("play_URL").toString(), videoView, 0, true);
		} else if (!isPlaying() && !checkFenberenCastSessionIdMatch()){
			setDefaultVideoLayout();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)	{
		super.onActivityCreated(savedInstanceState);
		// When the application reports amIDead, the fragment finishes instead of building its UI.
		if(FenberenApplication.amIDead())	{
			this.finish();
		} else {
			// A null setlist triggers a fetch; a setlist still held, for example by a retained
			// instance, is laid out at once without the cast session check.
			if (setlist == null) {
				this.loadSetlistFromIntentExtras(getArguments());
			} else {
				this.runInitialSetup(false);
			}
			trackActivityView("/fenberenSetlistView/");
			this.setActionBarLayout();
			// Applies the layout for the current orientation once at start.
			onConfigurationChanged(this.getResources().getConfiguration());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)	{
		// Compares resultCode, not requestCode, with ADD_TO_SETLIST_REQUEST_CODE, so the
		// add-tracks activity must finish with that value as its result code to be handled here.
		if(resultCode == ADD_TO_SETLIST_REQUEST_CODE)	{
			Logging.logInfoIfEnabled(TAG, "onActivityResult :: Returned OK from AddToSetlistDialog", Log.DEBUG);
			// Only a true added extra triggers a new fetch and marks the browse list for refresh.
			boolean added = data.getBooleanExtra("added", false);
			if(added){
				new GetSetlist().execute();
				Logging.logInfoIfEnabled(TAG, "onActivityResult :: Setlist has been updated...refreshing ListView data", Log.DEBUG);
				setlistBrowseNeedsRefresh = true;
			}
		} else {
			Logging.logInfoIfEnabled(TAG, 
					"onActivityResult :: onActivityResult called from something other than AddToSetlistDialogActivity",
					Log.DEBUG);
		}
		// Cleared for any result so that onPause pauses the video again.
		awaitingReturnFromAddToSetlist = false;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCodecChanged(HashMap<String, Boolean> codecChangedHashMap)	{
		super.onCodecChanged(codecChangedHashMap);
		Logging.logInfoIfEnabled(TAG, "onCodecChanged :: ...", Log.DEBUG);
		boolean mCodecHasChanged = false, autoPlayAfterCodecChange = false;
		// Each flag is read only when its key is present; a missing key counts as false.
		if(codecChangedHashMap.get("codecChanged") != null)	{
			mCodecHasChanged = codecChangedHashMap.get("codecChanged");
		} if(codecChangedHashMap.get("autoPlayAfterReload") != null)	{
			autoPlayAfterCodecChange = codecChangedHashMap.get("autoPlayAfterReload");
		}
		// Refetches in codec mode when no preferred codec is set yet or the codec changed;
		// GetSetlist then resets the codec state and replays or restores the player.
		if(FenberenApplication.Fenberen.preferredVideoCodec == null || mCodecHasChanged)	{
			new GetSetlist(mCodecHasChanged, autoPlayAfterCodecChange).execute();
		} else {
			Logging.logInfoIfEnabled(TAG, "onCodecChanged :: Not Changing codec...this is the current one!", Log.DEBUG);
		}
	}
	
	@Override
	public void onCodecPickerDismissed() {
		Logging.logInfoIfEnabled(TAG, "onCodecPickerDismissed :: ...", Log.DEBUG);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		// Every LoadConcert call here uses this listener. On success it stores the concert as
		// backing data and fills the info, image and overlay; networkFailure is set from success.
		this.mLoadConcertListener = new LoadConcert.LoadConcertListener() {
			@Override
			public void onLoadConcertRequestFinished(boolean success, boolean autoPlay, boolean skipImageUpdate, String codecReloadRequest, 
					HashMap<Object, Object> concertHash, Object[] setlistConcerts)	{
				networkFailure = !success;
				if((concertHash != null) && !networkFailure)	{
					updateVideoPlayingFragmentBackingData(concertHash, null, codecReloadRequest);
					initializeFragmentInfo(concertHash);
					if(!skipImageUpdate)	{
						downloadConcertActionImage(concertHash.get("image4x3").toString(), concertImage);
					}
					initializeSetlistFullScreenOverlay(concertHash);
				} else {
					Logging.logInfoIfEnabled(TAG, "LoadConcert :: Could not retrieve the concert hash!", Log.WARN);
				}
				if(autoPlay)	{
					// Runs on autoPlay even when the load failed, and reads tracks at
					// currentlySelectedTrack directly, so callers passing autoPlay must have a
					// selection of 0 or more.
					String playURL = ((HashMap)tracks[currentlySelectedTrack]).get("play_URL").toString();
					playVideo(playURL, videoView, 0, true);
				} else if (currentlySelectedTrack == -1) {
					setDefaultVideoLayout();
				}
		}};
		// Registered here and cleared in onDestroy.
		setOnUpdateCurrentTrackAdapterListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)	{
		// Adds the always-visible add-tracks item with id 11, and sets the search action to never
		// before super.onCreateOptionsMenu runs.
		addTracksMenuItem = menu.add(Menu.NONE, 11, Menu.NONE, getString(R.string.AddToSetlistDialog_AddTracks))
			.setIcon(R.drawable.ic_add_white_48dp);
		this.setShowAsAction(menu.findItem(11), MenuItem.SHOW_AS_ACTION_ALWAYS);
		this.searchShowAction = MenuItem.SHOW_AS_ACTION_NEVER;
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.setlistview, container, false);
		// A first creation makes a new info fragment; after a restore the existing child is found
		// by the tag that onPause saved in childFragmentsTags[0].
		if(savedInstanceState == null)	{
			fragmentInfo = new ConcertViewFragmentInfo();
		} else {
			fragmentInfo = (ConcertViewFragmentInfo) this.getChildFragmentManager().findFragmentByTag(childFragmentsTags[0]);
		}
		ruleBelowVideo = (LinearLayout) root.findViewById(R.id.ruleBelowVideo);
		setlistCurrentlyPlaying = (RelativeLayout) root.findViewById(R.id.currentlyPlayingView);
		setlistViewCurrentlyPlayingDetails = (LinearLayout) root.findViewById(R.id.currentlyPlayingDetailsLayout);
		trackListTextView = (TextView) root.findViewById(R.id.trackListTextView);
		saveSetlistImageButton = (Button) root.findViewById(R.id.saveSetlistImageButton);
		saveSetlistImageButton.setOnClickListener(saveSetlistClickListener);
		saveSetlistProgressBar = (ProgressBar) root.findViewById(R.id.saveSetlistProgressBar);
		loadingRelativeLayout = (RelativeLayout) root.findViewById(R.id.loadingRelativeLayout);
		setlistViewLoadedLinearLayout = (LinearLayout) root.findViewById(R.id.setlistViewLoadedLinearLayout);
		dragSortListView = (DragSortListView) root.findViewById(R.id.setlistListView);
		emptySetlistRelativeLayout = (LinearLayout) root.findViewById(R.id.emptySetlistLinearLayout);
		// A tap on the empty view opens the add-tracks activity, or the copy prompt for a shared
		// setlist.
		emptySetlistRelativeLayout.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v)	{
				startAddToSetlistDialogActivity(v);
		}});
		dragSortListView.setDropListener(onDrop);
		dragSortListView.setRemoveListener(onRemoveListener);
		// The inflated layout is passed to super.onCreateView, and that call's return value is the
		// view the fragment shows.
		return super.onCreateView(inflater, root, savedInstanceState);
	}
	
	@Override
	public void onDestroy()	{
		super.onDestroy();
		// Unregisters the track listener, reports the setlist id when a refresh is pending, and
		// resets the selection to -1, which the rest of the class reads as no selection.
		setOnUpdateCurrentTrackAdapterListener(null);
		if(setlistBrowseNeedsRefresh){
			if (qOnUpdateSetlistsListener != null) {
				qOnUpdateSetlistsListener.onSetlistsUpdateRequested(new ArrayList<String>(Arrays.asList(mVideoSessionId)));
			}
			setlistBrowseNeedsRefresh = false;
		}
		qOnUpdateSetlistsListener = null;
		currentlySelectedTrack = -1;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView(); 
		saveSetlistImageButton.setOnClickListener(null);
	}
	
	@Override
	public void onPause()	{
		super.onPause();
		// While the add-tracks activity is open the video keeps playing here; onStop handles that
		// case.
		if (!awaitingReturnFromAddToSetlist) {
			if ((videoView != null) && (videoView.isPlaying())) {
				pauseVideo(false);
			}
		}
		// Saves the info fragment's tag so onCreateView can find it after a restore.
		if(fragmentInfo != null && fragmentInfo.getTag() != null){
			childFragmentsTags[0] = fragmentInfo.getTag();
		}
	}
	
	@Override
	public void onPostRequestVideoPlayback() {
	  // Scrolls to the playing row and sends an analytics event labelled with the concert id and
	  // the track joined by a slash.
	  if (currentlySelectedTrack != -1) {
		  dragSortListView.smoothScrollToPosition(currentlySelectedTrack);
  		  trackActivityEvent("Concert Track Play", "from setlist view",
  				  ((HashMap) tracks[currentlySelectedTrack]).get("concert_id").toString() 
  				  + " / " + ((HashMap) tracks[currentlySelectedTrack]).get("track").toString(), 1);
	  }
	}
	
	@Override
	public void onStop() {
		// A video still playing when the fragment stops during the add-tracks wait is paused, and
		// the wait flag is cleared.
		if(awaitingReturnFromAddToSetlist) {
			if((videoView != null) && (videoView.isPlaying())) {
				awaitingReturnFromAddToSetlist = false;
				pauseVideo(false);
			}
		} super.onStop();
	}
	
	@Override
	public void onUpdateSetlistUIForCast() {
		Logging.logInfoIfEnabled(TAG, "onUpdateSetlistUIForCast :: Invoked...", Log.DEBUG);
		// Edit views are shown when there is no cast helper or it is not connected, so they are
		// hidden while casting.
		boolean showEditViews = (mCastHelper == null || (mCastHelper != null && !mCastHelper.isConnected()));
		Logging.logInfoIfEnabled(TAG, "Show views ? :: " + Boolean.toString(showEditViews), Log.INFO);
		if (setlistTrackAdapter != null) {
			setlistTrackAdapter.setShowEditViews(showEditViews);
			setlistTrackAdapter.notifyDataSetChanged();
			// The add-tracks item is toggled only when the adapter uses the setlistviewitem
			// layout.
			if (addTracksMenuItem != null && setlistTrackAdapter.getLayoutResId() == R.layout.setlistviewitem) {
				addTracksMenuItem.setVisible(showEditViews);
			}
		}
		if (dragSortListView != null) {
			// Dragging stays off for shared setlists whatever the cast state is.
			if (isShared) {
				dragSortListView.setDragEnabled(false);
			} else {
				dragSortListView.setDragEnabled(showEditViews);
			}
		}
	}
	
	@Override
	public void playVideo(String videoURL, View v, int videoPosition, final boolean autoPlay) {
		super.playVideo(videoURL, v, videoPosition, autoPlay);
		// With no selection or a null URL, picks the first track whose locked status is 1;
		// statuses 0, 0, 1 select index 2 and its play_URL. If none has status 1 the selection
		// stays -1, and the else branch shows the idle layout and a toast.
		if(currentlySelectedTrack == -1 || videoURL == null)	{
			for(int i = 0; i < setlistTracksArrayList.size(); i++)	{
				if(getTrackLockedStatus((HashMap)setlistTracksArrayList.get(i), 
						FenberenActivity.isUserSubscribed(), false) == 1)	{
					videoURL = ((HashMap)setlistTracksArrayList.get(i)).get("play_URL").toString();
					currentlySelectedTrack = i;break;
				}
			}
		} if(currentlySelectedTrack >= 0)	{
			// Stores the start position that the reconnect handler and the codec reload use later.
			currentVideoPosition = videoPosition;
			setNewSongText(currentlySelectedTrack);
			new SetVideoURL(videoURL).execute();
		} else {
			setDefaultVideoLayout();
			Toast.makeText(getApplicationContext(), "Sorry, could not find a playable Setlist track!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void prepareFailedNetworkLayout() {
		super.prepareFailedNetworkLayout();
		loadingRelativeLayout.setVisibility(View.GONE);
		// A tap on the overlay shows the reconnecting spinner; with track data present it replays
		// the selected or first track from the saved position, otherwise it fetches the setlist
		// again.
		networkLostOverlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// User has clicked into the network lost overlay to reconnect
				spinningProgressOverlay.setVisibility(View.VISIBLE);
				spinningProgressOverlay.bringToFront();
				spinningProgressText.setVisibility(View.VISIBLE);
				spinningProgressText.setText(getString(R.string.General_Reconnecting));
				if(tracks != null && setlistTracksArrayList != null){
					playVideo(((HashMap) setlistTracksArrayList.get(getReformedTrack())).get("play_URL").toString(), videoView, currentVideoPosition, true);
				} else {
					new GetSetlist().execute();
				}
			}
		});
	}
	
	public void refreshData(Object[] updatedData) {
		// All changes to the track data go through this method, so the superclass backing data and
		// setlistTracksArrayList change together; the preferred codec is passed along each time.
		updateVideoPlayingFragmentBackingData(null, updatedData, FenberenApplication.Fenberen.preferredVideoCodec);
		// A new list is built on every call, so a list object obtained before this call does not
		// see the new order.
		setlistTracksArrayList = new ArrayList<Object>(Arrays.asList(updatedData));
		// The setlist map's tracks entry is replaced only when the map already has one.
		if(setlist != null && setlist.get("tracks") != null) {
			setlist.remove("tracks");
			setlist.put("tracks", updatedData);
		}
		Logging.logInfoIfEnabled(TAG, "refreshData :: New object[] data set :: " + tracks.toString(), Log.DEBUG);
		Logging.logInfoIfEnabled(TAG, "refreshData :: New arrayList data set :: " + setlistTracksArrayList.toString(), Log.INFO);
	}

	@Override
	public void resetVideoPlayingFragment()	{
		super.resetVideoPlayingFragment();
		updateTrackAdapterSelectedRow(currentlySelectedTrack);
		cancelVideoPlayback(true);
		concertImage.setVisibility(View.INVISIBLE);
		setLoadingVideoLayout(true);
		loadConcertFromSetlist(((HashMap)tracks[0]).get("concert_id").toString(), false, false, mLoadConcertListener);
		dragSortListView.setSelection(currentlySelectedTrack);
		dragSortListView.smoothScrollToPosition(0);
	}

	
	@Override
	protected void setDefaultVideoLayout() {
		super.setDefaultVideoLayout();
		concertImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void 
	setFullScreenVideoUI(Configuration newConfig) {
		// Full screen hides the rule, stacks the details vertically and shows the thumbnail views;
		// setPortraitOrientationUI undoes these steps.
		super.setFullScreenVideoUI(newConfig);
		ruleBelowVideo.setVisibility(View.GONE);
		setlistViewCurrentlyPlayingDetails.setOrientation(LinearLayout.VERTICAL);
		findViewById(R.id.currentlyPlayingImageView).setVisibility(View.VISIBLE);
		findViewById(R.id.playArrowAndImageContainerLayout).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setLoadingVideoLayout(boolean reinitializeSelectedRow) {
		setNewSongText(currentlySelectedTrack);
		super.setLoadingVideoLayout(reinitializeSelectedRow);
	}
	
	/**
	 * Builds a new adapter over setlistTracksArrayList on each call and applies the cast edit
	 * state before attaching it. The setlist map must hold a Boolean shared value, since that
	 * value is unboxed. The count text comes from items.
	 */
	@Override
	public void 
	setNetworkQuerySuccessLayout(Object[] items)	{
		// Prepare listview
		SetlistViewHandsetFragment.this.isShared = (Boolean) setlist.get("shared");
		setlistTrackAdapter = new SetlistTrackAdapter(SetlistViewHandsetFragment.this, 
				setlistTracksArrayList, getDrawableResourceId("icon"), R.layout.setlistviewitem, mVideoSessionId);
		setlistTrackAdapter.setSharedSetlist(isShared);
		setlistTrackAdapter.setSelectedRow(currentlySelectedTrack);
		dragSortListView.setVisibility(View.VISIBLE);
		onUpdateSetlistUIForCast();
		dragSortListView.setAdapter(setlistTrackAdapter);
		dragSortListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override 
					public void onItemClick(AdapterView<?> parent, View view, final int index, long arg3) {
						// Tapping the paused current row resumes playback. Otherwise a track with
						// locked status 1 stops playback, becomes the selection and has its
						// concert loaded with autoPlay; any other status opens the subscription
						// flow.
						if(VideoPlayingFragment.checkAllowTrackListSelection(videoView, currentlySelectedTrack, index))	{
							if(isPaused && (index == currentlySelectedTrack)) {
								startVideoPlayback(true);
							} else {
								final HashMap<?, ?> trackHash = (HashMap<?, ?>) parent.getItemAtPosition(index);
								int locked = getTrackLockedStatus(trackHash, FenberenActivity.isUserSubscribed(), !isShared);
								if(locked == 1) {
									cancelVideoPlayback(true);
									currentlySelectedTrack = index;
									updateTrackAdapterSelectedRow(currentlySelectedTrack);
									setLoadingVideoLayout(true);
									loadConcertFromSetlist(trackHash.get("concert_id").toString(), false, true, mLoadConcertListener);
								} else {
									((NavDrawerActivity) getActivity()).doSubscribe(view, SetlistViewHandsetFragment.this.getActivity(), "SetlistView");
								}
							}
						}
					}
				});
		loadingRelativeLayout.setVisibility(View.GONE);
		setlistViewLoadedLinearLayout.setVisibility(View.VISIBLE);
		this.setActionBarTextWithSetlistData(null, null);
		// Example: 12 items show 12 followed by the tracks string.
		trackListTextView.setText(Integer.toString(items.length) + " " + getResources().getString(R.string.General_Tracks));
		super.setNetworkQuerySuccessLayout(items);
	}
	
	protected void setNewSongText(int currentSetlistTrack)	{
		// -1 becomes 0. The title shows setlist, concert and artist, and the spinner text reads
		// loading text, song, by, artist, except during a codec reload, when the codec text is
		// left in place.
		currentSetlistTrack = (currentSetlistTrack > -1) ? currentSetlistTrack : 0;
		HashMap<?, ?> currentSetlistHash = (HashMap<?, ?>) setlistTracksArrayList.get(currentSetlistTrack);
		this.setActionBarTextWithSetlistData(currentSetlistHash.get("concert_name").toString(), currentSetlistHash.get("artist_name").toString());
		spinningProgressText.setVisibility(View.VISIBLE);
		if(!allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress())	{
			String loadingText = getString(R.string.General_Loading) + " " + currentSetlistHash.get("song_name") + " by " + currentSetlistHash.get("artist_name").toString();
			Logging.logInfoIfEnabled(TAG, "setNewSongText :: Setting spinningProgressText textview with " + loadingText, Log.INFO);
			spinningProgressText.setText(loadingText);
		} else {
			Logging.logInfoIfEnabled(TAG, "setNewSongText :: Not setting spinningProgressText....a codec reload is in progress", Log.WARN);
		}
	}
	
	public void setOnUpdateSetlistsListener(OnUpdateSetlistsListener listener) {
		this.qOnUpdateSetlistsListener = listener;
	}
	
	@Override
	public void setPortraitOrientationUI(Configuration newConfig) {
		super.setPortraitOrientationUI(newConfig);
		ruleBelowVideo.setVisibility(View.VISIBLE);
		// On tablets the info fragment goes into the info view in portrait;
		// setTabletLandscapeOrientationUI does the same in landscape.
		if(FenberenApplication.isTablet(getApplicationContext()))	{
			addInfoFragmentToInfoView(fragmentInfo);
		}
		setlistViewCurrentlyPlayingDetails.setOrientation(LinearLayout.HORIZONTAL);
		findViewById(R.id.currentlyPlayingImageView).setVisibility(View.GONE);
		findViewById(R.id.playArrowAndImageContainerLayout).setVisibility(View.GONE);
	}
	
	@Override
	protected void setResumeVideoLayout() {
		super.setResumeVideoLayout();
		tapToPlayTextView.setText(getResources().getString(R.string.General_Resume));
	}
	
	@Override
	public void setTabletLandscapeOrientationUI(Configuration newConfig) {
		super.setTabletLandscapeOrientationUI(newConfig);
		addInfoFragmentToInfoView(fragmentInfo);
	}
	
	@Override
	protected CharSequence setTapToPlayText(HashMap<Object, Object> concertHash) {
		// A null concert gives empty text; otherwise the superclass text is followed by the
		// setlist word.
		return (concertHash != null) ? super.setTapToPlayText(concertHash) + " " + getString(R.string.SetlistViewHandset_Setlist) : "";
	}
	
	@Override
	protected void setVideoIsPlayingLayout()	{
		super.setVideoIsPlayingLayout();
	}
	
	/**
	 * Opens a full-width confirmation dialog for one track. OK starts DeleteFromSetlist and
	 * dismisses straight away; the server callback later removes the matching entry from data and
	 * updates the player. mView, when given, stays highlighted while the dialog is open.
	 */
	public void showDeleteListviewItemDialog(final HashMap mTrackHashMap, final ArrayList<Object> data, final String setlistId, final View mView){
		final FenberenFragmentConverter.Dialog dialog = new FenberenFragmentConverter.Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertdialog);
		dialog.setCancelable(true);

		// Copies the dialog's window attributes, widens them, and applies them just before show.
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout deleteSongView = (LinearLayout) dialog.findViewById(R.id.deleteSetlistSongView);
		TextView mSongNameTextView = (TextView) dialog.findViewById(R.id.songNameTextView);
		Button mOkButton = (Button) dialog.findViewById(R.id.deleteSongOkButton);
		Button mCancelButton = (Button) dialog.findViewById(R.id.deleteSongCancelButton);
		mSongNameTextView.setText(getString(R.string.SetlistTrackAdapter_DeleteTrack) + " : " + mTrackHashMap.get("song_name") + "?");
		
		deleteSongView.setVisibility(View.VISIBLE); 
		
		mOkButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the server answers; the dismiss listener reads it to choose data over
				// tracks, then clears it.
				wasTrackRemoved = true;
				// delete the song
				new DeleteFromSetlist((FenberenActivity) getActivity(),
						setlistId,
						mTrackHashMap.get("song_name").toString(),
						mTrackHashMap.get("concert_id").toString(),
						mTrackHashMap.get("track").toString(),
						new DeleteFromSetlist.DeleteFromSetlistListener() {
					@Override
					public void onDeleteFromSetlistListener(boolean success) {
						if(success){
							// Matches on concert_id, track and song_name, ignoring case, and
							// removes only the first match; with matches at 0 and 2 of three
							// entries, index 0 goes and two entries remain.
							for (int i=0; i < data.size(); i++){
								HashMap mCheckForDuplicates = (HashMap) data.get(i);
								if (	mCheckForDuplicates.get("concert_id").toString().equalsIgnoreCase(mTrackHashMap.get("concert_id").toString()) &&
										mCheckForDuplicates.get("track").toString().equalsIgnoreCase(mTrackHashMap.get("track").toString()) &&
										mCheckForDuplicates.get("song_name").toString().equalsIgnoreCase(mTrackHashMap.get("song_name").toString())){
									data.remove(i);
									break;	//	only the first matching entry is removed
								}
							}
							// Updates the count and the current track, and marks the browse list
							// for refresh.
							updateTracksAfterTrackDeletion(data.toArray(), mTrackHashMap.get("song_name").toString());
							setlistBrowseNeedsRefresh = true; 
						}
					}
				}).execute();
				dialog.dismiss();
				Log.d(TAG, "Deleting song " + mTrackHashMap.get("song_name").toString());
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface mInterface) {
				// Clears the highlight that was set on mView when the dialog opened.
				if(mView != null)	{
					// deselect the delete icon button background image
					mView.setSelected(false);
				} Object[] updateArray = (wasTrackRemoved) ? data.toArray() : tracks;
				// Refreshes with data after OK, or with the current tracks after a cancel, which
				// leaves the content as it was.
				refreshData(updateArray);
				setlistTrackAdapter.notifyDataSetChanged();
				wasTrackRemoved = false;
			}
		});
		
		if(mView != null)	{
			mView.setSelected(true);
		} dialog.getWindow().setAttributes(layoutParams);
		dialog.show();
	}
	
	public void showEmptySetlistLayout(){
		Logging.logInfoIfEnabled(TAG, "showEmptySetlistLayout :: Showing empty setlist layouts", Log.DEBUG);
		// Hides the player overlays, list and loading views, and removes the concert image's click
		// listener; the count is read from tracks, so tracks must not be null.
		resetInfoFragment();
		emptySetlistRelativeLayout.setVisibility(View.VISIBLE);
		playIconImageView.setVisibility(View.INVISIBLE);
		tapToPlayTextView.setVisibility(View.INVISIBLE);
		playerControlsContainer.setVisibility(View.INVISIBLE);
		spinningProgressOverlay.setVisibility(View.INVISIBLE);
		spinningProgressText.setVisibility(View.INVISIBLE);
		loadingRelativeLayout.setVisibility(View.GONE);
		setlistViewLoadedLinearLayout.setVisibility(View.GONE);
		dragSortListView.setVisibility(View.GONE);
		spinningProgressOverlay.setVisibility(View.GONE);
		concertImage.setVisibility(View.GONE);
		networkLostOverlay.setVisibility(View.GONE); 
		concertImage.setOnClickListener(null);
		this.setActionBarTextWithSetlistData(null, null);
		trackListTextView.setText(Integer.toString(tracks.length) + " " + getResources().getString(R.string.General_Tracks));
	}
	
	public void startAddToSetlistDialogActivity(View v)	{
		// A shared setlist can only be copied, through CopySetlist; an own setlist opens the
		// add-tracks activity for a result with the current id.
		if(this.isShared)	{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.General_Copy) + " " + getString(R.string.SetlistViewHandset_Setlist));
			builder.setMessage(getString(R.string.SetlistViewHandset_Copy));
			builder.setPositiveButton(getString(R.string.General_OK), new DialogInterface.OnClickListener()	{
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					new CopySetlist(mVideoSessionId).execute();
				}});
			builder.setNegativeButton(getString(R.string.General_Cancel), new DialogInterface.OnClickListener()	{
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}});
			builder.show();
		} else {
			Logging.logInfoIfEnabled(TAG, new StringBuilder().append("startAddToSetlistDialogActivity :: ")
					.append("Starting AddToSetlistDialog Activity").toString(), Log.INFO);
			final Intent resultIntent = new Intent();
			resultIntent.setComponent(new ComponentName(getPackageName(),
					AddToSetlistDialog.class.getName()));
			resultIntent.putExtra("currentSetlistId", mVideoSessionId);
			startActivityForResult(resultIntent, ADD_TO_SETLIST_REQUEST_CODE);
			// Set after the launch so onPause keeps the video running while that activity is in
			// front.
			awaitingReturnFromAddToSetlist = true;
		}
	}
	
	@Override
	public void startVideoPlayback(boolean checkForPausedPlayback) {
		super.startVideoPlayback(checkForPausedPlayback);
		// A fresh start always starts the seek-bar listener for the selected track; a resume
		// starts it only when getSeekbarStatus reports false, so two listeners are not started.
		updateTrackAdapterSelectedRow(currentlySelectedTrack);
		if(!checkForPausedPlayback) {
			videoView.getVideoPlaybackMonitor().startSeekBarListenerThread(isPlaying, 
					((HashMap)tracks[currentlySelectedTrack]).get("track").toString(),
					((HashMap)tracks[currentlySelectedTrack]).get("concert_id").toString());
		} else {
			if((videoView.getVideoPlaybackMonitor().getSeekbarStatus() == false))	{
				videoView.getVideoPlaybackMonitor().startSeekBarListenerThread(isPlaying, 
						((HashMap)tracks[currentlySelectedTrack]).get("track").toString(),
						((HashMap)tracks[currentlySelectedTrack]).get("concert_id").toString());
			}
		}
	}
	
	public void toggleDelete(View v)	{
		if (deleteMode)	{
			deleteMode = false;
		} else {
			deleteMode = true;
		}
	}
	
	@Override
	public void trackActivityEvent(String category, String action, String label, int value)	{
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
	}
	
	@Override
	public void trackActivityView(String name)	{
		// The page name gets the setlist id appended, for example /fenberenSetlistView/ followed
		// by 42, or the idEmtpy suffix when the id is null or empty.
		if(mVideoSessionId != null && !mVideoSessionId.equals(""))	{
			AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(name+mVideoSessionId);
		} else {
			AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(name+"idEmtpy");
		}
	}
	
	@Override
	public void updateCurrentlySelectedTrack(int trackNumber) {
		// A track number equal to the current one does nothing; otherwise it becomes the selection
		// and its concert is loaded without autoPlay.
		if (currentlySelectedTrack != trackNumber) {
			currentlySelectedTrack = trackNumber;
			updateTrackAdapterSelectedRow(currentlySelectedTrack);
			setNewSongText(currentlySelectedTrack);
			loadConcertFromSetlist(((HashMap)tracks[getReformedTrack()]).get("concert_id").toString(), false, false, mLoadConcertListener);
		}
	}

	@Override
	public void updateFenberenTVLocalData(String streamURL, HashMap<Object, Object> videoSessionData) {
		// Nothing to do here
	}
	
	public void updateSetlist(Object[] savedChanges) {
		new UpdateSetlist(savedChanges).execute();
	}
	
	@Override
	public void updateSetlistLocalData(HashMap<Object, Object> dataBundle) {
		HashMap freshSetlist;
		Object[] freshTracks;
		boolean needsFullLayout = true, needUpdate = false;
		Logging.logInfoIfEnabled(TAG, new StringBuilder()
			.append("updateSetlistLocalData :: ").append("Invoked...").toString(), Log.DEBUG);
		// Acts only when the bundle has the session data key.
		if (dataBundle.containsKey("fenberen_video_session_data")) {
			freshSetlist = (HashMap) dataBundle.get("fenberen_video_session_data");
			freshTracks = (Object[])((HashMap) freshSetlist).get("tracks");
			// Example: the first cast data with nothing loaded locally leads to replacement, a
			// full layout and a concert load. Later data with different tracks refreshes only the
			// edit views, and the data is replaced only for users who are not subscribed. Equal
			// tracks cause nothing.
			if (tracks == null || setlistTracksArrayList == null) {
				needUpdate = true;
			} else if (tracks != null) {
				// Arrays.equals compares each map with HashMap.equals, so the same contents in the
				// same order count as unchanged, while a new order counts as a change.
				if (!Arrays.equals(tracks, freshTracks)) {	//	Tracks have changed
					needUpdate = true;
					needsFullLayout = false;
				}
			}
			if (needUpdate) {
				// Local setlist and tracks are replaced from the cast data when the user is not
				// subscribed or nothing was loaded locally.
				if (!FenberenActivity.isUserSubscribed() || needsFullLayout) {
					setlist = freshSetlist;
					refreshData(freshTracks);
				}
				if (needsFullLayout) {
					setNetworkQuerySuccessLayout(freshTracks);
				} else {
					onUpdateSetlistUIForCast();
				}
				// Runs for every update, so the concert shown follows the selected or first track
				// of the current data.
				loadConcertFromSetlist(((HashMap)tracks[getReformedTrack()]).get("concert_id").toString(), 
						false, false, mLoadConcertListener);
			}
		}
	}
	
	@Override
	public void updateTrackAdapterSelectedRow(int trackNumber) {
		Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Invoked....", Log.DEBUG);
		// The highlighted row comes from currentlySelectedTrack, and trackNumber appears only in
		// the log; before the list is built the adapter is null and the call only logs.
		if(setlistTrackAdapter != null){
			setlistTrackAdapter.setSelectedRow(currentlySelectedTrack);
			setlistTrackAdapter.notifyDataSetChanged();
			Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Tracks adapter has been updated with new track number " + Integer.toString(trackNumber), Log.DEBUG);
		} else {
			Logging.logInfoIfEnabled(TAG, "updateTrackAdapterSelectedRow :: Not updating current track adapter.  Either fragmentTracks or fragmentTracks.trackAdapter is null!", Log.WARN);
		}
	}
	
	public void updateTracksAfterTrackDeletion(final Object[] allTracks, String trackName)	{
		// Refreshes the list and count; with no tracks left it drops the concert, stores the empty
		// data and shows the empty layout, otherwise it adjusts the current track.
		setlistTrackAdapter.notifyDataSetChanged();
		trackListTextView.setText(Integer.toString(allTracks.length) + " " + getResources().getString(R.string.General_Tracks));
		if(allTracks.length == 0){
			Logging.logInfoIfEnabled(TAG, "updateTracksAfterTrackDeletion :: No more tracks...", Log.DEBUG);
			concertHash = null;
			refreshData(allTracks);
			showEmptySetlistLayout();
		} else {
			checkCurrentlyPlayingNeedsModification(trackName, allTracks);
		}
	}
	
	// BEGIN :: ---------------------------------------------------------------------------------------------------- ASYNC TASKS ----------------------------------------------------------------------------------------------------
	
	class CopySetlist extends AsyncTask<Void, Void, Void> {
		/**
		 * returnedCustomSetlistId is set to "0" if the copy request throws.
		 */
		private String returnedCustomSetlistId, featuredSetlistId;
		
		public CopySetlist(String setlistId)	{
			this.featuredSetlistId = setlistId;
		}
		
		@Override
		protected Void doInBackground(Void...params) {
			// Builds the web service client from the fragment and the user profile.
			Setlist mSetlists = new Setlist(SetlistViewHandsetFragment.this, SetlistViewHandsetFragment.this.Fenberen.getProfile());
			try {
				returnedCustomSetlistId = mSetlists.copySetlistForId(featuredSetlistId, R.string.web_services, R.string.secure_web_services);
			} catch (Exception e) {
				// Any failure is reported as 0, which showSetlistCopiedDialog treats as a failed
				// copy.
				returnedCustomSetlistId = Integer.toString(0);
				e.printStackTrace();
			} return null; }
		
		protected void onPostExecute(Void result)	{
			SetlistViewHandsetFragment.this.showSetlistCopiedDialog(returnedCustomSetlistId);
		}
	}
	
	/**
	 * Fetches the setlist for mVideoSessionId in the background into the setlist field and passes
	 * the tracks through refreshData; onPostExecute either lays out the setlist or, after a codec
	 * change, restores the player.
	 */
	public class GetSetlist extends AsyncTask<Void, Void, Void>	{
		final String TAG = " :: " + GetSetlist.class.getSimpleName() + " :: ";
		/**
		 * The chromecast flag is set when the server answers with error -1 instead of tracks;
		 * runInitialSetup then tries to sync from a matching cast session.
		 */
		boolean autoPlayAfterCodecReload = false, codecReload = false, flagCheckChromecastSession = false;
		
		public GetSetlist()	{
		}
		
		public GetSetlist(Boolean codecChanged, Boolean autoPlayAfterReload)	{
			this.codecReload = codecChanged;
			this.autoPlayAfterCodecReload = autoPlayAfterReload;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Setlist mSetlists = new Setlist(SetlistViewHandsetFragment.this.getActivity(), FenberenApplication.Fenberen.getProfile());
				setlist = mSetlists.getSetlist(SetlistViewHandsetFragment.this, 
						SetlistViewHandsetFragment.this.Fenberen.getProfile(), 
						mVideoSessionId, false, 
						R.string.web_services, 
						R.string.secure_web_services);
				// A response without tracks leaves the track data as it was.
				if(setlist.containsKey("tracks")){
					refreshData((Object[]) setlist.get("tracks"));
				} else {
					if (setlist.containsKey("error") && setlist.get("error").toString().equals("-1")) {
						this.flagCheckChromecastSession = true;
					}
				}
				// A response without tracks still clears networkFailure; only an exception sets
				// it.
				networkFailure = false;
			} catch(Exception e) {
				networkFailure = true;
				Logging.logInfoIfEnabled(SetlistViewHandsetFragment.TAG, TAG + "Error retrieving setlist!", Log.WARN);
				Logging.logInfoIfEnabled(SetlistViewHandsetFragment.TAG, TAG + e.getMessage(), Log.WARN);
			} return null; }
		
		@Override
		protected void onPostExecute(Void foo) 	{
			// Skips all UI work when the fragment was detached while loading.
			if (!FenberenActivity.isFragmentAlive(SetlistViewHandsetFragment.this)) {
				Logging.logInfoIfEnabled(SetlistViewHandsetFragment.TAG + this.TAG, "Not executing...the fragment is no longer attached!", Log.DEBUG);
				return;
			}
			if(!codecReload)	{
				if(networkFailure)	{
					prepareFailedNetworkLayout();
				} else {
					runInitialSetup(this.flagCheckChromecastSession);
				}
			} else {
				// Codec reload: resets the codec state, gives the adapter the current list, then
				// replays the selected track from the saved position, or shows the resume or idle
				// layout.
				allThingsVideo.mVideoCodecs.reset();
				setlistTrackAdapter.setNewData(setlistTracksArrayList);
				setlistTrackAdapter.notifyDataSetChanged();
				if(autoPlayAfterCodecReload){
					// Reads the list at currentlySelectedTrack, so a selection must exist on this
					// path.
					String videoURL = ((HashMap)setlistTracksArrayList.get(currentlySelectedTrack)).get("play_URL").toString();
					playVideo(videoURL, videoView, currentVideoPosition, false);
				} else {
					if(isVideoPlaybackResumeable(tracks, currentVideoPosition, currentVideoTotalTime)){
						setResumeVideoLayout();
					} else {
						setDefaultVideoLayout();
					}
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Logging.logInfoIfEnabled(TAG, "Getting setlist from server...", Log.DEBUG);
			if(!autoPlayAfterCodecReload){
				// Keeps showing the list when more than one track is already held; with one track
				// or none, for example a first load, the loading screen and spinner are shown
				// instead.
				if (setlistTracksArrayList != null && setlistTracksArrayList.size() > 1){
					setlistViewLoadedLinearLayout.setVisibility(View.VISIBLE);
					loadingRelativeLayout.setVisibility(View.GONE);
				} else {
					loadingRelativeLayout.setVisibility(View.VISIBLE);
					setlistViewLoadedLinearLayout.setVisibility(View.GONE);
					spinningProgressOverlay.setVisibility(View.VISIBLE);
					concertImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Sends the current order as two arrays filled in parallel, one with the concert_id values and
	 * one with the track values for each position; any exception counts as a failed save.
	 */
	class UpdateSetlist extends AsyncTask<Void, Void, Void>	{
		private Object[] setlist;
		private boolean success = false;
		
		public UpdateSetlist(Object[] tracks)	{
			this.setlist = tracks;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// This local setlist is the web service client and hides the field; this.setlist is
			// the track array passed to the constructor.
			Setlist setlist = new Setlist(SetlistViewHandsetFragment.this, SetlistViewHandsetFragment.this.Fenberen.getProfile());
			try {
				String[] concertIdArray = new String[this.setlist.length];
				String[] songNameArray = new String[this.setlist.length];
				// Example: two tracks give the concert ids c0, c1 and the track values t0, t1, in
				// list order.
				for(int i = 0; i < this.setlist.length; i++)	{
					HashMap<?, ?> hashMap = (HashMap<?, ?>) this.setlist[i];
					concertIdArray[i] = (String) hashMap.get("concert_id").toString();
					songNameArray[i] = hashMap.get("track").toString();
				} success = setlist.updateSetlist(mVideoSessionId, concertIdArray, songNameArray, 
						R.string.web_services, 
						R.string.secure_web_services);
			} catch (Exception e)	{
				success = false;
				e.printStackTrace();
			} return null;	}
		
		protected void onPostExecute(Void result)	{
			// On success both the progress bar and the button stay hidden; on failure the button
			// returns with the try-again text and keeps its click listener, so a tap sends the
			// order again.
			saveSetlistProgressBar.setVisibility(View.GONE);
			saveSetlistImageButton.setVisibility(View.GONE);
			if(success)	{
				Toast.makeText(getActivity(), getString(R.string.SetlistViewHandset_SetlistSaved), Toast.LENGTH_LONG).show();
				Log.d(TAG, "Setlist updated successfully to server!");
				setlistBrowseNeedsRefresh = true;
			} else {
				Toast.makeText(getActivity(), 
						getString(R.string.General_Error) + "! " + getString(R.string.SetlistViewHandset_SetlistNotSaved), 
						Toast.LENGTH_LONG).show();
				saveSetlistImageButton.setText(getString(R.string.SetlistViewHandset_TryAgain));
				saveSetlistImageButton.setVisibility(View.VISIBLE);
				Log.d(TAG, "Setlist update to server failed!");
			}
	}}
}
