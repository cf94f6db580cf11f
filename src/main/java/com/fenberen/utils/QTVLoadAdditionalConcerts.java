package com.fenberen.utils;

import android.app.Service;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.syrelia.json.Concerts;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches more concerts for a channel and appends them after the unplayed part of the current
 * list. The listener gets the result, and for fragment callers only while the fragment is alive.
 */
public class QTVLoadAdditionalConcerts extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = QTVLoadAdditionalConcerts.class.getSimpleName();
	private boolean isService = false;
	private boolean noMoreConcertsToLoadFromApi = false;
	private boolean isLoggingOn = false;

	private Concerts concerts;
	private Object[] bufferArray;
	private Object[] newlyMashedArray;
	private Object[] currentConcertArray;
	private String requestedChannel;
	private int currentlySelectedTrack;

	private Context context;

	private Fragment callingFragment;

	private OnAdditionalConcertsLoadedListener mOnAdditionalConcertsLoadedListener;

	public interface OnAdditionalConcertsLoadedListener {
		public void onAdditionalConcertsLoaded(Object[] newlyMashedArray, boolean loadSuccessful, boolean noMoreConcertsToLoadFromApi);
	}

	public QTVLoadAdditionalConcerts(Service calledFromService, Object[] currentConcertArray, String channel, int currentStreamingTrack, OnAdditionalConcertsLoadedListener aListener) {
		this.context = calledFromService;
		isService = true;
		init(channel, currentStreamingTrack, currentConcertArray, aListener);
	}

	/**
	 * Contructor for this class that demands a fragment context...loaded into QTV fragments only
	 * 
	 * @param aFragment
	 * @param currentConcertArray
	 * @param channel
	 * @param currentStreamingTrack
	 * @param aListener
	 */
	public QTVLoadAdditionalConcerts(Fragment aFragment, Object[] currentConcertArray, String channel, int currentStreamingTrack, OnAdditionalConcertsLoadedListener aListener) {
		// Fragment.getActivity returns null if the fragment is not attached when this constructor
		// runs.
		this.context = aFragment.getActivity();
		this.callingFragment = aFragment;
		init(channel, currentStreamingTrack, currentConcertArray, aListener);
	}

	/**
	 * Handles the difference between what the the client requested from the backend
	 * and what is loaded in the UI. Calls APIs and mashes data...as efficiantly as possible.
	 * 
	 * @param currentConcertArray
	 * @param requestedChannel
	 * @param currentlySelectedTrack
	 * @param aListener
	 */
	private void init(String requestedChannel, int currentlySelectedTrack, Object[] currentConcertArray, OnAdditionalConcertsLoadedListener aListener) {
		this.mOnAdditionalConcertsLoadedListener = aListener;
		this.currentConcertArray = currentConcertArray;
		this.requestedChannel = requestedChannel;
		this.currentlySelectedTrack = currentlySelectedTrack;

		// Get the number of tracks left in current series
		int concertsRemaining = currentConcertArray.length - currentlySelectedTrack;

		// Calculate the limit and offset
		// Request 30 more tracks
		// We do this to ensure the we do not display duplicate tracks
		int requestTrackLimit = 30;
		int currentlyLoadedConcertAmount = currentConcertArray.length;
		// For example, with 20 concerts loaded and track 15 selected, 5 remain, so the offset is
		// (20 + 30) - 5 = 45.
		int requestTrackOffset = (currentlyLoadedConcertAmount + requestTrackLimit) - concertsRemaining;

		concerts = new Concerts(context, FenberenApplication.Fenberen.getProfile(), requestedChannel, currentlyLoadedConcertAmount, requestTrackOffset);
	}

	private void logMashup(Object[] currentConcertArray, Object[] bufferArray, Object[] newlyMashedArray) {

		// LOGGING FOR TESTING!!!
		if (isLoggingOn == true) {
			try {
				Logging.logInfoIfEnabled(TAG, "Additional Concert loaded from API...", Log.INFO);
				Logging.logInfoIfEnabled(TAG, "logMashup :: Is from service :: " + Boolean.toString(isService), Log.INFO);
				Logging.logInfoIfEnabled(TAG, "logMashup :: Original Array size :: " + Integer.toString(currentConcertArray.length) + " newData size :: " + Integer.toString(bufferArray.length) + " concatenated data size :: " + Integer.toString(newlyMashedArray.length), Log.DEBUG);

				for (int x = 0; x < currentConcertArray.length; x++) {
					Logging.logInfoIfEnabled(TAG, "logMashup :: OriginalData :: " + ((HashMap<?, ?>) currentConcertArray[x]).get("title").toString(), Log.DEBUG);
				}

				for (int x = 0; x < bufferArray.length; x++) {
					Logging.logInfoIfEnabled(TAG, "logMashup :: NewData :: " + ((HashMap<?, ?>) bufferArray[x]).get("title").toString(), Log.DEBUG);
				}

				for (int x = 0; x < newlyMashedArray.length; x++) {
					Logging.logInfoIfEnabled(TAG, "logMashup :: MashedData :: " + ((HashMap<?, ?>) newlyMashedArray[x]).get("title").toString(), Log.DEBUG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		Boolean result = true;
		try {

			// call API
			if (requestedChannel.equals("Random")) {
				concerts.getConcertsRandom(R.string.web_services, R.string.secure_web_services);
			} else {
				concerts.getConcertsRandom(requestedChannel, R.string.web_services, R.string.secure_web_services);
			}

			// An empty response sets noMoreConcertsToLoadFromApi but keeps result true, so
			// newlyMashedArray stays null.
			if (concerts.length() > 0) {

				// repopulate the track array's
				bufferArray = concerts.getShuffledConcerts();

				// Strip out all the tracks that we DON'T need and whittle down the values to only those from the selected track index on
				// We do this to remove reference from the UI to the previously played concerts.
				ArrayList<Object> strippedUnPlayedTracks = new ArrayList<Object>();
				// Keeps only the selected index through the end. With 20 loaded and index 15
				// selected, items 15 to 19 are kept and the new concerts follow them.
				for (int currentIndex = currentlySelectedTrack; currentIndex < currentConcertArray.length; currentIndex++) {
					strippedUnPlayedTracks.add(currentConcertArray[currentIndex]);
				}

				// Make sure that we aren't reading from or writing to any of the same object references on concat!!!
				newlyMashedArray = FenberenActivity.concat(strippedUnPlayedTracks.toArray(), bufferArray);

				logMashup(currentConcertArray, bufferArray, newlyMashedArray);

			} else {
				noMoreConcertsToLoadFromApi = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Only ParseException and IOException turn into a false result. Other exceptions are
			// not caught here.
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		boolean attachedConfirmed;

		// Service callers have no fragment, so they always count as attached.
		if (isService != true) {
			attachedConfirmed = FenberenActivity.isFragmentAlive(callingFragment);
		} else {
			attachedConfirmed = true;
		}

		if (attachedConfirmed) {
			// newlyMashedArray is null when nothing new loaded or the request failed. Listeners
			// must handle that case.
			mOnAdditionalConcertsLoadedListener.onAdditionalConcertsLoaded(newlyMashedArray, result, noMoreConcertsToLoadFromApi);
		}
	}

}
