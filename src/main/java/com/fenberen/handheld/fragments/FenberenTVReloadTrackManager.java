/*
 * Collects a run of consecutive track hashes from a concert list, then fetches each track's
 * concert again to read a fresh song_URL. findTracksNeedingNewCodecUrls must run first: it fills
 * the list that processQTVCodecTracksReload walks, and that list is null before then. The reload
 * writes newVideoUrl and play_URL into the same hash maps it got from mConcerts.getConcerts().
 * LoadConcertWithExtras is an asynchronous path that reports one track's URL through
 * OnLoadConcertWithExtrasListener. All logging goes through logMessage and is silent unless
 * qLogging is true.
 */
package com.fenberen.handheld.fragments;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.syrelia.json.Concert;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.LoadConcert;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;

public class FenberenTVReloadTrackManager implements Logging.MessageLogger{

	private final String TAG = FenberenTVReloadTrackManager.class.getSimpleName();

	private FenberenFragmentConverter.Concerts mConcerts;

	/**
	 * Index in the concerts array of the first track to collect.
	 */
	private int mStartLocation;

	// This property will contain a list of tracks that need to have new urls added, to point to new codecs
	private ArrayList<HashMap<String, Object>> mTracksNeedingNewCodecUrls;

	/**
	 * False by default, so logMessage writes nothing until it is set.
	 */
	protected boolean qLogging = false;

	public FenberenTVReloadTrackManager(FenberenFragmentConverter.Concerts concerts, int startLocation) {
		this.mConcerts = concerts;
		this.mStartLocation = startLocation;
	}

	/**
	 * Reuses one list across calls; clearing it drops the entries from the previous run.
	 */
	private void initTracksNeedingNewCodecUrls(){
		logMessage("initTracksNeedingNewCodecUrls :: Invoked...", Log.DEBUG);
		if(null == mTracksNeedingNewCodecUrls){
			logMessage("initTracksNeedingNewCodecUrls :: mTracksNeedingNewCodecUrls is null....creating new object", Log.DEBUG);
			mTracksNeedingNewCodecUrls = new ArrayList<HashMap<String,Object>>();
		}
		else{
			logMessage("initTracksNeedingNewCodecUrls :: mTracksNeedingNewCodecUrls is not null....clearing object", Log.DEBUG);
			mTracksNeedingNewCodecUrls.clear();
		}
	}

	/**
	 * Logs the count at debug level and each entry's concert_id and track at verbose level.
	 */
	private void printReportToConsole(ArrayList<HashMap<String, Object>> tracksNeedingNewCodecUrls, String processStage){
		String logString = "printReportToConsole :: " +
				processStage + " :: ";

		logMessage(logString + "Invoked...", Log.DEBUG);
		logMessage(logString + "Found " + tracksNeedingNewCodecUrls.size() 
				+ " tracks that need new video URL's that point to a different codec", Log.DEBUG);

		for(int i = 0; i < tracksNeedingNewCodecUrls.size(); i++){
			HashMap<String, Object> hash = tracksNeedingNewCodecUrls.get(i);
			logMessage(logString + Integer.toString(i) + " :: concert_id = " + hash.get("concert_id") + " :: track = " + hash.get("track"), Log.VERBOSE);
		}

		logMessage(logString + "Finished!", Log.DEBUG);
	}

	/**
	 * Each track in the range is added with no test, so the result is true exactly when
	 * numTracksToCheck is positive. For example, start 4 and count 3 collect indices 4, 5 and 6.
	 * The start plus the count must not exceed the array length, or indexing throws.
	 */
	public boolean findTracksNeedingNewCodecUrls(int numTracksToCheck){
		logMessage("getTrackNumbersForConcert :: Invoked....", Log.INFO);

		initTracksNeedingNewCodecUrls();		//init mTracksNeedingNewCodecUrls variable

		int checkTrack = mStartLocation;

		Object[] tracks = mConcerts.getConcerts();

		for(int i = 0; i < numTracksToCheck; i++){
			HashMap<String, Object> hash = (HashMap<String, Object>)tracks[checkTrack];

			mTracksNeedingNewCodecUrls.add(hash);

			checkTrack++;
		}

		printReportToConsole(mTracksNeedingNewCodecUrls, "initial");

		logMessage("getTrackNumbersForConcert :: Finished!", Log.DEBUG);		
		return (mTracksNeedingNewCodecUrls.size() > 0);
	}

	public ArrayList<HashMap<String, Object>> getTracksNeedingNewCodecUrls(){
		// Returns the live list, not a copy; it is null before the first
		// findTracksNeedingNewCodecUrls call.
		return mTracksNeedingNewCodecUrls;
	}

	//MessageLogger
	@Override
	public void logMessage(String logString, int messageSeverity) {
		// Sends the message only when qLogging is on, at the given android.util.Log severity.
		if (qLogging) {
			Logging.logInfoIfEnabled(TAG, logString, messageSeverity);
		}

	};

	// Interface Definition
	public interface OnLoadConcertWithExtrasListener {
		/**
		 * videoURL is null when the concert load failed or returned no tracks.
		 */
		public void onConcertWithExtrasLoaded(int tracksNeedingNewCodecUrlsLocation, String videoURL);
	}

	// Class Definition
	private class LoadConcertWithExtras implements LoadConcert.LoadConcertListener{

		/**
		 * Position of the track in mTracksNeedingNewCodecUrls, passed back so the listener knows
		 * which entry the URL belongs to.
		 */
		int tracksNeedingNewCodecUrlsLocation;
		String concertId;
		String trackNumber;

		OnLoadConcertWithExtrasListener listener;

		public LoadConcertWithExtras(String concertId, String trackNumber, int tracksNeedingNewCodecUrlsLocation, OnLoadConcertWithExtrasListener listener) {
			this.concertId = concertId;
			this.trackNumber = trackNumber;
			this.tracksNeedingNewCodecUrlsLocation = tracksNeedingNewCodecUrlsLocation;
			this.listener = listener;			
		};

		/**
		 * On API 11 and later, the default execute runs tasks one at a time, so the thread pool
		 * lets several concert loads run in parallel.
		 */
		@TargetApi(11)
		public void execute(){
			LoadConcert loadConcert = new LoadConcert(concertId, this);
			if (Build.VERSION.SDK_INT >= 11) loadConcert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else loadConcert.execute();
		}

		@Override
		public void onLoadConcertRequestFinished(boolean success, boolean loadedFromCache, boolean useLatestVersion, String message, HashMap<Object, Object> concert, Object[] tracks) {			

			if(success && tracks != null){

				// trackNumber is used directly as the index into tracks, so "2" reads tracks[2].
				listener.onConcertWithExtrasLoaded(tracksNeedingNewCodecUrlsLocation, ((HashMap)tracks[Integer.parseInt(trackNumber)]).get("song_URL").toString());
			}
			else{
				listener.onConcertWithExtrasLoaded(tracksNeedingNewCodecUrlsLocation, null);
			}
		}		
	}

	/**
	 * Fetches each entry's concert inline, one after another, through Concert.getConcert, and
	 * writes the result into the shared hash.
	 */
	public void processQTVCodecTracksReload(){

		for(int i = 0; i < mTracksNeedingNewCodecUrls.size(); i++){
			String tempConcertIDForTrack = String.valueOf(mTracksNeedingNewCodecUrls.get(i).get("concert_id"));

			// The stored track number is 1-based; track 3 becomes index 2 in the songs array.
			String tempTrackToLoad = String.valueOf(Integer.parseInt(mTracksNeedingNewCodecUrls.get(i).get("track").toString())-1);

			HashMap<Object, Object> concert = Concert.getConcert(FenberenApplication.Fenberen.getApplicationContext(), FenberenApplication.Fenberen.getProfile(), 
					tempConcertIDForTrack, true, R.string.web_services, R.string.secure_web_services);
			
			Object[] tracks = (Object[])concert.get("songs");
			String newUrlFromReloadedTracks = ((HashMap)tracks[Integer.parseInt(tempTrackToLoad)]).get("song_URL").toString();
			
			// add new key/val to the hash within the list	
			// First just add the new Url with the "newVideoUrl" key
			mTracksNeedingNewCodecUrls.get(i).put("newVideoUrl", newUrlFromReloadedTracks);

			// Then set the newly downloaded codec track to play:  Replace the "play_URL" value within the list with the correct url.
			mTracksNeedingNewCodecUrls.get(i).put("play_URL", ((HashMap)tracks[Integer.parseInt(tempTrackToLoad)]).get("song_URL").toString());

			// Now print out all the tracks in the list that do not have the newVideoUrl key:val pair
			ArrayList<HashMap<String, Object>> tempArray = new ArrayList<HashMap<String, Object>>();
			// Gathers the entries that do not yet have newVideoUrl and logs them, so each pass
			// reports what is left to process.
			for(int y = 0; y < mTracksNeedingNewCodecUrls.size(); y++){
				if(!mTracksNeedingNewCodecUrls.get(y).containsKey("newVideoUrl")){
					tempArray.add(mTracksNeedingNewCodecUrls.get(y));
				}
			}

			printReportToConsole(tempArray, "processing....");
		}
	}
}
