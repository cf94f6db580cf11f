package com.fenberen.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;
import com.fenberen.billing.google.v3.util.IabHelper;
import com.fenberen.billing.google.v3.util.IabResult;
import com.fenberen.billing.google.v3.util.Inventory;
import com.fenberen.billing.google.v3.util.Purchase;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reports app events (session, register, subscribe) to the MobileAppTracker SDK and receives its
 * callbacks through MATResponse. Only packages in hasOffersCompatibilityList get a tracker.
 * Otherwise mAppTracker stays null, and every tracking method returns early through amIDead.
 */
public class HasOffersTrackingHelper implements MATResponse {

    /**
     * HasOffers API authentication IDs and keys.
     */
    private static final String ADVERTISER_ID = "YOUR_ADVERTISER_ID";
    private static final String CONVERSION_KEY = "YOUR_CONVERSION_KEY";

    private static final String DEFAULT_US_CURRENCY_TYPE = "USD";

    private final FenberenActivity mFenberenActivity;
    private static final String TAG = "MobileAppTracker :: " + HasOffersTrackingHelper.class.getSimpleName();

    /**
     * Matched exactly against the running package name. Any build whose package is not listed here
     * never initializes the SDK.
     */
    private static final List<String> hasOffersCompatibilityList = Arrays.asList(new String[] {
        "com.fenberen.handheld"
    });

    /**
     * Stays null when the compatibility check fails. Methods must go through amIDead before using
     * it.
     */
    public MobileAppTracker mAppTracker = null;

    private static final String TRACK_ACTION_SUBSCRIBE = "Subscribe";
    private static final String TRACK_ACTION_REGISTER_FENBEREN_ACCOUNT = "Register";

    public HasOffersTrackingHelper(FenberenActivity fenberenActivity) {
        this.mFenberenActivity = fenberenActivity;
        // Fails for every unlisted package. In that case no SDK call is made and mAppTracker stays
        // null.
        if (!checkHasOffersSDKCompatibility(mFenberenActivity)) {
            Logging.logInfoIfEnabled(TAG, "Construct :: Not A Google Play Handheld Build of Fenberen Android!", Log.WARN);
            Logging.logInfoIfEnabled(TAG, "Construct :: This is not the Google Play Handheld application build.  As of now HasOffers has only been tested with the Handheld Google Play builds (Amazon and GoogleTV have different" +
                    "subscription skus and reporting could potentially have different pricing.Continue no further!", Log.WARN);
            Logging.logInfoIfEnabled(TAG, "Construct :: Not constructing HasOffersHelper!", Log.INFO);
        } else {
            Logging.logInfoIfEnabled(TAG, "Construct :: Initializing MobileAppTracker via Singleton object....", Log.DEBUG);
            // The SDK is set up here, before getInstance is called, and every later call in this
            // class goes to that instance.
            MobileAppTracker.init(mFenberenActivity.getApplicationContext(), ADVERTISER_ID, CONVERSION_KEY);

            Logging.logInfoIfEnabled(TAG, "Construct :: Constructing mAppTracker object....", Log.INFO);
            mAppTracker = MobileAppTracker.getInstance();

            // This must come after mAppTracker is assigned. Earlier, amIDead would return true and
            // the existing-user flag would never be sent.
            setPreExistingUser();

            // Hook for subclasses. The base class does nothing here.
            setMATDebug();

            // This is the Fenberen unique ID for this device
            String anUniqueId = FenberenApplication.Fenberen.getDevice().getDeviceID();

            Logging.logInfoIfEnabled(TAG, "Setting UserId as the Android ID :: " + anUniqueId, Log.INFO);
            mAppTracker.setUserId(anUniqueId);

            // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread,
            // so the lookup is done here. This class only becomes the SDK's MATResponse listener
            // at the end of this thread, so SDK results before then are not logged here.
            Thread aGoogleAdvertisingIdThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Retrieve Google Advertising Id
                    try {
                        // Only when Play services is missing entirely is ANDROID_ID sent instead.
                        // On IOException or a repairable error, neither id is set.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mFenberenActivity.getApplicationContext());
                        String googleAdvertisingId = adInfo.getId();
                        boolean isLimitedAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

                        Logging.logInfoIfEnabled(TAG,"Construct :: googleAdvertisingId = " + googleAdvertisingId, Log.DEBUG);
                        Logging.logInfoIfEnabled(TAG,"Construct :: isLimitedAdTrackingEnabled = " + Boolean.toString(isLimitedAdTrackingEnabled), Log.DEBUG);

                        // Google Advertising Id and the close out for this Try block.
                        mAppTracker.setGoogleAdvertisingId(googleAdvertisingId, isLimitedAdTrackingEnabled);
                    } catch (IOException e) {
                        // Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Google Play services is not available entirely.
                        // User doesn't have Google Play services.  Not a huge deal.
                        mAppTracker.setAndroidId(Settings.Secure.getString(mFenberenActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
                    } catch (GooglePlayServicesRepairableException e) {
                        // Encountered a recoverable error connecting to Google Play services.
                        // Doesn't matter if we don't get a call to get the advertising ID at this point.
                    }

                    // This will call the callback methods to monitor the state of the call via the necessary overrides
                    // in this class
                    mAppTracker.setMATResponse(HasOffersTrackingHelper.this);
                }
            });
            aGoogleAdvertisingIdThread.start();
        }
    }

    // Hook for MobileAppTracker debug settings; does nothing by default.
    protected void setMATDebug() {}

    /**
     * A check used to confirm if this hasoffers object is alive
     *
     * @return Is the MobileAppTracker object dead based on the validation of the mAppTracker object?
     */
    private boolean amIDead(String thisMethod) {
        // The thisMethod argument is only used in the warning text. The result depends solely on
        // mAppTracker being null.
        boolean amIDead = false;

        if (mAppTracker == null) {
            amIDead = true;
            Logging.logInfoIfEnabled(TAG, "amIDead :: called from " + thisMethod + " :: HasOffers SDK did not pass initialization validation." +
                    "  The SDK isn't initalized and subsequent calls will not proceed.", Log.WARN);
        }

        return amIDead;
    }

    /**
     * This changes the process-wide default Locale and the activity's resource configuration, not
     * only the tracker's currency. Call it only once mAppTracker is set, because there is no
     * amIDead check here.
     */
    private void emulateCountryAndCurrencyType(String aLanguageCode, String aCountryCode) {
        Locale locale = new Locale(aLanguageCode, aCountryCode);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        // Updating the base context's resources means later reads of getConfiguration().locale, as
        // in getCurrencyCode, see this locale.
        mFenberenActivity.getBaseContext().getResources().updateConfiguration(config,
                mFenberenActivity.getBaseContext().getResources().getDisplayMetrics());

        // Add the correct ISO currency code from the locale
        Currency currency = Currency.getInstance(locale);
        // Currency.getInstance throws IllegalArgumentException when the locale's country is not a
        // supported ISO 3166 code.
        Logging.logInfoIfEnabled(TAG, "emulateCountryAndCurrencyType :: " + currency.getCurrencyCode(), Log.INFO);
        mAppTracker.setCurrencyCode(currency.getCurrencyCode());
    }

    private void setPreExistingUser() {

        // We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
        if (amIDead("trackPreExistingUser :: ")) return;

        // A missing "firstRun" preference reads as true, so a device with no stored value is
        // reported as a new user.
        boolean isFirstRunOfApplicationOnDevice = PreferenceManager.getDefaultSharedPreferences(mFenberenActivity.getApplicationContext()).getBoolean("firstRun", true);
        Logging.logInfoIfEnabled(TAG, "Is user pre-existing :: " + Boolean.toString(!isFirstRunOfApplicationOnDevice), Log.DEBUG);
        // HasOffers isExistingUser naming is actually a method that is intended to be called pre-determine
        // the existence of the user within whatever backend environment this is intended for.  We aren't doing
        // this via the backend.  We are checking this every first time the app is run via the data being currently
        // stored on the device.
        mAppTracker.setExistingUser(isFirstRunOfApplicationOnDevice ? false : true);
    }

    /**
     * Kicks off a session for tracking purposes.
     */
    public void measureSession() {
        // We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
        if (amIDead("measureSession")) return;

        mAppTracker.measureSession();
    }

    /**
     * Checks where the user is coming from on the device.
     *
     * @param activity     MobileAppTracker will read the Activity's intent to get the referrer info.
     */
    public void setReferralSources(FenberenActivity activity) {
        // We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
        if (amIDead("setReferralSources")) return;

        // The SDK reads the referrer from this activity's intent, so pass the activity that was
        // launched with it.
        mAppTracker.setReferralSources(activity);
    }

    /**
     * Track the Register event in MAT
     */
    public void trackRegister() {

        Logging.logInfoIfEnabled(TAG, "trackRegister has been triggered...", Log.INFO);

        // We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
        if (amIDead("trackRegister :: ")) return;

        // hasoffers register action
        mAppTracker.measureAction(TRACK_ACTION_REGISTER_FENBEREN_ACCOUNT);

    }

    /**
     * Track the Register event in MAT
     * @param optionalFacebookUserID	OPTIONAL - Useful if the app login or created accounts might be Facebook or Google based. If possible do pass any ID you can for the MAT users method call here if it's known.  If this isn't possible this overload can be called without any associated values.
     * @param optionalGoogleUserID		OPTIONAL - Useful if the app login or created accounts might be Facebook or Google based. If possible do pass any ID you can for the MAT users method call here if it's known.  If this isn't possible this overload can be called without any associated values.
     */
    public void trackRegister(String optionalFacebookUserID, String optionalGoogleUserID) {

        // We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
        if (amIDead("trackRegister :: ")) return;

        // The following fields are not required, but improves your tracking
        if (optionalFacebookUserID != null) {
            // A null id skips its setter rather than passing null to the SDK.
            mAppTracker.setFacebookUserId(optionalFacebookUserID);
        }

        if (optionalGoogleUserID != null) {
            mAppTracker.setGoogleUserId(optionalGoogleUserID);
        }

        // The ids are set before measureAction so this register event is sent with them.
        Logging.logInfoIfEnabled(TAG, "trackRegister has been triggered...", Log.INFO);
        // hasoffers register action
        mAppTracker.measureAction(TRACK_ACTION_REGISTER_FENBEREN_ACCOUNT);
    }

    /**
     * Track a subscribe
     *
     * @param mGoogleV3InAppPurchase the in app purchase object
     */
    public void trackSubscribe(final Purchase mGoogleV3InAppPurchase, IabHelper helper) {

    	// We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
    	if (amIDead("trackSubscribe :: ")) return;

    	// And get SKU INFO
    	List<String> skuList = new ArrayList<String>();
        // Only this one SKU is queried, and the listener looks up the same SKU.
        skuList.add(mGoogleV3InAppPurchase.getSku());

        // The listener runs after the inventory query completes, so the tracker is checked again
        // inside it.
        helper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            	// We aren't even gonna proceed if this MobileAppTracker Object (mAppTracker) is null.
            	if (amIDead("onQueryInventoryFinished :: ")) {
            		Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: HasOffersTrackingHelper object is dead.  Stopping.", Log.WARN);
            		return;
            	}

                // This guards the getSkuDetails(...).getPrice() dereference below. A missing
                // inventory or SKU stops here, before any price parsing.
                if (inventory == null || inventory.getSkuDetails(mGoogleV3InAppPurchase.getSku()) == null) {
                    Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Could not get the inventory or this inventory doesn't contain the requested SKU.  Stopping.", Log.WARN);
                    return;
                } else if (result == null || result.isFailure()) {
                	Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: IabResult reports error or failure.  Stopping.", Log.WARN);
                	return;
                }

                // The price in millionths, as plain text: 1299990000 becomes "1299.990000", and
                // formatCurrencyToDouble then gives 1299.99, whatever the locale's display price.
                String tempToDeriveUnitPrice = BigDecimal.valueOf(inventory.getSkuDetails(mGoogleV3InAppPurchase.getSku()).getPriceAmountMicros(), 6).toPlainString();
                Double unitPriceFromPurchase = null;
                try {
                    // Either caught exception leaves unitPriceFromPurchase null, which ends the
                    // callback below without sending an event.
                    unitPriceFromPurchase = formatCurrencyToDouble(tempToDeriveUnitPrice);
                } catch (NumberFormatException e) {
                	Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Could not derive unitPriceFromPurchase.", Log.ERROR);
                    if (FenberenApplication.IS_LOGGING_ON) e.printStackTrace();
                } catch (NullPointerException e) {
                	Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Could not derive unitPriceFromPurchase.", Log.ERROR);
                    if (FenberenApplication.IS_LOGGING_ON) e.printStackTrace();
                }

                if (unitPriceFromPurchase == null) {
                    Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: unitPriceFromPurchase is null.  Stopping.", Log.WARN);
                    return;
                }

                // Hard-code the quantity
                int quantity = 1;

                // With quantity fixed at 1, revenue equals the unit price. For example, 9.99 × 1.0
                // = 9.99.
                Double dQuantity = quantity + 0.0;
                Double revenue = unitPriceFromPurchase * dQuantity;

                MATEventItem item = new MATEventItem(mGoogleV3InAppPurchase.getSku(), quantity, unitPriceFromPurchase, revenue);
                List<MATEventItem> items = new ArrayList<MATEventItem>();
                items.add(item);

                // The currency comes from getCurrencyCode: the tracker's code first, then the
                // device locale's, then USD. The purchase's order id, original JSON and signature
                // are sent along with the event.
                mAppTracker.measureAction(
                        TRACK_ACTION_SUBSCRIBE,
                        items,
                        item.revenue,
                        getCurrencyCode(),
                        mGoogleV3InAppPurchase.getOrderId(),
                        mGoogleV3InAppPurchase.getOriginalJson(),
                        mGoogleV3InAppPurchase.getSignature()
                );
            }
        });
    }

    /**
     * This converts the given String-based monetary display value into a Double.
     *
     * @param currencyString			the String of the monetary value
     * @return							A double representation of the passed String monetary representation
     * @throws NullPointerException
     * @throws NumberFormatException
     */
    private Double formatCurrencyToDouble(String currencyString) {
        Double value = 0.0;

        try {
            // Removes commas before parsing, so "1,299.99" becomes "1299.99". BigDecimal then
            // parses the text and it is converted to double.
            currencyString = currencyString.replace(",", "");
            value = new BigDecimal(currencyString).doubleValue();
        } catch (NullPointerException e) {
            // Both exceptions are rethrown unchanged. The caller in trackSubscribe catches each
            // one.
            throw e;
        } catch (NumberFormatException e) {
            throw e;
        }

        return value;
    }

    /**
     * Returns the currency code set in the HasOffers SDK.
     * If none set then by default, reference the locale of the device.
     * @return String
     */
    private String getCurrencyCode() {
        // Assumes mAppTracker is non-null, because there is no amIDead check. Both null and ""
        // count as no code set.
        if (mAppTracker.getCurrencyCode() == null || mAppTracker.getCurrencyCode().equals("")) {
            Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: HasOffers SDK object doesn't have a currency code.", Log.INFO);
            // They MAT SDK currency code is either null or empty.
            // We need to grab the devices locale
            String aTentativeCurrencyCode = Currency.getInstance(mFenberenActivity.getResources().getConfiguration().locale).getCurrencyCode();

            if (aTentativeCurrencyCode == null || aTentativeCurrencyCode.equals("")) {
            	Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: Can't retrieve currencyCode from the device locale...", Log.INFO);
                Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: Something dreadful has happened.  Defaulting to USD as currency type.", Log.WARN);
                // Something dreadful has happened.  We'll just send the value in as US dollars.
                return DEFAULT_US_CURRENCY_TYPE;
            } else {
            	Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: using currencyCode " + aTentativeCurrencyCode + " derived from device Locale.", Log.INFO);
                return aTentativeCurrencyCode;
            }
        } else {
        	Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: HasOffers SDK has a currency code.", Log.INFO);
        	Logging.logInfoIfEnabled(TAG, "getCurrencyCode :: Using currency code " + mAppTracker.getCurrencyCode() + " from HasOffers SDK.", Log.INFO);
            return mAppTracker.getCurrencyCode();
        }
    }

    private Locale getCurrentLocaleFromDevice() {
        return mFenberenActivity.getResources().getConfiguration().locale;
    }

    /**
     * Check to make sure that the application package name matches the name of the intended destination that needs to receive track HasOffers data.
     * This application will only and should only function over Android HasOffers sdk when it is deployed to Google Play in a handheld build.
     *
     * @param activity						the current Android activity
     * @return								boolean	Can this application fully utilize the HasOffers SDK, track data and behave as expected?  All other aspects of its normal function
     * 										can always continue, we just don't want to pass in improper packages that should not report to HasOffers.
     */
    public boolean checkHasOffersSDKCompatibility(Activity activity) {
        boolean canUseMAT = false;

        // Exact package-name match only, so variants or suffixed package names fail.
        if (hasOffersCompatibilityList.contains(activity.getPackageName())) {
            canUseMAT = true;
            Logging.logInfoIfEnabled(TAG, "checkHasOffersCompatibility :: HasOffers SDK Fenberen Compatiblity Check Verified!  Initializing the HasOffers SDK!", Log.INFO);
        } else {
            Logging.logInfoIfEnabled(TAG, "checkHasOffersCompatibility :: HasOffers SDK Fenberen Compatiblity Check Failed!  Not initializing the HasOffers SDK!", Log.WARN);
        }

        return canUseMAT;
    }


    // HasOffers Callback Overrides

    @Override
    public void didFailWithError(JSONObject response) {
        // These callbacks only log. They arrive once setMATResponse has run on the advertising-id
        // thread.
        Logging.logInfoIfEnabled(TAG, "didFailWithError :: Response :: " + response.toString(), Log.INFO);
    }

    @Override
    public void didSucceedWithData(JSONObject response) {
        Logging.logInfoIfEnabled(TAG, "didSucceedWithData :: Response :: " + response.toString(), Log.INFO);
    }

    @Override
    public void enqueuedActionWithRefId(String refId) {
        Logging.logInfoIfEnabled(TAG, "enqueuedActionWithRefId :: Response :: " + refId, Log.INFO);
    }
}
