/*
 * Fetches the Spotlight datasets for one tier and sorts them by type for display. getSpotlight
 * first checks a process-wide cache of soft references keyed by the "tier" argument. On a hit it
 * replays the cached map straight into onResponseReceived; otherwise it starts an async API
 * request with this object as the callback. onResponseReceived caches the response and splits its
 * datasets into concerts, tracks, mini stage images and stages, from which it builds a fresh
 * Stage. It then posts the raw response to the activity listener on the main thread. The getters
 * return state from the latest response that had datasets, and null before one arrives.
 */
package com.syrelia.json;

import static com.fenberen.core.FenberenApplication.Fenberen;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Spotlight implements
	Logging.MessageLogger,
	FenberenApiSyncListener<HashMap<String, Object>>
{
	
	private static final String TAG = Spotlight.class.getSimpleName();
	
	/**
	 * Its application context is sent with each request, and its main looper carries the listener
	 * callback.
	 */
	private Context mContext;
	/**
	 * Receives every response, whether or not it had datasets, so it must be set before any
	 * response arrives.
	 */
	private FenberenApiSyncListener mActivityListener;
	
	public static final String DATASET_TYPE_STAGES = "stages";
	public static final String DATASET_TYPE_TRACKS = "tracks";
	public static final String DATASET_CONCERT_PROMOTRACKS = "promo_tracks";
	public static final String DATASET_TYPE_CONCERTS = "concerts";
	public static final String DATASET_TYPE_MINI_STAGE_IMAGES = "miniimages";
	
	/**
	 * Keys of the data received from a 'getSpotlight()' call.<br />
	 * <p>
	 * The 'SPOTLIGHT_DATASET_KEY' key holds an array of datasets.
	 * <br /><br />
	 * Each dataset has its type under 'SPOTLIGHT_TIERTYPE_KEY' (concerts, tracks, stages, etc) and its data under 'SPOTLIGHT_RESULTS_KEY'.
	 * </p>
	 */
	public static final String SPOTLIGHT_DATASET_KEY = "datasets";
	public static final String SPOTLIGHT_SONG_URL_20s = "song_URL_20s";
	public static final String SPOTLIGHT_TIERTYPE_KEY = "type";
	public static final String SPOTLIGHT_RESULTS_KEY = "results";
	
	
	/** Stage built from the latest Spotlight response */
	private Stage mStageObject;
	/**
	 * The whole datasets array of the latest response, replaced on each one.
	 */
	private Object[] mSpotlightData;
	
	/** Contains just the CONCERT datasets of the latest Spotlight response */
	private Object[] qSpotlightConcerts;
	/**
	 * Whole dataset maps whose type is tracks, not just their results.
	 */
	private Object[] qSpotlightTracks;
	
	public static final String GET_SPOTLIGHT = "spotlight/getlist/";
	
	/**
	 * Gates both logMessage and logDatasetChange; it starts false.
	 */
	private boolean qLogging = false;
	public Spotlight(Context ctx, UserProfile up, FenberenApiSyncListener listener) {
		init(ctx, up, listener);
	}
	
	public void init(Context ctx, UserProfile up, FenberenApiSyncListener listener) {
		mContext = ctx;
		setApiResponseListener(listener);
	}
	
	/**
	 * Logs each old dataset at INFO and each new one at DEBUG; a failed cast is caught and
	 * printed, so logging never stops a refresh.
	 */
	private void logDatasetChange(Object[] oldDataset, Object[] newDataset) {
		@SuppressWarnings("unused")
		int i; @SuppressWarnings("unused")
		int j;
		
		try {
			if (qLogging) {
				for (i=0;i<oldDataset.length;i++) {
					logMessage("old :: "+((HashMap<String,Object>)oldDataset[i]).toString(), Log.INFO);
				}
				for (j=0;j<newDataset.length;j++) {
					logMessage("new :: "+((HashMap<String,Object>)newDataset[j]).toString(), Log.DEBUG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Drops the stages whose concert_id is -550 */
	@SuppressWarnings("unchecked")
	private Object[] removeIOSStages(Object[] stages) {
		// Keeps order and compares the string form, so an Integer or a String -550 both match; for
		// example ids 12, -550, 7 give 12, 7. A stage with no concert_id throws.
		int i;
		final List<HashMap<String,Object>> hList = new ArrayList<HashMap<String,Object>>(); 
		HashMap<String,Object> hMap;
		for (i=0; i<stages.length; i++) {
			hMap = (HashMap<String,Object>)stages[i];
			if (!hMap.get("concert_id").toString().equals("-550")) {
				hList.add(hMap);
			}
		}
		return hList.toArray();
	}
	
	public void getSpotlight(JSONObject jsonArgs, final boolean forceRefresh, final int webService, final int secureWebService) {
		try {
			// A hit needs no forced refresh, a cached entry for this tier and a soft reference the
			// garbage collector has not cleared. A missing "tier" throws JSONException, which is
			// caught, so no request is sent and the listener is never called.
			if (!forceRefresh && Fenberen.loadedSpotlights != null && Fenberen.loadedSpotlights.containsKey(jsonArgs.get("tier")) && Fenberen.loadedSpotlights.get(jsonArgs.get("tier")).get() != null) {
				// A cache hit is handled on the calling thread before getSpotlight returns.
				onResponseReceived(Fenberen.loadedSpotlights.get(jsonArgs.get("tier")).get(), GET_SPOTLIGHT, jsonArgs.toString(), null);
			}
			else {
				final String jsonUp = jsonArgs.toString();
				
				// These keys are what FenberenApiAsync reads; because this object is the callback,
				// the response always passes through onResponseReceived before it reaches the
				// activity listener.
				final HashMap<String, Object> hContent = new HashMap<String, Object>();
				hContent.put("FenberenApiSyncListener", this);
				hContent.put("Context", mContext.getApplicationContext());
				hContent.put("ApiService", GET_SPOTLIGHT);
				hContent.put("wrappedJsonString", jsonUp);
				hContent.put("isSecure",true);
				hContent.put("webService",webService);
				hContent.put("secureWebService",secureWebService);
				hContent.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());
				FenberenApiAsync.START_API_REQUEST(hContent);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Object[] getSpotlightConcerts() {
		return qSpotlightConcerts;
	}
	
	public Object[] getSpotlightData() {
		return mSpotlightData;
	}
	
	public Object[] getSpotlightTracks() {
		return qSpotlightTracks;
	}
	
	/***
	 * Returns the Stage object built from the latest Spotlight response
	 * @return 	the Stage holding the data required to display the Stage Spotlight
	 */
	public Stage getStageObject() {
		return mStageObject;
	}
	
	@Override
	public void logMessage(String msg, int severity) {
		if (qLogging) 
			Logging.logInfoIfEnabled(TAG, msg, severity);
	}
	
	/**
	 * Main response handler for returning the Spotlight API call
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResponseReceived(final HashMap<String, Object> apiResponse, final String apiService, final String jsonUp, final String jsonReturn) {
		// Only a response that carries datasets updates state and the cache; any other response,
		// null included, is still forwarded below.
		if (apiResponse != null && apiResponse.containsKey(SPOTLIGHT_DATASET_KEY)) {
			logMessage("onResponseReceived :: Spotlight dataset has changed...refreshing data local data...", Log.INFO);
			@SuppressWarnings("unused")
			int i;
			
			final Object[] hFileter = (Object[])apiResponse.get(SPOTLIGHT_DATASET_KEY);
			
			if (mSpotlightData != null) {
				logDatasetChange(mSpotlightData, hFileter);
			}
			
			mSpotlightData = (Object[])apiResponse.get(SPOTLIGHT_DATASET_KEY);
			try {
				JSONObject jJSONObj = new JSONObject(jsonUp);
				// A soft reference lets the cached response be dropped under memory pressure,
				// which makes the next getSpotlight call fetch again.
				Fenberen.loadedSpotlights.put(jJSONObj.getString("tier"), new SoftReference<HashMap<String, Object>>(apiResponse));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Object[] mStagesOnly = null; 
			final ArrayList<HashMap<String,Object>> listMiniPromoStages = new ArrayList<HashMap<String,Object>>();
			final ArrayList<HashMap<String,Object>> listSpotlightConcerts = new ArrayList<HashMap<String,Object>>();
			final ArrayList<HashMap<String,Object>> listSpotlightTracks = new ArrayList<HashMap<String,Object>>();
			String mType;
			// Types match without regard to case. Entries with a null or unknown type are skipped,
			// and if several stages datasets arrive, only the results of the last one are kept.
			for (i=0; i<mSpotlightData.length; i++) {
				mType = (String)((HashMap<String,Object>)mSpotlightData[i]).get(SPOTLIGHT_TIERTYPE_KEY);
				if (mType != null) {
					if (mType.equalsIgnoreCase(DATASET_TYPE_CONCERTS)) {
						listSpotlightConcerts.add((HashMap<String,Object>)mSpotlightData[i]);
					}
					else if (mType.equalsIgnoreCase(DATASET_TYPE_MINI_STAGE_IMAGES)) {
						listMiniPromoStages.add((HashMap<String,Object>)mSpotlightData[i]);
					}
					else if (mType.equalsIgnoreCase(DATASET_TYPE_STAGES)) {
						mStagesOnly = (Object[])((HashMap<String,Object>)mSpotlightData[i]).get(SPOTLIGHT_RESULTS_KEY);
					}
					else if (mType.equalsIgnoreCase(DATASET_TYPE_TRACKS)) {
						listSpotlightTracks.add((HashMap<String,Object>)mSpotlightData[i]);
					}
				}
			}
			
			// A new Stage is built on every response, so a Stage taken earlier from getStageObject
			// does not change.
			mStageObject = new Stage(mContext, Fenberen.getProfile());
			mStageObject.setIsInsideFragment(true);
			mStageObject.setMiniPromoStageImages(listMiniPromoStages);
			// Without a stages dataset, setStages is not called and the Stage keeps only the mini
			// images.
			if (mStagesOnly != null) {
				mStageObject.setStages(removeIOSStages(mStagesOnly));
			}
			qSpotlightConcerts = (Object[])listSpotlightConcerts.toArray().clone(); 
			qSpotlightTracks = (Object[])listSpotlightTracks.toArray().clone();
			listSpotlightConcerts.clear();
		}
		// Posting to the main looper runs the listener on the UI thread after this method returns,
		// even on a cache hit made from the UI thread.
		new Handler(mContext.getMainLooper())
		.post(
				new Runnable()
				{
					@Override
					public void run() {
						mActivityListener.onResponseReceived(apiResponse, apiService, jsonUp, jsonReturn);
					}
				});
		
	}
	
	public void setApiResponseListener(FenberenApiSyncListener l) {
		mActivityListener = l;
	}
}
