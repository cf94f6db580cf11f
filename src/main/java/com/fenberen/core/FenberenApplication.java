package com.fenberen.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.syrelia.json.Device;
import com.syrelia.json.Stage;
import com.syrelia.json.UserProfile;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.fenberen.auth.tppauth.TPPController;
import com.fenberen.billing.AmazonHelper;
import com.fenberen.billing.BillingPicker;
import com.fenberen.cast.CastActivity;
import com.fenberen.cast.CastHelper;
import com.fenberen.cast.utils.Utils;
import com.fenberen.utils.Logging;
import com.fenberen.utils.ResourceGrabber;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Process-wide application object. The constructor publishes it through the static Fenberen field so
 * static helpers can reach resources. It holds user state, preference access and in-memory caches,
 * which ResetApplication clears.
 */
public class FenberenApplication extends Application {

    // Types of resource values for build target
    public static final String FENBEREN_BUILD_TYPE_ANDROID_TV = "androidTV";
    public static final String FENBEREN_BUILD_TYPE_AMAZON_HANDHELD = "amazonHandheld";
    public static final String FENBEREN_BUILD_TYPE_AMAZON_TV = "amazonTV";
    public static final String FENBEREN_BUILD_TYPE_GOOGLE_TV = "googleTV";
    public static final String FENBEREN_BUILD_TYPE_GOOGLE_HANDHELD = "googleHandheld";

    /**
     * Name of a string resource whose value selects the build target. The is*Build helpers compare
     * that value against the FENBEREN_BUILD_TYPE_* constants.
     */
    public static final String BUILD_PLATFORM_TARGET = "build_platform_target";

    // Flurry API Key
    private final static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";


    private static final String TAG = FenberenApplication.class.getSimpleName();
    public static final boolean LOG_EXPLICIT = false;
    public static boolean IS_LOGGING_ON = false;

    public static CastHelper mCastHelper;

    /**
     * Singleton Application
     */
    public static FenberenApplication Fenberen;

    // User State
    private UserProfile profile;
    public String accountStatus = "";
    public String subscriptionDate = "";

    // Device Info
    private Device qDevice;

    // Settings
    private SharedPreferences qSharedPrefs;
    public String preferredVideoCodec;

    // Billing
    public int billingMechanism = -1;
    public boolean subscriptionNotify = false;
    public boolean highQualityTV = false;
    public long subscriptionTime = 0;

    // Profile Info
    public HashMap<String, String> terms;
    @SuppressWarnings("rawtypes")
    public HashMap<String, SoftReference<String>> loadedconcertslists;

    /**
     * Application Cache
     */
    public HashMap<String, String> loadedstages;

    @SuppressWarnings("rawtypes")
    public HashMap<String, SoftReference<String>> loadedconcerts;

    public HashMap<String, SoftReference<HashMap<String, Object>>> loadedSpotlights;
    public HashMap<String, Object> loadedSpotlightTiers;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public HashMap<String, SoftReference<String>> loadedsetlists;

    // Package Helpers
    private TPPController qTppController;


    /**
     * Application Constructor
     */
    public FenberenApplication() {
        super();
        // Fenberen is set in the constructor, before onCreate, so static helpers work early.
        // qSharedPrefs, qDevice and profile are only assigned in onCreate, so the settings methods
        // throw NullPointerException before then.
        Fenberen = this;
        // init runs here so the caches and the TPPController exist before onCreate.
        init();
    }

    public static boolean amIDead() {
        // Short-circuit order lets this be called before Fenberen is set. After ResetApplication the
        // profile is null, so this returns true until setProfile is called.
        return (Fenberen == null) || Fenberen.getProfile() == null || Fenberen.getProfile().getToken() == null;
    }

    public static Application getApplication() {
        return Fenberen;
    }

    public static int getBuildTypeResourceId() {
        // getIdentifier returns 0 when the resource is absent, and the getString calls in the is*
        // helpers then throw Resources.NotFoundException.
        return Fenberen.getResources().getIdentifier(BUILD_PLATFORM_TARGET, "string", Fenberen.getPackageName());
    }

    /**
     * Retrieves a static instance of the utility class used for enhanced casting capabilities.
     *
     * @throws IllegalStateException If the manager is not initialized.
     */
    public static CastHelper getCastHelper() {
        // mCastHelper is only assigned in onCreate for non-TV builds, so on TV builds this always
        // throws.
        if (mCastHelper == null) {
            throw new IllegalStateException("Application has not been started");
        }
        return mCastHelper;
    }

    @TargetApi(21)
    public static int getDynamicSDKDialogTheme() {
        // TV builds are checked first, so they get the translucent theme on every SDK level.
        if (FenberenApplication.isTVBuild()) {
            // GTV Dialog Theme
            return android.R.style.Theme_Translucent_NoTitleBar;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Handheld Dialog Theme
            return R.style.Theme_FenberenAppThemeToolbarDialog;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Handheld Holo Dialog Theme
            return android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
        }
        // Old Handheld Theme!
        return android.R.style.Theme_Dialog;
    }

    public static String getGoogleAnalyticsUACode(final Context context) {
        // An empty string means no analytics tracking code for this build type. The TV checks come
        // before isTablet, so a TV build never gets a tablet or phone code.
        if (isAmazonBox()) {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "AmazonGTV - no analytics...",
                    Log.DEBUG);
            return "";
        } else if (isGoogleOrAndroidTV()) {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using GoogleTV UA_Code :: " + context.getString(ResourceGrabber.getStringResourceId(context, "google_analytics_gtv")),
                    Log.DEBUG);
            return context.getString(ResourceGrabber.getStringResourceId(context, "google_analytics_gtv"));
        } else if (isTablet(context)) {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using Tablet UA_Code :: " + context.getString(R.string.google_analytics_tablet_googlePlay),
                    Log.DEBUG);
            return context.getString(R.string.google_analytics_tablet_googlePlay);
        } else {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using Handheld UA_Code :: " + context.getString(R.string.google_analytics_phone_googlePlay),
                    Log.DEBUG);
            return context.getString(R.string.google_analytics_phone_googlePlay);
        }
    }

    public static String getGoogleAnalyticsUACode(final Fragment fragment) {
        return getGoogleAnalyticsUACode(fragment.getActivity());
    }

    public static String getFenberenPackageUserAgent() {
        return getFenberenPackageUserAgent(getApplication());
    }

    @Deprecated
    public static String getFenberenPackageUserAgent(Context context) {
        // TV checks come first. Tablets are then split by whether the package name contains
        // "amazon".
        if (isGoogleOrAndroidTV()) {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using GoogleTV User Agent String :: " + context.getString(R.string.user_agent_string_gtv),
                    Log.DEBUG);
            return context.getString(R.string.user_agent_string_gtv);
        } else if (isAmazonBox()) {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using AmazonBox User Agent String :: " + context.getString(R.string.user_agent_string_amazon_box),
                    Log.DEBUG);
            return context.getString(R.string.user_agent_string_amazon_box);
        } else if (isTablet(context)) {
            if (context.getPackageName().contains("amazon")) {
                Logging.logInfoIfEnabled("AnalyticsUtils",
                        "Using Tablet User Agent String :: " + context.getString(R.string.user_agent_string_amazon),
                        Log.DEBUG);
                return context.getString(R.string.user_agent_string_amazon);
            }

            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using Tablet User Agent String :: " + context.getString(R.string.user_agent_string_tablet),
                    Log.DEBUG);
            return context.getString(R.string.user_agent_string_tablet);

        } else {
            Logging.logInfoIfEnabled("AnalyticsUtils",
                    "Using Handheld User Agent String :: " + context.getString(R.string.user_agent_string_handset),
                    Log.DEBUG);
            return context.getString(R.string.user_agent_string_handset);
        }
    }

    /**
     * Initializes the CastHelper and its features.
     */
    private void initializeCastManager() {
        // The cast helper is created before its features are enabled, because enableFeatures is
        // called on the returned instance.
        mCastHelper = CastHelper.initialize(getApplicationContext(), "YOUR_CAST_APP_ID", CastActivity.class, "urn:x-cast:com.fenberen.qellocast");

        // Before we can actually do anything, we need to enable the features we intend to use.
        mCastHelper.enableFeatures(14);

        // "termination_policy" allows to choose if the playback needs to stop on disconnect
        String policyString = Utils.getStringFromPreference(getApplicationContext(), "termination_policy");
        // Only the exact value "1" enables stop-on-disconnect. A null or any other value leaves
        // playback running after a disconnect.
        boolean terminateOnDisconnect = policyString != null && "1".equals(policyString);
        mCastHelper.setStopOnDisconnect(terminateOnDisconnect);
    }

    /**
     * Utilities for detecting what hardware is running the code.
     *
     * @return true if build type of Amazon Box.
     */
    public static boolean isAmazonBox() {
        // The comparison is case-sensitive. Only the androidTV check in isGoogleOrAndroidTV
        // ignores case.
        return Fenberen.getString(getBuildTypeResourceId()).equals(FENBEREN_BUILD_TYPE_AMAZON_TV);
    }

    public static boolean isAmazonBuild() {
        String buildType = Fenberen.getString(getBuildTypeResourceId());
        return buildType.equals(FENBEREN_BUILD_TYPE_AMAZON_TV) || buildType.equals(FENBEREN_BUILD_TYPE_AMAZON_HANDHELD);
    }

    public static boolean isGoogleOrAndroidTV() {
        String buildType = Fenberen.getString(getBuildTypeResourceId());
        return buildType.equals(FENBEREN_BUILD_TYPE_GOOGLE_TV) || buildType.equalsIgnoreCase(FENBEREN_BUILD_TYPE_ANDROID_TV);
    }

    public static boolean isLeanbackSupported() {
        // Amazon builds return false without asking the package manager about leanback.
        if (FenberenApplication.isAmazonBuild()) {
            Logging.logInfoIfEnabled(TAG, "isLeanbackSupported :: Amazon Builds do not support leanback", Log.WARN);
            return false;
        }
        return Fenberen.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isTVBuild() {
        return isGoogleOrAndroidTV() || isAmazonBox();
    }

    public static boolean isTablet(Context context) {
        // The manufacturer and model checks win first. Otherwise the isTablet boolean resource
        // decides, and its value can differ per resource qualifier.
        return (Build.MANUFACTURER.equals("Amazon")
                && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")))
                || context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Drops user-specific state, then init rebuilds empty caches. Because qTppController was
     * nulled, init creates a fresh one. Only the Fresco memory caches are cleared; its disk cache
     * is kept.
     */
    public void ResetApplication() {
        profile = null;
        qTppController = null;
        terms = null;
        loadedconcertslists = null;
        loadedstages = null;
        loadedconcerts = null;
        loadedSpotlights = null;
        loadedSpotlightTiers = null;
        AmazonHelper.setCurrentUserId(null);
        // Clear the billing packages cached in BillingPicker
        BillingPicker.billingPackagesFromApi = null;
        // Clear cached images that might be user specific
        Fresco.getImagePipeline().clearMemoryCaches();
        init();
    }

    @SuppressLint("CommitPrefEdits")
    public void addBoolean(String key, Boolean object, boolean commit) {
        // commit writes synchronously and its result is ignored. apply writes in the background,
        // so a value may not be on disk when this returns.
        SharedPreferences.Editor editor = qSharedPrefs.edit();
        editor.putBoolean(key, object);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Saves String Settings
     *
     * @param key    of the Setting
     * @param object Setting Object
     */
    @SuppressLint("CommitPrefEdits")
    public void addSetting(String key, String object, boolean commit) {
        SharedPreferences.Editor editor = qSharedPrefs.edit();
        editor.putString(key, object);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Identifies the application version.
     * Use this method to identify the current application version.
     *
     * @return The current application version.
     */
    public String appVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo pInfo;

        // Returned when the package lookup fails.
        String version = "unidentified";

        try {
            pInfo = manager.getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Type 0 checks Ethernet and 1 checks Wi-Fi. Any other value, or a device without that network
     * type, returns false.
     */
    public boolean checkConnection(int type) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        switch (type) {
            case 0:
                info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                break;

            case 1:
                info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                break;

            default:
                break;
        }
        if (info == null) {
            return false;
        }
        return (info.getState() == NetworkInfo.State.CONNECTED);

    }

    /**
     * Works on the static Fenberen instance rather than this object.
     */
    public void clearGloballyCachedStagesAndSpotlight() {
        Stage.clearGloballyCachedGalleryStages();
        if (Fenberen.loadedSpotlights != null)
            Fenberen.loadedSpotlights.clear();
    }

    /**
     * Returns the Device.
     * <p>
     * See Device Object
     *
     * @return Current Device
     */
    public Device getDevice() {
        return qDevice;
    }

    /**
     * Returns the active UserProfile
     * <p>
     * See com.syrelia.json.UserProfile
     *
     * @return The profile
     */
    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Retrieves String Settings
     *
     * @param key of the Setting
     * @return Setting Object
     */
    public String getSetting(String key) {
        return qSharedPrefs.getString(key, null);
    }

    public SharedPreferences getSharedPrefs() {
        return qSharedPrefs;
    }

    public TPPController getTppController() {
        // Created lazily. init calls this, so the controller is non-null after every init.
        if (qTppController == null) {
            qTppController = new TPPController();
        }
        return qTppController;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void init() {
        // Each call replaces the maps with new empty ones. Code still holding an old map keeps the
        // stale entries.
        terms = new HashMap<>();
        loadedconcertslists = new HashMap();
        loadedstages = new HashMap<>();
        loadedconcerts = new HashMap();
        loadedsetlists = new HashMap();
        terms = new HashMap<>();
        loadedSpotlights = new HashMap();
        loadedSpotlightTiers = new HashMap();
        getTppController();
    }

    /**
     * Only checks that an active network exists, not that it is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is on only for debuggable builds. It is set before Flurry is built, which reads
        // it.
        IS_LOGGING_ON = (0 != (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        // Casting is set up only on non-TV builds, which is why getCastHelper throws on TV. The
        // volume increment is rewritten to 0.05 on every launch.
        if (!isTVBuild()) {
            // Initialize the singletons so their instances
            // are bound to the application process.
            initializeCastManager();
            Utils.saveFloatToPreference(getApplicationContext(),
                    "volume-increment", (float) 0.05);
        }

        // Initialize Fresco
        Fresco.initialize(this);

        new FlurryAgent.Builder()
                .withLogEnabled(IS_LOGGING_ON)
                .build(this, FLURRY_API_KEY);

        // Settings used for the entire Application
        qSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // Memory Space for Device info for caching
        qDevice = new Device(this);
        // Initial User Profile
        profile = new UserProfile(getFenberenPackageUserAgent(), appVersion(), qDevice);
    }

    @SuppressLint("CommitPrefEdits")
    public void removeSetting(String key, boolean commit) {
        SharedPreferences.Editor editor = qSharedPrefs.edit();
        editor.remove(key);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Changes the active UserProfile
     * <p>
     * See com.syrelia.json.UserProfile
     *
     * @param profile New Profile
     */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
