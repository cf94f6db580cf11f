/*
 * Fetches subscription billing packages from the Fenberen web service, caches them in static
 * fields, and picks the package a user should buy for a given payment method.
 * getBillingApiPackages checks the profile and then calls getBillingPackages, which sends the
 * request and marks it in progress. The shared listener clears that mark and stores the package
 * array. On Amazon builds it also resolves the dynamic SKU, and it then broadcasts
 * BILLING_PACKAGES_READY_INTENT_ACTION. getBestBillingPackage only returns a package after that
 * response has arrived, because isBillingReady reports not ready while the cached array is null.
 */
package com.fenberen.billing;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.JSONHandlers;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.fenberen.billing.amazon.v2.AmazonV2BillingHelper;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingPicker {
	
	private static final String TAG = BillingPicker.class.getSimpleName();
	
	/* Billing Packages Static Values */
	private static final String GET_BILLING_PACKAGES = BillingPicker.BILLING_PACKAGES.concat("/list_available");
	/**
	 * PACKAGES_STANDARD and PACKAGES_PRICE_799 are declared below, but they are compile-time
	 * constants, so their values are inlined here. If either stopped being a constant, this line
	 * would read null and fail during class initialization. The result is "Fenberen All
	 * Access$7.99Free 30 Days", with no spaces between the parts.
	 */
	public static final String PACKAGES_30_DAY_TRIAL = BillingPicker.PACKAGES_STANDARD.concat(BillingPicker.PACKAGES_PRICE_799).concat("Free 30 Days");
	/**
	 * Built the same way as the 30-day name, ending in "Free 7 Days".
	 */
	public static final String PACKAGES_7_DAY_TRIAL = BillingPicker.PACKAGES_STANDARD.concat(BillingPicker.PACKAGES_PRICE_799).concat("Free 7 Days");
	public static final String PACKAGES_STANDARD = "Fenberen All Access";
	public static final String PACKAGES_PRICE_799 = "$7.99";
	public static final String BILLING_ACTIVE_RECURRING_PAYMENT_METHOD = "payment_method";
	public static final String BILLING_ACTIVE_RECURRING = "active_recurring";
	public static final String BILLING_PACKAGE_ACTIVE = "1";
	public static final String BILLING_PACKAGE_MONTHLY_RECURRING = "monthly_recurring";
	private static final String BILLING_PACKAGES = "packages";
	public static final String BILLING_METHOD_GOOGLE_PLAY_STORE = "Google Play Store";
	public static final String BILLING_METHOD_AMAZON_MARKET = "Amazon Market";
	/**
	 * Filled only by getPackagesApiListener from the "packages" entry of the response. Each
	 * element is expected to be a HashMap with id, active, type, priority, initial_price and
	 * paymentmethods keys. Null means nothing has been received yet.
	 */
	public static Object[] billingPackagesFromApi;
	/**
	 * Set after a request is started in getBillingPackages and cleared in the listener, so
	 * getBillingApiPackages does not fire a second request while one is pending.
	 */
	public static boolean billingPackagesRetrievalInProgress = false;
	
	/* Billing method error codes */
	public static int currentlySelectedBillingMethod = -1;
	/**
	 * These negative sentinels cannot collide with GOOGLE_PLAY_BILLING (0) or AMAZON_BILLING (1);
	 * getBillingBuild returns -3 when the package name matches neither market.
	 */
	public static final int NO_CURRENT_BILLING_METHOD_SET = -1;
	public static final int FENBEREN_PROMO_CODE_NO_BILLING_METHOD = -2;
	public static final int ERROR_BILLING_METHOD_UNKNOWN = -3;
	public static final int NO_SUBSCRIPTION_NEW_USER = -4;
	
	public static final String DISPLAY_PURCHASE_DIALOG_AFTER_BILLING_PACKAGE_DOWNLOAD = "displayPurchaseDialogAfterBillingPackageDownload";

	/*  Billing Packages Broadcast identifiers   */
	public static final String BILLING_PACKAGES_READY_INTENT_ACTION = "ACTION_BILLING_PACKAGES_DOWNLOADED";
	public static final String BILLING_PACKAGES_RECIEVED_INTENT_EXTRA_KEY = "packagesReceived";
	
	/*  Billing error keys and messages */
	public static final String BILLING_ERROR_MESSAGE_NO_ACTIVE_PACKAGES = "Sorry, a billing package for this type could not be found.  Please try again later.";
	/**
	 * Used as map keys, not values. getBestBillingPackage returns a one-entry map keyed by "-1000"
	 * or "-1001", with the user message as its value, so callers test get(key) == null the way the
	 * listener does.
	 */
	public static final String BILLING_ERROR_NO_PACKAGES = "-1001";
	public static final String BILLING_ERROR_NOT_READY = "-1000";
	
	/* Identifiers for supported billing mechanisms **/
	public static final int GOOGLE_PLAY_BILLING = 0;
	public static final int AMAZON_BILLING = 1;
	
	/* Identifiers for Subscription Source for Google Play and Amazon builds */
	public static final String SUBSOURCE_GOOGLE_PLAY_GOOGLE_IN_APP = "google-in-app";
	public static final String SUBSOURCE_GOOGLE_PLAY = "AndroidPublisher";
	public static final String SUBSCOURCE_AMAZON = "Amazon";
	public static final String SUBSOURCE_PROMOCODE = "promocode";
	public static String currentSubscriptionSource;
	
	/**
	 * Returns either the chosen package map itself or a one-entry error map. Example: with
	 * packages cached and the mechanism ready, an active monthly_recurring package whose
	 * paymentmethods contains "Amazon" (matched case-insensitively) becomes a candidate for
	 * paymentMethod "amazon".
	 */
	public static HashMap<Object, Object> getBestBillingPackage(final Context context, String paymentMethod) {
		
		HashMap<Object, Object> hmBestBillingPackage;
		
		// Readiness is checked against the application's current billingMechanism, not against
		// paymentMethod.
		HashMap<String, String> hmBillingReady = isBillingReady(FenberenApplication.Fenberen.billingMechanism);
		boolean billingFlag = Boolean.parseBoolean(hmBillingReady.get("isReady"));
		Logging.logInfoIfEnabled(TAG, "getBestBillingPackage :: isBillingMechanismReady:" + billingFlag + ", selectedBillingMethod:" + paymentMethod, Log.DEBUG);
		
		if (billingFlag) {
			
			HashMap<String, HashMap<Object, Object>> hmAvailableBillingPackages = new HashMap<String, HashMap<Object, Object>>();
			
			// apiList is only used to repeat the match below once per entry. If it is empty, no
			// package is ever added and the result is the "-1001" error map.
			CharSequence[] apiList = billingApiList(context, BillingHelper.buildBillingChoiceList(context));
			
			// billingPackagesFromApi is non-null here because isBillingReady reports not ready
			// when it is null. An empty array still leads to "-1001".
			for ( int i = 0; i < billingPackagesFromApi.length; i++ ){
                
                HashMap<Object, Object> billingPackage = (HashMap)billingPackagesFromApi[i];
                Object[] paymentMethods = (Object[]) billingPackage.get("paymentmethods");
                
                for(int j = 0; j < paymentMethods.length ; j++) {
                     String method = paymentMethods[j].toString();
                     for(int k = 0; k < apiList.length ; k++) {
                    	 if(method.equalsIgnoreCase(paymentMethod)){
                    		 Logging.logInfoIfEnabled(TAG, "getBestBillingPackage :: Billing Package Match! :: " + apiList[k].toString(), Log.DEBUG);
                    		 if (billingPackage.get("active").toString().equals(BILLING_PACKAGE_ACTIVE) && billingPackage.get("type").toString().equalsIgnoreCase(BILLING_PACKAGE_MONTHLY_RECURRING)) {
                    			 Logging.logInfoIfEnabled(TAG, "getBestBillingPackage :: Billing Package Active and is " + BILLING_PACKAGE_MONTHLY_RECURRING + " (subscription)!!   Adding package id " +
                    					 billingPackage.get("id").toString() + " with priority " + billingPackage.get("priority").toString() + " to list of available packages for a user to buy.", Log.DEBUG);
                    			 // Keyed by package id, so repeated matches from the k loop, or
                    			 // from duplicate payment methods, overwrite the same entry
                    			 // instead of adding copies.
                    			 hmAvailableBillingPackages.put(billingPackage.get("id").toString(), billingPackage);
                    		 } else {
                    			 Logging.logInfoIfEnabled(TAG, "getBestBillingPackage :: Billing NOT Active!! NOT adding Package id " +
                    					 billingPackage.get("id").toString() + " with priority " + billingPackage.get("priority").toString() + " to list of available packages for a user to buy.", Log.ERROR);
                    		 }
                    	 }
                     }
                }
			}
			hmBestBillingPackage = getHighestPriorityBillingPackage(hmAvailableBillingPackages, paymentMethod);
			
		} else { //billingPackage was not ready-- return a hashmap with a '-1000' key representing a billing package is not ready..
			hmBestBillingPackage = new HashMap<Object, Object>();
			hmBestBillingPackage.put(BILLING_ERROR_NOT_READY, hmBillingReady.get("message").toString());
		}

		return hmBestBillingPackage;
	}

	/**
	 * Chooses the candidate with the strictly greatest integer priority. Example: priorities 2, 5
	 * and 5 pick whichever 5 the HashMap iterates first, and that order is unspecified. Because
	 * the start value is -1, a package with priority -1 or lower is never chosen. Every candidate
	 * must carry a priority that parses as an int, plus an initial_price.
	 */
	private static HashMap<Object, Object> getHighestPriorityBillingPackage(HashMap<String, HashMap<Object, Object>> tmBillingPackages, String paymentMethod) {
		
		HashMap<Object, Object> temp = new HashMap<Object, Object>();
		int highestPriority = -1;
		String billingMethodPackageId = "-1", skuNumber2Return = "NO SKU (FOREGIN ID) FOR THIS PACKAGE!", price = "";
		
		for (Map.Entry<String, HashMap<Object, Object>> hmBillingPackage : tmBillingPackages.entrySet()) {
        	HashMap<Object, Object> current = hmBillingPackage.getValue();
        	if (Integer.parseInt(current.get("priority").toString()) > highestPriority) {
        		highestPriority  = Integer.parseInt(current.get("priority").toString());
        		billingMethodPackageId = hmBillingPackage.getKey();
        		/* Set the package price  */
        		price = current.get("initial_price").toString();
        		
        				/* Set the sku to the APPROPRIATE ONE BASED ON PAYMENT METHOD!!! */
        				if(current.get("foreign_packages") instanceof HashMap && ((HashMap) current.get("foreign_packages")).get(paymentMethod) != null) {
        					// The SKU is looked up in foreign_packages under the payment method
        					// string. It is only logged here; the returned map is the whole
        					// package.
        					skuNumber2Return = ((HashMap) current.get("foreign_packages")).get(paymentMethod).toString();
        		        }
        		temp = current;
        	}
	    }
		if (FenberenApplication.IS_LOGGING_ON) {
    		Logging.logInfoIfEnabled(TAG, "best packageId = " + billingMethodPackageId + "\nsku(foreign_id from foreign_packages) = " + skuNumber2Return + "\ninitial_price = " + price, Log.DEBUG);
    	}
		// temp stays empty only when there were no candidates, because any chosen package already
		// has entries.
		if (temp.size() == 0) {
			temp = new HashMap<Object, Object>();
			temp.put( BILLING_ERROR_NO_PACKAGES, BILLING_ERROR_MESSAGE_NO_ACTIVE_PACKAGES );
		}		
		return temp;
	}

	public static void getBillingApiPackages(Context context) {
		
		// Every check here only logs and returns, so a missing profile, a missing token or a guest
		// login never triggers a request.
		if (FenberenApplication.Fenberen.getProfile() != null && FenberenApplication.Fenberen.getProfile().getToken() != null) {
			if( FenberenApplication.Fenberen.getProfile().getLoginType() != -2 ) { // -2: guest login
				// At least one cached package counts as already retrieved, so an empty array from
				// an earlier response allows a new request.
				if ( billingPackagesFromApi != null && billingPackagesFromApi.length >= 1 ) {
					Logging.logInfoIfEnabled(TAG, "getBillingApiPackages :: Billing Packages have already been retrieved!", Log.DEBUG);
					if (FenberenApplication.IS_LOGGING_ON) {
						BillingPicker.logBillingPackages();
					} else {
						Logging.logInfoIfEnabled(TAG, "getBillingApiPackages :: Not logging billing packages!  FenberenAppliction logging is off!!", Log.WARN);
					}
				} else { 
					if (!billingPackagesRetrievalInProgress) {
						getBillingPackages(context, R.string.merchant_packages_web_services);
					} else {
						Logging.logInfoIfEnabled(TAG, "getBillingApiPackages :: Not getting billing packges...a call to get these is currently in progress....", Log.WARN);
					}
				}
			} else {
				Logging.logInfoIfEnabled(TAG, "getBillingApiPackages :: Not calling for Billing packages.  This is a guest user!", Log.INFO);
			}
		} else {
			Logging.logInfoIfEnabled(TAG, "getBillingApiPackages :: Either the user's profile or his token is null!", Log.WARN);
		}
	}

	/**
	 * Determines the billing mechanism from the application's package name.
	 * @param context
	 * @return GOOGLE_PLAY_BILLING, AMAZON_BILLING or ERROR_BILLING_METHOD_UNKNOWN.
	 */
	public static int getBillingBuild(Context context) {
		// The Google check needs the exact package name, ignoring case. The Amazon check is a
		// case-sensitive substring test on "amazon".
		String currentMarket = context.getPackageName();
		int flavor;
		if (currentMarket.equalsIgnoreCase("com.fenberen.handheld") ){
			flavor = GOOGLE_PLAY_BILLING;
		} else if (currentMarket.contains("amazon")) {
			flavor = AMAZON_BILLING;
		} else {
			flavor = ERROR_BILLING_METHOD_UNKNOWN;
		}
		return flavor;
	}
	
	/**
	 * Returns false only if building or starting the request throws. In that case the in-progress
	 * flag is left as it was, so a later call can try again.
	 */
	public static boolean getBillingPackages(Context context, int merchantWebServiceId) {
		boolean proxyFiredApiRequest = true;
		try {
					CharSequence[] apiList = billingApiList(context, BillingHelper.buildBillingChoiceList(context));
					String token = FenberenApplication.Fenberen.getProfile().getToken().getToken();
					ApiObject apiObject = new ApiObject();
						   apiObject.methods = apiList;
						   apiObject.token = token;
					// Gson is built with excludeFieldsWithoutExposeAnnotation, and only token
					// carries @Expose, so the JSON body holds the token alone.
					String wrappedJsonString =  new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(apiObject);
					HashMap<String,Object> params = new HashMap<String, Object>();
						params.put("FenberenApiSyncListener", getPackagesApiListener);
						params.put(Context.class.getSimpleName(), context);
						params.put("ApiService", GET_BILLING_PACKAGES);
						params.put("wrappedJsonString", wrappedJsonString);
						// Parameters are passed by string key in one map, and FenberenApiAsync
						// reads them from there. getPackagesApiListener receives the response.
						params.put("isSecure", new Boolean(true));
						params.put("webService", merchantWebServiceId);
						params.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent( ));
					FenberenApiAsync.START_API_REQUEST(params);
					// The flag is set only after START_API_REQUEST returns without throwing.
					billingPackagesRetrievalInProgress = true;
		} catch (Exception e) {
			proxyFiredApiRequest = false;
			e.printStackTrace();
		}

	   return proxyFiredApiRequest;	
	}
	
	public static class ApiObject {
		public CharSequence[] methods ;
		@Expose public String token;
	}
	
	private static final FenberenApiSyncListener getPackagesApiListener = new FenberenApiSyncListener() {

		@Override
		public void onResponseReceived(	HashMap map, 
										String apiServiceCall, 
										String isSecure,
										String json) {
			
			// Cleared before anything else, so a null response still allows getBillingApiPackages
			// to retry.
			billingPackagesRetrievalInProgress = false;
			
			if ( map == null) {
				Logging.logInfoIfEnabled(TAG, "getPackagesApiListener :: Could not retrieve billing packages!", Log.DEBUG);
			} else {
				
				Logging.logInfoIfEnabled(TAG, "getPackagesApiListener :: received billing packages!", Log.DEBUG);
				
				// This replaces any earlier cache, and may set it to null if the response has no
				// "packages" entry.
				billingPackagesFromApi = (Object[]) map.get("packages");
				boolean isAmazonBuild = FenberenApplication.isAmazonBuild();
				
				if ( isAmazonBuild ){
					if (billingPackagesFromApi != null && billingPackagesFromApi.length > 0 ) {
						
						// isBillingReady needs an Amazon user id for AMAZON_BILLING, so without
						// one the SKU lookup is skipped.
						if (AmazonHelper.getCurrentUserId( ) != null) {
							// With reset set to true, the Amazon IAP service returns the full
							// purchase history rather than only changes since the last request.
							PurchasingService.getPurchaseUpdates(true);
						
							HashMap hmBillingInfo = getBestBillingPackage(FenberenApplication.Fenberen, SUBSCOURCE_AMAZON);
							
							if (hmBillingInfo.get(BILLING_ERROR_NOT_READY) == null && hmBillingInfo.get(BILLING_ERROR_NO_PACKAGES) == null) {
								// The chosen package must hold a foreign_packages HashMap with an
								// "Amazon" entry. The variable holds that SKU string, which
								// becomes the Amazon SKU used for purchases.
								String errorId = ((HashMap) hmBillingInfo.get("foreign_packages")).get("Amazon").toString();
								Logging.logInfoIfEnabled(TAG, "getPackagesApiListener ::  setting amazon dynamic SKU:" + errorId, Log.DEBUG);
								AmazonV2BillingHelper.FENBEREN_AMAZON_DYNAMIC_SKU = errorId;
							}
						}
					}
				}
				
				/* Billing packages have been received from the API; notify listeners */
				Intent localIntent = new Intent();  
				// Sent only when the map is non-null, even if no packages came back, so receivers
				// should check the cached array themselves.
				localIntent.setAction(BILLING_PACKAGES_READY_INTENT_ACTION);
				localIntent.putExtra(BILLING_PACKAGES_RECIEVED_INTENT_EXTRA_KEY, true);
				FenberenApplication.Fenberen.sendBroadcast(localIntent);
			}
		}
	};

	/**
	 * Turns the choice labels from BillingHelper into the payment-method names the API uses.
	 * Example: ["Google Play Store"] becomes ["AndroidPublisher", "google-in-app"], and "Amazon
	 * Market" maps to "Amazon".
	 */
	private static CharSequence[] billingApiList(Context context, CharSequence[] packageName) { /* Returns default billing options list */
		String apiValue = "";   
		List<String> apiList = new ArrayList<String>();
		for (int i = 0; i < packageName.length; i++) {
			
		Boolean tempBoolean = packageName[i].toString().equalsIgnoreCase(BILLING_METHOD_AMAZON_MARKET);
			
			if (tempBoolean) {
				apiValue = "Amazon";
				if(!apiList.contains(AMAZON_BILLING)) {
									apiList.add(apiValue);
				}
			} else {
				
				// The telephony values are only logged and do not change which names are added.
				TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				Logging.logInfoIfEnabled(TAG, "Network Type :: " + Integer.toString(tMgr.getNetworkType()), Log.DEBUG);
				Logging.logInfoIfEnabled(TAG, "Network Operator :: " + tMgr.getNetworkOperatorName(), Log.DEBUG);
		
				try {
					// The contains checks keep each Google name to one entry when several
					// non-Amazon labels are present.
					if(!apiList.contains("AndroidPublisher")) {
						apiValue = BillingPicker.SUBSOURCE_GOOGLE_PLAY;
						apiList.add(apiValue);
					}
					if(!apiList.contains("google-in-app")) {
						apiValue = BillingPicker.SUBSOURCE_GOOGLE_PLAY_GOOGLE_IN_APP;
						apiList.add(apiValue);
					}
				} catch( Exception e ){
					// If anything fails, the list falls back to exactly the two Google names, and
					// any entries added earlier are dropped.
					apiList.clear();
					apiList.add(BillingPicker.SUBSOURCE_GOOGLE_PLAY);
					apiList.add(BillingPicker.SUBSOURCE_GOOGLE_PLAY_GOOGLE_IN_APP);
				}
			}
		}
		
		CharSequence[] returnArray = new CharSequence[apiList.size()];
	    apiList.toArray(returnArray);
		return returnArray;
	}
	
	public static HashMap purchaseBillingPackage(Context context, int billingMechanism, HashMap<String, String> paymentOptions , int webService) {
		// The profile token's JSON string starts the argument string that wrapJSONArgs wraps,
		// followed by comma-separated key:value pairs from paymentOptions.
		String authToken = ((FenberenApplication) context.getApplicationContext()).getProfile().getToken().getJsonString();
		String response = null;
		switch(billingMechanism) {
		case GOOGLE_PLAY_BILLING:
			
				String p = authToken + ",package_id:" + paymentOptions.get("package_id") + ",package_name:" + paymentOptions.get("package_name") +
				",subscription_token:" + paymentOptions.get("subscription_token") + ",subscription_id:" + paymentOptions.get("subscription_id") ;
				String apiString = "android/purchase";
				response = JSONHandlers.getJSONData(context, apiString, 
													JSONHandlers.wrapJSONArgs(p), 
													true, 
													webService, 
													FenberenApplication.getFenberenPackageUserAgent());
			break;
		
		// p and apiString were declared in the Google case. A switch body is one scope, so this
		// case reassigns them. Amazon sends only package_id in the string and passes
		// paymentOptions as a separate argument.
		case AMAZON_BILLING:
			p = authToken + ",package_id:" + paymentOptions.get("package_id");
			apiString = "amazon/purchase";
			response = JSONHandlers.getJSONData(context, 
												apiString, 
												JSONHandlers.wrapJSONArgs(p), 
												true, 
												webService, 
												FenberenApplication.getFenberenPackageUserAgent( ), 
												paymentOptions);
			break;
		}
		// For any billingMechanism other than the two cases, no request is made and a null
		// response is handed to the deserializer.
		return (HashMap) GeneralObjectDeserializer.fromJson(response);
	}
	
	public static int getCurrentBillingMechanism(){
		return FenberenApplication.Fenberen.billingMechanism;
	}
	
	/**
	 * Writes to the application-wide field that isBillingReady and getBestBillingPackage read, and
	 * returns the value it was given.
	 */
	public static int setCurrentBillingMechansim(int billingVersion){
		FenberenApplication.Fenberen.billingMechanism = billingVersion;
		return billingVersion;
	}
	
	public static void logBillingMechanism(int version) {
		switch(version) {
			case GOOGLE_PLAY_BILLING:
				Logging.logInfoIfEnabled(TAG, "Google Play Billing", Log.DEBUG);
				break;
			case AMAZON_BILLING:
				Logging.logInfoIfEnabled(TAG, "AT&T Carrier Billing", Log.DEBUG);
				break;
			default:
				Logging.logInfoIfEnabled(TAG, "Billing Type cannot be found! Billing Type = " + version, Log.ERROR);
				break;
		}
	}
	
	/* This function logs all available billing packages */
	public static void logBillingPackages () {
		if (BillingPicker.billingPackagesFromApi != null ) {
			if (BillingPicker.billingPackagesFromApi.length > 1) {
				for ( int i = 0; i < BillingPicker.billingPackagesFromApi.length; i++ ){
					Logging.logInfoIfEnabled(TAG, "logBillingPackages ::  Billing Package " + Integer.toString(i) + " :: " + BillingPicker.billingPackagesFromApi[i].toString(), Log.INFO);
				}
			} else {
				Logging.logInfoIfEnabled(TAG, "logBillingPackages :: billingPackagesFromApi object is empty!", Log.WARN);
			}
		} else {
			Logging.logInfoIfEnabled(TAG, "logBillingPackages :: Can't log billing packages.  The object is null!", Log.WARN);
		}
	}
	
	/**
	 * Returns string values under "isReady" and "message"; getBestBillingPackage parses "isReady"
	 * as a boolean. Mechanisms other than Amazon are ready as soon as packages are cached, and
	 * then the message stays "default".
	 */
	private static HashMap<String, String> isBillingReady(int selectedBillingMethod) {
		boolean billingMechanismFlag = true;
		String customMessage = "default";
		
		if (BillingPicker.billingPackagesFromApi == null) {
			customMessage = "Waiting to receive billing packages from Fenberen.";
			Logging.logInfoIfEnabled(TAG,
					"isBillingReady :: billingPackagesFromApi: " + "null", Log.DEBUG);
			billingMechanismFlag = false;
		} else {
			switch(selectedBillingMethod) {
			case AMAZON_BILLING:
				Logging.logInfoIfEnabled(TAG, "isBillingReady :: case BillingPicker.AMAZON_BILLING", Log.DEBUG);
				 // ensure user details are ready so we can succesfully sign the user in...
               if (AmazonHelper.getCurrentUserId( ) == null){
               	billingMechanismFlag = false;
               	customMessage = "Amazon user ID is not set.";
               	Logging.logInfoIfEnabled(TAG,
   					"isBillingReady :: AMAZON_BILLING " + customMessage, Log.DEBUG);
		               break;
               }
               break;
			default:
				break;
				}
		}
		HashMap<String,String> hm = new HashMap<String, String>();
		hm.put("isReady", Boolean.toString(billingMechanismFlag) );
		hm.put("message", customMessage);
		return hm;
	}
}
