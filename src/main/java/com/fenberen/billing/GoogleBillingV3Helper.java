package com.fenberen.billing;

import android.content.Intent;
import android.util.Log;

import com.syrelia.json.GeneralObjectDeserializer;
import com.fenberen.billing.google.v3.util.IabHelper;
import com.fenberen.billing.google.v3.util.IabResult;
import com.fenberen.billing.google.v3.util.Inventory;
import com.fenberen.billing.google.v3.util.Purchase;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.GooglePlusHelper;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingV3Helper {

	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public static final int GOOGLE_BILLING_V3_SUB_PURCHASE_REQ_CODE = 1001; // request code used for v3 subscription purchases
	public static final String TAG = GoogleBillingV3Helper.class.getSimpleName();
	public static final int PURCHASE_STATE_ACTIVE = 0; // purchase is purchased/active
	public static final int PURCHASE_STATE_CANCELLED = 1; 
	public static final int PURCHASE_STATE_REFUNDED = 2;
	public static final String PAYLOAD_SKU = "sku"; // product id - used in custom payload
	public static final String PAYLOAD_USER_EMAIL = "userEmail"; // signed-in users email - used in custom payload
	public static final String PAYLOAD_ITEM_TYPE = "itemType"; // subs, inapp - used in custom payload
	public static final String PAYLOAD_CONCERT_NAME = "concertName"; // name of the purchased concert - used in custom payload
	public static final String PAYLOAD_CONCERT_ID = "concertId"; //concert purchase id -  used in custom payload
	public static final String PAYLOAD_IN_APP_TYPE = "inAppType"; // used to determine if an in-app purchase is a concert or a subscription
	public static final int MAX_FENBEREN_BILLING_SYNC_ATTEMPS = 5;
	public static final String BILLING_ERROR_MAX_ATTEMPTS_REACHED = "Could not sync with Google Play.  Max attempts reached.";
	
	private boolean mIsGoogleRequestInProcess = false;
	private String mPayloadSentWithRequest = null;
	public int mCurrentBillingRequestResponseCode = 5000;
	int mCurrentSyncAttempts = 0;
	String mCurrentRequestedSku = null;

	IabHelper mIabHelper;
	FenberenActivity mFenberenActivity;
	private String mCurrentPurchaseClassLocation;

	public Purchase mActiveSubscriptionPurchase = null; // used to contain the most recent purchase in purchase inventory which they own.

	/**
	 * Checks that the developer payload of a purchase is valid: either it contains a pipe, or it matches the
	 * payload sent along with the current purchase request.
	 * @param purchaseInfoObject	the Purchase object which is filled with purchase information.
	 * @return	is the Developer Payload string that was passed in along with the purchase request valid? 
	 */
	boolean verifyDeveloperPayload(Purchase purchaseInfoObject) {
		String payload = purchaseInfoObject.getDeveloperPayload();
		boolean isValid = false;

		if (payload.contains("|") || payload.equals(mPayloadSentWithRequest))
			isValid = true;

		return isValid;		
	}

	/**
	 * Sets up in-app billing and queries the purchase inventory once setup has finished.
	 * Nothing is set up if Google Play Services are not available.
	 */
	public GoogleBillingV3Helper(FenberenActivity fenberenActivity){

		if (!GooglePlusHelper.checkGooglePlayServicesAvailable(fenberenActivity)) {
			Logging.logInfoIfEnabled(TAG, "construct :: Could not find Google Play Services...stopping construction of GoogleBillingV3Helper object.", Log.WARN);
			return;
		}

		mFenberenActivity = fenberenActivity;
		mIabHelper = new IabHelper(fenberenActivity, base64EncodedPublicKey);
		mIabHelper.enableDebugLogging(FenberenApplication.IS_LOGGING_ON);
		Logging.logInfoIfEnabled(TAG, "construct :: Initialzing startSetup...", Log.INFO);
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				Logging.logInfoIfEnabled(TAG, "OnIabSetupFinished :: Setup finished.", Log.INFO);
				Logging.logInfoIfEnabled(TAG, "OnIabSetupFinished :: result = " + result.toString(), Log.INFO);
				if (!result.isSuccess()) {
					logBillingError("Problem setting up in-app billing", result);
					return;
				}
				// IAB is set up; get an inventory of what the user owns.
				if (mIabHelper != null){
					Logging.logInfoIfEnabled(TAG, "OnIabSetupFinished :: Setup successful. Querying inventory.", Log.INFO);
					mIabHelper.queryInventoryAsync(new FenberenQueryIventoryFinishedListener(false));
				}
			}
		});

	}

	/**
	 * Listener called when an inventory query finishes.
	 *
	 */
	private class FenberenQueryIventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {

		private boolean mRunFenberenSyncAfterInventoryRetrieved = false;

		public FenberenQueryIventoryFinishedListener(boolean isCallingFenberenSyncAfterInventoryRetrieved) {
			mRunFenberenSyncAfterInventoryRetrieved = isCallingFenberenSyncAfterInventoryRetrieved;
		}


		// Listener that's called when we finish querying the items and subscriptions we own in the store inventory.
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Query inventory finished.", Log.INFO);

			// Have we been disposed of in the meantime? If so, quit.
			if (mIabHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				logBillingError("Failed to query inventory", result);
				return;
			}

			Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Seeing if this user owns any active subscriptions from Google Play", Log.INFO);
			checkUserOwnsSubscription(inventory);

			if (mRunFenberenSyncAfterInventoryRetrieved){
				Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Flag set to sync with Fenberen API after obtaining an active Purchase.", Log.INFO);
				Logging.logInfoIfEnabled(TAG, "onQueryInventoryFinished :: Checking if we have an active Purchase object....", Log.INFO);
				if (mActiveSubscriptionPurchase != null)
					trySubscriptionSync(mActiveSubscriptionPurchase.getSku());
				else
					Logging.logInfoIfEnabled(TAG, 
							"onQueryInventoryFinished :: Could not retrieve an active Subscription.  Alert the user something is very....very wrong.", Log.INFO);
			}

		}

	}

	/**
	 * Listener called when a Purchase request made to the {@link #mIabHelper} has finished.
	 */
	class BillingListener implements IabHelper.OnIabPurchaseFinishedListener{


		@Override
		public void onIabPurchaseFinished(IabResult responseWrapper, Purchase data) {
			mIsGoogleRequestInProcess = false;
			Logging.logInfoIfEnabled(TAG, "onIabPurchaseFinished :: Purchase request finished and callback invoked....", Log.INFO);

			if (mIabHelper == null){
				Logging.logInfoIfEnabled(TAG, "onIabPurchaseFinished :: IabHelper is null...was it disposed of?", Log.INFO);
				return;
			}

			// Did an error occur?
			if (responseWrapper.isFailure()){
				logBillingError("onIabPurchaseFinished :: ", responseWrapper);	
				checkBillingRequestFailure(responseWrapper.getResponse(), mCurrentBillingRequestResponseCode, mCurrentRequestedSku);
				return;				

			}else{
				// send the purchase object to Fenberen to validate and sync the data
				initSendFenberenSubscription(data);
			}

		}
	}


	public void initSendFenberenSubscription(Purchase data){
		Logging.logInfoIfEnabled(TAG, "sendFenberenSubscription :: Initialing Fenberen Billing API sync...", Log.INFO);
		String developerPayload = data.getDeveloperPayload();

		// A payload containing a pipe was not built by getCustomPurchasePayload; build a default one instead.
		if(developerPayload.contains("|")){
			developerPayload = getCustomPurchasePayload(data.getSku(), data.getItemType(), null, null);
		}

		if(verifyDeveloperPayload(data)){
			HashMap<String, String> payloadMap = (HashMap<String, String>) GeneralObjectDeserializer.fromJson(developerPayload);
			trackGoogleSubscription(payloadMap, "processing");
			SendFenberenSubscription sq = new SendFenberenSubscription(mFenberenActivity, data, payloadMap, 0);
			sq.execute();

		}else{

			// alert the user of an issue with billing
			alertUserBillingError(mCurrentBillingRequestResponseCode, mCurrentSyncAttempts, mFenberenActivity.getString(R.string.General_BillingPayloadVerificationFailure));

		}
	}

	public IabHelper getIabHelper(){
		return mIabHelper;
	}

	public static String getCustomPurchasePayload(String skuName, String itemType, String concertId, String concertName){

		JSONObject jsobj = new JSONObject();

		try {
			jsobj.put(PAYLOAD_SKU, skuName);
			jsobj.put(PAYLOAD_ITEM_TYPE, itemType);
			jsobj.put(PAYLOAD_USER_EMAIL, FenberenApplication.Fenberen.getProfile().getEmail());

			if(itemType.equals("inapp")){
				jsobj.put(PAYLOAD_CONCERT_ID, concertId);
				if(skuName.equals(FenberenApplication.Fenberen.getResources().getString(R.string.subscribe_product_id))){
					jsobj.put(PAYLOAD_IN_APP_TYPE, "Subscription");
				}else{
					jsobj.put(PAYLOAD_IN_APP_TYPE, "Concert");
					jsobj.put(PAYLOAD_CONCERT_NAME, concertName);
				}

			}

		} catch (JSONException e) {
			Logging.logInfoIfEnabled(TAG, "getCustomPurchasePayload :: Could not create a payload.  Billing should not continue!!", Log.ERROR);
		}

		return jsobj.toString();
	}

	/*
	 *  tracks a Google Play transaction as a Google Analytics event.
	 */
	public static void trackGoogleSubscription(HashMap<String, String> googleHashMap, String contentGroup) {
		String category = "ReportingError";
		String name = "ReportingError";
		if( googleHashMap.get("itemType") != null ){
			if(googleHashMap.get("itemType").equalsIgnoreCase("subs")){
				category="Google Recurring Subscription";
				name = googleHashMap.get("itemType");
			}
			else if(googleHashMap.get("itemType").equalsIgnoreCase("inapp")){
				if (googleHashMap.get("inAppType")!= null) {
					category = googleHashMap.get("inAppType")+" purchase";
					if (googleHashMap.get("inAppType").equalsIgnoreCase("Subscription")) {
						name = "Subscription";
					} else if (googleHashMap.get("inAppType").equalsIgnoreCase("Concert")) {
						name = googleHashMap.get("concertName");
					}
				} 
				else{
					Logging.logInfoIfEnabled(TAG, "trackPreSync :: Could not find inAppType", Log.WARN);
				}
			}
			// send the analytics event
			AnalyticsUtils instance = AnalyticsUtils.getInstance(FenberenApplication.Fenberen);
			instance.trackEvent(category, contentGroup, name, 1);
		}
		else{
			Logging.logInfoIfEnabled(TAG, "trackPreSync :: Can't determine the item type!", Log.WARN);
		}


	}

	public void handleActivityResult(int requestCode, int resultCode, Intent intent){
		if (intent == null)	{
			Logging.logInfoIfEnabled(TAG, "handleActivityResult :: Intent is null.  Can't initiate response code retrieval!", Log.ERROR);

		}else{
			mCurrentBillingRequestResponseCode = mIabHelper.getResponseCodeFromIntent(intent);
			mIabHelper.handleActivityResult(requestCode, resultCode, intent);
		}
	}


	public void initiateSubscriptionPurchase(FenberenActivity currentActivity, 
			String sku_subscription,  
			HashMap<Object, Object> transactionMap) {

		// A non-null billing helper that supports subscriptions is required to launch a purchase.
		if (mIabHelper != null && mIabHelper.subscriptionsSupported()) {

			String skuName = sku_subscription;

			// only one purchase request may be outstanding at a time
			if (!mIsGoogleRequestInProcess){ 
				Logging.logInfoIfEnabled(TAG, "Requesting subscription Purchase for sku " + skuName + "from Google V3 Billing....,", Log.INFO);
				mIsGoogleRequestInProcess = true;

				// the developer payload is used to insure that the Purchase object returned is for the right request
				mPayloadSentWithRequest = getCustomPurchasePayload(skuName, "subs", null, null);
				mCurrentRequestedSku = sku_subscription;

				mIabHelper.launchPurchaseFlow(currentActivity, mCurrentRequestedSku, "subs", GOOGLE_BILLING_V3_SUB_PURCHASE_REQ_CODE,
						new BillingListener(), mPayloadSentWithRequest);

			}
			else{
				Logging.logInfoIfEnabled(TAG, "IGNORING REQUEST....ONE IS ALREADY IN PROGRESS!", Log.WARN);
			}

		} else {
			logBillingError("initiateSubscriptionPurchase :: Could not initiate a subscription purchase.", null);
		}
	}

	protected void alertUserBillingError(int responseWrapper, int attemptNumber, String information){

		if(mFenberenActivity.isProgressDialogShowing()){
			mFenberenActivity.pd.cancel();
		}

		AlertFactory alertuser = new AlertFactory();

		String title = mFenberenActivity.getString(R.string.General_Subscription);
		String message = mFenberenActivity.getString(R.string.General_IssueWithSubscription)+"\n\n"+information;

		alertuser.alert(mFenberenActivity, title, message);

	}

	protected void logBillingError(String details, IabResult responseWrapper){

		Logging.logInfoIfEnabled(TAG, "logBillingError  :: "+details, Log.WARN);

		if (responseWrapper != null){
			Logging.logInfoIfEnabled(TAG, "logBillingError  :: "+responseWrapper.getMessage(), Log.INFO);
		}

	}

	// checks why a billing request failed
	protected void checkBillingRequestFailure(int responseWrapper, int data, String sku){
		Logging.logInfoIfEnabled(TAG, "checkBillingRequestFailure :: Checking why the billing request failed...", Log.WARN);

		switch(responseWrapper){
		case -1005:
			switch(data){
			case 7: 
				// user already purchased this item according to Google Play
				Logging.logInfoIfEnabled(TAG, "checkBillingRequestFailure :: Check indicates the user already owns this item....attempting Fenberen sync", Log.WARN);
				mFenberenActivity.showProgressDialog(true, mFenberenActivity.getString(R.string.app_name), mFenberenActivity.getString(R.string.General_Processing_Subscription));
				trySubscriptionSync(sku);
				break;
			}
			break;
		}
	}

	protected void checkUserOwnsSubscription(Inventory inventory){
		Logging.logInfoIfEnabled(TAG, "checkUserOwnsSubscription :: Checking inventory for purchases....", Log.INFO);
		// make sure google play returns one or more purchases
		if (inventory.getAllPurchases() == null || inventory.getAllPurchases().size() < 1){

			Logging.logInfoIfEnabled(TAG, "checkUserOwnsSubscription :: Inventory doesn't contain any purchases.", Log.INFO);
			return;
		}
		else{
			Logging.logInfoIfEnabled(TAG, "checkUserOwnsSubscription :: Inventory contains purchases....", Log.INFO);
			getMostRecentPurchase(inventory);

		}
	}

	public void destroyBilling(){
		if (mIabHelper != null) {
			mIabHelper.dispose();
		}
		mIabHelper = null;
	}

	public void runGooglePlayInventorySubscriptionCheck() {

		if (!FenberenApplication.IS_LOGGING_ON){
			Logging.logInfoIfEnabled(TAG, "runGooglePlayInventorySubscriptionCheck :: Calling to get purchase inventory with post operation FenberenSync to true!", Log.INFO);
			trySubscriptionSync(null);
		}else{
			Logging.logInfoIfEnabled(TAG, "runGooglePlayInventorySubscriptionCheck :: Not calling BillingHelper.restoreTransactionInformation!", Log.WARN);
			Logging.logInfoIfEnabled(TAG, "runGooglePlayInventorySubscriptionCheck :: Is this a signed apk with the manifest \"debuggable\" flag set to false?", Log.WARN);
		}

	}

	protected void getMostRecentPurchase(Inventory inventory){
		Logging.logInfoIfEnabled(TAG, "getMostRecentPurchase :: Running through currently active purchases....", Log.INFO);
		// grab all the active purchases
		List<Purchase> purchaseList = inventory.getAllPurchases();

		// a user can have multiple subscriptions with google...therefore, grab the latest purchase which is currently active
		for(int i=0; i<purchaseList.size(); i++){
			checkUpdateActiveSubscriptionPurchaseObject(purchaseList.get(i));
		}
	}

	private boolean checkUpdateActiveSubscriptionPurchaseObject(Purchase p){

		// check to see if this particular transaction object attached with a sku is active, and it also the most recent one (i.e if a user bought a sub, canceled, then
		// bought a sub again, get the newest billing transaction)

		boolean updatePurchaseObjectWithCurrentPurchase = false;
		if(mActiveSubscriptionPurchase == null)
			updatePurchaseObjectWithCurrentPurchase = true;
		else if(p.getPurchaseState() == PURCHASE_STATE_ACTIVE &&
				p.getPurchaseTime() > mActiveSubscriptionPurchase.getPurchaseTime())
			updatePurchaseObjectWithCurrentPurchase = true;

		if (updatePurchaseObjectWithCurrentPurchase){
			Logging.logInfoIfEnabled(TAG, "checkUpdateActiveSubscriptionPurchaseObject :: Updating mActiveSubscriptionPurchase object.", Log.INFO);
			mActiveSubscriptionPurchase = p;
			Logging.logInfoIfEnabled(TAG, "checkUpdateActiveSubscriptionPurchaseObject :: "+mActiveSubscriptionPurchase.toString(), Log.INFO);
		}
		return updatePurchaseObjectWithCurrentPurchase;

	}

	public void setCurrentPurhaseLocation(String s){
		mCurrentPurchaseClassLocation = s;
	}

	// Sends the active Purchase object to the Fenberen Billing API, or requests the purchase inventory from Google Play if there is none yet.
	// Gives up and alerts the user after MAX_FENBEREN_BILLING_SYNC_ATTEMPS attempts.
	public void trySubscriptionSync(String sku) {
		Logging.logInfoIfEnabled(TAG, "trySubscriptionSync :: Initializing Fenberen subscription sync....", Log.INFO);

		Logging.logInfoIfEnabled(TAG, "trySubscriptionSync :: Checking if we already have an active Purchase object....", Log.INFO);

		if (mCurrentSyncAttempts < MAX_FENBEREN_BILLING_SYNC_ATTEMPS){

			Logging.logInfoIfEnabled(TAG, "trySubscriptionSync :: Attempting sync number " + Integer.toString(mCurrentSyncAttempts), Log.INFO);

			if (mActiveSubscriptionPurchase != null){
				Logging.logInfoIfEnabled(TAG, "trySubscriptionSync :: We already have an active google Purchase object obtained during Billing initialization.  Calling to sync with the Fenberen billing api...", Log.INFO);
				initSendFenberenSubscription(mActiveSubscriptionPurchase);
				mCurrentSyncAttempts = 0;

			}
			else // ask google play for purchase object
			{
				mCurrentSyncAttempts+=1;

				if(sku != null){
					List<String> purchaseIdList = new ArrayList<String>();
					purchaseIdList.add(sku);
					mIabHelper.queryInventoryAsync(true, purchaseIdList, new FenberenQueryIventoryFinishedListener(true));
				}else{
					mIabHelper.queryInventoryAsync(true, new FenberenQueryIventoryFinishedListener(true));
				}
			}

		}
		else{
			Logging.logInfoIfEnabled(TAG, "MAX SYNC ATTEMPTS REACHED!  Alert the user of syncing issues!", Log.WARN);

			//alert the user
			alertUserBillingError(mCurrentBillingRequestResponseCode, mCurrentSyncAttempts, BILLING_ERROR_MAX_ATTEMPTS_REACHED);

			// reset the number of sync attempts
			mCurrentSyncAttempts = 0;

		}

	}

}
