package com.syrelia.json;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the results and error state of the last list request; both the synchronous methods and the
 * async listener write to it.
 */
public class Concerts implements Cloneable{
	
	public static final int CONCERTS_ARRAY_SIZE = 30;
	public static final int NO_LIMIT = 0;
	public static final int REQUEST_TYPE_PROPERTY_VALUE = 0;
	public static final int REQUEST_TYPE_FILTER_VALUE = 1;
	public static final int REQUEST_TYPE_SEARCH = 2;
	public static final int REQUEST_TYPE_MY_Q_CONCERTS = 3;
	
	private static final String TAG = Concerts.class.getSimpleName();
	
	/**
	 * Static and uncached; returns null if the response cannot be parsed.
	 */
	public static HashMap<String, Object[]> getConcertsAll(Context context, Token tk, int webServices, int secureWebServices){
		String returnString;
		HashMap<String, Object[]> mConcertsHash;
		
		returnString = JSONHandlers.getJSONData(context,
				  GET_CONCERTS_LIST,
				  JSONHandlers.wrapJSONArgs(tk.getJsonString()),
				  true,
				  webServices,
				  secureWebServices,
				  FenberenApplication.getFenberenPackageUserAgent());
		
		mConcertsHash = (HashMap)GeneralObjectDeserializer.fromJson(returnString);
		return mConcertsHash; 
	}

	private String qApiErrorMessage;

	// **********************
	// CLASS LEVEL VARIABLES
	// **********************
	private boolean qNetworkError;
	private UserProfile up;
	private Context c;									// Save the context of this object
	private Gson gson;									// This will convert the JSON to Objects
	private HashMap<String, Object> mConcertsHash;       // This holds the cooked JSON data to be returned
	private int totalrecords;							// Holds the total_records name/value pair from the API call
	/**
	 * Read by the request methods at call time, so set them before requesting a page.
	 */
	public int startRecord;						// Create a start_record value to track where to return records
	public int endRecord;						// Create an end_record value to track where to return records
	private Object[] concerts;							// This is a list of concerts that is stored locally
	private String searchText;

	private int qCurrentRequestType; // Request type onto current request
	private String qCurrentFilter; // Filter property of current request
	private String qCurrentFilterValue; // Filter`s value of current request

	private static final String GET_CONCERTS_LIST = "concerts/getlist/";
	private static final String GET_RELATED_CONCERTS_LIST = "concerts/related";
	private ConcertsFenberenApiSyncListener concertsObjectApiListener;

	/**
	 * Class constructor for an object that does not persist search text
	 * @param c
	 * @param up
	 */
	public Concerts(Context c, UserProfile up) {
		gson = new GsonBuilder().create(); // Instantiate the Gson object
		this.up = up;	// instantiate the passed up or profile here for use within methods in this method
		this.c = c; // Save the context here to be used in some of the methods
        searchText = "";
		concerts = null;
		startRecord = 0;
		endRecord = 0;
	}

	public Concerts(Context c, UserProfile up, FenberenApiSyncListener listener) {
		gson = new GsonBuilder().create(); // Instantiate the Gson object
		this.up = up;
		this.c = c;
		this.searchText = "";
		this.concerts = null;
		this.startRecord = 0;
		this.endRecord = 0;
		concertsObjectApiListener = new ConcertsFenberenApiSyncListener(listener);
	}
	
	/**
	 * Class constructor that passes a search variable
	 * @param c
	 * @param up
	 */
	public Concerts(Context c, UserProfile up, String searchText) {
		gson = new GsonBuilder().create(); // Instantiate the Gson object
		this.up = up;	// instantiate the passed up or profile here for use within methods in this method
        this.c = c; // Save the context here to be used in some of the methods
        this.searchText = searchText;
        startRecord = 0;
        endRecord = 0;
	}
	
	/**
	 * Class constructor that passes a search variable
	 * @param c
	 * @param up
	 */
	public Concerts(Context c, UserProfile up, String searchText, int startRecord, int endRecord) {
		gson = new GsonBuilder().create(); // Instantiate the Gson object
		this.up = up;	// instantiate the passed up or profile here for use within methods in this method
        this.c = c; // Save the context here to be used in some of the methods
        this.searchText = searchText;
        this.startRecord = startRecord;
        this.endRecord = endRecord;
	}
	
	/**
	 * Leaves up, c and gson null, so only the local list methods work on this object.
	 */
	public Concerts(Context c, Object[] l){	
		concerts = l;
	}

	/**
	 * Returns the object that will be cloned as response.
	 * This API aims to perform a Shallow clone of the object.
	 * If there is need to perform a Deep clone of the object
	 * in future, then this code needs to be refactored.
	 */
	@Override
	public Object clone() {
		// Shallow copy: the clone shares concerts, mConcertsHash and the listener. The listener is
		// bound to this instance, so async results of a clone's requests are written into the
		// original object. Returns null if cloning fails.
		Object newConcertsObject = null;
		
		try {
			newConcertsObject = (Concerts)super.clone();
		} catch (Exception e) {
			newConcertsObject = null;
		}
		
		return newConcertsObject;	
	}
	
	/**
	 * getConcerts
	 * 
	 * Returns the locally stored array of concerts
	 * 
	 * @return
	 */
	public Object[] getConcerts(){
		return concerts;
	}
	
	/**
	 * This will indicate that there was a Q API error during the request
	 * @return
	 */
	public String getApiErrorMessage(){
		
		return qApiErrorMessage;
	}
	
	/**
	 * filterType is not read. filterValue must be non-null when there is no search. e.g.
	 * "createddesc" without search gives 30 - 1 = 29; anything else gives NO_LIMIT.
	 */
	public static final int getMaxConcertsValue(String filterType, String filterValue, String searchType){
		if((searchType == null || searchType.isEmpty()) && (filterValue.equalsIgnoreCase("createddesc") || filterValue.equalsIgnoreCase("watch_rank"))){
			return CONCERTS_ARRAY_SIZE-1;
		}else{
			return NO_LIMIT;
		}
	}

    /**
     * determineConcertsRequestType
     *
     * Will compare strings to determine what request type it is
     * @param filterType
     * @param filterValue
     * @param searchType
     * @return
     */
    public static final int getConcertsRequestType(String filterType, String filterValue, String searchType) {

        // Search wins, and then filterType and filterValue are not read; otherwise both must be
        // non-null.
        if (null != searchType && !searchType.isEmpty())
            return REQUEST_TYPE_SEARCH;

        if ((filterType.equalsIgnoreCase("tag")) ||
                (filterValue.equalsIgnoreCase("createddesc")) ||
                (filterValue.equalsIgnoreCase("watch_rank"))) {
            return REQUEST_TYPE_PROPERTY_VALUE;
        } else
            return REQUEST_TYPE_FILTER_VALUE;
    }

    /**
     * Needs the constructor that takes a FenberenApiSyncListener; the other constructors leave
     * concertsObjectApiListener null. Results arrive later through that listener.
     */
    public void getFilteredConcerts(int requestType, String propertyName, String propertyValue) {

        // Clears the previous results first, so nothing stale is read while the request is
        // pending.
        resetConcertsValues();
        setConcertFilters(requestType, propertyName, propertyValue);

        String endRecordString = "";
        String codec = Utils.getCodec(FenberenApplication.Fenberen);

        if (endRecord > 0) {
            endRecordString = ",start_record:" + Integer.toString(startRecord) + ",end_record:" + Integer.toString(endRecord);
        }

        String concertFeaturesJSON = up.getToken().getJsonString();

        String apiService = GET_CONCERTS_LIST; // API service endpoint
        String requestKey = null; // Key value to get cached data for the request

        // Only PROPERTY_VALUE sends the paging range. MY_Q leaves requestKey null, so its
        // responses are never cached.
        switch(requestType) {
            case REQUEST_TYPE_PROPERTY_VALUE:
                // e.g. token + ",start_record:0,end_record:30" + codec + ",tag:rock". The cache
                // key is the whole args string, token included, so entries are per token.
                concertFeaturesJSON += endRecordString + codec + "," + propertyName + ":" + propertyValue;
                requestKey = concertFeaturesJSON;
                break;
            case REQUEST_TYPE_FILTER_VALUE:
                // e.g. token + ",filters[genre]:jazz" + codec.
                concertFeaturesJSON += ",filters[" + propertyName + "]:" + propertyValue + codec;
                requestKey = concertFeaturesJSON;
                break;
            case REQUEST_TYPE_SEARCH:
                // The search term goes into the endpoint path; the cache key is the term, "/",
                // then the args.
                apiService = GET_CONCERTS_LIST + propertyValue;
                requestKey = propertyValue + "/" + concertFeaturesJSON;
                break;
            case REQUEST_TYPE_MY_Q_CONCERTS:
                concertFeaturesJSON += ",collection:WatchLater" + codec;
                break;
        }

        String cachedData = null;

        // Look up a cached response for this request
        if (FenberenApplication.Fenberen.loadedconcertslists.containsKey(requestKey)) {
            cachedData = FenberenApplication.Fenberen.loadedconcertslists.get(requestKey).get();
        }

        if (null != cachedData) {
            Logging.logInfoIfEnabled(TAG, "getFilteredConcerts :: Returning cached data for request " + requestKey, Log.INFO);

            // Cached data still goes through the listener, so both paths update this object the
            // same way and re-store the entry.
            concertsObjectApiListener.setCacheKey(requestKey);
            GeneralObjectDeserializerAsyncTask
                    .deserialize(cachedData, apiService, concertFeaturesJSON, concertsObjectApiListener);
        } else {
            Logging.logInfoIfEnabled(TAG, "getFilteredConcerts :: Data is not cached for " + requestKey + ".  Calling Fenberen API.", Log.INFO);
            requestApi(requestKey, apiService, concertFeaturesJSON);
        }
    }
	
	/**
	 * Executes a request to get concerts from Fenberen API
	 * 
	 * @param cacheKey
	 * @param apiService
	 * @param concertFeaturesJSON
	 */
	private void requestApi(@Nullable String cacheKey, String apiService, String concertFeaturesJSON){
		String concertFeaturesJSONEncoded = JSONHandlers.wrapJSONArgs(concertFeaturesJSON);
		//set cache key for this request
		concertsObjectApiListener.setCacheKey(cacheKey);

		//POST THIS TO QELLOAPI
		HashMap<String, Object> requestObject = new HashMap<String, Object>();
		requestObject.put("FenberenApiSyncListener", concertsObjectApiListener);
		requestObject.put("ApiService", apiService);
		requestObject.put("wrappedJsonString", concertFeaturesJSONEncoded);
		requestObject.put("isSecure", true);
		// Resource IDs are sent here, not the webServices values the synchronous methods take.
		requestObject.put("webService", R.string.web_services);
		requestObject.put("secureWebService", R.string.secure_web_services);
		requestObject.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

		FenberenApiAsync.START_API_REQUEST(requestObject);
	}
	
	/**
	 * Reset the values to their defaults. 
	 * 
	 * If any new variables are added to Concerts object, a reset operation
	 * should be added below.
	 */
	public void resetConcertsValues(){
		// Paging and filter values are kept; only results and error state are cleared.
		mConcertsHash = null;
		concerts = null;
		qNetworkError = false;
		qApiErrorMessage = null;

		totalrecords = 0;
	}
	
	/**
	 * Sets the last filter properties of Concerts Request
	 * 
	 * @param requestType Type of request
	 * @param propertyName Name of Property
	 * @param propertyValue Value of Property
	 */
    public void setConcertFilters(int requestType, String propertyName, String propertyValue) {
        qCurrentRequestType = requestType;
        qCurrentFilter = propertyName;
        qCurrentFilterValue = propertyValue;
    }
	
	/**
	 * Gets the filter`s property name
	 * 
	 * @return Property name of current concert request
	 */
	public String getCurrentFilter() {
		return qCurrentFilter;
	}
	
	/**
	 * Gets the filter`s property value
	 * 
	 * @return Property value of current concert request
	 */
	public String getCurrentFilterValue() {
		return qCurrentFilterValue;
	}
	
	/**
	 * Gets the request type
	 * 
	 * @return Request type of current concert request
	 */
	public int getCurrentRequestType() {
		return qCurrentRequestType;
	}
	
	/**
	 * For concert requests other than tags and search filter
	 * 
	 * @param _propertyName Name of property
	 * @param _propertyValue Value of property
	 * @return Concerts Hashmap
	 */
    @Deprecated
	public HashMap getConcertsByPropertyValue(String _propertyName, String _propertyValue, int webServices, int secureWebServices){

		String endRecordString = "";
		String codec = Utils.getCodec(FenberenApplication.Fenberen);	// Return high quality streams

		if(endRecord > 0){
			// append the end_record
			endRecordString = ",end_record:" + Integer.toString(endRecord);
		}
			String jsonString = up.getToken().getJsonString() + endRecordString + codec;
	
			if(!TextUtils.isEmpty(_propertyName) && !TextUtils.isEmpty(_propertyValue)){
				jsonString += "," + _propertyName + ":" + _propertyValue;
			}
			
			// Check if this search has already been submitted
			String returnString = null;
			
			// Get the data from the cache
			if(FenberenApplication.Fenberen.loadedconcertslists.get(searchText + "/" + jsonString) != null){
				returnString = FenberenApplication.Fenberen.loadedconcertslists.get(searchText + "/" + jsonString).get();
			}
			
			if(returnString == null){
				returnString = JSONHandlers.getJSONData(c,
						GET_CONCERTS_LIST + searchText,
						JSONHandlers.wrapJSONArgs(jsonString),
						webServices,
						secureWebServices,
						FenberenApplication.getFenberenPackageUserAgent());
			} 
				
			try {
			
				mConcertsHash = (HashMap<String, Object>)GeneralObjectDeserializer.fromJson(returnString);
				
				FenberenApplication.Fenberen.loadedconcertslists.put(jsonString, new SoftReference<String>(returnString));

				concerts = (Object[]) mConcertsHash.get("concerts");
			
				totalrecords = Integer.parseInt(mConcertsHash.get("total_records").toString());

				qNetworkError = false;
						
				return mConcertsHash;
				
			} catch (Exception e) {
				
				// Set the list of concerts to null and total records to 0 before this method to avoid referencing previous value
				concerts = null;
				totalrecords = 0;
	
				// Parse or missing-field failures return null without marking a network error;
				// only a null response does.
				if (returnString == null){
					qNetworkError = true;
				}
				
				return null;
			} 
	}

	/**
	 * For concerts based on a filter and filter value
	 * 
	 * @param _filter Name of Filter parameter
	 * @param _filterValue Value of filter
	 * @return Concerts HashMap
	 */
    @Deprecated
	public HashMap getConcertsByFilter(String _filter, String _filterValue, int webServices, int secureWebServices){
		
		String endRecordString = "";
		String codec = Utils.getCodec(FenberenApplication.Fenberen);	// Return high quality streams

		if(endRecord > 0){
			// append the start_record and end_record
			endRecordString = ",start_record:" + Integer.toString(startRecord) + ",end_record:" + Integer.toString(endRecord);
		}
		
		//check to see we have an up

		
		if(up != null && up.getToken() != null){
			String jsonString = null;
			// With a filter the paging range is not sent; it is sent only when no filter is given.
			if(_filter != null && _filterValue != null && codec != null){
				jsonString = up.getToken().getJsonString() + ",filters[" + _filter + "]:" + _filterValue + codec;
			}else{
				jsonString = up.getToken().getJsonString() + endRecordString+ codec;
			}

			//check to see if it is in the hash
			String returnString = null;
			if(FenberenApplication.Fenberen.loadedconcertslists.get(jsonString) != null){
				returnString = FenberenApplication.Fenberen.loadedconcertslists.get(jsonString).get();
			}

			// IF it not available in the Cache then get the data
			if(returnString == null){
				
				returnString = JSONHandlers.getJSONData(c,
														GET_CONCERTS_LIST + searchText,
														JSONHandlers.wrapJSONArgs(jsonString),
														webServices,
														secureWebServices,
														FenberenApplication.getFenberenPackageUserAgent());

			}
		  	
			try {			
				mConcertsHash = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(returnString);
				// Add requested concert to the cache
				if(mConcertsHash != null && mConcertsHash.containsKey("concerts") && 
                        ((Object[])mConcertsHash.get("concerts")).length > 0) {
					// put the return object in a SoftRef into the hashmap
					FenberenApplication.Fenberen.loadedconcertslists.put(jsonString, new SoftReference<String>(returnString));
				}
				
				concerts = (Object[]) mConcertsHash.get("concerts");
				totalrecords = Integer.parseInt(mConcertsHash.get("total_records").toString());
				
				return mConcertsHash;
			} catch (Exception e) {
				totalrecords = 0;
				concerts = null;
			}
			
		}

		return null;
		
	}
	
	/**
	 * getConcertRandom
	 * 
	 * This will get download random concerts and return an array of Concerts to the calling Activity
	 * 
	 * @return
	 */
	public HashMap getConcertsRandom(int webServices, int secureWebServices) throws java.io.IOException {
		return getConcertsRandom("", webServices, secureWebServices);
	}
	
	/**
	 * getConcertRandom
	 * 
	 * This will get download random concerts and return an array of Concerts to the calling Activity
	 * 
	 * @param _sParams Extra parameter added to the URL to allow different Fenberen Services to work
	 * @param webServices
	 * @param secureWebServices
	 * @return
	 */
	public HashMap getConcertsRandom(String _sParams, int webServices, int secureWebServices) throws java.io.IOException {
		
		String endRecordString = "";
		
		// Both bounds must be non-zero to be used; otherwise 0..30 is sent. So startRecord 0 with
		// endRecord 60 still requests 0..30.
		if(startRecord != 0 && endRecord != 0){
			// append the start_record and end_record
			endRecordString = ",start_record:" + Integer.toString(startRecord) + ",end_record:" + Integer.toString(endRecord);
		}else{
			// append the start_record and end_record
			endRecordString = ",start_record:" + Integer.toString(0) + ",end_record:" + Integer.toString(30);
		}
		
		String codec = Utils.getCodec(FenberenApplication.Fenberen);
		
		String jsonString = up.getToken().getJsonString() + endRecordString + codec;
							       
		String returnString = JSONHandlers.getJSONData(c,
													   "concerts/qellotv/" + _sParams,
													   JSONHandlers.wrapJSONArgs(jsonString),
													   webServices,
													   secureWebServices,
													   FenberenApplication.getFenberenPackageUserAgent());
		
		// totalrecords is not updated on success here.
		try {
			mConcertsHash = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(returnString);
			concerts = (Object[]) mConcertsHash.get("concerts");
			
			return mConcertsHash;
			
		} catch (Exception e) {
			totalrecords = 0;
			concerts = null;
		}
		
		return null;
	}

	/**
	 * getConcertsHash
	 * 
	 * Return the Hash map that was stored from within the last getConcert method, 
	 * this allows additional information to be extracted. such as total_records
	 * 
	 * @return
	 */
	public HashMap getConcertsHash(){
		return mConcertsHash;
	}
	
	/**
	 * setConcerts
	 * 
	 * Allows the class callee to pass in an array of Objects to set that as the current
	 * list of Concerts
	 * 
	 * @param l
	 */
	public void setConcerts(Object[] l){
		// Set the current one to the new concert list
		this.concerts = l;
		
		// And update the concerts and total_records array in the concertsHash
		if(mConcertsHash == null){
			mConcertsHash = new HashMap<String, Object>();
		}else{
			mConcertsHash.remove("concerts");
			mConcertsHash.remove("total_records");
		}
		
		mConcertsHash.put("concerts", l);
		// total_records is stored as a String, e.g. 12 concerts give "12", matching the toString()
		// parse used on responses. l must not be null.
		mConcertsHash.put("total_records", Integer.toString(l.length));
	}
	
	/**
	 * length
	 * 
	 * Returns the length of the current list, may or may not be the same
	 * this method will always pull from the current array not the hash map returned from the
	 * lookup call.
	 * 
	 * @return
	 */
	public int length(){
			if(concerts != null){
				return concerts.length;
			}else{
				return 0;
			}
	}
	
	/**
	 * isNetworkError
	 * 
	 * Returns true if the last attempted call failed because of a network error
	 * 
	 * @return
	 */
	public boolean isNetworkError(){
		return qNetworkError;
	}

    public HashMap getRelatedConcerts(String concertID, int InitialRecordSize, int webServices, int secureWebServices) {

        String jsonString = up.getToken().getJsonString() + ",end_record:" + Integer.toString(InitialRecordSize);

        String returnString = null;

        returnString = JSONHandlers.getJSONData(c,
                "concerts/related/" + concertID,
                JSONHandlers.wrapJSONArgs(jsonString),
                webServices,
                secureWebServices,
                FenberenApplication.getFenberenPackageUserAgent());

        try {

            mConcertsHash = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(returnString);

            concerts = (Object[]) mConcertsHash.get("concerts");

            return mConcertsHash;

        } catch (Exception e) {
            // Set the list of concerts to null and total records to 0 before this method to avoid referencing previous value
            concerts = null;
            totalrecords = 0;
            return null;
        }
    }

    /**
     * upJson is sent after "token:", and the null cache key means these results are never cached.
     */
    public void getRelatedConcerts(String concertID, String upJson, String codec, int InitialRecordSize, int webServices, int secureWebServices) {
        String concertFeaturesJSON = "token:" + upJson + ",end_record:" +  Integer.toString(InitialRecordSize) + codec;
        requestApi(null, "concerts/related/" + concertID, concertFeaturesJSON);
    }

    public Object[] getShuffledConcerts() {
        // Arrays.asList is backed by concerts, so the shuffle also reorders the stored array;
        // toArray then returns a copy. Throws if concerts is null.
        List<Object> shuffledConcert = Arrays.asList(concerts);
        Collections.shuffle(shuffledConcert);

        return shuffledConcert.toArray();
    }

    /**
	 * ConcertsFenberenApiSyncListener
	 * 
	 * This is the callback that is triggered to pass data back to the caller once the 
	 * operation has been completed.
	 *
	 */
	private class ConcertsFenberenApiSyncListener implements FenberenApiSyncListener {

		private FenberenApiSyncListener qOriginalRequestCallback;
		private String qCacheKey;
		
		public ConcertsFenberenApiSyncListener(FenberenApiSyncListener originalRequestCallback) {
			qOriginalRequestCallback = originalRequestCallback;
		}
		
		@Override
		public void onResponseReceived(HashMap responseData, String requestFunction, String requestArgs, String returnJsonString) {
	   		//perform null check on result returned from server
			if (null == responseData || responseData.containsKey("error")) {
				if( responseData==null){
					// A null response is the only case marked as a network error.
					qNetworkError = true;
				} else {				
					qApiErrorMessage = FenberenApplication.Fenberen.getString(R.string.General_Processing_Error); // This is the general fault message returned by the Fenberen API
					if (responseData.containsKey("error")) {
						qApiErrorMessage = responseData.get("error").toString();
					}
				}
	   		} else{
				mConcertsHash = responseData;
				
				// A success response must carry total_records; without it this throws before the
				// original callback runs.
				totalrecords = Integer.parseInt(mConcertsHash.get("total_records").toString());

				// Save the requests
				if (totalrecords > 0 && qCacheKey != null) {
					FenberenApplication.Fenberen.loadedconcertslists.put(qCacheKey, new SoftReference<String>(returnJsonString));
				}

				concerts = (Object[])mConcertsHash.get("concerts");
	    	}
			// Called after this object's state is updated, on errors too, so the caller can read
			// getConcerts() or getApiErrorMessage().
			qOriginalRequestCallback.onResponseReceived(responseData, requestFunction, requestArgs, returnJsonString);
	    }
	    
	    /**
	     * Set the request cache key
	     * 
	     * @param _sCacheKey the cache key
	     */
	    public void setCacheKey(String _sCacheKey) {
	    	qCacheKey = _sCacheKey;
	    }
	}
	
}
