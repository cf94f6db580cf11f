/*
 * Fetches lists of promotional stages from the "stage/getlist" service, caches them, and turns a
 * tapped stage into navigation. Each request is keyed by a string built from the user's token plus
 * the requested type and size, and that key is checked in the application-wide loadedstages map
 * before any network call. getStageImagesNew sends uncached requests through FenberenApiAsync. The
 * inner response listener filters the stages, caches the result, stores it in the portrait,
 * landscape or menu array chosen by getStageType, and then forwards it to the caller's listener.
 * On a tap, stageItemClick reads the stage's concert_id: a non-negative id opens that concert, and
 * a negative one is dispatched through action codes and four-character prefixes. doStageSelection
 * and openConcert then pick a TV activity, a plain activity or a navigation-drawer fragment.
 */
package com.syrelia.json;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.superspotlight.SuperSpotlightFragmentController;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stage {

    private static final String TAG = Stage.class.getSimpleName();
    /**
     * Supplies the token whose JSON string starts the cache key in the synchronous getStageImages.
     */
    private UserProfile up;
    private Gson gson;
    /**
     * Chooses how doStageSelection and openConcert navigate. When true they ask the hosting
     * NavDrawerActivity to swap fragments instead of starting activities. The Fragment constructor
     * and setIsInsideFragment set it.
     */
    private boolean isInsideFragment = false;

    // =====================================================================
    // PROPERTY: Stages
    // =====================================================================
    private HashMap stageinfo;
    private Object[] portraitStages; // stages available for portrait orientation
    private Object[] landscapeStages; // stages available for landscape orientation
    private Object[] menuCenterStages; // stages available for menu center orientation

    /**
     * Filled only through setMiniPromoStageImages. No fetch path in this class writes it.
     */
    private ArrayList<HashMap<String, Object>> miniPromoStages;
    /**
     * Either the Context given to the constructor or the fragment's activity. The click paths cast
     * it to FenberenActivity or NavDrawerActivity, so it must be one of those for them to work.
     */
    private Context context;

    // =====================================================================
    // CONSTANTS
    // =====================================================================
    public static final String GET_STAGES_LIST = "stage/getlist";
    /**
     * These type and size pairs are sent as request arguments by buildGalleryApiStrings, and
     * getStageType reads them back out of the argument string to decide which array a response
     * fills.
     */
    public static final String PORTRAIT_STAGE_PHONE_API_TYPE = "iphone";
    public static final String PORTRAIT_STAGE_PHONE_API_SIZE = "iphone retina";
    public static final String PORTRAIT_STAGE_TABLET_API_TYPE = "ipad";
    public static final String PORTRAIT_STAGE_TABLET_API_SIZE = "ipad portrait";
    /**
     * Phones and tablets send the same landscape pair, so getStageType maps either one to
     * STAGE_TYPE_LANDSCAPE.
     */
    public static final String LANDSCAPE_STAGE_API_TYPE = "ipad"; // both phones & tablets use the same "ipad" type
    public static final String LANDSCAPE_STAGE_API_SIZE = "ipad wide";
    /**
     * The values getStageType returns and the apiStagesReturnedListener switch matches on. The
     * listener handles only the first three.
     */
    public static final int STAGE_TYPE_PORTRAIT = 0;
    public static final int STAGE_TYPE_LANDSCAPE = 1;
    public static final int STAGE_TYPE_MENU = 2;
    public static final int STAGE_TYPE_MINI_PROMO = 3;
    /**
     * Height divisors used by dynamicStageImageWidthAndHeight. The screen width is divided by the
     * ratio chosen for the device class, orientation and exact width.
     */
    public static final float STAGE_ASPECT_RATIO_TV = 3.410302F; // Android TV
    public static final float STAGE_ASPECT_RATIO_NORMAL_PORT_720 = 1.682243F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_PORT_768 = 1.6842105F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_PORT_800 = 1.6842105F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1196 = 3.4171429F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1200 = 3.409091F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_800 = 3.4188035F;
    public static final float STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_1280 = 3.4133334F;
    // 10" Tablets
    public static final float STAGE_ASPECT_RATIO_TABLET_10IN_OSBAR_LAND_2392 = 3.4122682F;
    public static final float STAGE_ASPECT_RATIO_TABLET_10IN_NO_OSBAR_LAND_2560 = 3.4133334F;
    // 7" Tablets
    public static final float STAGE_ASPECT_RATIO_TABLET_7IN_NO_OSBAR_LAND_1024 = 3.4133334F;
    // Portrait ratios for new Tablet Stages
    public static final float STAGE_ASPECT_RATIO_TABLET_PORT_720 = 2.5622776F;
    public static final float STAGE_ASPECT_RATIO_TABLET_PORT_768 = 2.56F;
    public static final float STAGE_ASPECT_RATIO_TABLET_PORT_800 = 2.5559106F;
    // ACTION TYPES
    public static final int ACTION_SUBSCRIBE = -500;
    /**
     * Negative concert_id values that stageItemClick matches exactly in its outer switch.
     */
    public static final int ACTION_QELLOTV = -510;
    public static final int ACTION_CREATE_SETLIST = -520;
    public static final int ACTION_SETLISTS = -530;
    public static final int ACTION_BROWSE_SESSION_DOCUMENTARIES = -540;
    public static final int ACTION_ITUNES_MAKE_MONEY = -550; // Not used on ANDROID
    /**
     * stageItemClick compares this against the first four characters of the concert_id, so "-8003"
     * counts as this action with the remainder "3".
     */
    public static final int ACTION_FENBEREN_TV_WITH_CHANNEL = -800; // Any concert_id starting with -800
    /**
     * Also matched by prefix. For "-70017" the remainder "17" is used as a browse term id when no
     * params select a destination.
     */
    public static final int ACTION_BROWSE_WITH_EXTRA_PARAMS = -700; // Any concert_id starting with -700

    /**
     * The caller's listener. getStageImagesNew stores it before any request, and it must be set
     * before apiStagesReturnedListener runs because the response is always forwarded to it at the
     * end.
     */
    private FenberenApiSyncListener activityListener;
    /**
     * Receives both cached and network responses for getStageImagesNew. It filters the stage list,
     * caches the filtered JSON under the argument string, stores the matching array in a field,
     * then hands everything to activityListener.
     */
    private FenberenApiSyncListener apiStagesReturnedListener = new FenberenApiSyncListener() {
        @Override
        public void onResponseReceived(HashMap parsedJsonMap, String apiMethod, String wrappedJsonString, String jsonResponseCopy) {

            // Starts as the raw response so that, if parsing fails or the map is null, the caller
            // still receives the original text.
            String finalStagesJson = jsonResponseCopy;

            // A null parsed map skips filtering and caching entirely; the response is only
            // forwarded.
            if(parsedJsonMap != null) {
                // We have to parse out the Stages we don't care about.
                JSONObject jsonObject = null;

                // A parse failure is only printed. jsonObject then stays null and the next block
                // is left to fail on it.
                try {
                    jsonObject = new JSONObject(jsonResponseCopy);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    // Expects a top-level "stages" array. A missing key throws JSONException,
                    // which is caught below, leaving parsedJsonMap and finalStagesJson unfiltered.
                    JSONArray rawStages = jsonObject.getJSONArray("stages");
                    ArrayList<JSONObject> filteredStages = new ArrayList<JSONObject>();

                    // Filtering works on each stage's whole JSON text, not on a single field. A
                    // stage is dropped if "-550" appears anywhere in it, and a stage mentioning
                    // "subscription" is kept only for users who are not subscribed.
                    for(int i = 0; i < rawStages.length(); i++){
                        // "-550" is the text form of ACTION_ITUNES_MAKE_MONEY, so those stages
                        // never reach the gallery.
                        if (!rawStages.get(i).toString().contains("-550")) {
                            // For example, a subscribe promo is shown to a non-subscriber but
                            // removed for a subscriber, while every other stage is kept
                            // regardless.
                            if (rawStages.get(i).toString().contains("subscription")){
                                if(!FenberenActivity.isUserSubscribed()){
                                    filteredStages.add((JSONObject) rawStages.get(i));
                                }
                            }else{
                                filteredStages.add((JSONObject) rawStages.get(i));
                            }
                        }
                    }

                    // Rebuilds a minimal {"stages": [...]} document. Any other top-level keys in
                    // the response are not carried into the cached or forwarded JSON.
                    JSONArray array = new JSONArray(filteredStages);
                    JSONObject json = new JSONObject();
                    json.put("stages", array);

                    finalStagesJson = json.toString();
                    // Reparses the filtered text so the map passed on matches the JSON that gets
                    // cached.
                    parsedJsonMap = (HashMap) GeneralObjectDeserializer.fromJson(finalStagesJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The argument string, not the response, decides the target array. A string that
                // matches no stage type makes getStageType throw here, so activityListener is not
                // reached.
                switch(Stage.getStageType(wrappedJsonString)) {
                    // Each case caches the filtered JSON under the argument string and reads the
                    // "stages" entry as an array. If the lookup or the cast throws, that
                    // orientation's array becomes null and nothing else changes.
                    case Stage.STAGE_TYPE_PORTRAIT:
                        try {
                            stageinfo = parsedJsonMap;
                            FenberenApplication.Fenberen.loadedstages.put(wrappedJsonString, finalStagesJson);
                            portraitStages = (Object[]) stageinfo.get("stages");
                        } catch (Exception e) {
                            portraitStages = null;
                        }
                        break;

                    // Same steps as the portrait case, writing landscapeStages.
                    case Stage.STAGE_TYPE_LANDSCAPE:
                        try {
                            stageinfo = parsedJsonMap;
                            FenberenApplication.Fenberen.loadedstages.put(wrappedJsonString, finalStagesJson);
                            landscapeStages = (Object[]) stageinfo.get("stages");
                        } catch (Exception e) {
                            landscapeStages = null;
                        }
                        break;

                    // Menu requests fill menuCenterStages, which getCenterStageStages returns.
                    case Stage.STAGE_TYPE_MENU:
                        try {
                            stageinfo = parsedJsonMap;
                            FenberenApplication.Fenberen.loadedstages.put(wrappedJsonString, finalStagesJson);
                            menuCenterStages = (Object[]) stageinfo.get("stages");
                        } catch (Exception e) {
                            menuCenterStages = null;
                        }
                        break;
                }
            }


            // Once we've cached the required data to memory, we can outsource the response handling to the calling activity
            activityListener.onResponseReceived(parsedJsonMap, apiMethod, wrappedJsonString, finalStagesJson);

        }
    };

    // Constructors
    public Stage(Context context, UserProfile up) {
        // Both constructors leave the stage arrays null until a fetch or setStages fills them.
        this.gson = new GsonBuilder().create();
        this.up = up;
        this.context = context;
    }

    /**
     * Marks the instance as fragment-hosted, so stage clicks swap drawer fragments instead of
     * starting activities.
     */
    public Stage(Fragment fragment, UserProfile up) {
        this.isInsideFragment = true;
        this.gson = new GsonBuilder().create();
        this.up = up;
        // Reads the activity once, at construction; the stored context does not follow later
        // reattachment.
        this.context = fragment.getActivity();

    }

    // =====================================================================
    // METHOD: public HashMap getStageImages(int width, int height)
    // Summary: Returns a hashmap with our stage information that has been
    //          parsed and is ready to use, using the "small" size.
    // =====================================================================
    public HashMap getStageImages(int width, int height) {
        // Delegates with the size "small". The cache key therefore differs from any other size,
        // and each size is fetched and cached separately.
        return this.getStageImages(width, height, "small");
    }

    // =====================================================================
    // METHOD: public HashMap getStageImages(int width, int height, String size)
    // Summary: Returns a hashmap with our stage information that has been
    //              parsed and is ready to use.
    // Returns: The parsed stage information, or null if parsing failed.
    // =====================================================================
    public HashMap getStageImages(int width, int height, String size) {
        // The cache key here has no type part and is not wrapped, so it never collides with the
        // keys getStageImagesNew builds from type and size.
        String jsonargs = up.getToken().getJsonString() + ", size:" + size;
        // Check if we stored JSONData to our Global memory.

        String tempstagepixel = FenberenApplication.Fenberen.loadedstages.get(jsonargs);
        // Cache miss: the fetch is synchronous, so this method blocks the calling thread until the
        // service answers.
        if (tempstagepixel == null) {
            // hit REST API
            String json = JSONHandlers.getJSONData(context, GET_STAGES_LIST, JSONHandlers.wrapJSONArgs(jsonargs), width, height, FenberenApplication.getFenberenPackageUserAgent(context));
            // The fetched text replaces the missing cache entry and goes through the same parse
            // below.
            tempstagepixel = json;
        }

        // Always writes portraitStages, whatever orientation the size names.
        try {
            // Parse the JSON
            stageinfo = (HashMap) GeneralObjectDeserializer.fromJson(tempstagepixel);
            // Caching happens only after a successful parse, so a response that fails to parse is
            // fetched again next time.
            FenberenApplication.Fenberen.loadedstages.put(jsonargs, tempstagepixel);
            // If the parse or cast throws, the method clears portraitStages and returns null
            // instead of a partial map.
            portraitStages = (Object[]) stageinfo.get("stages");
            return stageinfo;
        } catch (Exception e) {
            portraitStages = null;
        }
        // Reached only through the exception path above.
        return null;
    }




    // Clear stage information.
    public static void clearGloballyCachedGalleryStages() {

        // Empties the shared map, so the next call to either fetch method goes to the network
        // again.
        if(FenberenApplication.Fenberen.loadedstages != null){
            FenberenApplication.Fenberen.loadedstages.clear();
        }

    }


    /**
     * Use for populating 'stages' array within stage image gallery.
     * @return
     */
    public Object[] getCenterStageStages() {
        // Null until a menu response has been handled by apiStagesReturnedListener.
        return menuCenterStages;
    }

    /**
     * Filled by a landscape response or by setStages; null before either.
     */
    public Object[] getLandscapeStages() {
        return landscapeStages;
    }

    /**
     * Returns whatever was last set through setMiniPromoStageImages, possibly null.
     */
    public ArrayList<HashMap<String, Object>> getMiniPromoStages() {
        return miniPromoStages;
    }

    /**
     * Stores the caller's list reference as is; later changes the caller makes to that list are
     * visible here.
     */
    public void setMiniPromoStageImages(ArrayList<HashMap<String,Object>> stageInfo){
        miniPromoStages = stageInfo;
    }

    /**
     * Filled by the portrait listener case, by getStageImages or by setStages.
     */
    public Object[] getPortraitStages() {
        return portraitStages;
    }

    // Purpose: Returns the length of the given stages array
    public int length(Object[] arg) {
        // A null array throws NullPointerException.
        return arg.length;
    }
    

    /**
     * Fragment convenience overload that resolves the activity at call time and delegates to the
     * Context version.
     */
    public boolean getStageImagesNew(Token up, Fragment fragment, FenberenApiSyncListener activityListener, String type, String size, int host, int secureHost) {
        return getStageImagesNew(up, fragment.getActivity(), activityListener, type, size, host, secureHost);
    }




    // Overloaded method for when context object is available directly
    public boolean getStageImagesNew(Token up, Context context, FenberenApiSyncListener activityListener, String type, String size, int host, int secureHost){
        // Returns true once the result is either delivered from cache or the async request is
        // started; a network failure later is not reflected in this value.
        Logging.logInfoIfEnabled(TAG, "Getting Stage Images....", 3);

        HashMap parsedJsonMap;

        // Must happen before either branch, because both end in apiStagesReturnedListener, which
        // forwards to this listener.
        this.activityListener = activityListener;

        // Check if we stored JSONData to our Global memory.
        String jsonArgsJustStrings = buildStageGalleryJsonString(up, type, size);
        // Looks up the wrapped form of the argument string, for example the token JSON followed by
        // ", type:ipad, size:ipad wide".
        String preLoadedJsonString = FenberenApplication.Fenberen.loadedstages.get(JSONHandlers.wrapJSONArgs(jsonArgsJustStrings).toString());

        // Cache hit: the listener runs synchronously on this thread, so the caller's callback
        // fires before this method returns.
        if (preLoadedJsonString != null) {
            parsedJsonMap = (HashMap) GeneralObjectDeserializer.fromJson(preLoadedJsonString);
            // Passes the unwrapped argument string, which getStageType can still classify because
            // it only searches for "type:" and "size:" text.
            apiStagesReturnedListener.onResponseReceived(parsedJsonMap, GET_STAGES_LIST, jsonArgsJustStrings, preLoadedJsonString);

            return true;

        } else {
            // Use REST API asynchronously
            try {

                // Packages the request for FenberenApiAsync. The response comes back to
                // apiStagesReturnedListener, not straight to the caller, so filtering and caching
                // always happen first.
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("FenberenApiSyncListener", this.apiStagesReturnedListener);
                dataMap.put("Context", context);
                dataMap.put("ApiService", GET_STAGES_LIST);
                // The wrapped argument string sent here is the one getStageType later parses to
                // pick the target array.
                dataMap.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(jsonArgsJustStrings));
                dataMap.put("isSecure", true);
                dataMap.put("webService", host);
                dataMap.put("secureWebService", secureHost);
                dataMap.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

                // false is returned only if building or starting the request throws.
                FenberenApiAsync.START_API_REQUEST(dataMap);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Produces strings such as the token JSON plus ", type:iphone, size:iphone retina".
     * getStageType depends on the exact "type:" and "size:" spelling used here.
     */
    public static String buildStageGalleryJsonString(Token up, String type, String size) {
        return up.getJsonString() + ", type:" + type + ", size:" + size;
    }

    /**
     * Maps a Configuration orientation to the type and size request arguments. Any other
     * orientation value returns an empty map.
     */
    public static HashMap<String, String> buildGalleryApiStrings(int requestForStageType) {
        HashMap<String, String> apiStageInfo = new HashMap<String, String>();

        // Device class decides the portrait pair: phones send "iphone"/"iphone retina", tablets
        // send "ipad"/"ipad portrait".
        if (!FenberenApplication.isTablet(FenberenApplication.Fenberen.getApplicationContext())) {
            switch (requestForStageType) {
            // Landscape sends the same "ipad"/"ipad wide" pair on both device classes.
            case Configuration.ORIENTATION_PORTRAIT:
                apiStageInfo.put("type", Stage.PORTRAIT_STAGE_PHONE_API_TYPE);
                apiStageInfo.put("size", Stage.PORTRAIT_STAGE_PHONE_API_SIZE);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                apiStageInfo.put("type", Stage.LANDSCAPE_STAGE_API_TYPE);
                apiStageInfo.put("size", Stage.LANDSCAPE_STAGE_API_SIZE);
                break;
            }
        } else {
            switch (requestForStageType) {
            case Configuration.ORIENTATION_PORTRAIT:
                apiStageInfo.put("type", Stage.PORTRAIT_STAGE_TABLET_API_TYPE);
                apiStageInfo.put("size", Stage.PORTRAIT_STAGE_TABLET_API_SIZE);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                apiStageInfo.put("type", Stage.LANDSCAPE_STAGE_API_TYPE);
                apiStageInfo.put("size", Stage.LANDSCAPE_STAGE_API_SIZE);
                break;
            }
        }

        // Callers pass these entries to buildStageGalleryJsonString to form the request and cache
        // key.
        return apiStageInfo;
    }

    /**
     * Classifies an argument string by substring tests, checked in order. "size:iphone retina"
     * with any type except "menu" gives portrait. "size:ipad wide" gives landscape even with
     * "type:menu". Otherwise "type:menu" gives menu, and "type:mini promo" gives mini promo.
     */
    public static int getStageType(String jsonString) {
        // The menu exclusion keeps a menu request sent with a portrait size, such as "type:menu,
        // size:iphone retina", from being classified as portrait.
        if ((jsonString.contains("size:" + Stage.PORTRAIT_STAGE_PHONE_API_SIZE) || jsonString.contains("size:"
                + Stage.PORTRAIT_STAGE_TABLET_API_SIZE)) && !jsonString.contains("type:" + Stage.CENTER_STAGE_API_TYPE)) {
            return Stage.STAGE_TYPE_PORTRAIT;
        } else if (jsonString.contains("size:" + Stage.LANDSCAPE_STAGE_API_SIZE)) {
            return Stage.STAGE_TYPE_LANDSCAPE;
        } else if (jsonString.contains("type:" + Stage.CENTER_STAGE_API_TYPE)) {
            return Stage.STAGE_TYPE_MENU;
        } else if (jsonString.contains("type:" + Stage.MINI_PROMO_STAGE_API_TYPE)){
            return Stage.STAGE_TYPE_MINI_PROMO;
        } else {
            // Any other string, including one with no size or type text, is rejected with
            // IllegalArgumentException.
            throw new java.lang.IllegalArgumentException("The correct stage type could not be determined!");
        }
    }

    /**
     * Type values matched by getStageType. They are static constants, so declaring them below that
     * method does not matter.
     */
    public static final String CENTER_STAGE_API_TYPE = "menu";
    public static final String MINI_PROMO_STAGE_API_TYPE = "mini promo";
    /**
     * Computes a stage image size whose width equals the screen width and whose height is the
     * width divided by a ratio picked by build, device class and exact width. stageType is
     * compared with the Configuration orientation values.
     */
    public static int[] dynamicStageImageWidthAndHeight(int stageType, int screenWidth, int screenHeight) {
        
        // Stays 0 by 0 when stageType is neither portrait nor landscape on a non-TV build.
        int width = 0;
        int height = 0;

        // TV builds ignore stageType and always use the TV ratio.
        if(FenberenApplication.isTVBuild()){
            float aspectRatio = Stage.STAGE_ASPECT_RATIO_TV;
            width = screenWidth;
            height = (int) (width / aspectRatio);
        } else{

            // Phone branch. Widths not listed in an inner switch keep the default ratio set just
            // before it.
            if (!FenberenApplication.isTablet(FenberenApplication.Fenberen)) {

                // For example, a phone at width 768 in portrait divides by 1.6842105, giving about
                // 456, and the int cast truncates any fraction.
                switch (stageType) {
                    case Configuration.ORIENTATION_PORTRAIT:

                        // Default for unlisted portrait widths, so a 1080-wide phone uses the 720
                        // ratio.
                        float aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_PORT_720;
                        switch (screenWidth) {
                            case 720:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_PORT_720;
                                break;
                            case 768:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_PORT_768;
                                break;
                            case 800:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_PORT_800;
                                break;
                        }
                        // The float division result is truncated toward zero, not rounded.
                        width = screenWidth;
                        height = (int) (width / aspectRatio);

                        break;
                    // aspectRatio is still in scope from the portrait case, since switch cases
                    // share one block, so it is only reassigned here.
                    case Configuration.ORIENTATION_LANDSCAPE:

                        // Unlisted landscape widths fall back to the 1196 ratio.
                        aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1196;
                        switch (screenWidth) {
                            case 800:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_800;
                                break;
                            case 1024:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_7IN_NO_OSBAR_LAND_1024;
                                break;
                            case 1196:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1196;
                                break;
                            case 1200:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1200;
                                break;
                            case 1280:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_1280;
                                break;
                            // Width 2560 is given the constant named for 2392.
                            case 2560:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_10IN_OSBAR_LAND_2392;
                                break;
                        }
                        // For example, width 1280 divides by 3.4133334, giving a height of about
                        // 375 before truncation.
                        width = screenWidth;
                        height = (int) (width / aspectRatio);
                        break;
                }

            } else {

                // Tablet branch. Portrait uses the tablet ratios, while the landscape table is the
                // same as the phone one.
                switch (stageType) {
                    case Configuration.ORIENTATION_PORTRAIT:

                        // Default for unlisted tablet portrait widths is the 720 ratio.
                        float aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_PORT_720;
                        switch (screenWidth) {
                            case 720:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_PORT_720;
                                break;
                            case 768:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_PORT_768;
                                break;
                            case 800:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_PORT_800;
                                break;
                        }
                        width = screenWidth;
                        height = (int) (width / aspectRatio);

                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:

                        // Same width-to-ratio table as phone landscape, including the 1196
                        // default.
                        aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1196;
                        switch (screenWidth) {
                            case 800:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_800;
                                break;
                            case 1024:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_7IN_NO_OSBAR_LAND_1024;
                                break;
                            case 1196:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1196;
                                break;
                            case 1200:
                                aspectRatio = STAGE_ASPECT_RATIO_NORMAL_OSBAR_LAND_1200;
                                break;
                            case 1280:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_NORMAL_NO_OSBAR_LAND_1280;
                                break;
                            case 2560:
                                aspectRatio = Stage.STAGE_ASPECT_RATIO_TABLET_10IN_OSBAR_LAND_2392;
                                break;
                        }
                        width = screenWidth;
                        height = (int) (width / aspectRatio);

                        break;

                }
            }
        }

        // Returned as {width, height}.
        int[] widthHeight = {width, height};
        return widthHeight;
    }


    /**
     * This method builds the intent for the stage selection event and launches Activity
     * @param intent
     * @param selection
     */
    public void doStageSelection(Intent intent, String selection, String category, String flurryAction, String flurryLabel){
        // Track stage clickthrough
        ((FenberenActivity)context).trackActivityEvent(category, flurryAction, flurryLabel, 1);

        // Every destination opened through this method receives the "softback" extra as the string
        // "true".
        intent.putExtra("softback", "true");
        // TV builds translate the screen name to a TV class with convertTargetForTV, and start it
        // in this package by class name.
        if (FenberenApplication.isTVBuild()) {
            intent.setClassName(context, convertTargetForTV(selection));
            context.startActivity(intent);
        } else if (!isInsideFragment) {
            // Outside a fragment, the selection string is used directly as the full class name of
            // the activity to start.
            intent.setComponent(new ComponentName(context.getPackageName(), selection));
            context.startActivity(intent);
        } else {
            // Inside a fragment, the same string is mapped to a drawer fragment, and the intent's
            // extras are passed as that fragment's arguments instead of launching the intent.
            NavDrawerActivity.FenberenFragmentEnum stageBrowseScreen = NavDrawerActivity.FenberenFragmentEnum.getEnumFromLegacyString(selection, context.getApplicationContext().getResources());
            ((NavDrawerActivity) context).selectFenberenFragment(stageBrowseScreen, 0, intent.getExtras());
        }
    }

    /**
     * Replaces three known screen names with TV activity class names, comparing without regard to
     * case.
     */
    private String convertTargetForTV(String target){
        // Compare the selection with the current java classnames and return the new class name for the TV app.
        if(target.equalsIgnoreCase(context.getString(R.string.screen_Browse))){
            return "com.fenberen.fenberenGTV." + "ConcertBrowseGTV";
        }else if(target.equalsIgnoreCase(context.getString(R.string.screen_FenberenTV))){
            return "com.fenberen.fenberenGTV." + "FenberenTVGTV";
        }else if(target.equalsIgnoreCase(context.getString(R.string.screen_SetlistView))
                 || target.equalsIgnoreCase(context.getString(R.string.screen_SetlistBrowse))){
            return "com.fenberen.fenberenGTV." + "SetlistBrowseGTV";
        }

        // Any other target is returned unchanged, so the TV build tries to start it under its
        // original name.
        return target;
    }

    /**
     * This method will handle opening of a Concert from the Stage Gallery
     * @param selectedStageParams
     */
    private void openConcert(String selectedStageParams){

        // Track stage clickthrough
        ((FenberenActivity)context).trackActivityEvent("Concert clickthrough", "from stage", selectedStageParams, 1);

        // Reports the concert id to Flurry in addition to the activity tracking event above.
        Map<String,String> flurryMap = new HashMap<String, String>();
        flurryMap.put("Concert ID",selectedStageParams);
        FlurryAgent.onEvent("Stage Click", flurryMap);


        // This bundle is used only by the fragment path; the TV path copies the id into its own
        // intent.
        Bundle bundle = new Bundle();
        bundle.putString("id", selectedStageParams);
        bundle.putString("softback", "true");

        // TV builds load the concert screen class by name at run time; if that load or the
        // activity start throws, it is logged and nothing opens.
        if (FenberenApplication.isTVBuild()) {
            try {
                // CLEAR_TOP reuses an existing concert screen in the task instead of stacking
                // another copy.
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, Class.forName("com.fenberen.fenberenGTV.ConcertViewGTV"));

                intent.putExtra("id", selectedStageParams);
                context.startActivity(intent);
            } catch (Exception e) {
                Logging.logInfoIfEnabled(TAG, "Opening Concert failed", Log.ERROR);
            }

        } else if (isInsideFragment) {
            ((NavDrawerActivity) context).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 500, bundle);

        } else {
            // With a plain activity context on a non-TV build, no concert is opened; only a
            // warning is logged.
            Logging.logInfoIfEnabled(TAG, "Couldn't execute Concert selection. Check your codez!", Log.WARN);
        }
    }

    /**
     * This onItemClickListener handles the stage click dispatch.  When the user clicks a stage, depending on the
     * parameters embedded within the stage, the app may open a concert or browse additional albums.  The logic
     * required to look up the intended destination resides here.
     */
    public AdapterView.OnItemClickListener stageItemClickListener = new AdapterView.OnItemClickListener() {
        // Expects each adapter item to be a HashMap stage; another item type throws
        // ClassCastException.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Every tap goes through stageItemClick, so stageItemClick can also be called without
            // an adapter.
            stageItemClick((HashMap) parent.getItemAtPosition(position));



        }
    };

    /**
     * Routes a stage by its concert_id, which must parse as an int or this throws
     * NumberFormatException. For example "1234" opens concert 1234, "-530" opens setlists,
     * "-80026" opens the TV channel for term 26, and "-70017" browses term 17.
     */
    public void stageItemClick(HashMap stageInfo) {
        // For Center Stage Access
        Intent intent = new Intent();

        // The id is parsed again for the switch; both parses read the same value.
        if (Integer.parseInt(stageInfo.get("concert_id").toString()) < 0) {
            switch (Integer.parseInt(stageInfo.get("concert_id").toString())) {
                case ACTION_SUBSCRIBE:
                    ((FenberenActivity)context).doSubscribe(null, context, SuperSpotlightFragmentController.TAG);
                    break;

                // Opens the TV screen with no channel filter.
                case ACTION_QELLOTV: // FenberenTV Button
                    doStageSelection(intent, context.getString(R.string.screen_FenberenTV), "Fenberen TV", "from stage", "");
                    break;

                // Sends "featured" as the boolean false here, while the setlists case below sends
                // the string "true".
                case ACTION_CREATE_SETLIST:
                    intent.putExtra("featured", false);
                    intent.putExtra("showCreateSetlistDialog", "true");
                    doStageSelection(intent, context.getString(R.string.screen_SetlistBrowse), "Create New Setlist", "from stage", "");
                    break;

                // A numeric "setlist" entry in params opens that setlist; otherwise the setlist
                // list opens.
                case ACTION_SETLISTS: // Setlists Button
                    // 0 marks a missing value. A params entry of "0" is therefore treated like no
                    // setlist and opens the list.
                    int setlistID = 0;
                    try {
                        // Missing params, a non-string value or non-numeric text throws, is
                        // logged, and leaves setlistID at 0.
                        setlistID = Integer
                                .valueOf(Integer.parseInt((String) ((HashMap) stageInfo.get("params")).get("setlist")));
                    } catch (Exception e) {
                        Logging.logInfoIfEnabled(TAG, "setlistParams do not exist!", Log.DEBUG);
                    }
                    // The setlist id travels as a string extra.
                    if (setlistID != 0) {
                        intent.putExtra("setlist_id", Integer.toString(setlistID));
                        doStageSelection(intent, context.getString(R.string.screen_SetlistView), "Setlists", "from stage", "");
                    } else {
                        // Non-subscribers are sent to the featured setlists.
                        if(!FenberenActivity.isUserSubscribed()){
                            intent.putExtra("featured", "true");
                        }

                        doStageSelection(intent, context.getString(R.string.screen_SetlistBrowse), "Setlists", "from stage", "");
                    }
                    break;

                // Opens Browse filtered by Genre set to "Documentary".
                case ACTION_BROWSE_SESSION_DOCUMENTARIES:
                    intent.putExtra("filter", "Genre");
                    intent.putExtra("value", "Documentary");
                    doStageSelection(intent, context.getString(R.string.screen_Browse), "Browse Catalog", "from stage", "documentaries");
                    break;

                // Matched so that -550 does nothing instead of reaching the prefix dispatch below.
                case ACTION_ITUNES_MAKE_MONEY:
                    // Not applicable on Android
                    Logging.logInfoIfEnabled(TAG, "Not Valid for Android.",Log.DEBUG);
                    break;

                // Handles negative ids that are not exact action codes.
                default:
                    // Dispatch by the first four characters of the concert_id.

                    String stageData = stageInfo.get("concert_id").toString();
                    if(stageData != null){

                        // Takes the sign and the first three digits. An id shorter than four
                        // characters, such as "-5", throws StringIndexOutOfBoundsException here.
                        String channelPrefix = stageData.substring(0, 4);

                        // The prefix must itself parse as an int; for example "-800" matches the
                        // TV channel case.
                        switch(Integer.parseInt(channelPrefix)){

                            // A non-empty params map takes priority over the id remainder when
                            // choosing the channel.
                            case Stage.ACTION_FENBEREN_TV_WITH_CHANNEL:

                                HashMap params;

                                // A params value that is not a map is treated as absent.
                                try {
                                    params = (HashMap) stageInfo.get("params");
                                } catch (ClassCastException e) {
                                    params = null;
                                    Logging.logInfoIfEnabled(TAG, "Hashmap params not there!", Log.DEBUG);
                                }

                                // With params, the "channel" entry becomes the filter. If that key
                                // is missing, the literal "UNDEFINED" is sent.
                                if (params != null && params.size() > 0) {
                                    Logging.logInfoIfEnabled(TAG, "Channel has direct params!", Log.DEBUG);

                                    String channelFilter = "";
                                    // The filter also goes into the tracking label, for example
                                    // "Channel = Jazz".
                                    if(params.containsKey("channel")){
                                        channelFilter = params.get("channel").toString();
                                        intent.putExtra("filter", channelFilter);
                                    }else{
                                        channelFilter = "UNDEFINED";
                                        intent.putExtra("filter", channelFilter);
                                    }
                                    doStageSelection(intent, context.getString(R.string.screen_FenberenTV), "Browse Catalog", "from stage", "Channel = " + channelFilter);
                                } else {
                                    // Strips the prefix, so "-80026" leaves "26". replace removes
                                    // every occurrence of the prefix, not only the leading one.
                                    String concert_id = stageInfo.get("concert_id").toString().replace(channelPrefix, "");

                                    String filterString = null;
                                    // An id that is just the prefix, such as "-800", leaves
                                    // filterString null and falls to the error log below.
                                    if (!concert_id.equalsIgnoreCase("")) {
                                        int concertId = Integer.parseInt(concert_id);
                                        filterString = mapIDtoStringName(concertId);
                                    }


                                    // "null" is the string mapIDtoStringName returns for an
                                    // unknown id, so both a missing and an unmapped id end in the
                                    // log below.
                                    if(filterString != null && !filterString.equals("null")){
                                        intent.putExtra("filter", filterString);
                                        doStageSelection(intent, context.getString(R.string.screen_FenberenTV), "Browse Catalog", "from stage", "Channel = " + filterString);
                                    }else{
                                        Logging.logInfoIfEnabled(TAG, "Could not map to a channel from the ID provided!", Log.ERROR);
                                    }
                                }

                                break;
                            // Checked in fixed priority: search, then filter with term, then tag,
                            // then web, then setlist. The first one present handles the tap, and
                            // its break leaves the prefix switch.
                            case Stage.ACTION_BROWSE_WITH_EXTRA_PARAMS:

                                HashMap additionalParams;

                                try {
                                    additionalParams = (HashMap) stageInfo.get("params");
                                } catch (ClassCastException e) {
                                    additionalParams = null;
                                    Logging.logInfoIfEnabled(TAG, "Hashmap params not there!", Log.DEBUG);
                                }

                                // Empty or missing params, or params with none of the keys below,
                                // fall through to the concert_id remainder at the end of this
                                // case.
                                if (additionalParams != null && additionalParams.size() > 0) {

                                    //This section allows specifying a search query
                                    if (additionalParams.get("search") != null) {
                                        // The query is stored under the extra named by the
                                        // ACTION_SEARCH constant as well as setting the intent
                                        // action.
                                        intent.setAction(Intent.ACTION_SEARCH);
                                        intent.putExtra(Intent.ACTION_SEARCH, additionalParams.get("search").toString());
                                        doStageSelection(intent, context.getString(R.string.screen_Browse), "Browse Catalog", "from stage", additionalParams.get("search").toString());
                                        break;
                                    }

                                    //This section allows specifying category name/ID for Browse:
                                    if (additionalParams.get("filter") != null && additionalParams.get("term") != null) {
                                        // Both "filter" and "term" are needed; with only one of
                                        // them, the check moves on to tag.
                                        intent.putExtra("filter", additionalParams.get("filter").toString());
                                        intent.putExtra("value", additionalParams.get("term").toString());
                                        doStageSelection(intent, context.getString(R.string.screen_Browse), "Browse Catalog", "from stage", "Filter = " + additionalParams.get("filter").toString() + " / Term = " + additionalParams.get("term").toString());
                                        break;
                                    }

                                    //This section allows specifying a tagged collection if no search query or category name/ID specified
                                    if (additionalParams.get("tag") != null) {
                                        // The tag is passed as the collection key, and the stage's
                                        // label is added only when it is a non-empty string.
                                        intent.putExtra("is_tagged_collection", true);
                                        intent.putExtra("tag", additionalParams.get("tag").toString());

                                        // A non-string label throws ClassCastException here.
                                        String label = (String) stageInfo.get("label");

                                        if((label != null) && (!label.equals(""))) {
                                            Logging.logInfoIfEnabled(TAG, "Tagged Collection label found!  Adding label to intent data.", Log.INFO);
                                            intent.putExtra("label", label);
                                        } else {
                                            Logging.logInfoIfEnabled(TAG, "Tagged Collection label NOT found!  Using default implementation just showing the tag title.", Log.INFO);
                                        }

                                        doStageSelection(intent, context.getString(R.string.screen_Browse), "Browse Catalog", "from stage", additionalParams.get("tag").toString());
                                        break;
                                    }

                                    // Opens the URL directly in a viewing activity, skipping
                                    // doStageSelection, so no tracking event or "softback" extra
                                    // is added.
                                    if (additionalParams.get("web") != null) {
                                        String urlString = additionalParams.get("web").toString();
                                        // Uri.parse does not check the scheme. A text without one
                                        // can fail to resolve, and that failure is caught and
                                        // logged below.
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(urlString));
                                        try {
                                            this.context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Logging.logInfoIfEnabled(TAG, "Cannot start activity to show stage url, maybe http:// missing", Log.DEBUG);
                                        }
                                        break;
                                    }

                                    // Opens a specific setlist, passing the value as a string
                                    // extra.
                                    if (additionalParams.get("setlist") != null) {
                                        intent.putExtra("setlist_id", additionalParams.get("setlist").toString());
                                        doStageSelection(intent, context.getString(R.string.screen_SetlistView), "Viewed Setlist", "from stage", additionalParams.get("setlist").toString());
                                        break;
                                    }
                                }

                                // This section deals with processing stage types that use concert_id as their data
                                String concert_id = stageInfo.get("concert_id").toString().replace(channelPrefix, "");
                                // For example "-70040" leaves 40 and browses Decade "1980-1990". A
                                // bare "-700" does nothing.
                                if (!concert_id.equalsIgnoreCase("")) {
                                    int concertId = Integer.parseInt(concert_id);
                                    parseParamsFromConcertId(intent, concertId);
                                }
                                break;
                            // Any other negative prefix, for example "-9001", passes the whole id
                            // to openConcert.
                            default:

                                // The full id, including its sign, becomes the concert id.
                                String selectedStageParams = stageInfo.get("concert_id").toString();
                                openConcert(selectedStageParams);
                                break;

                        }

                    }else{
                        Logging.logInfoIfEnabled(TAG, "StageData not defined!", Log.ERROR);

                    }
                    break;
            }
        } else {
            // Non-negative IDs are actual concert ids: open the concert.
            String selectedStageParams = stageInfo.get("concert_id").toString();
            // Reached for zero and all positive ids.
            openConcert(selectedStageParams);
        }
    }

    /**
     * Maps a term ID to its filter category and term name and opens Browse with them.
     * @param intent
     * @param termID
     */
    public void parseParamsFromConcertId(Intent intent, int termID){
        // Opens Browse with a category and a term derived from one id. For example 40 gives
        // Decade/"1980-1990", 49 gives A-Z/"K-O", and 17 gives Genre/"Rock".
        String filterString = mapIDtoStringName(termID);
        String filterCategoryTitle;
        //TODO: Move these filter titles to the strings file.
        if (termID >= 38 && termID <= 43) { // Decade menu items
            filterCategoryTitle = "Decade";
        } else if (termID >= 47 && termID <= 51) { // A-Z menu items
            filterCategoryTitle = "A-Z";
        } else { // Genre in all other cases
            filterCategoryTitle = "Genre";
        }

        // Unknown ids such as 99 get "null" from mapIDtoStringName and are only logged, with no
        // navigation.
        if(!filterString.equals("null")){
            intent.putExtra("filter", filterCategoryTitle);
            intent.putExtra("value", filterString);
            doStageSelection(intent, context.getString(R.string.screen_Browse), "Browse Catalog", "from stage", "Filter = " + filterCategoryTitle + " / Term = " + filterString);
        }else{
            Logging.logInfoIfEnabled(TAG, "Could not map a filter from the ID provided!", Log.ERROR);
        }


    }

    /**
     * There are cases in which the stage existing within the gallery doesn't necessarily specify the actual search parameters.
     * Instead, it specifies an identifier that gets mapped to a string name in code.  This method builds that map.
     * @param filterID
     * @return
     */
    public static String mapIDtoStringName(int filterID){

        // Unknown ids return the four-letter string "null", never a null reference, and callers
        // test for that string.
        String filterString = "null";

        // Ids not listed, such as 19 or 24, fall through with the default. The decade ids 38 to 43
        // and the letter-range ids 47 to 51 line up with the category ranges in
        // parseParamsFromConcertId.
        switch(filterID){

            case 17:
                filterString = "Rock";
                break;
            case 18:
                filterString = "Country";
                break;
            case 20:
                filterString = "Alternative";
                break;
            case 21:
                filterString = "Blues";
                break;
            case 22:
                filterString = "Christian And Gospel";
                break;
            case 23:
                filterString = "Folk";
                break;
            case 25:
                filterString = "World";
                break;
            case 26:
                filterString = "Jazz";
                break;
            case 27:
                filterString = "R&b";
                break;
            case 28:
                filterString = "Hip Hop";
                break;
            case 30:
                filterString = "Pop";
                break;
            case 32:
                filterString = "Soul";
                break;
            case 33:
                filterString = "Disco";
                break;
            case 34:
                filterString = "Funk";
                break;
            case 35:
                filterString = "Reggae";
                break;
            case 36:
                filterString = "Electronic";
                break;
            case 37:
                filterString = "Documentary";
                break;
            case 38:
                filterString = "1960-1970";
                break;
            case 39:
                filterString = "1970-1980";
                break;
            case 40:
                filterString = "1980-1990";
                break;
            case 41:
                filterString = "1990-2000";
                break;
            case 42:
                filterString = "2000-2010";
                break;
            case 43:
                filterString = "Current";
                break;
            case 47:
                filterString = "A-E";
                break;
            case 48:
                filterString = "F-J";
                break;
            case 49:
                filterString = "K-O";
                break;
            case 50:
                filterString = "P-T";
                break;
            case 51:
                filterString = "U-Z";
                break;
            case 57:
                filterString = "Oldies";
                break;
            case 58:
                filterString = "New Wave";
                break;
            case 59:
                filterString = "Punk";
                break;
            case 60:
                filterString = "Singer Songwriter";
                break;
            case 61:
                filterString = "Metal";
                break;
            case 63:
                filterString = "Indie";
                break;
            case 64:
                filterString = "Festivals And Events";
                break;
            case 65:
                filterString = "Progressive Rock";
                break;
            case 66:
                filterString = "Classic Rock";
                break;
            case 67:
                filterString = "Instrumental";
                break;
            case 68:
                filterString = "Jam Bands";
                break;
            case 81:
                filterString = "Foreign";
                break;
            case 82:
                filterString = "Biography";
                break;
        }
        // The result is used as a filter value in browse and TV intents.
        return filterString;
    }

    /**
     * Splits one combined stage array into the landscape and portrait fields. A null argument
     * leaves both fields as they were.
     */
    public void setStages(Object[] stages) {

        // Each element must be a HashMap with a String "type". A stage with no type throws
        // NullPointerException on the comparison.
        if(stages != null){
            ArrayList<HashMap> landscapeStages = new ArrayList<HashMap>();
            ArrayList<HashMap> portraitStages = new ArrayList<HashMap>();

            // Input order is kept within each group.
            for (int i = 0; i < stages.length; i++) {
                HashMap stage = (HashMap) stages[i];

                // Only an exact "ipad wide" type goes to landscape; every other type, "menu"
                // included, is treated as portrait.
                if(((String) stage.get("type")).equals("ipad wide")){
                    landscapeStages.add(stage);
                }else{
                    portraitStages.add(stage);
                }
            }

            // toArray copies into new arrays, so the fields stay independent of the lists cleared
            // below.
            this.landscapeStages = landscapeStages.toArray();
            this.portraitStages = portraitStages.toArray();

            // Clearing the local lists does not affect the arrays just stored.
            landscapeStages.clear();
            portraitStages.clear();
            
        }

    }

    /**
     * Switches how later taps navigate. true makes doStageSelection and openConcert go through
     * NavDrawerActivity, so the context must then be that activity.
     */
    public void setIsInsideFragment(boolean isInsideFragment){
        this.isInsideFragment = isInsideFragment;
    }



}
