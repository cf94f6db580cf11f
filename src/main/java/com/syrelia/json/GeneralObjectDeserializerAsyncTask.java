package com.syrelia.json;

import android.os.AsyncTask;

import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

/**
 * Parses a JSON reply that is already at hand (e.g. one from a cache) off the main thread and
 * hands it to a listener on the main thread, the way {@link com.fenberen.utils.FenberenApiAsync}
 * hands over a fresh reply.
 */
public class GeneralObjectDeserializerAsyncTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

	private final String mJson, mApiService, mJsonUp;
	private final FenberenApiSyncListener mListener;

	private GeneralObjectDeserializerAsyncTask(String json, String apiService, String jsonUp, FenberenApiSyncListener listener) {
		mJson = json;
		mApiService = apiService;
		mJsonUp = jsonUp;
		mListener = listener;
	}

	/**
	 * Starts the parse; the listener gets (map, apiService, jsonUp, json), the map being null
	 * when json is not a JSON object.
	 */
	public static void deserialize(String json, String apiService, String jsonUp, FenberenApiSyncListener listener) {
		new GeneralObjectDeserializerAsyncTask(json, apiService, jsonUp, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HashMap<String, Object> doInBackground(Void... params) {
		try {
			Object parsed = GeneralObjectDeserializer.fromJson(mJson);
			return parsed instanceof HashMap ? (HashMap<String, Object>) parsed : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(HashMap<String, Object> result) {
		mListener.onResponseReceived(result, mApiService, mJsonUp, mJson);
	}
}
