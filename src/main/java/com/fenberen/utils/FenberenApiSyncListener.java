package com.fenberen.utils;

import java.util.HashMap;

/**
 * Callback of an asynchronous Fenberen API request (see {@link FenberenApiAsync}). It gets the
 * parsed reply (null when the request failed or the reply was not JSON), the API service that was
 * called, the arguments sent and the raw reply. The map type is open so that a listener can name
 * the map it expects; most implement the raw type.
 */
public interface FenberenApiSyncListener<M extends HashMap<?, ?>> {
	void onResponseReceived(M apiResponse, String apiService, String jsonUp, String jsonReturn);
}
