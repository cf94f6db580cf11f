// Stand-in for the HasOffers MobileAppTracker SDK (com.mobileapptracker), which no Maven
// repository serves: the listener interface this app implements.
package com.mobileapptracker;

import org.json.JSONObject;

public interface MATResponse {
    void didSucceedWithData(JSONObject data);

    void didFailWithError(JSONObject error);

    void enqueuedActionWithRefId(String refId);
}
