/*
 * Queries and changes how the user's account is linked to Facebook, using the profile's token in
 * every request. The check methods block on the response string from JSONHandlers.getJSONData and
 * read the deserialized map, where objects are HashMaps and arrays are Object[]. The two setters
 * only build request arguments and hand them to FenberenApiAsync.START_API_REQUEST in a map, so
 * their outcome reaches the caller through the given listener rather than a return value. The
 * context and profile are held from construction and reused by each call.
 */
package com.syrelia.json;

import android.content.Context;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

public class FacebookConnect
{

    private UserProfile 		userProfile;
    private Context context;
    /**
     * Public request-type codes for the link check and unlink operations; nothing in this class
     * reads them.
     */
    public static int REQUEST_TYPE_CHECK_FB_LINKED = 20;
    public static int REQUEST_TYPE_FB_UNLINK       = 21;


    public FacebookConnect(Context context, UserProfile profile)
    {
        this.userProfile = profile;
        this.context = context;
    }


    public boolean checkFacebookLinked()
    {
        boolean result = false;

        HashMap linked_map = (HashMap)GeneralObjectDeserializer.fromJson(
                JSONHandlers.getJSONData(context, "users/profile_extended",
                        userProfile.getToken().getJsonString(), R.string.web_services,
                        R.string.secure_web_services, FenberenApplication.getFenberenPackageUserAgent()));
        // The reply must hold a "profile_providers" array whose elements are objects, each with a
        // string "provider" entry.
        Object[] profileProviders = (Object[])linked_map.get("profile_providers");
        for(Object profileProviderObj : profileProviders)
        {
            HashMap provider = (HashMap)profileProviderObj;
            // Matching ignores case, so "facebook" or "FACEBOOK" also count as linked; the loop
            // stops at the first match.
            if (((String)(provider).get("provider")).equalsIgnoreCase("Facebook"))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean checkIfConcertSharingOn()
    {
        int publishWatchedValue = 0;

        HashMap props = getFacebookVariables();
        // With no variables map the value stays 0 and the method returns false.
        if (props != null)
        {
            HashMap vars = (HashMap)props.get("vars");
            // Read as Number and narrowed with intValue, so a JSON 1 or 1.0 both count as sharing
            // on.
            Number publishWatched = (Number)vars.get("publish_watched");
            publishWatchedValue = publishWatched.intValue();
        }

        return (publishWatchedValue == 1);
    }


    public HashMap getFacebookVariables()
    {
        HashMap resultMap;
        String returnString = JSONHandlers.getJSONData(context,
                "fbconnect/getvariables/", JSONHandlers
                .wrapJSONArgs(userProfile.getToken().getJsonString()), R.string.web_services, R.string.secure_web_services, FenberenApplication.getFenberenPackageUserAgent());

        resultMap = (HashMap) GeneralObjectDeserializer.fromJson(returnString);
        return resultMap;
    }


    public void setFenberenFBLinked(String accessToken, int webService, int secureWebService, FenberenApiSyncListener listener)
    {
        String apiService, jsonString;
        //use the access token to either set the facebook linked, or to unlink it.
        jsonString = userProfile.getToken().getJsonString();
        // A null token selects unlink, which sends only the user token; any other value links and
        // is appended as access_token.
        if (accessToken == null)
        {
            //unlink it.
            apiService = "fbconnect/unlink/";
        }
        else
        {
            //link it.
            apiService = "fbconnect/link/";
            jsonString = jsonString + ",access_token:" + accessToken;

        }
        jsonString = JSONHandlers.wrapJSONArgs(jsonString);
        //start the api request
        HashMap<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("FenberenApiSyncListener", listener);
        mMap.put("Context", context);
        mMap.put("ApiService", apiService);
        mMap.put("wrappedJsonString", jsonString);
        // Both setters mark their requests secure and pass webService and secureWebService through
        // unchanged.
        mMap.put("isSecure", true);
        mMap.put("webService", webService);
        mMap.put("secureWebService", secureWebService);
        mMap.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

        FenberenApiAsync.START_API_REQUEST(mMap);

    }

    public void setFenberenFBPublishWatchedVariables(boolean fbPublishWatchedVal, int webService, int secureWebService, FenberenApiSyncListener listener)
    {
        int value = 0;
        int value_notify = 0;
        String apiService = "fbconnect/setvariables/";
        String jsonString = userProfile.getToken().getJsonString();

        // Publish and its notify flag always move together: true sends
        // ",var[publish_watched]:1,var[publish_watched_notify]:1", false sends 0 for both.
        if (fbPublishWatchedVal)
        {
            value = 1;
            value_notify = 1;
        }
        jsonString += ",var[publish_watched]:" + value + ",var[publish_watched_notify]:" + value_notify;
        jsonString = JSONHandlers.wrapJSONArgs(jsonString);

        //start the api request
        HashMap<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("FenberenApiSyncListener", listener);
        mMap.put("Context", context);
        mMap.put("ApiService", apiService);
        mMap.put("wrappedJsonString", jsonString);
        mMap.put("isSecure", true);
        mMap.put("webService", webService);
        mMap.put("secureWebService", secureWebService);
        mMap.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());
        FenberenApiAsync.START_API_REQUEST(mMap);

    }

}
