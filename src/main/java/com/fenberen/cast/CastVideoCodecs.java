package com.fenberen.cast;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.android.gms.cast.MediaInfo;
import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.video.VideoCodecs;
import com.fenberen.utils.Logging;

import org.json.JSONException;

/**
 * Codec set that switches to the Chromecast codec list while a cast device is connected. After a
 * disconnect it restores a locally allowed codec.
 */
public class CastVideoCodecs extends VideoCodecs {
	public static final String TAG = CastVideoCodecs.class.getSimpleName();

	private final static int CAST_CODEC_DEFAULT = R.string.codec_chromecast;
	
	/**
	 * Set by CastActivity on disconnect. It is cleared by reset(), or by
	 * checkResetCodecForLocalPlayback when no reset is needed.
	 */
	private boolean mIsCastDisconnectInProgress = false;
	
	public CastVideoCodecs(Context context) {
		super(context);
	}	
	
	private boolean checkCastConnected(Context viewContext) {
		Logging.logInfoIfEnabled(TAG, "checkCastConnected :: Invoked...", 3);
		boolean isConnected = false;
		
		CastHelper castHelper = getActivityCastHelper(viewContext);
		if(castHelper != null) {
			isConnected = castHelper.isConnected();
		}
		
		Logging.logInfoIfEnabled(TAG, "checkCastConnected :: Completed....result = " + Boolean.toString(isConnected), 3);
		return isConnected;
	}
	
	/**
	 * The context must be a FenberenActivity or null, or the cast throws ClassCastException. Any
	 * non-CastActivity yields null.
	 */
	private CastHelper getActivityCastHelper(Context viewContext) {
		CastHelper castHelper = null;
		FenberenActivity fenberenActivity = ((FenberenActivity) viewContext);
		if(fenberenActivity != null && fenberenActivity instanceof CastActivity) {
			castHelper = ((CastActivity)fenberenActivity).mCastHelper;
		}
		
		return castHelper;
	}
	
	/**
	 * Returns null when there is no helper, no remote media information, or no "currentFenberenCodec"
	 * entry.
	 */
	private String getCodecFromCastSessionData() {
		String currentFenberenCodecFromCastSessionData = null;
		
		CastHelper castHelper = getActivityCastHelper(context);
		if(castHelper != null) {
			//Will be null if not connected to a cast session (Chromecast)
			MediaInfo remoteMediaInformation = null;
			
			try {
				remoteMediaInformation = castHelper.getRemoteMediaInformation();
			} catch (TransientNetworkDisconnectionException | NoConnectionException e) {
				e.printStackTrace();
			}
			
			if(remoteMediaInformation != null && remoteMediaInformation.getCustomData() != null) {
				try {
					currentFenberenCodecFromCastSessionData = remoteMediaInformation.getCustomData().getJSONObject("fenberen_cast_session_data").get("currentFenberenCodec").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return currentFenberenCodecFromCastSessionData;
	}
	
	/**
	 * Returns true only when a codec switch was made. In that case both in-progress flags are left
	 * as they are.
	 */
	public boolean checkResetCodecForLocalPlayback(Fragment fragment) {
		boolean codecResetRequired = false;
		String dynamicProgressiveCodec = getDynamicProgressiveStreamCodec(FenberenApplication.Fenberen, qHasHLSPreference);
		String prefCodec = FenberenApplication.Fenberen.preferredVideoCodec;
		if(!checkCodecAllowed(prefCodec) && !prefCodec.equals(dynamicProgressiveCodec)) {
			//If the preferred codec is not allowed and differs from the dynamic progressive codec,
			//switch the application and fragment to the dynamic progressive codec.
			codecResetRequired = true;
			checkUpdateApplicationAndFragmentCodec(fragment, dynamicProgressiveCodec);
		} else {
			mIsCastDisconnectInProgress = false;
			mIsCodecReloadInProgress = false;
		}
		
		return codecResetRequired;
	}
	
	@Override
	public int getCodecsArrayResource() {
		int arrayRes;
		// The Chromecast list is used only when connected and no disconnect is underway.
		if(!mIsCastDisconnectInProgress && checkCastConnected(context)) {
			arrayRes = R.array.codecs_array_chromecast;
		} else {
			arrayRes = super.getCodecsArrayResource();
		}
		return arrayRes;
	}
	
	@Override
	public void reset() {
		super.reset();
		mIsCastDisconnectInProgress = false;
	}
	
	/**
	 * Change codec to match what is indicated by the cast session data ("currentFenberenCodec"),
	 * falling back to CAST_CODEC_DEFAULT.
	 */
	void setCodecForChromecastPlayback(final Fragment fragment) {
		Logging.logInfoIfEnabled(TAG, "setCodecForChromecastPlayback :: "
				+ "Invoked...", 3);
		
		boolean fallbackCastCodecNeeded = true; 
		final String newCodecFromCastSession = getCodecFromCastSessionData();		
		if(newCodecFromCastSession != null && checkCodecAllowed(newCodecFromCastSession)) {
			Logging.logInfoIfEnabled(TAG, "setCodecForChromecastPlayback :: " +
					"Set new local codec from cast session :: " + newCodecFromCastSession, 3);
			
			fallbackCastCodecNeeded = false;
			// The case-insensitive match avoids re-applying a codec that is already current.
			if(!FenberenApplication.Fenberen.preferredVideoCodec.equalsIgnoreCase(newCodecFromCastSession)) {
				setNewApplicationCodec(newCodecFromCastSession, null);
			} else {
				Logging.logInfoIfEnabled(TAG, "Cast codec already matches local codec...not calling setNewApplicationCodec!", 3);
			}
		}
		
		//The codec can't be derived from the cast session (or is not allowed)...set to CAST_CODEC_DEFAULT.
		if(fallbackCastCodecNeeded) {
			Logging.logInfoIfEnabled(TAG, "setCodecForChromecastPlayback :: " +
					"Can't derive codec from cast session....defaulting to CAST_CODEC_DEFAULT", 3);
			// The fallback updates both the application and the fragment codec, whereas the path
			// above passes no fragment.
			checkUpdateApplicationAndFragmentCodec(fragment, context.getString(CAST_CODEC_DEFAULT));
		}
	}
	
	void setIsCastDisconnectInProgress(boolean isCastDisconnectInProgress) {
		mIsCastDisconnectInProgress = isCastDisconnectInProgress;
	}
}
