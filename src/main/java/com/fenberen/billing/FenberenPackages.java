package com.fenberen.billing;

import android.content.Context;
import android.widget.Toast;

import com.syrelia.json.JSONHandlers;
import com.syrelia.json.Token;
import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

public class FenberenPackages {

	private final static String TAG = FenberenPackages.class.getSimpleName();

	// API Service Strings
	private final static String GET_AVAILABLE_PACKAGES = "packages/list_available";
	
	// Callback
	private static FenberenApiSyncListener fenberenBillingPackagesListener = new FenberenApiSyncListener() {
		
		/**
		 * Custom callback that will be called on response received.
		 */
		@Override
		public void onResponseReceived(HashMap apiResponse, String apiService, 
				String jsonUp, String jsonUpOrApiError) {
			
			// Shows the raw response map as a long toast; the result is used for nothing else.
			Toast.makeText(FenberenApplication.Fenberen, apiResponse.toString(), 
					Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * This API Service contacts Fenberen to retrieve the packages it offers.
	 */
	public static boolean getBillingPackages(Token jsonToken, Context context, int merchant_web_services) {

		// True only means the request was handed to FenberenApiAsync without throwing; the packages
		// arrive later through fenberenBillingPackagesListener.
		boolean success = true;
		
		try {
			// Generate API request
			String jsonstring = jsonToken.getJsonString();
			
			HashMap<String, Object> requestParams = new HashMap<String, Object>();
			// The one static listener goes with every request, so all calls report to the same
			// toast.
			requestParams.put("FenberenApiSyncListener", fenberenBillingPackagesListener);
			requestParams.put("Context", context);
			requestParams.put("ApiService", GET_AVAILABLE_PACKAGES);
			requestParams.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(jsonstring));
			requestParams.put("isSecure", true);
			requestParams.put("webService", merchant_web_services);
			requestParams.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent(context));
	
			// Start API request
			FenberenApiAsync.START_API_REQUEST(requestParams);
		} catch (Exception e) {
			success = false;
		}
		
		return success;
	}
}
