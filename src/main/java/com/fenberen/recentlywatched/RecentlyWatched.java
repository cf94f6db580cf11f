package com.fenberen.recentlywatched;

import com.syrelia.json.JSONHandlers;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

/**
 * Fetches the user's recently watched videos and, when the response arrives, decides whether the
 * current track can be resumed before it forwards the response to the caller's listener.
 */
public class RecentlyWatched extends FenberenApiAsync implements FenberenApiSyncListener {

	public static final String apiService = "video/recent";
	public static final int RESULTS_LIMIT = 40;
	private static final String TAG = RecentlyWatched.class.getSimpleName();
	/**
	 * This is compared with time_played, which is read as seconds.
	 */
	private final float resumableWatchedThreshold = 30.0f; // Number of seconds user must have watched of a video before it is flagged as "resumable".
	//==============================================================================================
	// KEYS
	//==============================================================================================
	public static final String TIME_PLAYED = "time_played";
	public static final String CONCERT_ID = "concert_id";
	public static final String TRACK_ID = "track_id";
	public static final String CURRENT_STREAM_POSITION = "current_stream_position";

	//==============================================================================================
	// Special KEY values
	//==============================================================================================
	public static final String FULL_CONCERT = "-1";

	//==============================================================================================
	// Other Const
	//==============================================================================================
	public static final String RESULTS = "results";
	//==============================================================================================
	// Instance Fields
	//==============================================================================================
	private HashMap<Object, Object> mRecentlyWatchedDataset = null;
	private FenberenApiSyncListener mRecentlyWatchedListener = null;
	private String mCurrentTrackId = null;
	private String mCurrentConcertId = null;
	private HashMap<String, String> matchedRecentlyWatchedConcert = null;
	private int mCurrentTrackTotalTimeInSeconds = -1;
	private boolean mIsTrackResumable = false;
	private boolean mSkipCheck = false;


	/**
	 * Analyze the retrieved RecentlyWatched records to see if the current tracks needs to be resumed.
	 * @param apiResponse
	 * @param concertId
	 * @param trackId
	 * @param trackTotalSeconds
	 */
	private void checkRecentlyWatched(HashMap apiResponse, String concertId, String trackId, int trackTotalSeconds)
	{
		// RESULTS must hold an Object[] of string maps. If the key is missing, the response is
		// null or the list is empty, the check is skipped and mIsTrackResumable stays false.
		if (apiResponse != null && apiResponse.containsKey(RESULTS) && ((Object[]) apiResponse.get(RESULTS)).length > 0)
		{
			Object[] recentlyWatchedList = (Object[]) apiResponse.get(RESULTS);

			for (int i = 0; i < recentlyWatchedList.length; i++)
			{
				HashMap<String, String> currRecentlyWatchedTrack = (HashMap<String, String>) recentlyWatchedList[i];
				// Only the first entry whose concert_id equals the current concert is kept. Every
				// entry must carry a concert_id, or this comparison throws.
				if (currRecentlyWatchedTrack.get(RecentlyWatched.CONCERT_ID).equals(mCurrentConcertId))
				{
					matchedRecentlyWatchedConcert = currRecentlyWatchedTrack;
					break;
				}
			}
			if (matchedRecentlyWatchedConcert != null)
			{
				Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: The current concert Id matches a concert in the Recently Watched dataset", 3);

				if (!mSkipCheck)
				{
					// trackId is the value sent in the request, so a full concert ("-1") is
					// compared as "0" and only matches a stored track_id of "0".
					if (matchedRecentlyWatchedConcert.get(RecentlyWatched.TRACK_ID).equals(trackId))
					{

						float timePlayedFloat = 0;

						try
						{
							// If time_played can't be parsed, it stays 0, which is under the
							// threshold, so the track is not flagged.
							timePlayedFloat = Float.parseFloat(matchedRecentlyWatchedConcert.get(RecentlyWatched.TIME_PLAYED));
						}
						catch (NumberFormatException nfe)
						{
							nfe.printStackTrace();
						}


						boolean playedEnoughToBeResumable = timePlayedFloat >= resumableWatchedThreshold;
						// Both bounds are in seconds. For a 300 s track, 29 s played is too
						// little, and 290 s leaves 10 s, inside the 15 s margin; 120 s played
						// qualifies.
						boolean notTooCloseToTheEnd = trackTotalSeconds - timePlayedFloat > 15;

						if (playedEnoughToBeResumable && notTooCloseToTheEnd)
						{
							Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: Resumeable video found!  Alert the user and ask if he wants to resume playback or start from the beginning.", 4);
							mIsTrackResumable = true;
						}
						else
						{
							Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: Track IS NOT RESUMABLE!", 5);

							if (!playedEnoughToBeResumable)
							{
								Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: User was previously watching this concert/track, but did not watch more than " + Float.toString(resumableWatchedThreshold) + " seconds of the video.", 5);
							}
							if (!notTooCloseToTheEnd)
							{
								Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: User watched too closely to the end of this track!", 5);
							}
						}
					}
					else
					{
						Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: The requested track doesn't match the track the user was previously watching.", 4);
					}
				}
				else
				{
					Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: Not checking if video needs to be resumed.  This instance of the RecentlyWatched object was constructed with mSkipCheck as true.", 3);
				}
			}
			else
			{
				Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: The current concert Id doesn't match any concerts in the Recently Watched dataset", 3);
			}

			if (!mIsTrackResumable)
			{
				Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: Not flagging track as resumable!", 3);
			}
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: worry check failed....logging response...", 3);
			String apiResponseString = (apiResponse != null) ? apiResponse.toString() : "apiResponse was null!";
			Logging.logInfoIfEnabled(TAG, "checkRecentlyWatched :: " + apiResponseString, 4);
		}
	}


	/**
	 * Returns true if the current track has been watched for longer than resumableWatchedThreshold seconds and is not within 15 seconds of the end of the track.
	 *
	 * @return true/false
	 */
	public boolean getIsTrackResumable()
	{
		return mIsTrackResumable;
	}


	/**
	 * Gets the last known stream position for the given track, in millis
	 * @return int  current stream position
	 */
	public int getLastStreamPosition() {

		String streamPositionString = "0";

		// With no matched entry or no stored position, the result is 0 ms.
		if (matchedRecentlyWatchedConcert != null && matchedRecentlyWatchedConcert.containsKey(RecentlyWatched.CURRENT_STREAM_POSITION)) {
			streamPositionString = matchedRecentlyWatchedConcert.get(RecentlyWatched.CURRENT_STREAM_POSITION);
		}

		float streamPositionFloat = 0;

		try
		{
			streamPositionFloat = Float.parseFloat(streamPositionString);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
		}

		// The cast binds before the multiplication, so fractional seconds are dropped first:
		// "12.7" becomes 12, then 12000 ms.
		return ( (int) streamPositionFloat * 1000 );
	}

	/**
	 * Returns the dataset of RecentlyWatched Videos from the API.
	 *
	 * @return
	 */
	public HashMap<Object, Object> getRecentlyWatchedDataset()
	{
		return mRecentlyWatchedDataset;
	}


	/**
	 * @param callingListener           The listener which will receive the result.
	 * @param currentRunningConcertId   The concert Id of the current playing video.
	 * @param currentRunningTrackId     The track Id of the current playing video (pass -1 if this is a full concert, not a single/album track).
	 * @param currentRunningtrackLength - Length of currentRunningTrackId, in seconds.
	 */
	public void getRecentlyWatchedVideos(FenberenApiSyncListener callingListener, String currentRunningConcertId, String currentRunningTrackId, int currentRunningtrackLength)
	{
		// Reset on every request so that the flag reflects only this response.
		mIsTrackResumable = false; //set default value of the flag indicating whether the following track can be resumable by the user.
		matchedRecentlyWatchedConcert = null;
		mRecentlyWatchedListener = callingListener;
		mCurrentConcertId = currentRunningConcertId;
		mCurrentTrackTotalTimeInSeconds = currentRunningtrackLength;

		// FULL_CONCERT ("-1") is sent to the API and later compared as track "0".
		if (currentRunningTrackId.equals("-1"))
		{
			mCurrentTrackId = "0";
		}
		else
		{
			mCurrentTrackId = currentRunningTrackId;
		}

		String wrappedJsonString = JSONHandlers.wrapJSONArgs("token:" + FenberenApplication.Fenberen.getProfile().getToken().getToken()
				+ ",limit:" + RESULTS_LIMIT
				+ ",track:" + mCurrentTrackId);

		// The Hashmap args passed into the asynch task
		HashMap<String, Object> apiRequest = new HashMap<String, Object>();
		// This object receives the API response, not the caller, so the resume check always runs
		// before the caller is notified.
		apiRequest.put("FenberenApiSyncListener", this);
		apiRequest.put("Context", FenberenApplication.getApplication().getApplicationContext());
		apiRequest.put("ApiService", RecentlyWatched.apiService);
		apiRequest.put("wrappedJsonString", wrappedJsonString);
		apiRequest.put("isSecure", true);
		apiRequest.put("webService", R.string.web_services);
		apiRequest.put("secureWebService", R.string.secure_web_services);
		apiRequest.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

		FenberenApiAsync.START_API_REQUEST(apiRequest);
	}


	@Override
	public void onResponseReceived(HashMap apiResponse, String urlEndpoint, String httpStatusMessage, String errorMessage)
	{
		mRecentlyWatchedDataset = apiResponse;

		// With no caller listener, the dataset is still stored, but no check runs and the flag
		// stays false.
		if (mRecentlyWatchedListener != null)
		{
			// The check runs first so the caller can read getIsTrackResumable and
			// getLastStreamPosition inside its own callback.
			checkRecentlyWatched(mRecentlyWatchedDataset, mCurrentConcertId, mCurrentTrackId, mCurrentTrackTotalTimeInSeconds);
			mRecentlyWatchedListener.onResponseReceived(mRecentlyWatchedDataset, urlEndpoint, httpStatusMessage, errorMessage);
		}
	}


	/**
	 * Override the check which determines whether the isTrackResumable flag should be set
	 * @param skipCheck
	 */
	public void setSkip(boolean skipCheck) {
		// Takes effect only if set before the response arrives. When true, a concert match is
		// still recorded, so getLastStreamPosition keeps working, but the resumable flag is never
		// set.
		mSkipCheck = skipCheck;
	}

	/**
	 * Getter for the boolean flag mSkipCheck.
	 * @return boolean mSkipCheck
	 */
	public boolean skipResumePlaybackCheck() {
		return mSkipCheck;
	}

}
