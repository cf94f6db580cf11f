package com.syrelia.json;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Setlist implements Logging.MessageLogger {
	
	/**
	 * Endpoints end with '/' so a setlist id can be appended directly.
	 */
	public static final String 
		TAG = Setlist.class.getSimpleName(), 
	
		GET_SETLISTS = "setlist/getlist/",
		GET_SETLISTS_FEATURED = "setlist/featured/",
		GET_SETLIST = "setlist/info/",
		CREATE_SETLIST = "setlist/create/",
		DELETE_SETLIST = "setlist/delete/",
		DELETE_TRACK_SETLIST = "setlist/deleteTrack/",
		ADD_TO_SETLIST = "setlist/add/",
		UPDATE_SETLIST = "setlist/update/", 
		COPY_SETLIST = "setlist/copy/";
	
		/**
		 * Action codes for checkUpdateCachedSetlists. SETLIST_CREATION_FAILED is also the id the
		 * create and copy calls return on failure.
		 */
		public static final int
			UPDATE_OR_ADD_SETLIST = 400, 
			REMOVE_SETLIST = -400, 
			SETLIST_CREATION_FAILED = 0;
		
		
		public boolean qLogging = false;
		
		private UserProfile up;
		private HashMap setlistInfo;
		private Context context;
		
		/**
		 * The last list read by getSetlists. It stays null until that succeeds, and the add and
		 * remove helpers do nothing while it is null.
		 */
		private ArrayList<Object> setlists;
		
		private String setlistsCacheKey;
			
		public Setlist(Context context, UserProfile up) 
		{
			this.up = up;
			this.context = context;
			
			setlists = null;
		}
		
		public Setlist(Fragment fragment, UserProfile up) 
		{
			this.up = up;
			this.context = fragment.getActivity();
			
			setlists = null;
		}
		
		/**
		 * Replaces the entry with the same setlist_id in place, or appends it, then rewrites the
		 * app cache. Returns false only when no list is loaded.
		 */
		private boolean addOrUpdateSetlist(HashMap setlistData)
		{
			boolean sucessfulupdate = false;
			
			if (setlists != null) {
				String setlist_id = setlistData.get("setlist_id").toString();
				
				Object[] location = getSetlistLocation(setlist_id);
				
				// Defaulting to the end means an unknown id is appended.
				int index = setlists.size();
				
				if ((Boolean) location[0]) {
					index = (Integer) location[1];
					// Removing and re-adding at the same index keeps the list order.
					setlists.remove(index);
				}
				
				setlists.add(index, setlistData);
				
				this.updateApplicationCache();
				
				sucessfulupdate = true;
			}
			
			return sucessfulupdate;
		}
		
		/**
		 * Returns the index and presence of a setlist with locally stored with a particular setlist id 
		 * @param setlist_id The setlist id to search for
		 * @return An object array with two items, the first a boolean indicating whether or not the setlist is there, and the next an integer with the index location in the list of objects of those setlists in the application
		 */
		private Object[] getSetlistLocation(String setlist_id)
		{
			boolean setlistIdFound=false;
	    	int index=0;
	    			    	
	    	Iterator i = setlists.iterator();
	    	
	    	while(i.hasNext() && !setlistIdFound) {
	    		HashMap localSetlist = (HashMap)i.next();
	    		String currentSetlistId = localSetlist.get("setlist_id").toString();
	    			    		
	    		if (currentSetlistId!=null && currentSetlistId.equals(setlist_id)) {
	    			setlistIdFound = true;
	    		} else {
	    			index++;
	    		}
	    	}
	    	return new Object[] {(Boolean) setlistIdFound, (Integer) index};
		}

		private boolean removeSetlist(String setlistId)
		{
			if (setlists == null) {
				return false;
			}
			
			boolean successfulRemoval = false;
			
			Object[] location = getSetlistLocation(setlistId);
			if ((Boolean) location[0]) {
				int index = (Integer) location[1];
				setlists.remove(index);
			
				this.updateApplicationCache(); 
			
				successfulRemoval = true;
			}	
			
			return successfulRemoval;
		}
		
		/**
		 * Updates the setlists the application holds in cache and therefore returns with the getSetlists.
		 * 
		 * @return true if there was something to update, false if the cache did not have the entry for update
		 */
		private boolean updateApplicationCache() 
		{
			boolean changedCacheItem = false;
			Iterator iterator = FenberenApplication.Fenberen.loadedsetlists.keySet().iterator();

			final String url = setlistsCacheKey;
			
			while (iterator.hasNext()) {
				
				String key = iterator.next().toString();
				
				if (key.equals(url)) {
					HashMap<String, Object[]> updatedSetlist = new HashMap<String, Object[]>();
					
					updatedSetlist.put("setlists", setlists.toArray());
					
					JSONObject updatedcache = new JSONObject(updatedSetlist);
					
					FenberenApplication.Fenberen.loadedsetlists.put(key, new SoftReference(updatedcache.toString()));
					
					changedCacheItem = true;
					break;
				}
			}
			
			return changedCacheItem;
		}
		
		/**
		 * Invoked if a particular setlist is to be checked in the cache.
		 * 
		 * @param action The define that indicates if it's an add/update or remove action
		 * @param updateValues The map with all the values that one wants to update in the setlist
		 * 
		 * @return true If there was something to update, false if no change was made
		 */
		public boolean checkUpdateCachedSetlists(int action, HashMap updateValues) 
		{
			boolean updateAddedTrackToSetlist;
			logMessage("checkUpdateCachedSetlists :: Invoked...type is "+Integer.toString(action),Log.DEBUG);
			switch (action) {
				case Setlist.UPDATE_OR_ADD_SETLIST:
					updateAddedTrackToSetlist = addOrUpdateSetlist(updateValues);
					break;
				case Setlist.REMOVE_SETLIST:
					updateAddedTrackToSetlist = removeSetlist(updateValues.get("setlist_id").toString());
					break;
				default:
					updateAddedTrackToSetlist = false;
			}

			return updateAddedTrackToSetlist;
		}

		/**
		 * Adds tracks to the setlist with the specific ID.
		 * 
		 * @param setlist_id The ID of the setlist to add to 
		 * @param concert_ids The concert ID's of the tracks to add
		 * @param tracks The track information of the track to add
		 * @param apiURLResource The string resource that points to the API
		 * @param alternateApiUrlResource The alternate API URL resource. 
		 * @return Whether the setlist had any changes made to it
		 */
		public boolean addToSetlist(String setlist_id, String[] concert_ids, String[] tracks, int apiURLResource, int alternateApiUrlResource) {
		
			boolean addToSetlistSucessful = false;
			String trackdata = "";
			
			for (int i = 0; i < concert_ids.length; i++) {
				trackdata += ",additions["+i+"][concert_id]:"+concert_ids[i]+",additions["+i+"][track]:"+tracks[i];
			}
		
			// Token pairs come first; each track pair starts with ',' so it joins on after them.
			trackdata = up.getToken().getJsonString() + trackdata;
			
			String json = JSONHandlers.getJSONData(context, ADD_TO_SETLIST+setlist_id, JSONHandlers.wrapJSONArgs(trackdata), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
		    try {
				
		    	HashMap addResult = (HashMap) GeneralObjectDeserializer.fromJson(json);

		    	addToSetlistSucessful =  (Boolean) addResult.get("success");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return addToSetlistSucessful;
		}
		
		/**
		 * Calls the API to set up a copy of a specific to the user's give setlist, so that other user's setlist changes don't update the user's.
		 * 
		 * @param setlistId The Setlist ID to copy 
		 * @param apiUrlResource String resource of API URL
		 * @param alternateApiUrlResource The alternate API URL resource.
		 * @return The newly created setlist id
		 */
		public String copySetlistForId(String setlistId, int apiUrlResource, int alternateApiUrlResource) 
		{
			final String encodedToken = this.up.getToken().getJsonString();
			
			String json = JSONHandlers.getJSONData(context, COPY_SETLIST+setlistId, JSONHandlers.wrapJSONArgs(encodedToken), apiUrlResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			
		    String newSetlistId = Integer.toString(Setlist.SETLIST_CREATION_FAILED);
			
		    try {
		    	
		    	HashMap createInfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
		    	
		    	if (createInfo != null && createInfo.containsKey("success")) {
	
					if(createInfo.containsKey("setlist_id")) {
		    	
						newSetlistId =  (String) createInfo.get("setlist_id").toString();
					}
		    	} 

			} catch (Exception e) {
				logMessage("copySetlistForId :: Could not copy Setlist",Log.WARN);
				logMessage("copySetlistForId :: "+e.toString(),Log.ERROR);
				
			}
		    
			return newSetlistId;	
			
		}
	
		/**
		 * Creates a setlist for the particular user with the given parameter
		 * 
		 * @param newSetlistName The name to give the new setlists
		 * @return true if the setlist was created, false otherwise.
		 * 
		 * @deprecated Use {@linkplain #createSetlistForId(String, int, int)} to get the setlist id and then call 
		 * {@link #getSetlist(Fragment, UserProfile, String, boolean, int, int)} to actually display the setlist.
		 */
		@Deprecated
		public boolean createSetlist(String newSetlistName, int apiURLResource, int alternateApiUrlResource) 
		{
			// XXX DRY this up with createSetlistForId
			
			// Sent as JSON, so a ',' or ':' in the name stays part of it.
			final HashMap<String, String> setlistArguments = new HashMap<String, String>();
			setlistArguments.put("token", up.getToken().getToken());
			setlistArguments.put("name", newSetlistName);
			
			final String json = JSONHandlers.getJSONData(context, CREATE_SETLIST, new JSONObject(setlistArguments), false, apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			
		    boolean results = false;
			
			try {
		    	HashMap createinfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
				results =  (createinfo != null && createinfo.containsKey("setlist_id"));
			} catch (Exception e) {
				
			}
		    
			return results;
		}
		
		/**
		 * Creates a setlist for the particular user with the given parameter. This is the replacement for
		 * {@link #createSetlist(String, int, int)} and should be used instead. 
		 * 
		 * @param newSetlistName The name to give the new setlists
		 * @return The id of the setlist that was created. It will return {@link #SETLIST_CREATION_FAILED} if it's not able to create one. 
		 */
		public int createSetlistForId(String newSetlistName, int apiURLResource, int altApiURLResource) 
		{
			// Sent as JSON, not through urlEncode, which would split the name at a ',' or ':'.
			final HashMap<String, String> setlistArguments = new HashMap<String, String>();
			setlistArguments.put("token", up.getToken().getToken());
			setlistArguments.put("name", newSetlistName);
			
			final String json = JSONHandlers.getJSONData(context, CREATE_SETLIST, new JSONObject(setlistArguments), false, apiURLResource, altApiURLResource, FenberenApplication.getFenberenPackageUserAgent());
			
		    Integer newListId = 0;
			
		    try {
		    	HashMap createInfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
		    	
		    	if (createInfo != null && createInfo.containsKey("setlist_id")) {
		    		// setlist_id must be integer text; anything else is caught and leaves 0.
		    		newListId = Integer.parseInt(createInfo.get("setlist_id").toString());
		    	}
			} catch (Exception e) {
				
				logMessage("createSetlistForId :: Could not create Setlist",Log.WARN);
				logMessage("createSetlistForId :: "+e.toString(),Log.ERROR);
				
			}
		    
			return newListId;
		}

		public boolean deleteFromSetlist(String setlist_id, String concert_id, String track, int apiURLResource, int alternateApiUrlResource) 
		{
			// For example, concert 7, track 3 gives ",delete[concert_id]:7,delete[track]:3".
			final String trackListToRemove = ",delete[concert_id]:" + concert_id + ",delete[track]:" + track;
			final String fullArgs = this.up.getToken().getJsonString() + trackListToRemove;
			
			logMessage("deleteFromSetlist :: json request string is :: "+trackListToRemove,Log.DEBUG);
			
			String json = JSONHandlers.getJSONData(context, DELETE_TRACK_SETLIST + setlist_id, JSONHandlers.wrapJSONArgs(fullArgs), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			
		    boolean results = false;
			
			try {
		    	HashMap deleteinfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
				results = (Boolean) deleteinfo.get("success");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
			return results;
			
		}
		
		/**
		 * Deletes the given setlist by the id of the setlist.
		 * 
		 * @param setlistId the setlist id to delete
		 * @param apiURLResource The endpoint of the api 
		 * @param alternateApiUrlResource The alternate API URL resource.
		 * @return true if the API reported a successful deletion
		 */
		public boolean deleteSetlist(String setlistId, int apiURLResource, int alternateApiUrlResource) 
		{
			// After a confirmed deletion, the entry is also dropped from the local list and the
			// app cache.
			boolean deletionSucessful = false;

			final String songListToDelete = "";
			final String fullArgs = this.up.getToken().getJsonString() + songListToDelete;
			
			String json = JSONHandlers.getJSONData(context, DELETE_SETLIST + setlistId, JSONHandlers.wrapJSONArgs(fullArgs), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			
		    try {
		    	HashMap deleteresp = (HashMap) GeneralObjectDeserializer.fromJson(json);

		    	if (deleteresp != null && deleteresp.containsKey("success") && (Boolean) deleteresp.get("success")) {
					deletionSucessful = true;
					
		    		HashMap delSetlist = new HashMap();
		    		delSetlist.put("setlist_id",setlistId);
		    		
					this.checkUpdateCachedSetlists(Setlist.REMOVE_SETLIST, delSetlist);
		    	} else {
					deletionSucessful = false;
		    	}
		    	
			} catch (Exception e) {
				
				deletionSucessful = false;
				
			}
		    
			return deletionSucessful;
			
		}
		
		public Object [] getCachedSetlists()	
		{
			// A new array each call, so callers cannot reorder the list; null until a list is
			// loaded.
			return (setlists != null) ? setlists.toArray() : null;
		}
		
		/**
		 * Fetches the list of the setlists for the current user from the API.
		 * 
		 * @param getSetlistsUrl The endpoint of this fetch for the setlists.
		 * @param refresh To replace what's currently stored in the app or not.
		 * @param apiURLResource The API url resource, where it stores one or more addressses to the system API
		 * @param alternateApiUrlResource A secondary API url resource address.
		 * @return The setlists, or null if they could not be read
		 */
		public Object[] getSetlists(String getSetlistsUrl, boolean refresh, int apiURLResource, int alternateApiUrlResource) 
		{
			final String encodedToken = Utils.getCodec(FenberenApplication.Fenberen);

			final String fullArgs = up.getToken().getJsonString() + encodedToken,
			urlPlusArgs = getSetlistsUrl + fullArgs;
			
			String json = null;
			
			// The referent may already be collected; a null from get() counts as a miss.
			if (FenberenApplication.Fenberen.loadedsetlists.get(urlPlusArgs) != null) {
				json = FenberenApplication.Fenberen.loadedsetlists.get(urlPlusArgs).get();
			}
			
			if (refresh || json == null) {
				json = JSONHandlers.getJSONData(context, getSetlistsUrl, JSONHandlers.wrapJSONArgs(fullArgs), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			} 
			
			Object[] results = null;
			
		    try {
		    
				HashMap setlistinfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
				// Copied into an ArrayList because Arrays.asList is fixed-size and the add and
				// remove helpers change the list.
				setlists = new ArrayList(Arrays.asList((Object[]) setlistinfo.get("setlists")));
				
		    	FenberenApplication.Fenberen.loadedsetlists.put(urlPlusArgs, new SoftReference(json));
		    	setlistsCacheKey = urlPlusArgs;
		    	
		    	results = setlists.toArray();
		    	
			} catch (Exception e) {
				// A parse failure also clears the local list, so later add and remove calls return
				// false.
				setlists = null;
			}
			return results;
		}
		 
		/**
		 * Pulls an extensive list of the chosen setlist
		 * 
		 * @param context The context used for the request
		 * @param userProfile User's profile in session
		 * @param setlistId The id of the setlist to pull details from
		 * @return the Hash Map along with the various locations of each of the songs in the setlist
		 */
		public HashMap<String, Object> getSetlist(Context context, UserProfile userProfile, String setlistId, int apiURLResource, int alternateApiUrlResource) 
		{
			return this.getSetlist(context, userProfile, setlistId, false, apiURLResource, alternateApiUrlResource);
		}
		
		
		public HashMap<String, Object> getSetlist(Context context, UserProfile userProfile, String setlistId, boolean promo, int apiURLResource, int alternateApiUrlResource) 
		{
			final String encodedToken = Utils.getCodec(FenberenApplication.Fenberen), 
			filteronpromo = (promo) ? ",promo:" + 1 : "";
			
			final String fullArgs = userProfile.getToken().getJsonString() + encodedToken + filteronpromo;
			
			String json = JSONHandlers.getJSONData(context, GET_SETLIST + setlistId, JSONHandlers.wrapJSONArgs(fullArgs), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
			
	    	HashMap<String, Object> results = null;
			
		    try {
				results = (HashMap) GeneralObjectDeserializer.fromJson(json);
				
				// Kept for getSetlistData. On failure, the previous value stays.
				this.setlistInfo = results;
				
			} catch (Exception e) {
				
			}
		    
			return results;
		}
		
		public HashMap<String, Object> getSetlist(Fragment fragment, UserProfile userProfile, String setlistId, boolean promo, int apiURLResource, int alternateApiUrlResource) 
		{
			return this.getSetlist(fragment.getActivity(), userProfile, setlistId, promo, apiURLResource, alternateApiUrlResource);
		}
		
		/**
		 * Returns the information from the class that was previously fetched from getSetlist from the API. Only is populated once getSetlist has been called.
		 * 
		 * @return filled HashMap if you've called getSetList once. Otherwise returns null.
		 */
		public HashMap getSetlistData()
		{ 
			return setlistInfo; 
		}
		
		@Override
		public void logMessage(String message, int logLevel) 
		{
			// Messages are logged only when qLogging is set; it is off by default.
			if (qLogging) {
				Logging.logInfoIfEnabled(TAG, message,logLevel);
			}
		}
		
		/**
		 * Permanently updates a setlist in one call.
		 * 
		 * @param setlist_id The setlist id to save the update in
		 * @param concert_ids Array Of Concert IDs that correspond with the track ids
		 * @param track Array Of Tracks that correspond with the concert IDs to save
		 * @param apiURLResource The URL Resource
		 * @param alternateApiUrlResource The alternate URL resource 
		 * @return true if the API returned a response
		 */
		public boolean updateSetlist(String setlist_id, String [] concert_ids, String [] track, int apiURLResource, int alternateApiUrlResource) 
		{
			boolean updateSucessful = false;
			String trackdata = "";
			
			for (int i = 0; i < concert_ids.length; i++) {
				trackdata += ",setlist["+i+"][concert_id]:"+concert_ids[i]+",setlist["+i+"][track]:"+track[i];
			}
		
			trackdata = up.getToken().getJsonString() + trackdata;
			
			String json = JSONHandlers.getJSONData(context, UPDATE_SETLIST+setlist_id, JSONHandlers.wrapJSONArgs(trackdata), apiURLResource, alternateApiUrlResource, FenberenApplication.getFenberenPackageUserAgent());
		    
			updateSucessful = (json != null);
			
			return updateSucessful;
		}
		
		/**
		 * Updates the userprofile with the latest version of it
		 * 
		 * @param up The user profile to use from now on
		 */
		public void updateUserProfile(UserProfile up) 
		{
			this.up = up;
		}
}
