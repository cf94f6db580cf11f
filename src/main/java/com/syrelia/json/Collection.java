package com.syrelia.json;

import android.content.Context;

import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Collection name, endpoint suffix and tag looked for in an item's "collections" array; the three
 * uses must match exactly.
 */
public class Collection {

	public static final String WATCH_LATER = "WatchLater";
	
	/**
	 * Status codes that choose the endpoint below, and the change applied by updateTrackMyQData.
	 */
	public static final int ADD_TO_MY_Q_CONCERTS = 0;
	public static final int REMOVE_FROM_MY_Q_CONCERTS = 1;
	public static final int ADD_TO_MY_Q_TRACKS = 2;
	public static final int REMOVE_FROM_MY_Q_TRACKS = 3;
	public static final int NO_TRACK = -1;
	
	private static final String API_URL_ADD_TO_MY_Q_CONCERTS = "collections/addconcert/" +  WATCH_LATER;
	private static final String API_URL_REMOVE_FROM_MY_Q_CONCERTS = "collections/removeconcert/" + WATCH_LATER;
	private static final String API_URL_ADD_TO_MY_Q_TRACKS = "collections/addtrack/" +  WATCH_LATER;
	private static final String API_URL_REMOVE_FROM_MY_Q_TRACKS = "collections/removetrack/" + WATCH_LATER;
		
	/**
	 * Adds/Removes a concert to/from MyQ
	 * @param ctx
	 * @param concertORConcertTrackStatus
	 * @param tokenString
	 * @param concertID
	 * @param webServices
	 * @param secureWebServices
	 * @param listener
	 */
	public static void addOrRemoveMyQConcert(Context ctx, int concertORConcertTrackStatus, String tokenString, 
			int concertID, int webServices, 
    		int secureWebServices, FenberenApiSyncListener listener)  {  	
		
		// -1 is NO_TRACK, so no track_number is sent for a concert.
		addOrRemoveMyQConcertOrTrack(ctx, concertORConcertTrackStatus, tokenString, concertID, -1, webServices, secureWebServices, listener);			
	}
	
	/**
	 * Adds or removes a concert or a concert track to/from MyQ. trackNumber = -1 if it is a concert.
	 * @param context
	 * @param concertORConcertTrackStatus
	 * @param tokenString
	 * @param concertID
	 * @param trackNumber
	 * @param webServices
	 * @param secureWebServices
	 * @param listener
	 */
	private static void addOrRemoveMyQConcertOrTrack(Context context, int concertORConcertTrackStatus, String tokenString, 
			int concertID, int trackNumber, int webServices, 
    		int secureWebServices, FenberenApiSyncListener listener)  {
		
		String qAPIURL = null;
		
		// Request args, e.g. concertID 42, trackNumber 3: tokenString +
		// ,collection:"WatchLater",concert_id:42,track_number:3. With trackNumber -1 the
		// track_number pair is left out.
		String qAddOrRemoveString = tokenString + ",collection:\"" + WATCH_LATER + "\"" + "," + "concert_id" + ":" + concertID + (trackNumber != -1 ? "," + "track_number" + ":" + trackNumber : "");
		
		// Convert it to a JSON Args
		qAddOrRemoveString = JSONHandlers.wrapJSONArgs(qAddOrRemoveString);
		
		// Only the four status constants pick an endpoint; any other value leaves qAPIURL null.
		switch(concertORConcertTrackStatus) {
	    	case ADD_TO_MY_Q_CONCERTS:
				qAPIURL = API_URL_ADD_TO_MY_Q_CONCERTS;
				break;
	    	case REMOVE_FROM_MY_Q_CONCERTS:
				qAPIURL = API_URL_REMOVE_FROM_MY_Q_CONCERTS;
				break;
	    	case ADD_TO_MY_Q_TRACKS:
				qAPIURL = API_URL_ADD_TO_MY_Q_TRACKS;
				break;
	    	case REMOVE_FROM_MY_Q_TRACKS:
				qAPIURL = API_URL_REMOVE_FROM_MY_Q_TRACKS;
				break;
		}
				
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("FenberenApiSyncListener", listener);
		requestParams.put("Context", context);
		requestParams.put("ApiService", qAPIURL);
		requestParams.put("wrappedJsonString", qAddOrRemoveString);
		requestParams.put("isSecure", true);
		requestParams.put("webService", webServices);
		requestParams.put("secureWebService", secureWebServices);
		requestParams.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

		//POST THIS TO QELLOAPI
		FenberenApiAsync.START_API_REQUEST(requestParams);
	}
	
	/**
	 * Checks if a concert is inside MyQ
	 * @param concert
	 * @return
	 */
	//TODO: Modify this to check for a concert object
	public static boolean isThisConcertInsideMyQConcerts(HashMap concert) {
		
		return isThisConcertOrTrackInsideMyQ(concert);
	}
	
	/**
	 * Adds/Removes a concert track to/from MyQ
	 * @param ctx
	 * @param concertORConcertTrackStatus
	 * @param tokenString
	 * @param concertID
	 * @param trackNumber
	 * @param webServices
	 * @param secureWebServices
	 * @param listener
	 */
	public static void addOrRemoveMyQTrack(Context ctx, int concertORConcertTrackStatus, String tokenString, 
			int concertID, int trackNumber, int webServices, 
    		int secureWebServices, FenberenApiSyncListener listener)  {   
		
		addOrRemoveMyQConcertOrTrack(ctx, concertORConcertTrackStatus, tokenString, concertID, trackNumber, webServices, secureWebServices, listener);			
	}
	
	/**
	 * Checks if a track is inside MyQ
	 * @param track
	 * @return
	 */
	//TODO: Modify this to check for a track object
	public static boolean isThisTrackInsideMyQTracks(HashMap track) {
		
		return isThisConcertOrTrackInsideMyQ(track);
	}
	
	/**
	 * Checks if a concert or a concert track is inside MyQ
	 * Both concerts and concert tracks have a collections tag that indicates if they are inside MyQ
	 * @param item
	 * @return
	 */
	private static boolean isThisConcertOrTrackInsideMyQ(HashMap item) {
		
		if(item.get("collections") != null) {
    		
    		// A "collections" value that is not an Object[] throws ClassCastException. contains()
    		// uses equals, so the match is exact and case-sensitive.
    		List<Object> collections = Arrays.asList((Object[])item.get("collections"));
    		    		
    		return collections.contains(WATCH_LATER);
    	}
		
		return false;
	}
	
	/**
	 * Adds the WatchLater variable to a track's collection field or removes it from there,
	 * depending on the type
	 * @param type
	 * @param track
	 * @return
	 */
	public static HashMap updateTrackMyQData(int type, HashMap track) {
	
		// The item must already hold a "collections" Object[]; a missing entry makes Arrays.asList
		// throw. Its list is a fixed-size view, so it is copied before add or remove.
		List<Object> collections = Arrays.asList((Object[])track.get("collections"));
		List<Object> newcollections = new ArrayList<Object>(collections);
		
		switch(type) {
			case ADD_TO_MY_Q_TRACKS:
				// No duplicate check: adding twice stores WatchLater twice, and remove takes out
				// only the first copy.
				newcollections.add(WATCH_LATER);				
				break;
			case REMOVE_FROM_MY_Q_TRACKS:
				newcollections.remove(WATCH_LATER);
				break;
		}
		
		// Store the collections back as an array
		Object[] newVectorArray = new Object[newcollections.size()];
		for(int x = 0; x < newVectorArray.length; x++) {
			newVectorArray[x] = newcollections.get(x);
		}
		// The map passed in is changed in place and the same object is returned. Any type other
		// than the two track constants still writes back a fresh copy of the unchanged array.
		track.put("collections", newVectorArray);			
		
		return track;
		
	}
		
}
