package com.fenberen.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.JSONHandlers;
import com.google.gson.JsonSyntaxException;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.ParseException;

/**
 * Asynchronous JSON web request.<br>
 * <br>
 * <b>How to call:</b> <br>
 * Put the request values into a HashMap under the keys "ApiService",
 * "FenberenApiSyncListener", "wrappedJsonString", "isSecure", "webService",
 * "secureWebService" and "UserAgent", then call
 * {@link #START_API_REQUEST(HashMap)}.<br>
 * <br>
 * Once the request completes, the parsed result is sent back to the
 * FenberenApiSyncListener passed in the map.
 */
public class FenberenApiAsync extends AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>>
{
	private final static String TAG = FenberenApiAsync.class.getSimpleName();
	
	/**
	 * Set in doInBackground and read in onPostExecute. Each call to START_API_REQUEST makes a new
	 * instance, so every request has its own values.
	 */
	private String mApiService, jsonUpString, jsonReturnString;
	private FenberenApiSyncListener apiRequestListener;
	
	// ********************************************************************************************
	// METHOD NAME: START_API_REQUEST
	// TYPE: PUBLIC STATIC VOID
	// DESC: THE CALLING FUNCTION USED TO 'KICK OFF' THE REQUEST
	// ********************************************************************************************
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void START_API_REQUEST(HashMap<String, Object> hashMapValues)
	{
		// version check so the request can run on the thread pool executor where available
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new FenberenApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hashMapValues);
		else
			new FenberenApiAsync().execute(hashMapValues);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected HashMap<String, Object> doInBackground(HashMap<String, Object>... passingHashMap)
	{
		
		// Only the first map is read. Any other maps passed to execute are ignored.
		mApiService = (String) passingHashMap[0].get("ApiService");
		apiRequestListener = (FenberenApiSyncListener) passingHashMap[0].get("FenberenApiSyncListener");
		jsonUpString = (String) passingHashMap[0].get("wrappedJsonString");
		jsonReturnString = null;

		// "webService" must be present as an Integer. Unboxing a missing value throws on the
		// background thread.
		int webService = (Integer) passingHashMap[0].get("webService");
		
		// Merchant services are requested without a secure web service id
		if (webService == R.string.merchant_web_services || webService == R.string.merchant_packages_web_services)
		{
			try {
				// A ParseException or IOException is only printed. jsonReturnString then stays
				// null, so the listener gets a null map.
				jsonReturnString = JSONHandlers.getJSONData(FenberenApplication.Fenberen, (String) passingHashMap[0].get("ApiService"), (String) passingHashMap[0].get("wrappedJsonString"), (Boolean) passingHashMap[0].get("isSecure"), (Integer) passingHashMap[0].get("webService"), (String) passingHashMap[0].get("UserAgent"));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				jsonReturnString = JSONHandlers.getJSONData(FenberenApplication.Fenberen, (String) passingHashMap[0].get("ApiService"), (String) passingHashMap[0].get("wrappedJsonString"), (Boolean) passingHashMap[0].get("isSecure"), (Integer) passingHashMap[0].get("webService"), (Integer) passingHashMap[0].get("secureWebService"),  (String) passingHashMap[0].get("UserAgent"));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		HashMap<String, Object> map;
		// A failed request and unparseable JSON both give a null map. The raw string still reaches
		// the listener, so a parse failure can be told apart from a failed request.
		if (jsonReturnString != null)
		{
			try {
				map = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonReturnString);
			} 
			catch (JsonSyntaxException e)
			{
				Logging.logInfoIfEnabled(TAG, "There was an error parsing the json string...", Log.ERROR);
				Logging.logInfoIfEnabled(TAG, jsonReturnString, Log.WARN);
				e.printStackTrace();
				map = null;
			}
		}
		else
		{
			map = null;
		}
		return map;
	}
	
	@Override
	protected void onPostExecute(HashMap<String, Object> results)
	{
		super.onPostExecute(results);
		// Runs on the UI thread. The "FenberenApiSyncListener" entry must not be null, and it gets
		// both the request and the raw response strings.
		apiRequestListener.onResponseReceived(results, mApiService, jsonUpString, jsonReturnString);
	}

	
	
}
