/*
 * Runs one on-screen video player for a concert and keeps its views, ActionBar and system UI in
 * step with playback, orientation and fullscreen mode. onCreateView binds the player views from
 * the container. The screen then moves between the loading-data, loading-video, default, resume,
 * playing, paused and failed-network layouts. initVideoPlayback attaches the prepared, completion
 * and error listeners before setting the path. The prepared listener calls startVideoPlayback, and
 * completion advances the track index and hands off to the subclass through doFragmentAutoPlay.
 * The flags isPlaying, isPaused, mSeekBarAnimationStarted and networkFailure, together with the
 * saved position and duration, are read by many methods to choose a layout and the system UI
 * flags. Codec changes go from the QuickAction picker through doCodecReload,
 * getCodecChangeRequestReport and onCodecChanged.
 */
package com.fenberen.handheld.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrelia.json.Token;
import com.fenberen.cast.CastVideoCodecs;
import com.fenberen.core.AssetReloadListener;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenVideoSession;
import com.fenberen.core.R;
import com.fenberen.core.video.AudioFocusHelper;
import com.fenberen.core.video.SuperVideoViewCustom;
import com.fenberen.core.video.VideoAssetReloadListener;
import com.fenberen.core.widgets.FenberenSystemUIHelperViewGroup;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;
import com.fenberen.utils.AdmobHelper;
import com.fenberen.utils.Logging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Base abstract class for fragments that host a video player.
 */
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class VideoPlayingFragment extends StateManagerFragment implements VideoAssetReloadListener {
	
	private static final String TAG = VideoPlayingFragment.class.getSimpleName();
	
	/**
	 * Records the last MediaPlayer error code and extra, tears playback down and shows one alert.
	 * The alert's button leads either to the failed-network layout or to the codec picker.
	 * mDismissCodecPickerListener reads the recorded values after the picker closes, and
	 * setVideoViewListeners resets them before each new URL is loaded.
	 */
	private class FenberenMediaPlayerError implements MediaPlayer.OnErrorListener {
		
		private final String TAG = FenberenMediaPlayerError.class.getSimpleName();
		/**
		 * Sentinel meaning no error has been recorded since the last reset;
		 * mDismissCodecPickerListener compares getCurrentErrorType against it.
		 */
		private static final int NO_ERROR_YET = -123456;
		
		private int mCurrentErrorType = NO_ERROR_YET;
		private int mCurrentExtra = NO_ERROR_YET;
		
		public int getCurrentErrorType() { return mCurrentErrorType; }
		public int getCurrentExtra() { return mCurrentExtra; }
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logging.logInfoIfEnabled(VideoPlayingFragment.TAG + TAG, "MediaPlayer.onError() called...invoking cancelPlayback()", 3);
			
			// Stored before playback is cancelled, so the codec picker's dismiss listener can
			// later tell that an error ended this playback.
			mCurrentErrorType = what;
			mCurrentExtra = extra;
			
			// Passing false keeps currentVideoPosition and currentVideoTotalTime, so the resume
			// layout can still offer the point where playback failed.
			cancelVideoPlayback(false);
			// Further errors from this player go to the silent listener, so a single failure
			// produces a single alert.
			videoView.setOnErrorListener(videoViewOnErrorListenerFakey);
			
			spinningProgressOverlay.setVisibility(View.GONE);

			// The returned category text becomes the last paragraph of the alert message, after
			// the general and specific messages.
			String errorCategory = getMediaPlayerErrorType(what, "VideoView.OnError() :: " + TAG);

			String errorMessage = getString(R.string.General_SorryPleaseTryAgainLater);

			FenberenFragmentConverter.AlertFactory alertFactory = VideoPlayingFragment.this.new AlertFactory();

			// An unavailable network takes precedence over the error code and sets networkFailure,
			// so the alert button later shows the failed-network layout.
			if (FenberenApplication.getApplication() != null && !((FenberenApplication) FenberenApplication.getApplication()).isNetworkAvailable()) {
				networkFailure = true;
				errorMessage = getString(R.string.General_NetworkUnavailable);
			} else if (what == -1010 || what == 1) {
				networkFailure = false;
				errorMessage = getString(R.string.General_SorryPleaseChooseDifferentCodec);
			}
			
			alertFactory.alert(
					getActivity(),
					getString(R.string.General_Sorry),
					getString(R.string.General_SorryCantPlayVideo) + "\n\n" + errorMessage + "\n\n" + errorCategory,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// networkFailure is read when the button is tapped, not when the alert
							// is built, so a change made in between changes where the button
							// leads.
							if (networkFailure) {
								prepareFailedNetworkLayout();
							} else {
								// The picker is anchored to the quality picker image.
								// showCodecPicker throws if onDestroy has already cleared the
								// picker listeners.
								View userClick = getView().findViewById(R.id.videoQualityPickerImageView);
								showCodecPicker(userClick);
							}
						}
					});
			
			// Returning true reports the error as handled, so MediaPlayer does not go on to call
			// the completion listener, which would auto-advance.
			return true;
		}
		
		/**
		 * Called by setVideoViewListeners before every new URL, so an earlier error does not make
		 * the dismiss listener restore the resume layout.
		 */
		public void resetFenberenMediaPlayerErrorValues() {
			mCurrentErrorType = NO_ERROR_YET;
			mCurrentExtra = NO_ERROR_YET;
		}
	}


	
	/**
	 * Bundle keys written by onSaveInstanceState; onCreate reads back the session id, concert
	 * hash, tracks and fragment tags.
	 */
	private final String INIT_ARG_VIDEO_SESSION_ID = "initArgVideoSessionId";
	private final String INIT_ARG_CONCERT_HASH = "initArgConcertHash";
	private final String INIT_ARG_TRACKS ="initArgTracks";
	private final String INIT_ARG_CHILD_FRAGMENT_TAGS = "initArgChildFragmentTags";
	private final String INIT_ARG_INFO_FRAGMENT_TAG = "initArgInfoFragmentTag";
	private final String INIT_ARG_CURRENT_FRAGMENT_CODEC = "initArgCurrentFragmentCodec";
	
	/**
	 * Used as both id and tag of the LinearLayout built by addInfoViewToRootLayout. The info
	 * fragment is added into that view, and on tablets in portrait the bottom container is aligned
	 * below it.
	 */
	public static final int INFO_VIEW_ID = 200;
	/**
	 * SetVideoURL forces an asset reload for an unselected track once qLastAssetRefresh is at
	 * least this old.
	 */
	protected static final long ASSET_REFRESH_INTERVAL = 1000 * 60 * 1;  // 1000 milliseconds (1 second) times 60 (1 minute).
	
	protected SuperVideoViewCustom videoView;
	protected SeekBar videoPlayerSeekBar;
	protected TextView timeRemainingTextView;
	protected TextView totalTimeTextView;
	public LinearLayout playerControlsContainer;
	protected ImageView concertImage;
	protected ImageView pausedImageView;
	protected TextView networkLostOverlay;
	protected RelativeLayout spinningProgressOverlay;
	protected RelativeLayout videoOverlayContainer;
	protected TextView spinningProgressText;
	protected ProgressBar spinningProgressBar;
	protected RelativeLayout setlistCurrentlyPlaying;
	protected LinearLayout qtvOverlay;
	protected LinearLayout bottomContainerLinearLayout;
	protected TextView tapToPlayTextView;
	protected ImageView playIconImageView;
	protected Animation seekBarAnimation;
	/**
	 * True while the fade-out of the player controls is running. While it is true, the ActionBar
	 * and system UI are not hidden. stopPlayerControlsAnimation and the animation's end both clear
	 * it.
	 */
	protected Boolean mSeekBarAnimationStarted = false;
	/** The banner of a guest or non-subscriber: below the player in portrait, over its foot in landscape. */
	protected AdmobHelper admobHelper;
	
	/**
	 * Passed to onAssetReloadRequested when SetVideoURL needs fresh assets, and kept across
	 * recreation through the saved state.
	 */
	protected String mVideoSessionId;
	
	public HashMap<Object, Object> concertHash;
	/**
	 * Each element is cast to a HashMap of track data and indexed by currentlySelectedTrack. The
	 * click listener reads "song_URL" or "play_URL" from it, and a reload replaces the array with
	 * a clone.
	 */
	protected Object[] tracks;
	
	protected ConcertViewFragmentInfo fragmentInfo;
	protected ConcertViewFragmentRelated fragmentRelated;
	
	/**
	 * The fragment or activity that needs to be informed that one or more tracks has been updated and needs to 
	 * reflect the data change in the TrackAdapter/Spinner.
	 */
	protected VideoPlayingFragmentCast.OnUpdateLocalFenberenDataFromCastFenberenData mOnUpdateLocalFenberenDataFromCastFenberenData;

    /**
     * Built in onCreateView, attached to the activity root by updateFragmentUIProfile while this
     * fragment is visible, and detached in onDestroyView.
     */
    protected FenberenSystemUIHelperViewGroup.OnSystemUiInsetsChangedListener qOnSystemUiInsetsChangedListener;

	/**
	 * Installed on the window decor view by setSystemUiVisibilityChangedListener and removed again
	 * by removeSystemUiVisibilityChangedListener.
	 */
	protected View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener;
	
	/**
	 * Still the value isPlaying() returns and that several methods read directly.
	 * startVideoPlayback sets it; pauseVideo and cancelVideoPlayback clear it.
	 */
	@Deprecated
	protected boolean isPlaying = false;
	
	/**
	 * Returned by isPaused(). Set by pauseVideo; cleared by startVideoPlayback, playVideo and
	 * cancelVideoPlayback.
	 */
	@Deprecated
	protected boolean isPaused = false;
	
	/**
	 * Boolean -- set to true when the user moves the seek bar to a new
	 * position while playback is paused.
	 */
	protected boolean mFlagVideoPositionChangedDuringPause = false;
	
	/**
	 * Boolean -- if set to true, the fragment is resuming from a previous
	 * playback session and no video is loaded into the VideoView.
	 */
	protected boolean isResumedLayout = false;
	
	/**
	 * Boolean -- when true, tapping the play icon resumes the paused
	 * playback directly.
	 */
	protected boolean resumePlaybackOverride = false;
	/**
	 * While true, initVideoPlayback and autoPlayNextVideo show the failed-network layout instead
	 * of loading video. It is set by SetVideoURL.onPreExecute, by the error handler and by an
	 * empty URL.
	 */
	protected boolean networkFailure = false;
	/**
	 * Boolean -- signifies that this fragment instance is in the processing of auto-playing
	 * the next track in its currently selected list of tracks.
	 */
	protected boolean autoAdvanceInProgress = false;
	/**
	 * When true, the next completion stops advancing and resets the fragment; autoPlayNextVideo
	 * then clears it.
	 */
	protected boolean cancelAutoPlay = false;
	protected boolean autoPlayAtLaunch = false;
	
	/**
	 * The currently selected track we are playing. Initialized to -1;
	 */
	protected int currentlySelectedTrack = -1;

	/**
	 * The progress on the video we are currently at
	 */
	protected int currentVideoPosition = 0;

	/**
	 * The total time of the video track
	 */
	protected int currentVideoTotalTime = 0;
	
	/**
	 * The total Promo track duration -- in milliseconds.  The value is read out of the MediaPlayer on its
	 * OnPrepared event.
	 */
	protected int promoTrackDuration = 0;
	
	/**
	 * Time in milliseconds of the last asset load, set by initVideoPlayback and by a backing-data
	 * update. cancelVideoPlayback sets it to -1, so the next SetVideoURL for an unselected track
	 * always asks for a reload, since -1 plus one minute is already past.
	 */
	protected long qLastAssetRefresh = 0;
	
	/**
	 * Holds the current fragment's codec.  It is set in this.onCreate() 
	 * to the users preferred video codec, and updated when the fragment's
	 * backing data is updated.
	 */
	public String qCurrentFragmentCodec;
	
	/**
	 * Tags of the child fragments, used by subclasses of VideoPlayingFragment.
	 */
	protected String[] childFragmentsTags = new String[2];
	
	/**
	 * Re-lays out the video views after the system UI has been toggled.
	 */
	private Runnable qPostToggleSystemUiRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Before Jelly Bean the video view's size is copied explicitly from its container's
			// layout params. The layout requests then apply the params changed by
			// toggleViewParamsForSystemUi.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				setVideoViewDimensions();
			}
			videoOverlayContainer.requestLayout();
			playerControlsContainer.requestLayout();
			spinningProgressOverlay.requestLayout();
			getToolbar().requestLayout();
		}
	};
	
	/**
	 * Hides the system UI while fullscreen video is showing.
	 */
	private final Runnable qSetSystemUiRunnable = new Runnable() {
		
		final String tag = "setSystemUiRunnable :: ";
		
		@Override
		public void run() {
			// The runnable runs 750 ms after being posted, so it rechecks that the fragment is
			// still alive before touching resources or the activity.
			if (FenberenActivity.isFragmentAlive(VideoPlayingFragment.this)) {
				// Hiding requires the fragment to be visible, in landscape and in forced
				// fullscreen, with the nav drawer neither open nor opening.
				if (checkHideSystemUi()) {
					Logging.logInfoIfEnabled(TAG, tag + "Hiding.....", Log.DEBUG);
					setSystemUiVisibility(getResources().getConfiguration());
					// Registered again after hiding, so that when the system bars come back the
					// views are resized to make room for them.
					setSystemUiVisibilityChangedListener();
				} else {
					Logging.logInfoIfEnabled(TAG, tag + "Not hiding.....", Log.DEBUG);
				}
			} else {
				Logging.logInfoIfEnabled(TAG, tag + "This VideoPlayingFragment instance is dead....not hiding OS Nav Bar", Log.WARN);
			}
		}
	};
	
	/**
	 * The constructor used by the system to recreate an instance of this Fragment, via
	 * restored instanceState data.
	 */
	public VideoPlayingFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (!FenberenApplication.amIDead()) {
			allThingsVideo.setClickListenerOnExpandShrinkButton(this);
			// The player starts with the spinner and the loading-concert text;
			// setNetworkQuerySuccessLayout later replaces this with the default or resume layout.
			setLoadingDataLayout();
		}
	}
	
	/**
	 * Static method to determine whether or not to allow a user to make a change to the
	 * currently playing item on the song list/TrackAdapter.  
	 * @param videoView the video view
	 * @param lv the selected track
	 * @param songPlaying the track currently playing
	 * @return false if the selected track is the one currently playing
	 */
	public static boolean checkAllowTrackListSelection(VideoView videoView, int lv, int songPlaying) {
		// Example: a playing video with lv equal to songPlaying gives false. A paused video on
		// that same row, or any other row, gives true.
		boolean allowSelection = true;
		
		if (videoView.isPlaying() && lv == songPlaying) {
			allowSelection = false;
		}
		
		return allowSelection;
	}
	
	private boolean checkHideSystemUi() {
		// All five conditions must hold: not hidden, landscape, forced fullscreen, drawer not
		// opening and drawer not open. The activity must be a NavDrawerActivity or the cast
		// throws.
		return !this.isHidden() &&
				this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				this.allThingsVideo.getForceFullScreenVideo() &&
				!((NavDrawerActivity)this.getActivity()).mNavDrawerHelper.getIsDrawerOpening() &&
				!((NavDrawerActivity)this.getActivity()).mNavDrawerHelper.isDrawerOpen();
	}
	
	private void destroyVideoPlayerSeekBar() {
		if (videoPlayerSeekBar != null) {
			// The seek bar is reset and its listener removed before the reference is dropped, so
			// no callback reaches this fragment afterwards.
			resetVideoPlayerSeekBar();
			removeVideoPlayerSeekBarChangedListener();
			videoPlayerSeekBar = null;
		}
	}
	
	/**
	 * Called when the search field gains or loses focus and when the overflow menu opens or
	 * closes. When focus goes away during playback with the drawer closed, the controls fade out
	 * again. When focus arrives, any fade is stopped and the controls stay visible.
	 */
	private void doActionBarItemFocusChange(boolean queryTextViewHasFocus) {
		if (FenberenActivity.isFragmentAlive(this)) {
			if (!queryTextViewHasFocus) {
				if (isPlaying() && !((NavDrawerActivity)getActivity()).mNavDrawerHelper.isDrawerOpen()) {
					startPlayerControlsAnimation();
				}
			} else {
				if (seekBarAnimation != null) {
					stopPlayerControlsAnimation(View.VISIBLE);
				}
			}
		}
	}
	
	public static String getCurrentTrackTitle(HashMap<Object, Object> currentConcertHash, Object[] tracks, int substractTrackByOne) {
		return FenberenVideoSession.getCurrentTrackTitle(currentConcertHash, tracks, substractTrackByOne);
	}
	
	/**
	 * Public static method to allow outside classes to determine the cases where a track should be marked with
	 * the locked icon drawable in the TrackAdapter.
	 * @param map the track data
	 * @param isLocked
	 * @param isPromoLocked
	 * @return 1 if the track is locked, 0 if not
	 */
	public static int getTrackLockedStatus(HashMap map, boolean isLocked, boolean isPromoLocked) {
		// Either flag locks the track. Otherwise the "promo" entry decides: "0" unlocks and any
		// other number locks. A missing, non-string or non-numeric entry makes parsing throw,
		// which is logged and leaves 0, so the track is unlocked. Example: promo "1" gives 1, and
		// no promo key gives 0.
		int lockedStatus = 1;
		
		if (isLocked) {
			lockedStatus = 1;
		} else if (isPromoLocked) {
			lockedStatus = 1;
		} else {
			int videoIsFree = 0;
			
			try {
				videoIsFree = Integer.parseInt((String) map.get("promo"));
			} catch (Exception unlock) {
				Logging.logInfoIfEnabled(TAG, "Could not find promo in dataset!", Log.WARN);
			}
			
			if (videoIsFree == 0) {
				lockedStatus = 0;
			} else {
				lockedStatus = 1;
			}
		}

		return lockedStatus;
	}
	
	private void removeVideoPlayerSeekBarChangedListener() {
		if (videoPlayerSeekBar != null) {
			videoPlayerSeekBar.setOnSeekBarChangeListener(null);
		}
	}
	
	/**
	 * Called from onPause and cancelVideoPlayback. Afterwards, prepared, error and completion
	 * events from the player are no longer delivered to this fragment.
	 */
	private void removeVideoViewListeners() {
		if (videoView != null) {
			
			videoView.setOnPreparedListener(null);
			videoView.setOnErrorListener(null);
			videoView.setOnCompletionListener(null);
			
		} else {
			Logging.logInfoIfEnabled(TAG, "removeVideoViewListeners :: Not removing video view listeners.  The videoView object is null!", Log.WARN);
		}
	}
	

	/**
	 * Clears the image URL and shows the placeholder, so the previous concert's image is not shown
	 * while the new concert's data loads.
	 */
	private void resetInfoFragmentDetailimage(ConcertViewFragmentInfo fragment) {
		if (fragment != null) {
			fragment.concertImageUrl = null;
			
			if (fragment.detailimage != null) {
				fragment.detailimage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.threebyfour_placeholder_white));
			}
		} else {
			Logging.logInfoIfEnabled(TAG, "resetInfoFragmentDetailimage :: Not resetting info fragment image data.  Fragment is null.", Log.WARN);
		}
	}
	
	private void runSetSystemUiVisibilityInHandler() {
		
		Logging.logInfoIfEnabled(TAG, "runSetSystemUiVisibilityInHandler :: Invoked.....", Log.INFO);

		// The 750 ms delay leaves time for the controls to settle. The touch listener removes this
		// same runnable when it shows the controls, which cancels a pending hide.
		handler.postDelayed(qSetSystemUiRunnable, 750);
	}

    /**
     * Aligns the view to the side opposite the OS nav bar. Example: a bar on the left gives
     * ALIGN_PARENT_RIGHT. A bottom bar, or any gravity not listed, leaves -1, so only the clearing
     * of the old rules below takes effect.
     */
    private void setViewAlignmentForOsNavBar(Rect qOsNavBarPosition, RelativeLayout qView) {
        int alignmentGravity = -1;

        switch (FenberenActivity.getOsNavBarGravity(qOsNavBarPosition)) {
            case Gravity.LEFT:
                // Nav Bar is on the left side of the screen.
                alignmentGravity = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            case Gravity.RIGHT:
                // Nav Bar is on the right side of the screen.
                alignmentGravity = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case Gravity.BOTTOM:
                // Nav Bar is on the bottom of the screen.
                break;
        }

        // Reset the alignment -- removes all current alignment rules.
        RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams)qView.getLayoutParams();
        // Passing 0 removes a rule, so these three calls clear any earlier alignment before the
        // new one is added.
        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

        switch (alignmentGravity) {
            case RelativeLayout.ALIGN_PARENT_RIGHT:
            case RelativeLayout.ALIGN_PARENT_LEFT:
                viewLayoutParams.addRule(alignmentGravity);
                break;
            case -1:
                // Do nothing, no alignment rule was chosen.
                break;
        }
    }

    /**
     * Changes the existing layout params in place: width and height for the overlay and the
     * spinner, width only for the controls. Nothing is re-laid out until
     * qPostToggleSystemUiRunnable requests layout. A value of -1 is
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private void toggleViewParamsForSystemUi(int viewWidth, int viewHeight) {

        ViewGroup.LayoutParams videoOverlayContainerParams = videoOverlayContainer.getLayoutParams();
        videoOverlayContainerParams.width = viewWidth;
        videoOverlayContainerParams.height = viewHeight;

        ViewGroup.LayoutParams playerControlsContainerParams = playerControlsContainer.getLayoutParams();
        playerControlsContainerParams.width = viewWidth;

        ViewGroup.LayoutParams spinningProgressOverlayParams = spinningProgressOverlay.getLayoutParams();
        spinningProgressOverlayParams.width = viewWidth;
        spinningProgressOverlayParams.height = viewHeight;

        handler.post(qPostToggleSystemUiRunnable);
    }

	/**
	 * When the views are shown again, they shrink to the full-screen image size. Otherwise both
	 * sizes stay -1, which is MATCH_PARENT, so the views fill the screen left by the hidden bars.
	 */
	private void toggleViewParamsForSystemUiVisibilityChange(
			boolean showViews, int visibilityBitMask) {

		Logging.logInfoIfEnabled(TAG, "toggleViewParamsForSystemUiVisibilityChange :: show = " + Boolean.toString(showViews), Log.DEBUG);

		int fullScreenVideoWidth = -1;
		int fullScreenVideoHeight = -1;
		
		if (showViews) {
			fullScreenVideoWidth = fullScreenImageWidth;
			fullScreenVideoHeight = fullScreenImageHeight;
			
			// When the bars reappear during playback with no fade running, the ActionBar is shown
			// and the fade is restarted 250 ms later, so the controls hide themselves again.
			if (isPlaying && !mSeekBarAnimationStarted) {
				// Show the ActionBar and the player controls shortly after the views have been resized.
				Runnable updateActionBarAndViewRunnable = new Runnable() {
					
					@Override
					public void run() {
						checkShowActionBar();
						startPlayerControlsAnimation();
					}
				};
				
				handler.postDelayed(updateActionBarAndViewRunnable, 250);
			}
		}

		if (fullScreenVideoWidth != -10 && fullScreenVideoHeight != -10) {
			toggleViewParamsForSystemUi(fullScreenVideoWidth, fullScreenVideoHeight);
		}
	}

	/**
	 * Takes the fragment out of both managers first, so it is never added twice. It is then added
	 * under the tag made of the root view id followed by 200; for example, root id 5 gives "5200".
	 * Throws if addInfoViewToRootLayout has not yet created the info view.
	 */
	protected void addInfoFragmentToInfoView(ConcertViewFragmentInfo fragment) {
		
		removeInfoFragment(fragment);
		
		if (getView().findViewById(INFO_VIEW_ID) != null) {
			// A null list means the child manager has no fragments yet, so the add goes ahead.
			if (getChildFragmentManager().getFragments() == null ||
					getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().contains(fragment))
			{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(INFO_VIEW_ID, fragment, Integer.toString(getView().getId()) + Integer.toString(INFO_VIEW_ID));
				// Allows the commit after state has been saved. The add is applied asynchronously
				// and is lost if the state is later restored.
				ft.commitAllowingStateLoss();
			}
		} else {
			Logging.logInfoIfEnabled(TAG, "addInfoFragmentToInfoView :: Can't add a fragment to a view that doesn't exist in the view hierarchy!!!", Log.WARN);
			throw new IllegalArgumentException("Fenberen Illegal Agrument :: You are trying to add a fragment to a view that doesn't yet exist in the view hierarchy.");
		}

	}
	
	/**
	 * Helper method that adds a LinearLayout below the videoview, under the RootView,
	 * for the purposes of containing the info fragment.
	 * 
	 * @param width the layout width of the info view
	 * @param height the layout height of the info view
	 */
	protected void addInfoViewToRootLayout(final int width, final int height) {
		
		// The previous info view is found by its tag, which has the same value as its id, and
		// removed so repeated orientation changes do not stack info views.
		if (getView().findViewById(INFO_VIEW_ID) != null) {
			((ViewGroup)getView()).removeView(getView().findViewWithTag(INFO_VIEW_ID));
		}
		
		LinearLayout infoView = new LinearLayout(getActivity());
		infoView.setId(INFO_VIEW_ID);
		infoView.setTag(INFO_VIEW_ID);
		
		RelativeLayout.LayoutParams infoViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
		// The new view is placed directly below the video container; its width and height come
		// from the caller, such as MATCH_PARENT in portrait or the video width in tablet
		// landscape.
		infoViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.videoViewRelativeLayout);
		infoView.setLayoutParams(infoViewLayoutParams);

		((ViewGroup)getView()).addView(infoView);
	}

	/**
	 * Called when a track completes. The advance flag is set before cancelVideoPlayback, so
	 * cancelling does not flash the ActionBar and controls between tracks. Example: with 5 tracks
	 * and index 4, the index becomes 5, which is not below 5, so the fragment resets to its
	 * default layout. Does nothing when tracks is null.
	 */
	protected void autoPlayNextVideo() {

		Logging.logInfoIfEnabled(TAG, "autoPlayNextVideo has been invoked....", Log.DEBUG);

		if (tracks != null)
		{
			autoAdvanceInProgress = true;

			// Clear any previous VideoView references that are hanging out in memory before playing the next track.
			cancelVideoPlayback(true);

			if (!networkFailure)
			{
				// Flip over to the next availble track on the list.
				currentlySelectedTrack++;

				if (!cancelAutoPlay && currentlySelectedTrack < tracks.length)
				{
					doFragmentAutoPlay();
				}
				else
				{
					cancelAutoPlay = false;
					autoAdvanceInProgress = false;
					resetVideoPlayingFragment();
				}
			}
			else
			{
				// On a network failure the index is not advanced and autoAdvanceInProgress stays
				// true, so the same track remains selected.
				prepareFailedNetworkLayout();
			}
		}
	}

	/**
	 * Implemented by subclasses to play tracks[currentlySelectedTrack]; it is called only after
	 * the index has been advanced and checked against the array length.
	 */
	protected abstract void doFragmentAutoPlay();
	
	/**
	 * Stops playback, releases the video view and resets the playback state.
	 * @param stopVideo if true, the playback position and the time displays are reset as well
	 */
	public void cancelVideoPlayback(boolean stopVideo) {
		
		// Skipped entirely when amIDead() reports true, including the flag resets below.
		if (!FenberenApplication.amIDead())
		{
			Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: Invoked...", Log.INFO);
			
			if (videoView != null) {
				
				if (isPlaying()) {
					videoView.stopPlayback();
				}
				
				// suspend runs even when nothing was playing, so the decoders are released in
				// every case.
				videoView.suspend();  // This call frees the video decoders.
				
				removeVideoViewListeners();
				
				// Detach the current video uri from the VideoView and keep it for later restoring.
				if (videoView.getCurrentVideoUri() != null)
				{
					Uri detachedVideoUri = Uri.parse(videoView.getCurrentVideoUri().toString());
					videoView.setVideoURI(null);
					videoView.restoreVideoUri(detachedVideoUri);
	 			}
				
				// Marks the assets as stale, so the next SetVideoURL check for an unselected track
				// requests a reload.
				qLastAssetRefresh = -1;
				// Installed after the real listeners are removed, so a late error from the
				// released player produces no alert.
				videoView.setOnErrorListener(videoViewOnErrorListenerFakey);
			}
			
			// With false, position and total time survive, which lets
			// checkSetResumePreviousVideoPlayback offer the resume layout later.
			if (stopVideo) {	
				currentVideoPosition = 0;
				currentVideoTotalTime = 0;
				timeRemainingTextView.setText(getString(R.string.General_ZeroTrackTimeLeft));
				totalTimeTextView.setText(getString(R.string.General_ZeroTrackTimeRight));
				resetVideoPlayerSeekBar();
			} 
			
			// Remove the seekbar listener by default, because all current
			// track listeners must be re-set after this method is invoked.
			removeVideoPlayerSeekBarChangedListener();
			
			isPaused = false;
			isPlaying = false;
			isResumedLayout = false;
			resumePlaybackOverride = false;
			
			removeSystemUiVisibilityChangedListener();
			
			// Skipped while the fragment is being removed and during auto-advance, so the bars and
			// controls are not shown between tracks.
			if (!isRemoving() && !autoAdvanceInProgress) {
				checkShowActionBar();
				setSystemUiVisibility(getResources().getConfiguration());
				stopPlayerControlsAnimation(View.VISIBLE);
			}
			
			Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: Finished...", Log.INFO);
		}
	}
	
	/**
	 * Generic method for cancelling the animation on a view and setting its visibility.
	 * @param myView
	 * @param viewVisibility
	 */
	protected void cancelViewAnimation(View myView, int viewVisibility) {
		// Clears any running animation before setting visibility; otherwise an animation could
		// still change how the view looks after the visibility is set.
		if (myView.getAnimation() != null) {
			myView.clearAnimation();
		}
		
		myView.setVisibility(viewVisibility);
	}
	
	/**
	 * @return True if the ActionBar was hidden.  False if not.
	 */
	public boolean checkHideActionBarDuringVideoPlayback() {
		// The bar is hidden only during playback when it is showing, the fade is not running, and
		// the screen is in portrait or forced fullscreen. Landscape without fullscreen keeps it.
		boolean videoPlaying = false;
		if (isPlaying() && getSupportActionBar().isShowing() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || allThingsVideo.getForceFullScreenVideo()) && !mSeekBarAnimationStarted) {
			Logging.logInfoIfEnabled(TAG, "checkHideActionBarDuringVideoPlayback :: Hiding ActionBar..", Log.DEBUG);
			getSupportActionBar().hide();
			videoPlaying = true;
		} else {
			Logging.logInfoIfEnabled(TAG, "checkHideActionBarDuringVideoPlayback :: Not Hiding ActionBar..", Log.DEBUG);
			videoPlaying = false;
		}
		
		return videoPlaying;
	}
	
	/**
	 * 
	 * @return True if a call was made to hide the system ui views.  False if not.
	 */
	public boolean checkHideSystemUiDuringVideoPlayback() {
		
		boolean videoPlaying = false;
		
		// Returns true once the hide has been scheduled. The system UI actually changes 750 ms
		// later, and only if the runnable's own checks still pass.
		if (checkHideSystemUi() && !mSeekBarAnimationStarted) {
			Logging.logInfoIfEnabled(TAG, "checkHideSystemUiDuringVideoPlayback :: Hiding SystemUI views..", Log.DEBUG);
			runSetSystemUiVisibilityInHandler();
			videoPlaying = true;
		} else {
			Logging.logInfoIfEnabled(TAG, "checkHideSystemUiDuringVideoPlayback :: Not Hiding SystemUI views..", Log.DEBUG);
			videoPlaying = false;
		}
		
		return videoPlaying;	
	}

	/**
	 * @return True if the player controls animation was started to hide the UI.  False if not.
	 */
	public boolean checkHideUIDuringVideoPlayback() {
		boolean videoPlaying = false;
		FenberenActivity parentActivity = (FenberenActivity)getActivity();
		// Starts the fade only during playback with visible controls, in portrait or forced
		// fullscreen. Tablet landscape without fullscreen keeps the controls on screen.
		if (isPlaying() && playerControlsContainer.getVisibility() == View.VISIBLE && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || allThingsVideo.getForceFullScreenVideo()))
		{
			Logging.logInfoIfEnabled(TAG, "checkHideUIDuringVideoPlayback :: Hiding UI...", Log.DEBUG);
			startPlayerControlsAnimation();
			videoPlaying = true;
		} else {
			Logging.logInfoIfEnabled(TAG, "checkHideUIDuringVideoPlayback :: Not Hiding UI...", Log.DEBUG);
			videoPlaying = false;	
		}
		
		return videoPlaying;
	}
	
	/**
	 * The pause keeps the video session and sets resumePlaybackOverride, so the play icon then
	 * resumes through startVideoPlayback without reloading. onStop clears the override.
	 */
	protected void checkPauseVideoForShareIntent() {
		if (isPlaying()) {
			pauseVideo(true);
			resumePlaybackOverride = true;
		}
	}
	
	/**
	 * Helper method that determines whether or not the VideoPlayingFragment
	 * should be paused. 
	 */
	protected void checkResumeOrPauseVideo() {
		// Three cases. With controls visible during playback, the video pauses. With controls
		// visible and no playback, playback starts and the controls fade. With controls hidden,
		// the fade restarts, which shows the controls again.
		if (videoView.isPlaying() && isPlaying && playerControlsContainer.getVisibility() == View.VISIBLE) {
			pausedImageView.clearAnimation();
	 		pauseVideo(true);
		} else if (playerControlsContainer.getVisibility() == View.VISIBLE) {
			startVideoPlayback(true);
			startPlayerControlsAnimation();
		} else {
			startPlayerControlsAnimation();
		}
	}
	
	/**
	 * Helper method that determines whether a video is resumeable from a previous, paused playback
	 * request, and if so shows the resume layout.
	 *     
	 * @return true if the resume layout was set
	 */
	protected boolean checkSetResumePreviousVideoPlayback(Object[] tracks) {
		
		boolean videoResumable = false;
		
		// Only when checkResetCodecForLocalPlayback returns false and nothing is playing. Example:
		// 3 tracks, position 42000 and total 180000 show the resume layout; a position of 0 does
		// not.
		if (!((CastVideoCodecs)allThingsVideo.mVideoCodecs).checkResetCodecForLocalPlayback(this) && !videoView.isPlaying()) {
			if (isVideoPlaybackResumeable(tracks, currentVideoPosition, currentVideoTotalTime)) {
				isResumedLayout = true;
				videoResumable = true;
				setResumeVideoLayout();
			}
		}

		return videoResumable;
	}
	
	protected void checkShowActionBar() {
		if (!getSupportActionBar().isShowing()) {
			Logging.logInfoIfEnabled(TAG, "checkShowActionBar :: SHOWING ACTION BAR", Log.INFO);
			getSupportActionBar().show();
		} else {
			Logging.logInfoIfEnabled(TAG, "checkShowActionBar :: Ignoring request to show ActionBar.  It's currently visible.", Log.INFO);
		}
	}
	
	/**
	 * Helper method, that is intended to prevent the VideoPlayingFragment from showing
	 * a concertImage mid-playback/mid-pause.
	 * @return true if nothing is playing or paused
	 */
	protected boolean checkShowConcertImage() {
		// Example: a paused video gives false, so the concert image does not cover the paused
		// frame.
		return !isPlaying() && !isPaused();
	}
	
	/**
	 * Clears listeners and drops the view references. Called at the end of onDestroyView after
	 * playback is cancelled; any layout method that touches these views must not run afterwards.
	 */
	public void destroyVideoFragmentViews() {
		
		if (!FenberenApplication.amIDead()) {
			concertImage.setImageDrawable(null);
			concertImage.setBackgroundDrawable(null); // Ensure there isn't still a reference to the ConcertView bitmap.
			concertImage = null;
			networkLostOverlay.setOnClickListener(null);
			networkLostOverlay = null;
			pausedImageView.setOnClickListener(null);
			pausedImageView = null;
			playIconImageView.setOnClickListener(null);
			playIconImageView = null;
			playerControlsContainer = null;
			destroyVideoPlayerSeekBar();
			
			// Remove video view listeners.
			videoView.setOnCompletionListener(null);
			videoView.setOnErrorListener(null);
			videoView.setOnPreparedListener(null);
			// Lets the custom video view release its own helpers before the reference is dropped.
			videoView.destroyVideoPlayerHelpers();
			videoView = null;
			spinningProgressOverlay = null;
			spinningProgressText = null;
		}
	}
	
	protected void displayLoadingTrackText(HashMap<String, String> currentSongAdapterItem) {
		String loadingTrackMessage = null;

		// Example: a saved position of 12000 gives "Resuming " followed by the title, the by-text
		// and the artist; a position of 0 gives "Loading ".
		loadingTrackMessage = (currentVideoPosition > 0 ? getString(R.string.General_Resuming) + " " : getString(R.string.General_Loading) + " ");
		
		// The item must contain "trackTitle"; the artist may be absent and is then appended as
		// "null".
		String trackTitle = currentSongAdapterItem.get("trackTitle").toString();
		String trackArtist = currentSongAdapterItem.get("artistName");
		
		loadingTrackMessage = loadingTrackMessage + trackTitle + getString(R.string.General_By) + trackArtist;

		spinningProgressText.setText(loadingTrackMessage);
		spinningProgressText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handles a user selection on the codec picker QuickAction and returns a report
	 * describing whether the codec has been changed.
	 */
	public HashMap<String, Boolean> doCodecReload(QuickAction source, int pos, int actionId, boolean interruptPlayback) {
		// The QuickAction source may be null. The title is then not logged, and the report is
		// built from actionId alone.
		Logging.logInfoIfEnabled(TAG, "doCodecReload :: New position of codec in array resource = " + Integer.toString(pos), Log.DEBUG);
		if (source != null) {
			ActionItem codecItem = source.getActionItem(pos);
			Logging.logInfoIfEnabled(TAG, "doCodecReload :: " + codecItem.getTitle(), Log.DEBUG);
		}
		
		return getCodecChangeRequestReport(source, pos, actionId, interruptPlayback);
	}
	
	protected void doInterruptVideoPlaybackForCodecReload() {
		// The seek listener is removed first, so seek bar changes made during the reload are not
		// applied. pauseVideo(false) also cancels playback but keeps the position, and the surface
		// is not recreated.
		videoPlayerSeekBar.setOnSeekBarChangeListener(null);
		pauseVideo(false);
		setLoadingVideoLayout(false);
	}
	
	public void downloadConcertActionImage(String imageUrl, ImageView view) {
		if (!isPlaying()) {
			view.setVisibility(View.VISIBLE);
		}
		
		if (imageUrl != null) {
			// Appends the view's width to the image URL. Example: ".../img" on a 480-pixel view
			// becomes ".../img/width/480". Before the view is laid out, its width is 0.
			Uri imagePath = Uri.parse(imageUrl + "/width/" + String.valueOf(view.getWidth()));
			view.setImageURI(imagePath);
		} else {
			Logging.logInfoIfEnabled(TAG, "downloadConcertActionImage :: ImageUrl is not valid", Log.WARN);
		}
	}
	
	/**
	 * forceFullScreenVideo is used to set the flag that controls whether or not
	 * onConfigurationChanged() will show the video fullscreen.
	 * 
	 * The flag value is set to TRUE; on tablets in landscape
	 * onConfigurationChanged() is invoked manually in a Handler, otherwise
	 * requestedOrientation is set to Sensor Landscape.
	 */
	public void forceFullScreenVideo() {
		// The flag is set at once. The orientation work waits 100 ms, and onConfigurationChanged
		// reads the flag when it runs.
		allThingsVideo.setForceFullScreenVideo(true);

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A tablet already in landscape gets no configuration change from the system, so
				// the fullscreen layout is applied by calling onConfigurationChanged directly.
				if (FenberenApplication.isTablet(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					
					onConfigurationChanged(getResources().getConfiguration());
					
				} else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					// Otherwise the activity is locked to landscape, which makes the system
					// deliver the configuration change. A portrait device only, since a landscape
					// handset already satisfies neither branch.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					
					// Return to sensor orientation after a short delay.
					runScreenOrientationResetTimer();
				}
			}
		}, 100);
	}
	
	/**
	 * forceNonFullScreenVideo is used to set the flag that controls whether or not
	 * onConfigurationChanged() will show the video fullscreen.
	 * 
	 * The flag value is set to FALSE; on handsets in landscape
	 * requestedOrientation is set to Sensor Portrait, otherwise onConfigurationChanged()
	 * is invoked manually in a handler.
	 */
	public void forceNonFullScreenVideo() {
		allThingsVideo.setForceFullScreenVideo(false);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Handsets in landscape are turned to portrait so the system delivers the change.
				// Every other case re-applies the current configuration directly.
				if (!FenberenApplication.isTablet(getApplicationContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {				
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					
					// Return to sensor orientation after a short delay.
					runScreenOrientationResetTimer();
				} else {
					onConfigurationChanged(getResources().getConfiguration());
				}
			}
		}, 100);
	}
	
	@Override
	public boolean fragmentConversionOnKeyDown(int keyCode, KeyEvent event) {
		
		// Returns true only when the back key leaves tablet fullscreen. With the drawer open, or
		// in any other state, the activity handles the key.
		boolean keyDownConverted = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// If the nav drawer is open, just return false here and let the Activity handle the key.
			if (((NavDrawerActivity)getActivity()).mNavDrawerHelper.isDrawerOpen()) {
				keyDownConverted = false;
			} else if (allThingsVideo.getForceFullScreenVideo() && FenberenApplication.isTablet(getApplicationContext())) {
				forceNonFullScreenVideo();
				keyDownConverted = true;
			}
		}
		
		return keyDownConverted;
	}
	
	@Override
	public boolean fragmentConversionOnSearchQueryTextFocusChanged(boolean queryTextViewHasFocus) {
		// The overflow menu listener is detached while the search field has focus and reattached
		// when focus leaves. Both events then go through doActionBarItemFocusChange.
		boolean conversionComplete = false;
		
		if (FenberenActivity.isFragmentAlive(this)) {
			
			if (queryTextViewHasFocus) {
				getSupportActionBar().removeOnMenuVisibilityListener(mOverflowMenuVisibilityListener);
			} else {
				getSupportActionBar().addOnMenuVisibilityListener(mOverflowMenuVisibilityListener);
			}
			
			doActionBarItemFocusChange(queryTextViewHasFocus);
			conversionComplete = true;
		}
		
		return conversionComplete;
	}
	
	/**
	 * The report always holds "codecChanged" and "interruptPlayback". The picked entry is a
	 * "label:codec" string; for example, "High:xyz" gives newCodec "xyz". A change is requested if
	 * the codec differs from this fragment's codec, ignoring case, or from the app's preferred
	 * codec. At most one reload runs at a time, because the in-progress flag is set here and
	 * cleared when playback starts.
	 */
	protected HashMap<String, Boolean> getCodecChangeRequestReport(QuickAction source, int pos, int actionId, boolean interruptPlayback) {
		HashMap<String, Boolean> codecChangeResponse = new HashMap<String, Boolean>();
		codecChangeResponse.put("codecChanged", false);
		codecChangeResponse.put("interruptPlayback", interruptPlayback);
		
		String[] currentFragmentCodecSplitter = ((String) allThingsVideo.mVideoCodecs.parseStringArray(allThingsVideo.mVideoCodecs.getCodecsArrayResource()).get(actionId)).toString().split(Pattern.quote(":"));
		// The entry must contain a colon; otherwise index 1 is out of range and this throws.
		String newCodec = currentFragmentCodecSplitter[1];
		
		Logging.logInfoIfEnabled(TAG, "getCodecChangeRequestReport ::  newCodec = " + newCodec, Log.DEBUG);

		if (!qCurrentFragmentCodec.equalsIgnoreCase(newCodec) ||
				!(FenberenApplication.Fenberen.preferredVideoCodec.equals(newCodec))) {
			
			if (!allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress())
			{
				allThingsVideo.mVideoCodecs.setIsCodecReloadInProgress(true);
				allThingsVideo.mVideoCodecs.setNewApplicationCodec(newCodec, getView().findViewById(R.id.videoQualityPickerImageView));
				codecChangeResponse.put("codecChanged", true);
			}
		}
		
		return codecChangeResponse;
	}
	
	/**
	 * Generic method to get the artist name of the current track
	 * @param currentConcertHash
	 * @param tracks
	 * @param adjustpos
	 * @return
	 */
	public String getCurrentTrackArtistName(HashMap<Object, Object> currentConcertHash, Object[] tracks, int adjustpos) {

		return FenberenVideoSession.getCurrentTrackArtistName(currentConcertHash, tracks, adjustpos);
	}
	
	public String getVideoSessionId() {
		return mVideoSessionId;
	}
	
	public View.OnTouchListener getVideoViewTouchListener() {
		Logging.logInfoIfEnabled(TAG, "Returning touch listener to VideoSeekBarUpdater class.", Log.DEBUG);
		return videoViewTouchListener;
	}
	
	protected void hideAllVideoPlayerControlsAndButtons() {
		playerControlsContainer.setVisibility(View.INVISIBLE);
		tapToPlayTextView.setVisibility(View.INVISIBLE);
		playIconImageView.setVisibility(View.INVISIBLE);
		pausedImageView.setVisibility(View.INVISIBLE);
		spinningProgressOverlay.setVisibility(View.GONE);
		spinningProgressText.setVisibility(View.INVISIBLE);
		networkLostOverlay.setVisibility(View.GONE);
	}

	public void initVideoPlayback(String videoUrl) {

		// An empty or null URL, or a network failure already recorded, shows the failed-network
		// layout. A view that is already playing ignores the call.
		boolean isValidUrl = !TextUtils.isEmpty(videoUrl);
		
		if (!isValidUrl || networkFailure)
		{
			networkFailure = true;
			prepareFailedNetworkLayout();
		}
		else if (videoView != null && !videoView.isPlaying())
		{
			qLastAssetRefresh = System.currentTimeMillis();
			// Listeners are attached before the path is set, so the prepared and error callbacks
			// for this URL reach the fragment.
			setVideoViewListeners();
			videoView.setVideoPath(videoUrl);
			onPostRequestVideoPlayback();
		}
		
	}
	
	/**
	 * Three cases. API error data fills the info fragment with a message. The same concert title
	 * skips the refresh when its hash is equal and refreshes when it differs. A different concert
	 * rebuilds every text field from the hash.
	 */
	protected void initializeFragmentInfo(HashMap<Object, Object> currentHash) {
		
		if (fragmentInfo != null) {
		
			if (currentHash.containsKey("error")) {
				Logging.logInfoIfEnabled(TAG, "initializeFragmentInfo :: Could not load concert data.  There was an error in the API data returned.", Log.DEBUG);
				fragmentInfo.concertTitleText = "Sorry, couldn't load concert data.";
				fragmentInfo.concertdetailText = "";
				fragmentInfo.concertArtistText = "";
				fragmentInfo.concertdescText = "";
				fragmentInfo.concertImageUrl = "";

				fragmentInfo.refresh();
				
			} else if (fragmentInfo.currentConcertHash != null && !TextUtils.isEmpty(fragmentInfo.concertTitleText) && currentHash.get("concert_name").toString().equals(fragmentInfo.concertTitleText)) {
				
				// The same concert is already loaded -- only refresh if its data has changed.
				if (fragmentInfo == null) {
					Logging.logInfoIfEnabled(TAG, "initializeFragmentInfo :: the requested instance of ConcertViewFragmentInfo is null!", Log.WARN);
				
				} else if (fragmentInfo.currentConcertHash.equals(currentHash)) {
					Logging.logInfoIfEnabled(TAG, "initializeFragmentInfo :: the current concertHash in ConcertViewFragmentInfo is the same as the previous.", Log.INFO);
					
				} else	{
					Logging.logInfoIfEnabled(TAG, "initializeFragmentInfo :: Refreshing fragmentInfo after a subscription purchase...", Log.ERROR);
					fragmentInfo.refresh();
				}

			} else {
				// The placeholder image is reset before the texts are filled, so the previous
				// concert's image does not remain.
				fragmentInfo.currentConcertHash = currentHash;
				resetInfoFragmentDetailimage(fragmentInfo);
				
				String concertYear = (String) currentHash.get("concert_date");
				// The first four characters of "concert_date" form the year, and "0000" drops the
				// year part. Example: "2009-05-10" gives "Year: 2009  |  ".
				concertYear = concertYear.substring(0, 4);

				if (concertYear.equals("0000")) {
					concertYear = "";
				} else {
					concertYear = "Year: " + concertYear + "  |  ";
				}
				// "concert_duration" is in seconds. Example: 5025 gives 83 minutes and 1 hour,
				// then 23 leftover minutes and 45 seconds, shown as "01:23:45".
				int concertDurationSeconds = Integer.parseInt(currentHash.get("concert_duration").toString());
				int concertDurationMinutes = concertDurationSeconds / 60;
				int concertDurationHours = concertDurationSeconds / 3600;
				int concertDurationAdjustMinutes = concertDurationMinutes - (concertDurationHours*60);
				int concertDurationAdjustSeconds = concertDurationSeconds % 60;
					
				fragmentInfo.concertdetailText = concertYear + "Runtime: " + String.format("%02d", concertDurationHours) + ":" + String.format("%02d", concertDurationAdjustMinutes) + ":" + String.format("%02d", concertDurationAdjustSeconds);
				fragmentInfo.concertTitleText = (String) currentHash.get("concert_name");
				fragmentInfo.concertArtistText = (String) currentHash.get("artist_name");
				fragmentInfo.concertdescText = (String) currentHash.get("description");
				Object imageUrl = currentHash.get("image3x4");
				if (imageUrl != null) {
					fragmentInfo.concertImageUrl = imageUrl.toString();
				}
				
				fragmentInfo.refresh();
			}
		
		} else {
			Logging.logInfoIfEnabled(TAG, "initializeFragmentInfo :: fragmentInfo is null!", Log.WARN);
		}
	}
	
	public boolean isPaused() {
		return isPaused;
	}

	public boolean isPlaying() {
		return isPlaying;
	}
	
	protected boolean isVideoPlaybackResumeable(Object[] tracks, int currentVideoPosition, int currentVideoTotalTime) {

		// All four must hold. An empty track list or a zero position or duration makes the
		// playback not resumable.
		if (null != tracks && tracks.length > 0 && currentVideoPosition > 0 && currentVideoTotalTime > 0) {
			return true;
		} else {
			return false;
		}		
	}

	public void killVideoViewTouchListener() {
		Logging.logInfoIfEnabled(TAG, "Killing Touch Listener", Log.DEBUG);
		// startVideoPlayback builds a new listener when this one is null, so playback restores
		// touch handling.
		videoViewTouchListener = null;
	}
	
	/**
	 * Sets the layout for a codec change and records in the report whether playback should
	 * start automatically after the reload.
	 * @param map - the codec change report produced by getCodecChangeRequestReport().
	 */
	public void onCodecChanged(HashMap<String, Boolean> map) {
		// Example: with interruptPlayback true during playback, playback is interrupted and
		// "autoPlayAfterReload" becomes true. While paused, the loading layout keeps the surface.
		// When idle, the loading-data layout is shown. With interruptPlayback false, the loading
		// layout recreates the surface. The result is written back into the same map.
		if (map.containsKey("codecChanged") && map.get("codecChanged")) {
			
			Boolean autoPlayVideo = false;
			if (map.containsKey("autoPlayAfterReload")) {
				autoPlayVideo = map.get("autoPlayAfterReload");
			}
			
			if (map.get("interruptPlayback")) {
				if (isPlaying()) {
					doInterruptVideoPlaybackForCodecReload();
					autoPlayVideo = true;
				} else {
					if (!isPaused()) {
						setLoadingDataLayout();
					} else {
						setLoadingVideoLayout(false);
					}
				}
			} else {
				setLoadingVideoLayout(true);
			}
			
			map.put("autoPlayAfterReload", autoPlayVideo);
			
		} else {
			Logging.logInfoIfEnabled(TAG, "Not processing onCodecChanged....the report indicates it wasn't changed!", Log.WARN);
		}
	}
	
	/**
	 * Called at the end of mDismissCodecPickerListener, after the resume layout may have been
	 * restored.
	 */
	public abstract void onCodecPickerDismissed();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any open codec picker is dismissed first, because its anchor moves with the new layout.
		allThingsVideo.mVideoCodecs.dismissCodecPicker();
		
		// Check to make sure the videoView current holds a spot in the parent RelativeLayout.
		if (videoView.getParent() != null) {
			allThingsVideo.positionVideoControlsAtBottomOfView(playerControlsContainer);
		}
		
		// Handsets in landscape always get the fullscreen UI. Tablets in landscape get it only
		// when fullscreen is forced, and otherwise get the side-by-side layout.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitOrientationUI(newConfig);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (FenberenApplication.isTablet(getApplicationContext())) {
				if (allThingsVideo.getForceFullScreenVideo()) {
					setFullScreenVideoUI(newConfig);
				} else {
					setTabletLandscapeOrientationUI(newConfig);
				}
			} else {
				setFullScreenVideoUI(newConfig);
			}

		}
		
		toggleActionBarVisibility(newConfig);
		
		setMainContentViewsLayoutParams();
		
		setSystemUiVisibility(newConfig);
		
		// The bar color is set only while resumed; onCreateAnimation covers the color during
		// fragment transitions.
		if (isResumed()) {
			setActionBarBackgroundColor(newConfig);
		}
		
		// Runs after the layout params above are set, because it copies the container's params
		// into the video view.
		setVideoViewDimensions();

		// The banner for this orientation (none for a subscriber or without Play services).
		admobHelper.prepareAdmobAdBanner(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The codec defaults to the app's preferred codec. Restored child tags follow these cases:
		// a saved array of length 2 becomes length 3 with the info fragment's tag first, length 1
		// replaces only slot 0, and longer arrays are copied as they are.
		super.onCreate(savedInstanceState);

		if (!FenberenApplication.amIDead()) {
	        qCurrentFragmentCodec = FenberenApplication.Fenberen.preferredVideoCodec;
		}
		
		if (savedInstanceState != null) {
			mVideoSessionId = savedInstanceState.getString(INIT_ARG_VIDEO_SESSION_ID);
			concertHash = (HashMap<Object, Object>) savedInstanceState.getSerializable(INIT_ARG_CONCERT_HASH);
			tracks = (Object[]) savedInstanceState.getSerializable(INIT_ARG_TRACKS);
			String[] restoredChildTags = savedInstanceState.getStringArray(INIT_ARG_CHILD_FRAGMENT_TAGS);
			if (restoredChildTags != null) {
				if (restoredChildTags.length == 1) {
					childFragmentsTags[0] = savedInstanceState.getString(INIT_ARG_INFO_FRAGMENT_TAG);
				} else if (restoredChildTags.length > 2) {
					childFragmentsTags = Arrays.copyOf(restoredChildTags, restoredChildTags.length);
				} else {
					childFragmentsTags = new String[3];
					childFragmentsTags[0] = savedInstanceState.getString(INIT_ARG_INFO_FRAGMENT_TAG);
					childFragmentsTags[1] = restoredChildTags[0];
					childFragmentsTags[2] = restoredChildTags[1];
				}
			}
		}
	}

	/**
	 * When the superclass gives no animation, the fragment's next animation is loaded here, so the
	 * listener can set the ActionBar color as the transition starts.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation onCreateAnimation = super.onCreateAnimation(transit, enter, nextAnim);
		if (onCreateAnimation == null && nextAnim != 0) {
			onCreateAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		
		if (onCreateAnimation != null) {
			onCreateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					setActionBarBackgroundColor(getResources().getConfiguration());
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
		}
		
		return onCreateAnimation;
	}

	/**
	 * The views are looked up in the container rather than inflated here, so the container must
	 * hold every id used below. The returned view comes from the superclass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (!FenberenApplication.amIDead()) {
			videoView = (SuperVideoViewCustom) container.findViewById(R.id.superVideoViewCustom);
			videoView.setKeepScreenOn(true);
			
            videoOverlayContainer = (RelativeLayout) container.findViewById(R.id.videoOverlayContainer);
			pausedImageView = (ImageView) container.findViewById(R.id.pausedImageView);
			playIconImageView = (ImageView) container.findViewById(R.id.playIconImageView);
			spinningProgressOverlay = (RelativeLayout) container.findViewById(R.id.progressBarOverlay);
			spinningProgressBar = (ProgressBar) container.findViewById(R.id.progressBarInsideProgressBarOverlay);
			spinningProgressText = (TextView) container.findViewById(R.id.textViewInsideProgressBarOverlay);
			
			playerControlsContainer = (LinearLayout) container.findViewById(R.id.playerControlsContainer);
			videoPlayerSeekBar = (SeekBar)container.findViewById(R.id.videoPlayerSeekbar);
			// The seek bar is handed to the video view right after lookup, which ties the two
			// together before any listener is set.
			videoView.initVPMWithSeekBar((FenberenActivity)getActivity(), videoPlayerSeekBar);

			timeRemainingTextView = (TextView)container.findViewById(R.id.timeRemainingTextView);
			totalTimeTextView = (TextView)container.findViewById(R.id.totalTimeTextView);
			concertImage = (ImageView)container.findViewById(R.id.videoViewConcertImageView);
			networkLostOverlay = (TextView)container.findViewById(R.id.networkLostOverlay);
			tapToPlayTextView = (TextView)container.findViewById(R.id.tapToPlayTextView);
			bottomContainerLinearLayout = (LinearLayout) container.findViewById(R.id.bottomContainerLinearLayout);
			// The views below the player make room for the banner and stay below what the layout puts them under.
			admobHelper = new AdmobHelper(getActivity(), container, videoOverlayContainer, bottomContainerLinearLayout,
					((RelativeLayout.LayoutParams) bottomContainerLinearLayout.getLayoutParams()).getRules()[RelativeLayout.BELOW]);

			// Removed again while the search field has focus and in onDestroyView.
			getSupportActionBar().addOnMenuVisibilityListener(mOverflowMenuVisibilityListener);

			setFragmentViewsTopMargin(container, new int[] {
					R.id.currentlyPlayingView,
					R.id.QTVOverlay
			});

            // Applies system bar insets to the toolbar, the nav drawer and the player views.
            // Example: fullscreenwidth 1920 with insets left 0, right 96 and bottom 0 gives a
            // video width of 1824 and the full screen height. On tablets the drawer keeps its own
            // bottom margin; on phones it takes the bottom inset.
            qOnSystemUiInsetsChangedListener = new FenberenSystemUIHelperViewGroup.OnSystemUiInsetsChangedListener() {

                // Insets are only applied while this fragment isn't hidden.
                @Override
                public void onInsetsChanged(Rect insets) {

                    Logging.logInfoIfEnabled(TAG, "onInsetsChanged :: Invoked....hidden = " + Boolean.toString(isHidden()), Log.INFO);

                    if (!isHidden()) {
                        Logging.logInfoIfEnabled(TAG, "onInsetsChanged :: New insets are :: " + insets.flattenToString(), Log.DEBUG);

                        allThingsVideo.setViewMargins(getToolbar(),
                                insets.left, insets.top, insets.right, insets.bottom);

                        LinearLayout navDrawerRootLayout = (LinearLayout) getActivity().findViewById(R.id.nav_drawer_root_layout);
                        int bottomInset = insets.bottom;
                        int navDrawerH = 0;

                        if (FenberenApplication.isTablet(FenberenApplication.Fenberen)) {
                            ViewGroup.MarginLayoutParams pLp = (ViewGroup.MarginLayoutParams)navDrawerRootLayout.getLayoutParams();
                            navDrawerH = pLp.bottomMargin;
                        } else {
                            navDrawerH = bottomInset;
                        }

                        allThingsVideo.setViewMargins(navDrawerRootLayout, insets.left, insets.top, insets.right, navDrawerH);
                        // The drawer grows by the left inset, so its content starts beyond a nav
                        // bar on the left.
                        navDrawerRootLayout.getLayoutParams().width = (int) (getResources().getDimension(R.dimen.slidingMenuWidth) + insets.left);

                        RelativeLayout nav_drawer_menu_container = (RelativeLayout) navDrawerRootLayout.findViewById(R.id.nav_drawer_menu_container);
                        ViewGroup.MarginLayoutParams nav_drawer_menu_container_lp = (ViewGroup.MarginLayoutParams) nav_drawer_menu_container.getLayoutParams();
                        allThingsVideo.setViewMargins(nav_drawer_menu_container, insets.left, nav_drawer_menu_container_lp.topMargin, nav_drawer_menu_container_lp.rightMargin, insets.bottom);

                        int fullScreenVideoWidth = fullscreenwidth - (insets.left + insets.right);
                        int fullScreenVideoHeight = fullscreenheight - insets.bottom;

                        toggleViewParamsForSystemUi(fullScreenVideoWidth, fullScreenVideoHeight);
                        // Keeps the overlay away from the nav bar's side once its size has been
                        // set.
                        setViewAlignmentForOsNavBar(insets, videoOverlayContainer);
                    }
                }
            };
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners and runnables are dropped after the view has been destroyed. A later call to
		// showCodecPicker then throws, because both picker listeners are null.
		playVideoClickListener = null;
		pauseVideoClickListener = null;
		mCodecPickerListener = null;
		mDismissCodecPickerListener = null;
		mOverflowMenuVisibilityListener = null;
		
		videoViewOnCompletionListener = null;
		videoViewOnErrorListenerFakey = null;
		videoViewOnPreparedListener = null;
		
		videoViewTouchListener = null;
		qPostToggleSystemUiRunnable = null;
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();

		// A NullPointerException during teardown is caught and printed, so teardown errors do not
		// crash the activity.
		try {
			
			if (!isActivityDestroyed()) {
				
				// The info fragment is removed from the parent manager only if it is registered
				// there; the reference is cleared only in that case.
				if (fragmentInfo != null && getFragmentManager().getFragments() != null) {
					if (getFragmentManager().getFragments().contains(fragmentInfo)) {
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.remove(fragmentInfo).commitAllowingStateLoss();
						fragmentInfo = null;
					}
				}
				
				getSupportActionBar().removeOnMenuVisibilityListener(mOverflowMenuVisibilityListener);
				
				// Stop playback and reset all views.
				cancelVideoPlayback(false);
				videoView.setVisibility(View.GONE);

				// Removes a pending relayout, so it cannot run against the views destroyed next.
				handler.removeCallbacks(qPostToggleSystemUiRunnable);
				
				destroyVideoFragmentViews();

                qOnSystemUiInsetsChangedListener = null;
                ((FenberenSystemUIHelperViewGroup)getActivity().findViewById(R.id.navDrawerActivityRootLayout)).setOnSystemUiInsetsChangedListener(null);
			}
			
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {

		// On showing, exactly one of three follows: an API refresh, a codec update when the
		// preferred codec changed while hidden, or a plain onResume. Hiding calls onPause, which
		// detaches the player listeners.
		if (FenberenActivity.isFragmentAlive(this) && getView() != null) {

			if (!hidden) {
				updateFragmentUIProfile(true);

				if (checkFragmentApiRefresh()) {
				fragmentConversionUpdateUI(FenberenActivity.isUserSubscribed());
					
				} else if (!qCurrentFragmentCodec.equalsIgnoreCase(FenberenApplication.Fenberen.preferredVideoCodec)) {
					// The preferred codec has changed while this fragment was hidden.
					allThingsVideo.mVideoCodecs.updateFragmentCodec(this, FenberenApplication.Fenberen.preferredVideoCodec);
					
				} else {
					onResume();
				}
			}
			else {
				onPause();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Detaching the listeners means a video that prepares or fails while paused does not
		// change this fragment's layout.
		removeVideoViewListeners();
	}
	
	/**
	 * Called by initVideoPlayback right after the path is set.
	 */
	protected abstract void onPostRequestVideoPlayback();

	@Override
	public void onResume() {
		super.onResume();

		// The default layout is shown only when concert data exists, nothing was resumable and the
		// view is idle. The resume check runs only when concertHash is non-null, and it may set
		// the resume layout itself.
		if (concertHash != null && !checkSetResumePreviousVideoPlayback(tracks) && videoView != null && !videoView.isPlaying()) {
			setDefaultVideoLayout(); 
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// The info tag is saved only when an info fragment exists; onCreate reads it when
		// rebuilding the child tag array.
		if (fragmentInfo != null) {
			outState.putString(INIT_ARG_INFO_FRAGMENT_TAG, fragmentInfo.getTag());
		}
		outState.putStringArray(INIT_ARG_CHILD_FRAGMENT_TAGS, childFragmentsTags);
		outState.putString(INIT_ARG_VIDEO_SESSION_ID, mVideoSessionId);
		outState.putSerializable(INIT_ARG_CONCERT_HASH, concertHash);
		outState.putString(INIT_ARG_CURRENT_FRAGMENT_CODEC, qCurrentFragmentCodec);
		outState.putSerializable(INIT_ARG_TRACKS, tracks);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (videoView != null) {
			// Dropping the prepared listener stops a video that finishes preparing while stopped
			// from starting playback.
			videoView.setOnPreparedListener(null);
		}
		
		resumePlaybackOverride = false;  
	}

	@Override
	public void onVideoAssetReloadComplete(HashMap postAssetReloadHash, boolean assetReloadSuccessful) {
	}
	
	public void pauseVideo(boolean keepVideoSession) {
		
		// Flags are set before the view pauses, so layout code called during the pause sees the
		// paused state.
		isPlaying = false; 
		isPaused = true;
		
		videoView.pause(keepVideoSession);
		setPausedVideoLayout();
		// Position and duration are read after the pause, so resuming uses the paused frame. With
		// keepVideoSession false, playback is also cancelled, but these values are kept.
		currentVideoPosition = videoView.getCurrentPosition();
		currentVideoTotalTime = videoView.getDuration();
		
		Logging.logInfoIfEnabled(TAG, "pauseVideo :: currentPosition :: " + Integer.toString(currentVideoPosition), Log.DEBUG);
		Logging.logInfoIfEnabled(TAG, "pauseVideo :: currentTotalTime :: " + Integer.toString(currentVideoTotalTime), Log.DEBUG);
		
		if (!keepVideoSession) {
			cancelVideoPlayback(false);
		}
	}
	
	public void playVideo(String url, View vv, int videoPosition, boolean setVideoLoading) {

		// Clears the paused, resumed and auto-advance flags and shows the loading layout;
		// setVideoLoading true also puts the concert image up and recreates the surface.
		isPaused = false;
		isResumedLayout = false;
		autoAdvanceInProgress = false;
		
		setLoadingVideoLayout(setVideoLoading);	
	}
	
	protected void prepareFailedNetworkLayout() {
		spinningProgressOverlay.setVisibility(View.GONE);
		tapToPlayTextView.setVisibility(View.INVISIBLE);
		concertImage.setVisibility(View.INVISIBLE);
		
		if (fragmentInfo != null) {
			// The info fragment's subscribe button text is set to the loading string while the
			// network is down.
			fragmentInfo.infoSubBtnText = getString(R.string.General_Loading);
		}
		
		networkLostOverlay.setVisibility(View.VISIBLE);
		// Brought to front so the overlay covers the video, the image and the controls.
		networkLostOverlay.bringToFront();
	}
	
	/**
	 * Removes the fragment from whichever manager holds it and runs pending transactions at once,
	 * so a following add in the same call sees the removal.
	 */
	public void removeInfoFragment(ConcertViewFragmentInfo fragment) {
		
		if (getChildFragmentManager().getFragments() != null) {
			
			if (getChildFragmentManager().getFragments().contains(fragment)) {
				FragmentTransaction infoTransaction = getChildFragmentManager().beginTransaction();
				infoTransaction.remove(fragment);
				infoTransaction.commitAllowingStateLoss();
				getChildFragmentManager().executePendingTransactions();
			}
		}
		
		if (getFragmentManager().getFragments() != null) {
			if (getFragmentManager().getFragments().contains(fragment)) {
				getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				getFragmentManager().executePendingTransactions();
			}
		}
	}

	public void removeSystemUiVisibilityChangedListener() {
		
		Logging.logInfoIfEnabled(TAG, "removeSystemUiVisibilityChangedListener :: Invoked...", Log.INFO);
		
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
	}
	
	protected void resetInfoFragment() {
		if (fragmentInfo != null) {
			fragmentInfo.currentConcertHash = null;
			fragmentInfo.refresh();
		}
	}
	
	protected void resetVideoPlayerSeekBar() {

		if (videoPlayerSeekBar != null) {
			videoPlayerSeekBar.setProgress(0);
			videoPlayerSeekBar.setSecondaryProgress(0);
			videoPlayerSeekBar.setMax(0);
		}
		
	}
	
	protected void resetVideoPlayingFragment() {
		// The listener is removed before the visibility is reapplied, so the flags just set do not
		// trigger a resize.
		removeSystemUiVisibilityChangedListener();
		setSystemUiVisibility(getResources().getConfiguration());
		// -1 means no selected track; the play icon then plays with a null URL.
		currentlySelectedTrack = -1;
		setDefaultVideoLayout();
	}

	public void resetVideoViewSurface() {
		
		// Hides and re-shows the view; setLoadingVideoLayout calls this only when a new video is
		// being set.
		videoView.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
	}

	public void resetVideoViewTouchListener() {
	
		Logging.logInfoIfEnabled(TAG, "Getting a new touch listener for videoview!", Log.DEBUG);

		// Toggles the controls on each touch during playback and returns false, so the view's own
		// touch handling still runs. While the drawer is opening, the controls keep their current
		// visibility and the ActionBar is left alone.
		videoViewTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View vv, MotionEvent ev) {
				Logging.logInfoIfEnabled(TAG, "onTouch :: Video View Touched", Log.INFO);
				vv.performClick();
				if (isPlaying()) {
					int currentSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
					Logging.logInfoIfEnabled(TAG, "onTouch :: Current SystemUIVisibility :: " + Integer.toString(currentSystemUiVisibility), Log.DEBUG);

					if (playerControlsContainer.getVisibility() == View.VISIBLE) {
						Logging.logInfoIfEnabled(TAG, "onTouch :: Player Controls visible....hiding...", Log.DEBUG);
						
						if (!((NavDrawerActivity) getActivity()).mNavDrawerHelper.getIsDrawerOpening()) {
							stopPlayerControlsAnimation(View.INVISIBLE);
							checkHideActionBarDuringVideoPlayback();
						} else {
							stopPlayerControlsAnimation(playerControlsContainer.getVisibility());
						}
					} else {
						Logging.logInfoIfEnabled(TAG, "onTouch :: Player Controls not visible....showing...", Log.DEBUG);
						// Cancel a pending system UI change before showing the controls.
						handler.removeCallbacks(qSetSystemUiRunnable);
						checkShowActionBar();
						startPlayerControlsAnimation();
					}
				}
				
				return false;
			}
		};
	}
	
	protected void runScreenOrientationResetTimer() {
		Timer orientationTimer = new Timer();
		// Restores sensor orientation 2500 ms after a forced rotation. The task runs on the
		// Timer's thread and acts only while the fragment is added and not detached.
		orientationTimer.schedule(new TimerTask() {
		
			@Override
			public void run() {
				if (isAdded() && !isDetached()) {					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		}, 2500);
	}

	/**
	 * setDefaultVideoLayout:
	 * Show the player controls, playIconImageView and tapToPlayTextView.
	 * Invoke actionBar.show()
	 * Reset the progress for the videoPlayerSeekBar.
	 * Hide the videoView, spinningProgressOverlay and the other overlays.
	 */
	protected void setDefaultVideoLayout() {
		Logging.logInfoIfEnabled(TAG, "setDefaultVideoLayout :: Invoked...", Log.DEBUG);
		playerControlsContainer.setVisibility(View.VISIBLE);
		playIconImageView.setVisibility(View.VISIBLE);
		playIconImageView.bringToFront();
		tapToPlayTextView.setVisibility(View.VISIBLE);
		tapToPlayTextView.bringToFront();
		checkShowActionBar();
		// The seek bar is zeroed, so the default layout shows no progress from an earlier track.
		videoPlayerSeekBar.setProgress(0);
		videoPlayerSeekBar.setSecondaryProgress(0);
		videoPlayerSeekBar.setMax(0);
		videoView.setVisibility(View.INVISIBLE);
		networkLostOverlay.setVisibility(View.INVISIBLE);
		pausedImageView.setVisibility(View.INVISIBLE);
		spinningProgressOverlay.setVisibility(View.GONE);
		spinningProgressText.setVisibility(View.INVISIBLE);
		networkLostOverlay.setVisibility(View.INVISIBLE);
	}
	
    public void setFullScreenVideoUI(Configuration newConfig) {
		// Sets the fullscreen flag and registers the visibility listener before resizing, so later
		// bar changes resize the views. Before Jelly Bean the views use MATCH_PARENT; later
		// versions start at the full-screen image size.
		allThingsVideo.setForceFullScreenVideo(true);
		
		setSystemUiVisibilityChangedListener();
		
		allThingsVideo.modifyExpandShrinkButtonBackgroundAndTag((ImageButton)getView().findViewById(R.id.videoExpandShrinkButton), R.drawable.buttonselector_shrinkvideo);
		
		View videoViewRelativeLayout = findViewById(R.id.videoViewRelativeLayout);
		videoViewRelativeLayout.setLayoutParams(allThingsVideo.getFullScreenVideoLayoutParams((RelativeLayout.LayoutParams) videoViewRelativeLayout.getLayoutParams()));
		
		ViewGroup.LayoutParams concertImageLayoutParams = concertImage.getLayoutParams();
		concertImageLayoutParams.height = fullscreenheight;
		concertImageLayoutParams.width = fullscreenwidth;

        int videoViewWidth = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) ? -1 : fullScreenImageWidth;
        int videoViewHeight = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) ? -1 : fullScreenImageHeight;

        // When the system UI is already hidden, use the whole screen.
        if (getWindow().getDecorView().getSystemUiVisibility() == 774) {
            videoViewWidth = fullscreenwidth;
            videoViewHeight = fullscreenheight;
        }

        toggleViewParamsForSystemUi(videoViewWidth, videoViewHeight);

	}
	
	protected void setLoadingDataLayout() {
    	// The spinner with the loading-concert text replaces every control while concert data is
    	// fetched.
    	playerControlsContainer.setVisibility(View.INVISIBLE);
    	playIconImageView.setVisibility(View.INVISIBLE);
    	tapToPlayTextView.setVisibility(View.INVISIBLE);
    	videoView.setVisibility(View.GONE);
    	pausedImageView.setVisibility(View.INVISIBLE);
    	spinningProgressOverlay.setVisibility(View.VISIBLE);
    	spinningProgressText.setVisibility(View.VISIBLE);
    	spinningProgressText.setText(getString(R.string.ConcertView_LoadingConcert));
	}
	
	/**
	 * Helper method that sets the visibility of the player views while a video is loading.
	 */
	protected void setLoadingVideoLayout(boolean isSettingNewVideo) {
		
		// Only a new video shows the concert image over the player and recreates the surface. A
		// codec reload of the same video keeps both.
		if (isSettingNewVideo) {
			concertImage.setVisibility(View.VISIBLE);
			concertImage.bringToFront();
			
			resetVideoViewSurface();
		}

		videoView.setVisibility(View.VISIBLE);
		videoView.requestFocus();
		spinningProgressOverlay.setVisibility(View.VISIBLE);
		spinningProgressText.setVisibility(View.VISIBLE);
		spinningProgressOverlay.bringToFront();
		playerControlsContainer.setVisibility(View.VISIBLE);
		playerControlsContainer.bringToFront();

		networkLostOverlay.setVisibility(View.GONE);
		playIconImageView.setVisibility(View.INVISIBLE);
		pausedImageView.setVisibility(View.INVISIBLE);
		tapToPlayTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * setNetworkQuerySuccessLayout is called after the request for network data has finished.
	 * It reverts the video resources back to their previous state via
	 * setResumeVideoLayout() or setDefaultVideoLayout() -- either of which depend upon whether or not the
	 * previous playback is resumeable.
	 * @param trackList
	 */
	public void setNetworkQuerySuccessLayout(Object[] trackList) {
        // Play and pause click listeners are attached here, since the layouts reached from this
        // point rely on them.
        playIconImageView.setOnClickListener(playVideoClickListener);
        pausedImageView.setOnClickListener(pauseVideoClickListener);
        
		// During playback nothing changes. Otherwise the layout depends on whether the saved
		// position can be resumed.
		if (!isPlaying()) {
			
			if (isVideoPlaybackResumeable(trackList, currentVideoPosition, currentVideoTotalTime)) {
				setResumeVideoLayout();
			} else {
				setDefaultVideoLayout();
			}
		}
	}
	
	/**
	 * Setter for the object that will be chained to by this class when
	 * information needs to be passed back up to Activity/Fragment
	 */
	public void setOnUpdateCurrentTrackAdapterListener(
			VideoPlayingFragmentCast.OnUpdateLocalFenberenDataFromCastFenberenData castDataUpdateListener) {
		
		// Stored for subclasses; this class does not call it.
		mOnUpdateLocalFenberenDataFromCastFenberenData = castDataUpdateListener;
		
	}

	protected void setPausedVideoLayout() {
		// The fade is stopped with the controls left visible, so a paused video always shows its
		// controls and play icon.
		stopPlayerControlsAnimation(View.VISIBLE);
		pausedImageView.setVisibility(View.GONE);
		tapToPlayTextView.setVisibility(View.INVISIBLE);
		spinningProgressOverlay.setVisibility(View.GONE);
		playIconImageView.setVisibility(View.VISIBLE);
		playerControlsContainer.setVisibility(View.VISIBLE);
		checkShowActionBar();
	}
	
	public void setPortraitOrientationUI(Configuration newConfig) {
		
        // Leaves fullscreen and stops listening for bar changes. On tablets an info view is
        // inserted, and the bottom container is aligned below it instead of below the video.
        allThingsVideo.setForceFullScreenVideo(false);
		removeSystemUiVisibilityChangedListener();
		allThingsVideo.modifyExpandShrinkButtonBackgroundAndTag((ImageButton)getView().findViewById(R.id.videoExpandShrinkButton), R.drawable.buttonselector_expandvideo);
		
		int alignBelowViewId = R.id.videoViewRelativeLayout;
		
		if (FenberenApplication.isTablet(getApplicationContext())) {
			addInfoViewToRootLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			alignBelowViewId = INFO_VIEW_ID;
		}
		
		// The grandparent of the video view is the container that receives the portrait size: full
		// width and the proportionate height.
		RelativeLayout videoWidgetRelativeLayout = (RelativeLayout) videoView.getParent().getParent();
		videoWidgetRelativeLayout.setLayoutParams(allThingsVideo.getPortraitVideoViewParams(fullscreenwidth, proportionateheight));
		
		bottomContainerLinearLayout.setLayoutParams(allThingsVideo.getPortraitBottomContainerLayoutParams(bottomContainerLinearLayout, alignBelowViewId));
		bottomContainerLinearLayout.setVisibility(View.VISIBLE);

		LinearLayout navDrawerRootLayout = (LinearLayout) getActivity().findViewById(R.id.nav_drawer_root_layout);
		navDrawerRootLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.slidingMenuWidth);
		RelativeLayout nav_drawer_menu_container = (RelativeLayout) navDrawerRootLayout.findViewById(R.id.nav_drawer_menu_container);
		allThingsVideo.setViewMargins(nav_drawer_menu_container, 0, 0, 0, 0);
	}
	
	/**
	 * Restores the saved point on the seek bar and in the time texts. Example: position 65000 of
	 * 180000 sets the bar to 65000 with a maximum of 180000. The seek listener is attached, so the
	 * user can move the start point before resuming.
	 */
	protected void setResumeVideoLayout() {
		playIconImageView.setOnClickListener(playVideoClickListener);
        pausedImageView.setOnClickListener(pauseVideoClickListener);
		playIconImageView.setVisibility(View.VISIBLE);
		playIconImageView.bringToFront();
		playerControlsContainer.setVisibility(View.VISIBLE);
		videoPlayerSeekBar.setVisibility(View.VISIBLE);
		checkShowActionBar();
		tapToPlayTextView.bringToFront();
		tapToPlayTextView.setVisibility(View.VISIBLE);
		videoPlayerSeekBar.setMax(currentVideoTotalTime);
		videoPlayerSeekBar.setProgress(currentVideoPosition);
		videoPlayerSeekBar.setOnSeekBarChangeListener(seekBarChangedListenerLocalVideo);
		timeRemainingTextView.setText(timeAsString(currentVideoPosition, null));
		totalTimeTextView.setText(timeAsString(currentVideoTotalTime, null));
		spinningProgressOverlay.setVisibility(View.GONE);
		pausedImageView.setVisibility(View.GONE);
		networkLostOverlay.setVisibility(View.GONE);
	}

	@Override
	protected void setSystemUiVisibility(Configuration newConfig) {

		// Hidden fragments leave the system UI alone. Tablets in landscape without fullscreen get
		// the dark blue bar; every other case gets black. In fullscreen during playback with no
		// fade running, the bars are hidden. Otherwise the layout is stable with room for the
		// navigation bar.
		if (!isHidden()) {
			int systemUiFlags = 0;
			int hideSystemUi = 0;

			// Set the Fragment's ActionBar background color.
			int actionBarColor = ContextCompat.getColor(getActivity(), R.color.black);
			
			if (FenberenApplication.isTablet(getApplicationContext())) {
				if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE || allThingsVideo.getForceFullScreenVideo()) {
					actionBarColor = ContextCompat.getColor(getActivity(), R.color.black);
				}
				else {
					actionBarColor = ContextCompat.getColor(getActivity(), R.color.darkblue);
				}
			}

			if (allThingsVideo.getForceFullScreenVideo()) {
				actionBarColor = ContextCompat.getColor(getActivity(), R.color.black);
				if (isPlaying && !mSeekBarAnimationStarted) {
					hideSystemUi = 1;
					systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				} else {
					systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				}
			}
	        qFragmentSystemUiVisibility = systemUiFlags;
	        
	        // The flags, the hide marker and the color are applied through the activity's current
	        // dynamic fragment.
	        allThingsVideo.setSystemUiVisibilityFlags(hideSystemUi, ((NavDrawerActivity)getActivity()).mCurrentDynamicFenberenFragment, systemUiFlags, actionBarColor);
		}
	}

	protected void setSystemUiVisibilityChangedListener() {
			
		Logging.logInfoIfEnabled(TAG, "setSystemUiVisibilityChangedListener :: Invoked...", Log.INFO);
		
		// Before Jelly Bean, views are restored when the hide-navigation flag clears or visibility
		// equals 4, and the listener then removes itself. Later versions restore them when the
		// fullscreen flag clears or visibility equals 768.
		onSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Logging.logInfoIfEnabled(TAG, "onSystemUiVisibilityChange :: visibility = " + Integer.toString(visibility), Log.INFO);
				Logging.logInfoIfEnabled(TAG, "onSystemUiVisibilityChange :: decorView sysUiVis = " + Integer.toString(getWindow().getDecorView().getSystemUiVisibility()), Log.INFO);
				
				boolean showViews = false;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 || visibility == 4) {
						removeSystemUiVisibilityChangedListener();
						showViews = true;
					}
				} else {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || visibility == 768) {
						showViews = true;
					}
				}
				
				toggleViewParamsForSystemUiVisibilityChange(showViews, visibility);
			}
		};
		
		// Set up the listener.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
	}
	
	public void setTabletLandscapeOrientationUI(Configuration newConfig) {

        // The video height limit is the full-screen image height minus the ActionBar height.
        // Example: 1200 minus 112 passes 1088 with 0.6, or with 0.66 for the tablet FenberenTV
        // fragment.
        allThingsVideo.setForceFullScreenVideo(false);
		allThingsVideo.modifyExpandShrinkButtonBackgroundAndTag((ImageButton)getView().findViewById(R.id.videoExpandShrinkButton), R.drawable.buttonselector_expandvideo);
		
		// The video height budget is the fullscreen image height minus the ActionBar height. The
		// FenberenTV tablet fragment uses 0.66 instead of 0.6.
		int actionBarHeight = ((NavDrawerActivity) getActivity()).getSupportActionBar().getHeight();
		
		float percentage = 0.6f;
		
		if (this instanceof FenberenTVFragmentTablet) {
			percentage = 0.66f;
		}

		RelativeLayout videoWidgetRelativeLayout = (RelativeLayout) videoView.getParent().getParent();
		videoWidgetRelativeLayout.setLayoutParams(allThingsVideo.getTabletLandscapeVideoViewParams((RelativeLayout.LayoutParams) videoWidgetRelativeLayout.getLayoutParams(),
				(fullScreenImageHeight - actionBarHeight), getResources(), percentage));

		bottomContainerLinearLayout.setLayoutParams(allThingsVideo.getTabletLandscapeRightSideViewParams((RelativeLayout.LayoutParams) bottomContainerLinearLayout.getLayoutParams(),
				getResources()));		
		
		// The info view takes the video container's width, so it lines up under the video.
		int videoWidgetWidth = videoWidgetRelativeLayout.getLayoutParams().width;

		addInfoViewToRootLayout(videoWidgetWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout navDrawerRootLayout = (LinearLayout) getActivity().findViewById(R.id.nav_drawer_root_layout);
		navDrawerRootLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.slidingMenuWidth);
		RelativeLayout nav_drawer_menu_container = (RelativeLayout) navDrawerRootLayout.findViewById(R.id.nav_drawer_menu_container);
		allThingsVideo.setViewMargins(nav_drawer_menu_container, 0, 0, 0, 0);
	}
	
	/**
	 * Method used to return the tap to play message when the
	 * concert data contains the "owned" key.
	 * @param currentHash
	 * @return
	 */
	protected CharSequence setTapToPlayText(HashMap<Object, Object> currentHash) {
		// Returns the tap-to-play text only when the concert data has an "owned" key; otherwise an
		// empty string.
		if (currentHash != null && currentHash.containsKey("owned")) {
			return getResources().getString(R.string.General_TapToPlay);
		} else {
			return "";
		}
	}
	
	/**
	 * setVideoIsPlayingLayout:
	 * Show the videoView and start the player controls animation.
	 * Hide playIconImageView, tapToPlayTextView, spinningProgressOverlay and concertImage.
	 * Hide the system UI in landscape.
	 */
	protected void setVideoIsPlayingLayout() {
		// Click listeners are attached again because destroy and error paths may have removed
		// them.
		playIconImageView.setOnClickListener(playVideoClickListener);
        pausedImageView.setOnClickListener(pauseVideoClickListener);
		// Set the visibility for all views
		videoView.setVisibility(View.VISIBLE);
		videoView.requestFocus();

        startPlayerControlsAnimation();

		toggleActionBarVisibility(getResources().getConfiguration());
		tapToPlayTextView.setVisibility(View.INVISIBLE);
		playIconImageView.setVisibility(View.INVISIBLE);
		pausedImageView.setVisibility(View.INVISIBLE);
		spinningProgressOverlay.setVisibility(View.GONE);
		spinningProgressText.setVisibility(View.INVISIBLE);
		networkLostOverlay.setVisibility(View.GONE);
		concertImage.setVisibility(View.GONE);
		
		// Landscape on Ice Cream Sandwich and later schedules hiding the system UI after 750 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			runSetSystemUiVisibilityInHandler();
		}
	}

	protected void setVideoViewDimensions() {
		View relativeLayout = findViewById(R.id.videoViewRelativeLayout);

		ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
		// The video view takes the exact width and height from its container's layout params,
		// which may be MATCH_PARENT.
		videoView.setDimensions(params.width, params.height);
		
		Logging.logInfoIfEnabled(TAG, "setVideoViewDimensions :: videoview dimensions have changed", Log.DEBUG);
		Logging.logInfoIfEnabled(TAG, "setVideoViewDimensions :: videoview measuredWidth : " + videoView.getMeasuredWidth(), Log.INFO);
		Logging.logInfoIfEnabled(TAG, "setVideoViewDimensions :: videoview measuredHeight : " + videoView.getMeasuredHeight(), Log.INFO);
		Logging.logInfoIfEnabled(TAG, "setVideoViewDimensions :: videoview width : " + videoView.getWidth(), Log.INFO);
		Logging.logInfoIfEnabled(TAG, "setVideoViewDimensions :: videoview height : " + videoView.getHeight(), Log.INFO);

	}
	
	protected void setVideoViewListeners() {
		videoView.setOnPreparedListener(videoViewOnPreparedListener);
		videoView.setOnCompletionListener(videoViewOnCompletionListener);
		
		// The error handler is created once and reused; its recorded values are reset on every
		// call.
		if (mFenberenMediaPlayerError == null)
		{
			mFenberenMediaPlayerError = new FenberenMediaPlayerError();
		}
		
		mFenberenMediaPlayerError.resetFenberenMediaPlayerErrorValues();
		videoView.setOnErrorListener(mFenberenMediaPlayerError);
	}

	public void showCodecPicker(View anchor) {
		Logging.logInfoIfEnabled(TAG, "showCodecPicker :: Call made to show the codec picker...", Log.DEBUG);
		
		// Both listeners must still exist; they are nulled in onDestroy.
		if (mCodecPickerListener != null && mDismissCodecPickerListener != null) {
			((FenberenActivity) getActivity()).showCodecPicker(anchor, mCodecPickerListener, mDismissCodecPickerListener);
		} else {
			throw new NullPointerException("either the codec picker listener or its dismiss listener has not been set.");
		}
	}
	
	public void startPlayerControlsAnimation() {
		
		Logging.logInfoIfEnabled(TAG, "startPlayerControlsAnimation :: Invoked...", Log.DEBUG);
		
		// Initialize the animation reference if it hasn't been initialized yet.
		if (seekBarAnimation == null) {
			seekBarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.videoview_seekbar_animation);
		}

		// A new fade starts when no fade is flagged, or when the current one has not started or
		// has already ended. A running fade is left alone.
		if (!mSeekBarAnimationStarted || (!seekBarAnimation.hasStarted() || seekBarAnimation.hasEnded())) {
			
			mSeekBarAnimationStarted = true;
			playerControlsContainer.setVisibility(View.VISIBLE);
			playerControlsContainer.setAnimation(seekBarAnimation);
			playerControlsContainer.startAnimation(seekBarAnimation);
			
			pausedImageView.setVisibility(View.VISIBLE);
			pausedImageView.setAnimation(seekBarAnimation);
			pausedImageView.startAnimation(seekBarAnimation);
			
			// The listener hides the controls and bars when the fade ends;
			// stopPlayerControlsAnimation removes it first, so cancelling does not hide them.
			seekBarAnimation.setAnimationListener(playerControlsAnimationListener);
		
		} else {
			Logging.logInfoIfEnabled(TAG, "startPlayerControlsAnimation :: Not starting a new animation.  One has already been started and it is currently running!", Log.DEBUG);
		}
	}
	
	public void startVideoPlayback(boolean paused) {
		
		// Flags are set first, because setVideoIsPlayingLayout and the touch listener read
		// isPlaying.
		isPlaying = true;
		isPaused = false;
		
		setVideoIsPlayingLayout();
		
		// Procedural Touch Listener Ordering After Video Plays ======================
		// 1. Set a call to return a brand new touch listener.
		if (videoViewTouchListener == null) {
			resetVideoViewTouchListener();	
		}
		
		// 2. Set the touch listeners.
		currentVideoTotalTime = videoView.getDuration();
		videoView.setOnTouchListener(videoViewTouchListener);
		
		/**
		 * Important -- this must be set here so that seeking isn't possible before the video is ready.
		 */
		videoPlayerSeekBar.setOnSeekBarChangeListener(seekBarChangedListenerLocalVideo);
		
		// Seeks only when the saved position differs from the player's position. For example, a
		// seek made while paused is applied on resume.
		if (videoView.getCurrentPosition() != currentVideoPosition) {
			videoView.seekTo(currentVideoPosition);
		}
		
		// Gaining audio focus restarts playback; losing it pauses while keeping the session.
		videoView.start(new AudioFocusHelper.AudioFocusHelperCallback() {

			@Override
			public void onAudioFocusGained() {
				startVideoPlayback(isPaused);
			}

			@Override
			public void onAudioFocusLost() {
				pauseVideo(true);
			}
		});
		
		// The prepared listener is removed, so a later prepare does not start playback again.
		// Clearing the reload flag lets the next codec change through.
		videoView.setOnPreparedListener(null);
		allThingsVideo.mVideoCodecs.setIsCodecReloadInProgress(false);
	}

	public void stopPlayerControlsAnimation(int viewVisibilityAfterClear) {
		
		Logging.logInfoIfEnabled(TAG, "stopPlayerControlsAnimation :: Invoked...viewVisibilityAfterClear = " + Integer.toString(viewVisibilityAfterClear), Log.INFO);

		if (seekBarAnimation != null) {
			// Clear the listeners BEFORE the animations are cancelled.
			seekBarAnimation.setAnimationListener(null);
	
			playerControlsContainer.clearAnimation();
			playerControlsContainer.setVisibility(viewVisibilityAfterClear);
			pausedImageView.clearAnimation();

			int pausedImageViewVisibilityAfterClear = View.GONE;
			// The paused image stays visible only while no video is playing or paused and the user
			// is seeking; otherwise it is gone.
			if (!isPlaying && !isPaused && videoView.getVideoPlaybackMonitor().getIsUserSeeking()) {
				pausedImageViewVisibilityAfterClear = View.VISIBLE;
			}
			pausedImageView.setVisibility(pausedImageViewVisibilityAfterClear);
			
			// When the controls end up hidden, the system UI hide is scheduled as well.
			if (viewVisibilityAfterClear != View.VISIBLE) {
				runSetSystemUiVisibilityInHandler();
			}
			mSeekBarAnimationStarted = false;
		}
	}
	
	public void toggleActionBarVisibility(Configuration newConfig) {
		
		// On tablets in landscape without fullscreen, the bar always shows; otherwise it is hidden
		// only during playback. On phones it is hidden during playback unless the drawer is open.
		if (FenberenApplication.isTablet(getApplicationContext())) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !allThingsVideo.getForceFullScreenVideo()) {
				getSupportActionBar().show();
			}
			else if (!isPlaying) {
				getSupportActionBar().show();
			} else {
				getSupportActionBar().hide();
			}
		} else {
			if (!isPlaying()) {
				getSupportActionBar().show();
			} else {
				if (!((NavDrawerActivity) getActivity()).mNavDrawerHelper.isDrawerOpen()) {
					getSupportActionBar().hide();
				} else {
					getSupportActionBar().show();
				}
			}
		}
	}
	
	/**
	 * Left empty here, so tracking calls made on this fragment have no effect unless a subclass
	 * overrides them.
	 */
	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		
	}
	
	@Override
	public void trackActivityView(String keyName) {
		
	}
	
	/**
	 * Attaches the system ui insets listener and applies the system ui visibility
	 * while this fragment isn't hidden.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void updateFragmentUIProfile(boolean restored) {
        super.updateFragmentUIProfile(restored);

        // Insets and system UI flags are applied only while visible, so a hidden fragment does not
        // take over the activity's root listener.
        if (!this.isHidden()) {
            ((FenberenSystemUIHelperViewGroup) getActivity().findViewById(R.id.navDrawerActivityRootLayout))
                    .setOnSystemUiInsetsChangedListener(qOnSystemUiInsetsChangedListener);

            setSystemUiVisibility(getResources().getConfiguration());
        }
    }
	
	/**
	 * Implemented by subclasses to highlight the row of the track being played.
	 */
	protected abstract void updateTrackAdapterSelectedRow(int songPlaying);
	
	protected void updateVideoFragmentIndicateHDButton() {
		if (!checkNavDrawerActivityInstance(getActivity())) {
			Logging.logInfoIfEnabled(TAG, "updateVideoFragmentIndicateHDButton :: Not updating HD Button.  Is the parent activity an instance of NavDrawerFragment?", Log.DEBUG);
		} else {

			// Posted so the HD marker updates after the current UI work finishes. A
			// NullPointerException from a missing view is caught and printed.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (((NavDrawerActivity)getActivity()).fragmentHasVideoView()) {
							allThingsVideo.mVideoCodecs.indicateHD(getView().findViewById(R.id.videoQualityPickerImageView), qCurrentFragmentCodec);
						}
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * This method updates the internal series of data that feeds the VideoPlayingFragment class.
	 * @param postAssetReloadHash -- the data pertaining to the concert.
	 * @param postAssetReloadTracks -- the array of tracks pertaining to the concert.
	 * @param qCurrentFragmentCodec -- the codec of this fragment.
	 * 
	 */
	public void updateVideoPlayingFragmentBackingData(HashMap<Object, Object> postAssetReloadHash, Object[] postAssetReloadTracks, String qCurrentFragmentCodec) {
		
		// The hash and the tracks are cloned before storing, while the info fragment receives the
		// original hash. The codec parameter hides the field, so this.qCurrentFragmentCodec is
		// what gets updated.
		if (postAssetReloadHash != null) {
			concertHash = (HashMap<Object, Object>) postAssetReloadHash.clone();
			qLastAssetRefresh = System.currentTimeMillis();
			if (fragmentInfo != null) {
				fragmentInfo.currentConcertHash = postAssetReloadHash;
			}
		}
		
		if (postAssetReloadTracks != null) {
			tracks = (Object[]) postAssetReloadTracks.clone();
		}
		
		this.qCurrentFragmentCodec = qCurrentFragmentCodec;
		updateVideoFragmentIndicateHDButton();
	
	}

	protected View.OnTouchListener videoViewTouchListener;
	
	protected SeekBar.OnSeekBarChangeListener seekBarChangedListenerLocalVideo = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			// Only user drags change the saved position and the left time text. Example: paused at
			// 30000, a drag to 45000 sets the pause flag and stores 45000.
			if (fromUser) {
				
				// Flag a position change made while the playback is paused.
				if (isPaused && progress != currentVideoPosition) {
					mFlagVideoPositionChangedDuringPause = true;
				}
				
				currentVideoPosition = progress;
				timeRemainingTextView.setText(FenberenActivity.timeAsString(progress, null));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Marks seeking on the playback monitor and stops the fade, so the controls stay
			// visible during the drag.
			videoView.getVideoPlaybackMonitor().setIsUserSeeking(true);
			stopPlayerControlsAnimation(View.VISIBLE);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoView.getVideoPlaybackMonitor().setIsUserSeeking(false);
			videoView.getVideoPlaybackMonitor().setPositionAfterSeeking(currentVideoPosition);
			
			// Seeks at once only during playback. While paused, the stored position is applied
			// when startVideoPlayback resumes.
			if (!isPaused && isPlaying()) {
				videoView.seekTo(videoView.getVideoPlaybackMonitor().getPositionAfterSeeking());
				startPlayerControlsAnimation();
			}
		}
	};
	
	Animation.AnimationListener playerControlsAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the fade ends, the controls hide, the system UI hide is scheduled and the
			// ActionBar may hide. The ActionBar hides only when it overlays content and the drawer
			// is closed. On tablets it must also be fullscreen or portrait.
			Logging.logInfoIfEnabled(TAG, "onAnimationEnd :: Invoked...", Log.INFO);
			playerControlsContainer.setVisibility(View.INVISIBLE);
			pausedImageView.setVisibility(View.INVISIBLE);
			
			runSetSystemUiVisibilityInHandler();
			
			if (((NavDrawerActivity)getActivity()).checkDoesActionBarOverlayContent(VideoPlayingFragment.this)) {
				if (!((NavDrawerActivity)getActivity()).mNavDrawerHelper.isDrawerOpen()) {
					if (FenberenApplication.isTablet(getApplicationContext())) {
						/**
						 * Do not hide the tablet action bar when the videoView isn't in fullscreen mode
						 * and the device is in landscape orientation.
						 */
						if (allThingsVideo.getForceFullScreenVideo() || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
							getSupportActionBar().hide();							
						} else {
							Logging.logInfoIfEnabled(TAG, "checkHideActionBarOnAnimationEnd :: Not hiding the ActionBar.  The orientation is tablet/landscape and this action bar needs to stay!", Log.INFO);
						}
					} else {
						getSupportActionBar().hide();
					}
				} else {
					Logging.logInfoIfEnabled(TAG, "Not hiding the ActionBar.  The Navigation drawer is open.", Log.INFO);
				}
			} else {
				Logging.logInfoIfEnabled(TAG, "Not hiding ActionBar.  This theme doesn't overlay the ActionBar on top of the main activity UI content.", Log.INFO);
			}
			
			mSeekBarAnimationStarted = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {
			playerControlsContainer.setVisibility(View.VISIBLE);
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& allThingsVideo.getForceFullScreenVideo()) {
			}
		}
	};
	
	protected View.OnClickListener playVideoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Priority: a paused video resumes or pauses; the override resumes a session kept for
			// a share; a selected track plays its URL; otherwise playVideo is called with a null
			// URL.
			if (isPaused) {
				checkResumeOrPauseVideo();
			} else if (resumePlaybackOverride) {
				startVideoPlayback(true);
			} else if (currentlySelectedTrack >= 0) {
				// Setlist and FenberenTV fragments play the track's play url, all others its song url.
				String trackUrlToInit = "song_URL";
				// Setlist and FenberenTV fragments play "play_URL"; every other fragment plays
				// "song_URL".
				if (VideoPlayingFragment.this instanceof ConcertViewFragment) {
					trackUrlToInit = "song_URL";
				} else if (VideoPlayingFragment.this instanceof SetlistViewHandsetFragment || VideoPlayingFragment.this instanceof FenberenTVFragmentController) {
					trackUrlToInit = "play_URL";
				}
				// The element must be a HashMap containing the chosen key, or toString throws.
				String trackUrl = ((HashMap<Object, Object>) tracks[currentlySelectedTrack]).get(trackUrlToInit).toString();
				playVideo(trackUrl, videoView, currentVideoPosition, true);
			} else {
				playVideo(null, videoView, currentVideoPosition, true);
			}
		}
	};
	
	protected View.OnClickListener pauseVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			checkResumeOrPauseVideo();
		}
	};

	protected MediaPlayer.OnPreparedListener videoViewOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			Logging.logInfoIfEnabled(TAG, "MediaPlayer.OnPrepared called", Log.DEBUG);
			
			// The duration is recorded only when no track is selected, which is the case
			// promoTrackDuration describes.
			if (currentlySelectedTrack == -1) {
				// Only set the duration for the promo track.
				promoTrackDuration = mediaPlayer.getDuration();
			}
			
			// A codec reload finishing while paused restores the position, clears the reload flag
			// and keeps the paused layout. Every other prepare starts playback.
			if (isPaused() && allThingsVideo.mVideoCodecs.getIsCodecReloadInProgress()) {
				
				// A codec reload finished while paused -- restore the position and keep the paused layout.
				videoView.seekTo(currentVideoPosition);
				allThingsVideo.mVideoCodecs.setIsCodecReloadInProgress(false);
				videoView.setVisibility(View.VISIBLE);
				setPausedVideoLayout();
			} else {
				startVideoPlayback(false);
			}
		}
	};

	protected MediaPlayer.OnCompletionListener videoViewOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) 
		{
			Logging.logInfoIfEnabled(TAG, "MediaPlayer.OnCompletion called", Log.DEBUG);
			// Each completion advances the track list through autoPlayNextVideo.
			autoPlayNextVideo();
		}
	};
	
	/**
	 * Swallows errors by returning true. It is installed after an error or a cancel, so repeated
	 * errors from the same player produce no alert and no completion.
	 */
	MediaPlayer.OnErrorListener videoViewOnErrorListenerFakey = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			Logging.logInfoIfEnabled(TAG, "Fake videoView.onErrorListener triggered.  "
					+ "Duplicate error message supressed....nothing should appear to the user!", Log.WARN);
			return true;
		}
	};

	protected QuickAction.OnActionItemClickListener mCodecPickerListener = new QuickAction.OnActionItemClickListener() {

		final String TAG = " :: mCodecPickerListener";

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			Logging.logInfoIfEnabled(VideoPlayingFragment.TAG + TAG, "onItemClick :: Codec picker has been selected...", Log.DEBUG);
			// The picker always requests interruption; onCodecChanged then decides the layout from
			// the report.
			HashMap<String, Boolean> codecChangeReport = doCodecReload(source, pos, actionId, true);
			if (codecChangeReport != null) {
				Logging.logInfoIfEnabled(VideoPlayingFragment.TAG + TAG, "onItemClick :: Chaining to subclass...", Log.DEBUG);
				onCodecChanged(codecChangeReport);
			}
		}
	};

	protected QuickAction.OnDismissListener mDismissCodecPickerListener = new QuickAction.OnDismissListener() {

		final String TAG = " :: mDismissCodecPickerListener";

		@Override
		public void onDismiss() {
			Logging.logInfoIfEnabled(VideoPlayingFragment.TAG + TAG, "onDismiss :: Codec picker dismissed...", Log.DEBUG);
			// After an error, with nothing playing, closing the picker brings back the resume
			// layout at the saved position. During playback nothing is restored.
			if (mFenberenMediaPlayerError != null) {
				if (!isPlaying()) {
					// Restore the resume layout after a playback error.
					if (mFenberenMediaPlayerError.getCurrentErrorType() != FenberenMediaPlayerError.NO_ERROR_YET) {
						setResumeVideoLayout();
					}
				} else {
					Logging.logInfoIfEnabled(TAG, "onDismiss :: Video isn't playing...not doing anything.", Log.INFO);
				}
			} else {
				Logging.logInfoIfEnabled(TAG, "onDismiss :: mFenberenMediaPlayerError is null...not doing anything.", Log.INFO);
			}
			Logging.logInfoIfEnabled(VideoPlayingFragment.TAG + TAG, "onDismiss :: Chaining to subclass...", Log.DEBUG);
			onCodecPickerDismissed();
		}
	};

	private ActionBar.OnMenuVisibilityListener mOverflowMenuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {

		@Override
		public void onMenuVisibilityChanged(boolean isVisible) {
			// Treated like search focus: an open menu stops the fade, and a closed menu during
			// playback restarts it.
			doActionBarItemFocusChange(isVisible);
		}
	};

	protected FenberenMediaPlayerError mFenberenMediaPlayerError;

	/**
	 * Checks the URL's token off the UI thread, then either plays the URL or requests an asset
	 * reload. Example: last refresh at 1,000,000 ms, now 1,070,000, no track selected: 1,070,000
	 * is at least 1,060,000, so a reload is requested. A failed reload still plays the original
	 * URL.
	 */
	public class SetVideoURL extends AsyncTask<Void, Void, Void> {

		private String url ;
		private boolean qAssetRefreshNeeded;

		public SetVideoURL(final String videoURL) {
			this.url = videoURL;
		}   

		@Override
		protected Void doInBackground(Void... params) {

			if (FenberenActivity.isFragmentAlive(VideoPlayingFragment.this)) {

				Token token =  FenberenApplication.Fenberen.getProfile().getToken();
				String fenberenWebServicesTokenForUrl = token.getToken();
				String qFenberenWebServicesTokenStatus = Token.getTokenInfo(R.string.secure_web_services, fenberenWebServicesTokenForUrl);
				int qSecondsLeftForFenberenWebServicesToken = Token.getTokenExpireTime(qFenberenWebServicesTokenStatus);
				// The assets need refreshing if the url doesn't contain the current token or the token has expired.
				qAssetRefreshNeeded = !url.contains(fenberenWebServicesTokenForUrl) || (url.contains(fenberenWebServicesTokenForUrl) && qSecondsLeftForFenberenWebServicesToken == 0);

				// Only when no track is selected does the one-minute age also force a reload, even
				// if the token is still valid.
				if (currentlySelectedTrack == -1 && System.currentTimeMillis() >= qLastAssetRefresh + ASSET_REFRESH_INTERVAL) {
					qAssetRefreshNeeded = true;
				}
				
				if (qAssetRefreshNeeded) {
					Logging.logInfoIfEnabled(TAG, "SetVideoUrl :: url token is slagged", Log.ERROR);
				} else {
					Logging.logInfoIfEnabled(TAG, "SetVideoUrl :: url contains current and active token.", Log.INFO);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (FenberenActivity.isFragmentAlive(VideoPlayingFragment.this)) {
				if (!qAssetRefreshNeeded) {
					initVideoPlayback(url);
				} else {
					// On success the fragment is told through onVideoAssetReloadComplete with its
					// current concertHash. That method does nothing in this class, so subclasses
					// must override it to play.
					qAssetReloadListener = new AssetReloadListener() {

						@Override
						public void onAssetReloadComplete(HashMap responseFromApiWithPostAssetReloadHash) {
							onVideoAssetReloadComplete(concertHash, true);
						}

						@Override
						public void onAssetReloadFailed(Object errObj) {
							initVideoPlayback(url);
						}

						@Override
						public boolean onAssetReloadRequested(String mSessionId) {
							return true;
						}
					};

					onAssetReloadRequested(mVideoSessionId);
				}
			}
		}

		@Override
		protected void onPreExecute() {

			if (FenberenActivity.isFragmentAlive(VideoPlayingFragment.this)) {
				super.onPreExecute();
				// Network availability is recorded before the background check; initVideoPlayback
				// then shows the failed-network layout when it is down.
				networkFailure = !Fenberen.isNetworkAvailable();
			}
		}
	}
}
