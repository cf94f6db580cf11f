/*
 * Binds a cast helper to the navigation drawer activity's lifecycle. On resume it registers a cast
 * consumer and on pause it removes it. It also routes intents that carry cast media extras to the
 * matching video fragment, shows a first-time demo that points at the media route button, and
 * sends volume keys to the cast device while connected. The consumer's callbacks switch the shared
 * CastVideoCodecs to the cast codec on connect and on metadata updates, restore the local codec on
 * disconnect, and start the cast notification check. The flag mOverrideRemoveCastConsumer links
 * showFtu, onPause and onResume so that opening the demo activity does not unregister the
 * consumer.
 */
package com.fenberen.cast;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.octo.android.robodemo.LabeledPoint;
import com.octo.android.robodemo.RoboDemo;
import com.fenberen.cast.callbacks.IVideoCastConsumer;
import com.fenberen.cast.callbacks.VideoCastConsumerImpl;
import com.fenberen.cast.exceptions.CastException;
import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;
import com.fenberen.cast.utils.Utils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenVideoSession;
import com.fenberen.core.R;
import com.fenberen.core.RoboActivity;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.handheld.fragments.VideoPlayingFragmentCast;
import com.fenberen.utils.Logging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the cast wiring. The fragment tracking fields used here
 * (mCurrentDynamicFenberenFragment, mFenberenFragmentEnumTracker) come from NavDrawerActivity.
 */
public class CastActivity extends NavDrawerActivity {
	public final static String CAST_INTENT_MEDIAINFO_EXTRA = "castMedia";
	public final static String CAST_VIDEO_MEDIA_TYPE_HLS = "application/vnd.apple.mpegurl";
	public final static String CAST_VIDEO_MEDIA_TYPE_MP4 = "video/mp4";
	
	/**
	 * CastVideoCodecs reads this field directly through the activity. It is first taken from
	 * FenberenApplication in onCreate and then replaced with CastHelper.getInstance() on each
	 * resume that registers the consumer.
	 */
	public CastHelper mCastHelper;
	/**
	 * Updated only from onRemoteMediaPlayerMetadataUpdated. If the helper throws while fetching,
	 * the previous value is kept.
	 */
	protected MediaInfo mRemoteMediaInformation;
	
	public static final int REQUEST_CODE_CAST_CONTENT_INTENT = -20;
	
	@SuppressWarnings("unused")
	public static final String TAG = CastActivity.class.getSimpleName();
	
	private MenuItem mediaRouteMenuItem;
	/**
	 * Set to true by showFtu just before the demo activity starts. The pause this causes then
	 * keeps the consumer registered, and the next onResume skips re-registering and resets the
	 * flag to false.
	 */
	private boolean mOverrideRemoveCastConsumer = false;
	
	/**
	 * A single consumer instance is created in onCreate, so the same object is passed to both
	 * addVideoCastConsumer and removeVideoCastConsumer.
	 */
	private IVideoCastConsumer mCastConsumer;
	
	/**
	 * Adds the signed step to the cast volume. When the helper is null nothing happens. Any
	 * exception is logged and passed to Utils.handleException instead of reaching the key handler.
	 */
	private void changeVolume(double volumeChangeAmount) {
		if (mCastHelper != null) {
			try {
				mCastHelper.incrementVolume(volumeChangeAmount);
			} catch (Exception e) {
				Log.e(TAG, "onVolumeChange() Failed to change volume", e);
				Utils.handleException(this, e);
			}
		}
	}
	
	/**
	 * Runs only after the first-time demo has already been shown once and the user has not chosen
	 * never-show-again. After 1000 ms it shows the demo again, but only if the media route item is
	 * visible at that point.
	 */
	private void checkReShowCastDemo() {	
		if(CastHelper.isFtuShown(this) && !RoboDemo.isNeverShowAgain(this, TAG)) {
			//Re-show the Chromecast demo (Robo) after a short delay once the configuration change is done.
			Handler uiHandler = new Handler();
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {			    		
		    		if(mediaRouteMenuItem.isVisible()) {
		    			showFtu();
		    		}
				}
			}, 1000);
		}
	}
	
	/**
	 * Marks the demo as shown before posting the delayed task. This way the calls from onResume
	 * and from onCastAvailabilityChanged schedule it at most once. After 5000 ms the demo appears
	 * only if the media route item is visible.
	 */
	private void checkShowFTU() {
		if(!CastHelper.isFtuShown(this)) {
			CastHelper.setFtuShown(this);
			Handler uiHandler = new Handler();
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {			    		
		    		if(mediaRouteMenuItem.isVisible()) {
		    			Log.d(TAG, "Cast Icon is visible");
		    			showFtu();
		    		}
				}
			}, 5000);
		}
	}
	
	/**
	 * Expects the extra bundle to hold "custom-data" whose string form is JSON with a
	 * "fenberen_cast_session_data" object. That object carries "currentFenberenCastSessionType" and
	 * "currentFenberenVideoSessionId". A JSON error is printed and no fragment is selected.
	 */
	private void goToCastSession(Intent castActivityIntent) {
		// The extra holds a Bundle, not a MediaInfo. Its "custom-data" entry is read as a string
		// below.
		Bundle castMediaInfoExtras = (Bundle) castActivityIntent.getExtras().get(CAST_INTENT_MEDIAINFO_EXTRA);
		JSONObject cdInfo;
		try{
		    cdInfo = new JSONObject(castMediaInfoExtras.get("custom-data").toString()).getJSONObject("fenberen_cast_session_data");
		    
    		final String castSessionType = (String) cdInfo.get("currentFenberenCastSessionType");
    		Logging.logInfoIfEnabled(TAG, "goToCastSession :: CastSessionType is a " + castSessionType, 4);
    	
    		NavDrawerActivity.FenberenFragmentEnum currentFragmentEnumInUse;	
    		final FenberenVideoSession.FenberenSessionTypeEnum newFenberenSessionTypeEnumFromCastIntent = FenberenVideoSession.getFenberenSessionTypeFromString(castSessionType);
    		
    		boolean alreadyOnThisCastFragment = false;
    		// A session type string that the video session does not recognise maps to null. In
    		// that case no fragment is compared and none is selected.
    		if(newFenberenSessionTypeEnumFromCastIntent != null) {
                //Check whether the Fenberen session type and video session id in the Intent match
                //the current Fenberen fragment. If they do, the current fragment is left to resume.
                if((mCurrentDynamicFenberenFragment instanceof VideoPlayingFragment) &&
                    (FenberenVideoSession.getFenberenFragmentEnumTypeFromFenberenSessionEnum(newFenberenSessionTypeEnumFromCastIntent))
                    .equals(mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum())) {
                    
                    //need to check the video session id...
                    final String videoIdInCurrentFragment = ((VideoPlayingFragment)mCurrentDynamicFenberenFragment).getVideoSessionId();
                    // Compares with the raw Object from cdInfo.get. A session id stored as a JSON
                    // number therefore never equals the fragment's string id, and the fragment is
                    // selected again.
                    if(videoIdInCurrentFragment.equals(cdInfo.get("currentFenberenVideoSessionId"))) {
                        alreadyOnThisCastFragment = true;
                    }
                }
    		}
    		
    		if(!alreadyOnThisCastFragment) { //if we're not already on a fragment as dictated by the cast intent, select a new based on cast intent...
    			if(newFenberenSessionTypeEnumFromCastIntent != null) {
        			currentFragmentEnumInUse = FenberenVideoSession.getFenberenFragmentEnumTypeFromFenberenSessionEnum(newFenberenSessionTypeEnumFromCastIntent);		    		
        		
        		    //The Fenberen video session id for this cast intent is passed in the Bundle
        		    //given to the corresponding fragment.
        		    Bundle fenberenVideoSessionIdAndCastMediaInfoBundle = new Bundle();
        		    Bundle dataBundle = new Bundle();
        		    dataBundle.putString("id", cdInfo.getString("currentFenberenVideoSessionId"));
        		    fenberenVideoSessionIdAndCastMediaInfoBundle.putBundle("fenberenDataBundle", dataBundle);
        		    
        		    // Only dataBundle, holding the session id under "id", is handed to the new
        		    // fragment.
        		    selectFenberenFragment(currentFragmentEnumInUse, 100, dataBundle);
    			}
    		} else {
    			Logging.logInfoIfEnabled(TAG, "Requested CastSessionType already matches the current FenberenFragmentEnum....letting fragment resume.", 5);
        	}
		} catch (JSONException e) {
			// A malformed or missing JSON field stops the method here and leaves the current
			// fragment unchanged.
			e.printStackTrace();
		}	
	}
	
	/**
	 * Check to see if we need to show (or hide) the Cast notification, after the given
	 * delay (using the activity's handler).
	 */
	public static void runCastNotificationCheck(FenberenActivity fenberenActivity, final FenberenFragmentConverter fragment, int delayInMillis) {
		// For activities that are not a CastActivity nothing is posted. The check runs on the
		// activity's own handler, so onDestroy's removeCallbacksAndMessages cancels any check
		// still pending.
		if(fenberenActivity instanceof CastActivity) {
			fenberenActivity.getFenberenActivityHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toggleCastNotification(fragment);
				}
			}, delayInMillis);
		}
	}
	
    /**
     * Simpler than toggleCastNotification: the notification is shown whenever a device is
     * connected and remote media is loaded, with no check of the fragment's video id. Either
     * connection exception leaves it hidden.
     */
    public static void showCastNotificationIfConnected(FenberenActivity fenberenActivity, final FenberenFragmentConverter fragment) {
        if(fenberenActivity instanceof CastActivity) {
            boolean isCastConnected = false;
            CastHelper castHelper = FenberenApplication.getCastHelper();
            if(castHelper != null) {
                try {
                    if(castHelper.isConnected()
                            && castHelper.isRemoteMediaLoaded()) {
                        isCastConnected = true;
                    }
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            }
        
            if(castHelper != null) {
                castHelper.toggleCastNotificationVisibility(isCastConnected);
            } else {
                Logging.logInfoIfEnabled(TAG, "Could not toggle notification visibility....castHelper is null.", 6);
            }
        }
    }
	
	/**
	 * Sets the override flag and then starts RoboActivity with a single labelled point on the
	 * media route button's action view.
	 */
	private void showFtu() {		
		//only show the cast FTU if it was never selected to be 'never show again'..
		if(!RoboDemo.isNeverShowAgain(this, TAG)) {
			ArrayList<LabeledPoint> list = new ArrayList<LabeledPoint>();
			LabeledPoint mediaRoute = new LabeledPoint(MenuItemCompat.getActionView(mediaRouteMenuItem), getString(R.string.touch_to_cast));
			list.add(mediaRoute);
			mOverrideRemoveCastConsumer = true;
			Intent intent = new Intent(this, RoboActivity.class);
			RoboDemo.prepareDemoActivityIntent(intent, TAG, list);
			startActivity(intent);
		} else {
		    Logging.logInfoIfEnabled(TAG, "Not showing Cast demo (RoboDemo).  The user has already seen it.", 4);
		}
	}
	
	/**
	 * Check to see if we need to show (or hide) the Cast notification.
	 */
	public static void toggleCastNotification(FenberenFragmentConverter fragment) {
		boolean showCastNotificationBar = false;
		CastHelper castHelper = FenberenApplication.getCastHelper();
		if(castHelper != null) {
		    try {
                if(castHelper.isConnected()
                        && castHelper.isRemoteMediaLoaded()) {
                    Logging.logInfoIfEnabled(TAG, "toggleCastNotification :: "
                            + "Chromecast connected...see if we need to toggle...", 3);
                    if(fragment instanceof VideoPlayingFragmentCast) {
                        final String videoIdOfFragment = ((VideoPlayingFragmentCast) fragment).getVideoSessionId();
                        try {
                            // Any failure while reading the remote session id, including a null
                            // custom data object, is caught below and leaves the bar hidden.
                            final String videoIdOfRemoteMediaPlayer = castHelper.getRemoteMediaInformation().getCustomData().getJSONObject("fenberen_cast_session_data").getString("currentFenberenVideoSessionId");
                            //check if the video id of the fragment and video id of remote media are the same...show or hide the notification accordingly!
                            if(!videoIdOfFragment.equals(videoIdOfRemoteMediaPlayer)) {
                                showCastNotificationBar = true;
                            }
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showCastNotificationBar = true;
                    }
                }
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
		}
		
		if(castHelper != null) {
		    // Called even when no device is connected, so a bar that was visible is hidden with
		    // false.
		    castHelper.toggleCastNotificationVisibility(showCastNotificationBar);
		} else {
		    Logging.logInfoIfEnabled(TAG, "toggleCastNotification :: " +
                    "Could not toggle notification visibility....castHelper is null.", 6);
		}
	}
	
	public MediaInfo getCastActivityMediaInfo() {
		return mRemoteMediaInformation;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		// Needed because the activity handles configuration changes itself. The demo is
		// rescheduled after the change settles, since the menu item may have moved.
		checkReShowCastDemo();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This helper must be non-null here, because reconnectSessionIfPossible and
		// onCreateOptionsMenu dereference it without checking.
		mCastHelper = FenberenApplication.getCastHelper();
		mCastConsumer = new VideoCastConsumerImpl() {
			final String TAG = CastActivity.TAG + " :: " + VideoCastConsumerImpl.class.getSimpleName();
			
			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				Logging.logInfoIfEnabled(TAG, "onApplicationConnected :: Invoked...", 4);
				((CastVideoCodecs)allThingsVideo.mVideoCodecs).setCodecForChromecastPlayback(mCurrentDynamicFenberenFragment);
			}

			@Override
			public void onApplicationDisconnected(int errorCode) {
				Log.d(TAG, "onApplicationDisconnected() is reached with errorCode: " + errorCode);
			}

			@Override
			public void onCastAvailabilityChanged(boolean castPresent) {
				// Availability changes can make the media route button appear, so the first-time
				// demo check runs again here.
				super.onCastAvailabilityChanged(castPresent);
				checkShowFTU();
			}
			
			@Override
			public void onConnectionSuspended(int cause) {
				Logging.logInfoIfEnabled(TAG, "onConnectionSuspended :: onConnectionSuspended() was called with cause: " + cause, 3);
				Utils.showToast(CastActivity.this, R.string.connection_temp_lost);
			}

			@Override
			public void onConnectivityRecovered() {
				Utils.showToast(CastActivity.this, R.string.connection_recovered);
			}
			
			@Override
			public void onDisconnected() {
				Log.d(TAG, "onDisconnected() is reached");
				// The disconnect flag is set first so that getCodecsArrayResource stops offering
				// the cast codec list during the reset. checkResetCodecForLocalPlayback clears the
				// flag again only when no reset is needed.
				mCastHelper.getFenberenCastSessionManager().setIsSessionMaster(false, CastActivity.this);
				//set previous codec, if needed
				((CastVideoCodecs)allThingsVideo.mVideoCodecs).setIsCastDisconnectInProgress(true);
				((CastVideoCodecs)allThingsVideo.mVideoCodecs).checkResetCodecForLocalPlayback(mCurrentDynamicFenberenFragment);
			}
			
			@Override
			public void onFailed(int resourceId, int statusCode) {
				Logging.logInfoIfEnabled(TAG, "onFailed :: failed...status code = " + Integer.toString(statusCode), 6);
			}

			@Override
			public void onRemoteMediaPlayerMetadataUpdated() {
				try {
					// Refreshed before the codec is set, so getCastActivityMediaInfo reflects the
					// newest remote media.
					mRemoteMediaInformation = mCastHelper.getRemoteMediaInformation();
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				}
				
				((CastVideoCodecs)allThingsVideo.mVideoCodecs).setCodecForChromecastPlayback(mCurrentDynamicFenberenFragment);
				// A delay of 0 still posts the check to the handler, so it runs after this
				// callback returns rather than inside it.
				runCastNotificationCheck(CastActivity.this, mCurrentDynamicFenberenFragment, 0);
			}
			
			@Override
			public void onRemoteMediaPlayerStatusUpdated() {
				Logging.logInfoIfEnabled(TAG, "onRemoteMediaPlayerStatusUpdated :: Invoked...", 3);
			}
		};
		
		//Attempt to re-connect to cast session...
		mCastHelper.reconnectSessionIfPossible();
		
		//check for some prior intent extra stuff...
		if(getIntent().hasExtra(CAST_INTENT_MEDIAINFO_EXTRA)) {
			Logging.logInfoIfEnabled(TAG, "onCreate :: Intent has extra " + CAST_INTENT_MEDIAINFO_EXTRA + "...", 4);
			// Cold start from a cast notification or intent. Warm starts reach goToCastSession
			// through onNewIntent.
			goToCastSession(getIntent());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cast_menu, menu);
		// The returned item is kept for the visibility checks in the delayed demo tasks.
		mediaRouteMenuItem = mCastHelper.addMediaRouterButton(menu, R.id.media_route_menu_item);
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy is called");
		mIsActivityDestroyed = true;		
		if(mCastHelper != null) {
			mCastHelper.clearContext(this);
		}

        if(getFenberenActivityHandler() != null) {
            // A null token removes every pending runnable and message on this handler, including
            // notification checks that have not yet run.
            getFenberenActivityHandler().removeCallbacksAndMessages(null);
        }
        
		super.onDestroy();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// While a device is connected, the volume keys change the cast volume by 0.05 per press.
		// The key is passed to super only while the remote player is playing; otherwise it is
		// consumed and true is returned. All other keys, and every key when no device is
		// connected, go to super.
		boolean bool = true;
		if(mCastHelper.isConnected()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					changeVolume(-0.05);
					if(mCastHelper.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
						bool = super.onKeyDown(keyCode, keyEvent);
					}
					break;
				
				case KeyEvent.KEYCODE_VOLUME_UP:
					changeVolume(0.05);
					if(mCastHelper.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
						bool = super.onKeyDown(keyCode, keyEvent);
					}
					break;
						
				default:
					bool = super.onKeyDown(keyCode, keyEvent);
					break;
			}
		} else {
			bool = super.onKeyDown(keyCode, keyEvent);
		}
		
		return bool;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents without the cast extra are left to the parent's handling.
		if(intent.hasExtra(CAST_INTENT_MEDIAINFO_EXTRA)) {
			Logging.logInfoIfEnabled(TAG, "onNewIntent :: " +
				"Intent has extra " + CAST_INTENT_MEDIAINFO_EXTRA + "...", 4);
			goToCastSession(intent);
		} else {
			super.onNewIntent(intent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the increment and add in onResume. It is skipped while the demo is being
		// launched, so the UI counter stays balanced.
		if(!mOverrideRemoveCastConsumer) {
			mCastHelper.decrementUiCounter();
			mCastHelper.removeVideoCastConsumer(mCastConsumer);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!mOverrideRemoveCastConsumer) {
			try {
				//Re-fetch the CastHelper instance before registering the consumer.
				mCastHelper = CastHelper.getInstance();
				mCastHelper.incrementUiCounter();
				mCastHelper.addVideoCastConsumer(mCastConsumer);
				checkShowFTU();
			} catch (CastException e) {
				//do nothing.
			}
		}
		// Reset unconditionally, so a single demo launch suppresses only one pause/resume pair.
		mOverrideRemoveCastConsumer = false;
	}
    
	@Override
	public void processPostLogin() {
		super.processPostLogin();
		// After login the connected device is announced again to the cast session manager.
		updateCastUserSession(); //renew any cast session
	}
	
	/**
	 * Lets other code keep the consumer registered across the next pause/resume pair, in the same
	 * way showFtu does.
	 */
	public void setOverrideRemoveCastConsumer(boolean bool) {
		mOverrideRemoveCastConsumer = bool;
	}
	
	/**
	 * Tells the cast session manager that this device is connected, if a cast device is connected.
	 */
	public void updateCastUserSession() {
		// Only a connected device triggers sendDeviceConnected. A null helper or a disconnected
		// one only logs.
		if(mCastHelper != null && mCastHelper.isConnected()) {
			mCastHelper.getFenberenCastSessionManager().sendDeviceConnected();
		} else {
			Logging.logInfoIfEnabled(TAG, "", 6);
		}
	}
}
