/*
 * Loads the list of Spotlight tiers once per process and derives dialog titles from it.
 * getSpotlightTiers replays the shared cached map if it has entries; otherwise it starts an async
 * request with this object as the callback. onResponseReceived stores copies in the cache and in
 * this instance, builds the titles, and forwards the copy to the data listener. That forward runs
 * on whichever thread delivers the response, since nothing here posts it to the main thread.
 */
package com.syrelia.json;

import static com.fenberen.core.FenberenApplication.Fenberen;

import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

public class SpotlightTiers implements Logging.MessageLogger, FenberenApiSyncListener<HashMap<String, Object>> {
	private static final String TAG = SpotlightTiers.class.getSimpleName();
	
	public static final String SPOTLIGHT_TIERS = "spotlight/gettiers/";
	public static final String SPOTLIGHT_TIERS_DATASET = "spotlight_tiers";
	public static final String SPOTLIGHT_TIER = "tier";
	public static final String SPOTLIGHT_TIERS_TITLE = "title";
	public static final String SPOTLIGHT_TIERS_SYSTEM_LABEL = "system_label";
	
	/**
	 * Set by a response or by a direct buildSpotlightTierTitles call.
	 */
	private HashMap<String, Object> qSpotlightTiers;
	/**
	 * One title per tier entry, at the same index; null until a map with entries has been built.
	 */
	private CharSequence[] qSpotlightTierTitles;
	private UserProfile up;
	/**
	 * Passed through unchanged into each request map.
	 */
	private int qWebService,qSecureWebService;
	private FenberenApiSyncListener qDataCallbackListener;
	
	public boolean qLogging = false;
	
	public SpotlightTiers(UserProfile up, int webService, int secureWebService, FenberenApiSyncListener listener) {
		this.up = up;
		qWebService = webService;
		qSecureWebService = secureWebService;
		qDataCallbackListener = listener;
	}
	
	private void modDataSetForDebug(HashMap<String,Object> hResponse, boolean makeInfinate, boolean threee) {
		Object[] hTempArray = (Object[])hResponse.get(SpotlightTiers.SPOTLIGHT_TIERS_DATASET);
		if (makeInfinate) {
			Object[] hDuplicate = (Object[])hResponse.get(SpotlightTiers.SPOTLIGHT_TIERS_DATASET);
			int alen = hTempArray.length;
            int blen = hDuplicate.length;
            final Object[] result = new Object[alen+blen];
            System.arraycopy(hTempArray,0,result,0,alen);
            System.arraycopy(hDuplicate,0,result,alen,blen);
            hResponse.put(SpotlightTiers.SPOTLIGHT_TIERS_DATASET, result);
		}
		else {
			if (threee) {
				hResponse.put(SpotlightTiers.SPOTLIGHT_TIERS_DATASET, new Object[] {hTempArray[0],hTempArray[1],hTempArray[2]});
			}
			else {
				hResponse.put(SpotlightTiers.SPOTLIGHT_TIERS_DATASET, new Object[] {hTempArray[0],hTempArray[1]});
			}
		}
	}
	
	/**
	 * This populates the array of dialog title Strings from the Spotlight tiers data
	 * @param hSpotlightTiers A HashMap<String,Object> holding the response of the Spotlight tiers call
	 */
	public void buildSpotlightTierTitles(HashMap<String,Object> hSpotlightTiers) {
		// Stored even when null or empty; in that case the titles keep their previous value.
		qSpotlightTiers = hSpotlightTiers;
        if (qSpotlightTiers != null && qSpotlightTiers.size() > 0) {
        	int i;
        	// A non-empty map without this key throws at the length read below.
        	final Object[] hDataSet = (Object[])qSpotlightTiers.get(SPOTLIGHT_TIERS_DATASET);
        	qSpotlightTierTitles = new String[hDataSet.length];
        	HashMap<String,String> hMap = null;
            for (i=0; i<hDataSet.length; i++) {
            	hMap = (HashMap<String,String>)hDataSet[i];
            	// Titles keep the dataset's index order. Each entry must have a title. Every
            	// "Fenberen" in it is removed, and the spaces around it are kept.
            	qSpotlightTierTitles[i] = hMap.get(SPOTLIGHT_TIERS_TITLE).toString().replace("Fenberen", "");
            }
        }
        else {
        	logMessage("buildSpotlightTierTitles :: Couldn't build titles.  Something isn't right!", Log.WARN);
        }
    }
	
	public CharSequence[] getSpotlightTierTitles() {
		return qSpotlightTierTitles;
	}
	
	/**
	 * Loads the Spotlight tiers from the cache, or requests them from the API; the result is handled in onResponseReceived()
	 */
	public void getSpotlightTiers() {
		// A cache hit is handled on the calling thread, with jsonUp null.
		if (Fenberen.loadedSpotlightTiers != null && Fenberen.loadedSpotlightTiers.size() > 0) {
			onResponseReceived(Fenberen.loadedSpotlightTiers, SPOTLIGHT_TIERS, null, null);
		}
		else {
			// The request body is the token JSON followed by the codec string, wrapped as one
			// argument.
			final String jsonUp = JSONHandlers.wrapJSONArgs(up.getToken().getJsonString() + Utils.getCodec(Fenberen));
			
			final HashMap<String, Object> hContent = new HashMap<String, Object>();
			hContent.put("FenberenApiSyncListener", this);
			hContent.put("Context", Fenberen);
			hContent.put("ApiService", SPOTLIGHT_TIERS);
			hContent.put("wrappedJsonString", jsonUp);
			hContent.put("isSecure",true);
			hContent.put("webService",qWebService);
			hContent.put("secureWebService",qSecureWebService);
			hContent.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());
			FenberenApiAsync.START_API_REQUEST(hContent);
		}
		return;
	}
	
	public HashMap<String, Object> getSpotlightTiersMap() {
		return qSpotlightTiers;
	}
	
	@Override
	public void logMessage(String msg, int severity) {
		if (qLogging) Logging.logInfoIfEnabled(TAG, msg, severity);
	}
	
	@Override
	public void onResponseReceived(final HashMap<String, Object> apiResponse, final String apiService, final String jsonUp, final String jsonReturn) {
		
		if (apiResponse != null && apiResponse.containsKey(SPOTLIGHT_TIERS_DATASET)) {
			// HashMap.clone is shallow, so the cache and this instance hold separate maps that
			// still share the dataset array and its entries.
			Fenberen.loadedSpotlightTiers = (HashMap<String, Object>) apiResponse.clone();
			qSpotlightTiers = (HashMap<String, Object>) apiResponse.clone();
			buildSpotlightTierTitles(qSpotlightTiers);
			// The listener gets this instance's copy, not the map that came in.
			qDataCallbackListener.onResponseReceived(qSpotlightTiers, apiService, jsonUp, jsonReturn);
		}
		else {
			// A response without tiers, null included, passes through unchanged, and the cache and
			// titles keep their previous values.
			qDataCallbackListener.onResponseReceived(apiResponse, apiService, jsonUp, jsonReturn);
		}
	}
}
