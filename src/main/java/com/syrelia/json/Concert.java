package com.syrelia.json;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 *  This class provides Fenberen concert APIs like fetching Concert info and purchase concert etc
 */
public final class Concert {

    public static final int TRACK_FLAG_LOCKED   = 0;
    public static final int TRACK_FLAG_UNLOCKED = 1;

    public static final String TAG = Concert.class.getSimpleName();

    /**
     * getConcert - This method will get information about a concert
     * from the Fenberen API
     *
     * @param c Context object
     * @param up UserProfile object
     * @param concertID Unique identifier for the concert
     * @param forceRefresh Force the request to not use a cached version and 
     * to request the data from the Fenberen API
     * @param webServices
     * @param secureWebServices
     * @return HashMap A hash map containing mappings of all the elements of returned JSON data
     * received from Fenberen API
     */
    public static HashMap getConcert (Context c, UserProfile up, String concertID, boolean forceRefresh, int webServices, int secureWebServices)    {
        String codec = Utils.getCodec(FenberenApplication.Fenberen);
        // The cache key holds only the concert ID, not the token or codec, so a cached response is
        // reused whatever profile or codec the next call brings.
        String mapKey = "concerts/info/" + concertID;
        String returnString = null;

        // Entries are SoftReferences, so get() can return null once the string has been reclaimed;
        // that falls through to a fresh request.
        if(FenberenApplication.Fenberen.loadedconcerts.get(mapKey) != null) {
            returnString = FenberenApplication.Fenberen.loadedconcerts.get(mapKey).get();
        }

        // forceRefresh skips the cache and overwrites the entry with the new response.
        if(returnString == null || forceRefresh) {
            returnString = JSONHandlers.getJSONData(c,
                    mapKey,
                    JSONHandlers.wrapJSONArgs(up.getToken().getJsonString() + codec),
                    webServices,
                    secureWebServices,
                    FenberenApplication.getFenberenPackageUserAgent());

            FenberenApplication.Fenberen.loadedconcerts.put(mapKey, new SoftReference<String>(returnString));
        }

        HashMap hashMap = (HashMap)GeneralObjectDeserializer.fromJson(returnString);

        return hashMap;
    }

    /**
     *
     * Purchasing a concert.
     * @param c the calling Context
     * @param concertID the concert ID being purchased
     * @param isGVEnabled extra arguments appended to the token string
     * @param webServices
     * @param secureWebServices
     * @return
     */
        public static HashMap purchaseConcert (Context c, String concertID, String isGVEnabled, int webServices, int secureWebServices)     {

            // c's application context must be the FenberenApplication, or the cast throws
            // ClassCastException.
            UserProfile up = ((FenberenApplication)c.getApplicationContext()).getProfile();

            String jsonresponse = JSONHandlers.getJSONData(c,
                    "concerts/purchase/" + concertID,
                    JSONHandlers.wrapJSONArgs(up.getToken().getJsonString() + isGVEnabled),
                    true,
                    webServices,
                    secureWebServices,
                    FenberenApplication.getFenberenPackageUserAgent());

            // Purchase responses are never cached. The cast fails if the JSON root is not an
            // object.
            return (HashMap)GeneralObjectDeserializer.fromJson(jsonresponse);
        }

        /**
         *
         * Requests a subscription from the Fenberen API.
         * It is returning a HashMap at this point and process will be done by calling Activity
         * @return the server's response
         **/
        @Deprecated
        public static HashMap purchaseSubscription (Context c, String DEPRECATED_ASC, String isGVEnabled, int webServices, int secureWebServices) {

            UserProfile up = ((FenberenApplication)c.getApplicationContext()).getProfile();

            // Sign Token
            String tokenString = up.getToken().getJsonString() + isGVEnabled;

            String jsonstring = JSONHandlers.wrapJSONArgs(tokenString);

            // HTTP POST the subscription request
            String returnstring = JSONHandlers.getJSONData(c,
                    "users/subscribe",
                    jsonstring,
                    true,
                    webServices,
                    secureWebServices,
                    FenberenApplication.getFenberenPackageUserAgent());

            // The full server response is logged at debug level.
            Logging.logInfoIfEnabled("Concert.java : Purchase Subscription returnstring = ", returnstring, Log.DEBUG);


            return (HashMap)GeneralObjectDeserializer.fromJson(returnstring);
        }

        /**
         * Allows a user to rate a concert
         * @param c - context to pass to API
         * @param concertID -- concert ID
         * @param rating -- rating to post
         * @param webServices
         * @param secureWebServices
         * @return Server's response (success) or null (failure)
         */
        public static HashMap rateConcert(Context c, String concertID, String rating, int webServices, int secureWebServices)   {

            UserProfile up = ((FenberenApplication)c.getApplicationContext()).getProfile();

            // The rating goes in unquoted, e.g. "4" gives token + ",rating:4".
            String jsonstring = JSONHandlers.wrapJSONArgs(up.getToken().getJsonString() + ",rating:" + rating);

            // POST it to site
            String returnString = JSONHandlers.getJSONData(c,
                    "concerts/rate/" + concertID,
                    jsonstring,
                    webServices,
                    secureWebServices,
                    FenberenApplication.getFenberenPackageUserAgent());

            return (HashMap)GeneralObjectDeserializer.fromJson(returnString);

        }

        /**
         * Used to verify Google Recurring subscription
         * @param c
         * @param userName
         * @param billingMetaData
         * @param webServices
         * @return
         */
        public static HashMap requestGoogleRecurringSubscriptionVerify(Context c, String userName, String billingMetaData, int webServices){
            UserProfile up = ((FenberenApplication)c.getApplicationContext()).getProfile();

            // Sign Token
            String tokenString = up.getToken().getJsonString() + billingMetaData;

            String jsonstring = JSONHandlers.wrapJSONArgs(tokenString);

            // This call passes webServices only, with no secure service value.
            String returnstring = JSONHandlers.getJSONData(c,
                    "android_subscription.php",
                    jsonstring,
                    true,
                    webServices,
                    FenberenApplication.getFenberenPackageUserAgent());

            Logging.logInfoIfEnabled("Concert.java : GoogleRecurringSubscriptionInfo Returned: ", returnstring, Log.DEBUG);

            return (HashMap)GeneralObjectDeserializer.fromJson(returnstring);

        }

        /**
         * shareConcertWithIntent
         *
         * This will send a share intent with a text and a link to a concert
         * @param c Call the Context of the calling activity
         * @param concertID Indicate which concert id from which to share
         * @param subject Indicate the subject of the concert to share
         * @param textToShare title of the chooser
         */
        public static boolean shareConcertWithIntent (Context c, String concertID, String subject, String textToShare) {

            // Any failure, such as no activity to take the intent, is logged and reported as
            // false; the analytics event is recorded only after startActivity returns.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String link = "https://concerts.example/concert/" + concertID;

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);

                // FLAG_ACTIVITY_NEW_TASK lets c be a non-Activity context, such as the application
                // context.
                c.startActivity(Intent.createChooser(shareIntent,
                        textToShare).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                AnalyticsUtils.getInstance(c).trackEvent("Shared Concert", "from concert view", concertID, 1);

            }
            catch(Exception e) {
                Logging.logInfoIfEnabled(TAG, "Could not share concert!", Log.ERROR);
                return false;
            }
            return true;
        }
    }
