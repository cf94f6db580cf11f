/*
 * Connects the app to carrier billing endpoints for checking a user's subscription, unsubscribing
 * and subscribing, and shows the subscription dialog. Status checks and cancellations go through
 * FenberenApiAsync, and each reply goes to the FenberenApiSyncListener given to setApiListener, so
 * that call must come first. Subscribing queues a SendFenberenSubscription task built from the
 * package map passed to the four-argument constructor. The nested AttDialog keeps one dialog and
 * its views in static fields. The listener objects read them to show results in the dialog, and
 * they also dismiss the progress dialog held in pd.
 */
package com.fenberen.billing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.JSONHandlers;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.Info;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

public class AttBilling {
	
	private static final String TAG = AttBilling.class.getSimpleName();
	/**
	 * ATT_PURCHASE is public, and the two payload keys are shared by subscribeAttUser and
	 * trackATTSubscription, so renaming a key changes what both send.
	 */
	public static final String  ATT_PURCHASE = "att/purchase",
								PAYLOAD_PACKAGE_ID = "package_id",
								PAYLOAD_MSISDN = "msisdn";
	private static final String ATT_CHECK_PROFILE = "att/check_profile",
								ATT_UNSUBSCRIBE = "att/unsubscribe";
	
	private String tokenString;
	
	/**
	 * Shown by unsubscribeAttUser; each of the three response listeners dismisses it if it is
	 * still showing.
	 */
	private ProgressDialog pd;

	/**
	 * Must be set before getAttUserSubscriptionStatus or unsubscribeAttUser is called; otherwise
	 * they only log an error and return false.
	 */
	private FenberenApiSyncListener apiListener;

	private Context context;

	/**
	 * Set only by the four-argument constructor; with the three-argument one it stays null, so
	 * subscribeAttUser throws inside its try and returns false.
	 */
	private HashMap bestAttBillingPackageHashMap;

	/**
	 * Passed unchanged to FenberenApiAsync as the "webService" request parameter.
	 */
	private int merchant_web_services;

	/**
	 * Use this form when subscribeAttUser will be called, since it supplies the package whose "id"
	 * is purchased.
	 */
	public AttBilling(Context context, String tokenString, HashMap bestAttBillingPackageHashMap, int merchant_web_services){
		this.context = context;
		this.tokenString = tokenString;
		this.merchant_web_services = merchant_web_services;
		this.bestAttBillingPackageHashMap = bestAttBillingPackageHashMap;
	}
    /**
     * For status checks and cancellation, which need no package data.
     */
    public AttBilling(Context context, String tokenString, int merchant_web_services){
        this.context = context;
        this.tokenString = tokenString;
        this.merchant_web_services = merchant_web_services;
    }

	/**
	 * The returned true only means the request was handed to FenberenApiAsync. The subscription
	 * state arrives later in the listener, for example attCheckStatusListener, which only logs it.
	 * False means no listener was set or building the request threw.
	 */
	public  boolean getAttUserSubscriptionStatus(){
		 boolean status = false; 
		 if(apiListener == null){
			 Logging.logInfoIfEnabled(TAG, "An AT&T billing listener has not been set!!!!!", Log.ERROR);
			 Logging.logInfoIfEnabled(TAG, "You must call AttBilling.setApiListener() to set a listener!!!!", Log.ERROR);
		 }
		 else{
			 try{
				 String jsonstring = tokenString;
				 // FenberenApiAsync reads these exact key names, so they must not be changed here
				 // alone; the token is sent as wrapped JSON arguments over the secure service.
				 HashMap<String,Object> requestParams = new HashMap<String,Object>();
				 requestParams.put("FenberenApiSyncListener",apiListener);
				 requestParams.put("Context", context);
				 requestParams.put("ApiService",ATT_CHECK_PROFILE);
				 requestParams.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(jsonstring));
				 requestParams.put("isSecure", true);
				 requestParams.put("webService", merchant_web_services);
				 requestParams.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent(context));
				 FenberenApiAsync.START_API_REQUEST(requestParams);	
				 status = true;
			 }catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 
		return status;
	 }
	
	 public boolean subscribeAttUser(String msisdn){
		 boolean subscribeAttSuccessful;
		 try{
			 HashMap<String, String> attBillingPackageDataPayload = new HashMap<String, String>();
			 // The package id is read from the map's "id" entry with toString, so a missing entry
			 // throws and the method returns false.
			 attBillingPackageDataPayload.put(AttBilling.PAYLOAD_PACKAGE_ID, bestAttBillingPackageHashMap.get("id").toString());
			 attBillingPackageDataPayload.put(AttBilling.PAYLOAD_MSISDN, msisdn);
			 // The context must be a FenberenActivity, or the cast fails and false is returned. True
			 // means only that the task was queued, not that the purchase went through.
			 new SendFenberenSubscription((FenberenActivity)context, null, attBillingPackageDataPayload, 1).execute();
			 subscribeAttSuccessful = true;
		 }
		 catch(Exception e){
			if(FenberenApplication.IS_LOGGING_ON)
				e.printStackTrace(); 
			subscribeAttSuccessful = false;	
		 }
		 return subscribeAttSuccessful;
	 }
	
	 public boolean unsubscribeAttUser(){
		 boolean attUnsubscribed = false; 
		 // The progress dialog appears before the listener check, and only the response listeners
		 // dismiss it.
		 pd = ProgressDialog.show(context, "Unsubscribing....", "Processing your cancellation...");
		 if(apiListener == null){
			 Logging.logInfoIfEnabled(TAG, "An AT&T billing listener has not been set!!!!!", Log.ERROR);
			 Logging.logInfoIfEnabled(TAG, "You must call AttBilling.setApiListener() to set a listener!!!!", Log.ERROR);
		 }
		 else{
			try{
				String jsonstring = tokenString;
				HashMap<String,Object> requestParams = new HashMap<String,Object>();
				requestParams.put("FenberenApiSyncListener",apiListener);
				requestParams.put("Context", context);
				requestParams.put("ApiService",ATT_UNSUBSCRIBE);
				requestParams.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(jsonstring));
				requestParams.put("isSecure", true);
				requestParams.put("webService", merchant_web_services);
				requestParams.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent(context));
				FenberenApiAsync.START_API_REQUEST(requestParams);
				// As in the status check, true means the request was queued, not that the
				// cancellation succeeded; the outcome goes to attUnsubscribeListener.
				attUnsubscribed = true;
			} 
			catch (Exception e) {}
		 }
		 return attUnsubscribed;
	 }
	 
	 /**
	  * Pass the listener that matches the next call, for example attUnsubscribeListener before
	  * unsubscribeAttUser.
	  */
	 public void setApiListener(FenberenApiSyncListener fenberenApiListener){
		 apiListener =  fenberenApiListener;
	 }
	 
	 /**
	  * All state is static, so there is one dialog at a time and each
	  * CUSTOM_ATT_SUBSCRIPTION_DIALOG call overwrites it. Response handlers test attDialog for
	  * null to learn whether it is still open.
	  */
	 public static class AttDialog{
	 	public static View.OnClickListener subscribeListener;
		public static Dialog attDialog;
		public static TextView attSubscribeDescText,
		                attDialogTosTextView,
		                attFreeTrialTextView;
		public static EditText attNumberEditText;
		public static CheckBox attSubscribeTermsCheckBox;
		public static LinearLayout attDialogButtonsLinearLayout;
		public static LinearLayout processingPurchaseLayout;
		public static Button attSubscribeButton, attCancelButton;
		public static Context context;
		public static HashMap packageData;
		/**
		 * Kept outside the views so setViews can restore the checkbox when the layout is inflated
		 * again.
		 */
		public static boolean isChecked = false;
		/**
		 * Written by attPromoCodeTextWatcher with the current promo text.
		 */
		public static  String couponCodeEntered = null;



		/**
		 * Opens the Info activity with extra "info" set to "terms"; the intent uses the static
		 * context but is started from the clicked view's context.
		 */
		private static View.OnClickListener showTOSClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Info.class);
				i.putExtra("info", "terms");
				v.getContext().startActivity(i);
			}
		};

		/**
		 * Closes the dialog without asking the activity to update the application.
		 */
		private static View.OnClickListener cancelDialogButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(false, v.getContext());
			}
		};

		/**
		 * Builds the dialog, stores the package data and subscribe listener, and fills it for the
		 * current orientation; it is not displayed until show() is called.
		 */
		public static void CUSTOM_ATT_SUBSCRIPTION_DIALOG(Context mContext, HashMap bestBillingPackageHashMap, View.OnClickListener subscribeListener){
			attDialog = new Dialog(mContext);
			packageData = bestBillingPackageHashMap;
			AttDialog.subscribeListener = subscribeListener;
			attDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			attDialog.setCancelable(true);
			context = mContext;
			setDialogViewContent(context.getResources().getConfiguration().orientation);
		}

		/**
		 * Can be called again after an orientation change to load the matching layout. Values
		 * other than portrait or landscape set no new layout before setViews runs.
		 */
		public static void setDialogViewContent(int orientation){

			switch(orientation){
				case Configuration.ORIENTATION_PORTRAIT:
					getATTDialog().setContentView(R.layout.att_subscription_dialog);
				break;
				case Configuration.ORIENTATION_LANDSCAPE:
					getATTDialog().setContentView(R.layout.att_subscription_dialog_land);
				break;
			}

			setViews();
		}

		/**
		 * Must follow setContentView, because every lookup searches the layout that is currently
		 * set.
		 */
		private static void setViews(){
			attSubscribeDescText = (TextView) attDialog.findViewById(R.id.attSubscribeDescText) ;
			attDialogTosTextView = (TextView) attDialog.findViewById(R.id.tosTextView);
			attFreeTrialTextView = (TextView) attDialog.findViewById(R.id.attThirtyDaysFreeText);
			attNumberEditText = (EditText) attDialog.findViewById(R.id.attNumberEditText);
			attSubscribeTermsCheckBox = (CheckBox) attDialog.findViewById(R.id.attSubscribeTermsCheckBox);
			attDialogButtonsLinearLayout =(LinearLayout) attDialog.findViewById(R.id.attDialogButtonsLinearLayout);
			attSubscribeButton = (Button) attDialog.findViewById(R.id.attSubscribeButton);
			attCancelButton = (Button) attDialog.findViewById(R.id.attCancelButton);
			processingPurchaseLayout = (LinearLayout) attDialog.findViewById(R.id.processingPurchaseLayout);

			// Add the Terms of Service click listener
			SpannableString content = new SpannableString(context.getString(R.string.Login_TermsOfServiceText));
			// Underlines the whole terms text so it reads as a link; the click listener is on the
			// entire TextView.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			attDialogTosTextView.append(content);
			attDialogTosTextView.append("  " + context.getString(R.string.ATTMessageAndDataRates));
			attDialogTosTextView.setOnClickListener(showTOSClickListener);

			// The number comes from TelephonyManager and may be null, which leaves the field
			// empty.
			String msisdn = AttBilling.getMSISDN(context);
			attNumberEditText.setText(msisdn);
			boolean showFreeTrial = false;
			String freeTrialDays = "0";
			try{
				// A free trial is shown only when initial_price parses to zero: "0.00" gives 0.0
				// and shows a trial using initial_days, while "4.99" does not. A missing or
				// unparsable price is caught and treated as no trial.
				if(Float.parseFloat(packageData.get("initial_price").toString()) == 0){
					showFreeTrial = true;
					freeTrialDays = packageData.get("initial_days").toString();
				}
			}
			catch(Exception e){
				Logging.logInfoIfEnabled(TAG, "Error parsing free trial days.", Log.ERROR);
			}

			if(showFreeTrial){
				attSubscribeDescText.setText(context.getString(R.string.ATTSubscription_FreeThirtyDaysSubscribeInfo, "at the conclusion of the  " + freeTrialDays + " day free trial"));
				attFreeTrialTextView.setVisibility(View.VISIBLE);
				attFreeTrialTextView.setText(context.getString(R.string.ATTFreeThirtyDays_SubscribeInfo, freeTrialDays));

			}
			else{
				attSubscribeDescText.setText(context.getString(R.string.ATTSubscription_SubscribeInfo));
				attFreeTrialTextView.setVisibility(View.GONE);

			}
			
			// The phone number field is read-only
			attNumberEditText.setKeyListener(null);
			// Restores the saved checkbox state, and the subscribe button is enabled only while
			// the box is checked.
			attSubscribeTermsCheckBox.setChecked(isChecked);
			attSubscribeButton.setEnabled(attSubscribeTermsCheckBox.isChecked());
			// Appends the price to the button's existing text; an initial_price of "4.99" adds " -
			// $4.99".
			attSubscribeButton.append(" - $" + packageData.get("initial_price").toString());
			// Keeps the button's enabled state and the static isChecked in step with the checkbox,
			// so a rebuilt layout starts the same way.
			attSubscribeTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					attSubscribeTermsCheckBox.requestFocus();
					((Button)attDialog.findViewById(R.id.attSubscribeButton)).setEnabled(isChecked);
					AttDialog.isChecked = isChecked;
				}
			});
			attSubscribeButton.setOnClickListener(subscribeListener);

			attCancelButton.setOnClickListener(cancelDialogButtonListener);
		}
		
		public static void show(){
			attDialog.show();
		}
		
		/**
		 * Re-enables both buttons and hides the processing area so the user can try again. Called
		 * from attSubscribeListener, which catches the NullPointerException thrown if the views
		 * were never set.
		 */
		public static void resetDialog(){
			attSubscribeButton.setEnabled(true);
			attCancelButton.setEnabled(true);
			processingPurchaseLayout.setVisibility(View.INVISIBLE);
		}
		
		public static Dialog getATTDialog(){
			return attDialog;
		}
		
		/*
		 * Dismisses the dialog and clears it, refreshing the application first if requested.
		 */
		public static void cancelDialog(boolean update, Context context){
			if(update){
				((FenberenActivity)context).updateApplication();
			}
			attDialog.dismiss();
			// Clearing the field marks the dialog as closed; the response listeners then fall back
			// to an alert or application update instead of dialog views.
			attDialog = null;
			Logging.logInfoIfEnabled(TAG, "AT&T Dialog Cancelled and set to null", Log.INFO);
		}

	 }
	
	 /**
	  * Any edit to the promo text replaces the description with the standard subscribe text, hides
	  * the free-trial line, and records the text in couponCodeEntered.
	  */
	 private static TextWatcher attPromoCodeTextWatcher  =  new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				AttDialog.attSubscribeDescText.setText(AttDialog.context.getString(R.string.ATTSubscription_SubscribeInfo));
				AttDialog.attFreeTrialTextView.setVisibility(View.GONE);
				AttDialog.couponCodeEntered = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		};

	 /**
	  * Handles a purchase reply. A null reply resets the dialog and shows a network toast. Error
	  * code 0 counts as success and closes the dialog with an application update. Any other code
	  * shows the API's errorDescription.
	  */
	 @Deprecated
	 public final FenberenApiSyncListener attSubscribeListener = new FenberenApiSyncListener() {
		
		@Override
		public void onResponseReceived(HashMap apiResponse, Context context, String jsonUp, String jsonReturn) {
			if (pd!=null && pd.isShowing()) pd.dismiss(); 
			if(apiResponse == null){
				try {
					AttDialog.resetDialog();
				} catch (NullPointerException e) {
					Logging.logInfoIfEnabled(TAG, "Could not reset Att Dialog....", Log.DEBUG);
				}
				Toast.makeText(context, "Network Error :: Please check your connection.", Toast.LENGTH_LONG).show();
				Logging.logInfoIfEnabled(TAG, "apiReponse is null....cannot proceed!", Log.DEBUG);
			}
			else{
				Logging.logInfoIfEnabled(TAG, apiResponse.toString(), Log.DEBUG);
				@SuppressWarnings("unchecked")
				HashMap statusResponseHash = (HashMap) apiResponse.get("status");
				// A status map without an "error" entry, or with no status map at all, leaves
				// everything unchanged.
				if(statusResponseHash != null && statusResponseHash.containsKey("error")){
					String errorCodeText, errorMessageFromApi;
					int errorCodeReturned = Integer.parseInt(statusResponseHash.get("error").toString());
					switch(Integer.parseInt(statusResponseHash.get("error").toString())){
					case 0:
						Logging.logInfoIfEnabled(TAG, "Purchase Successful! " + Integer.toString(errorCodeReturned) + " returned!!!", Log.ERROR);
						if(AttDialog.attDialog != null){
							// Passing true makes cancelDialog call updateApplication before
							// dismissing.
							AttDialog.cancelDialog(true, context);
						}
						else{
							( (FenberenActivity)context ).updateApplication();
						}
						break;
					default:
						Logging.logInfoIfEnabled(TAG, "Error code " + Integer.toString(errorCodeReturned) + " returned!!!", Log.ERROR);
						errorCodeText = context.getResources().getString(R.string.General_Processing_Error) + "\n\n";
						errorMessageFromApi = statusResponseHash.get("errorDescription").toString();
						// With the dialog open, the message is shown inside it; otherwise it
						// appears in an AlertFactory alert.
						if(AttDialog.attDialog != null){
							SpannableStringBuilder strBuilder = new SpannableStringBuilder();

							// Show the API's error message in yellow
							SpannableString spanText = new SpannableString(errorMessageFromApi);
							// The color span covers the whole API message, so only that part turns
							// yellow and the general error prefix keeps its normal color.
							spanText.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, errorMessageFromApi.length(), 0);
							
							strBuilder.append(errorCodeText);
							strBuilder.append(spanText);
							((LinearLayout) AttDialog.attDialog.findViewById(R.id.processingPurchaseLayout)).setVisibility(View.VISIBLE);
							((TextView) AttDialog.attDialog.findViewById(R.id.attSubscribeDescText)).setText(strBuilder, TextView.BufferType.SPANNABLE);
							((ProgressBar) AttDialog.attDialog.findViewById(R.id.processingPurchaseProgressBar)).setVisibility(View.GONE);
							((TextView) AttDialog.attDialog.findViewById(R.id.processingPurchaseTextView)).setVisibility(View.GONE);
							((TextView) AttDialog.attDialog.findViewById(R.id.attSubscribeDescText)).setText(strBuilder, TextView.BufferType.SPANNABLE);
							// Both buttons are enabled again so the user can retry or close after
							// a failed purchase.
							AttDialog.attCancelButton.setEnabled(true);
							AttDialog.attSubscribeButton.setEnabled(true);
						}
						else{
							AlertFactory af = new AlertFactory();
							af.alert(context, context.getString(R.string.General_Sorry), errorCodeText + errorMessageFromApi + ".");
						}
						break;
					}
				}
			}
	    }
	};
	 
	 /**
	  * Handles a cancellation reply. Error code 0 with success "true" confirms the cancellation
	  * and calls updateUI(false). Code 0 with any other success value shows the errorDescription.
	  * Other codes show the description only when logging is on, and otherwise a generic toast.
	  */
	 public final FenberenApiSyncListener attUnsubscribeListener = new FenberenApiSyncListener() {
		
		@Override
		public void onResponseReceived(HashMap apiResponse, Context context, String jsonUp, String jsonReturn) {
			if (pd!=null && pd.isShowing()) pd.dismiss();    
			if(apiResponse == null){
				Logging.logInfoIfEnabled(TAG, "apiReponse is null....cannot proceed!", Log.DEBUG);
				Toast.makeText(context, "Network Error :: Please check your connection.", Toast.LENGTH_LONG).show();
			}
			else{
				Logging.logInfoIfEnabled(TAG, apiResponse.toString(), Log.DEBUG);
				@SuppressWarnings("unchecked")
				HashMap statusResponseHash = (HashMap) apiResponse.get("status");
				if(statusResponseHash.containsKey("error")){
					String errorCodeText, errorMessageFromApi;
					AlertFactory af = new AlertFactory();
					switch(Integer.parseInt(statusResponseHash.get("error").toString())){
					case 0:
						// Boolean.parseBoolean accepts only "true" in any letter case; any other
						// text, such as "1", counts as failure.
						if(Boolean.parseBoolean(apiResponse.get("success").toString())){
							Logging.logInfoIfEnabled(TAG, "User successfully unsubscribed from AT&T billing", Log.DEBUG);
							af.alert(context, "Subscription Cancelled", "You have been successfully unsubscribed and will no longer incur charges for the Fenberen All-Access Pass.\n\nYour All-Access Pass will remain active until you've reached your current subscription end date.");
							( (FenberenActivity)context ).updateUI(false);
						}
						else{
							Logging.logInfoIfEnabled(TAG, "User could not be unsubscribed from AT&T billing", Log.DEBUG);
							errorCodeText = context.getResources().getString(R.string.General_Processing_Error) + "\n\n";
							errorMessageFromApi = statusResponseHash.get("errorDescription").toString();
							af.alert(context, context.getString(R.string.General_Sorry), errorCodeText + errorMessageFromApi + ".");
						}
						break;
					default:
						if(FenberenApplication.IS_LOGGING_ON)
							af.alert(context, "Developer Only Alert::", statusResponseHash.get("errorDescription").toString());
						else{
							Toast.makeText(context, "An error has occured.  Please contact support.", Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			}
			
	    }
	};
	
	/**
	 * Only logs whether the user is subscribed; the result is not passed back to
	 * getAttUserSubscriptionStatus or stored.
	 */
	public final FenberenApiSyncListener attCheckStatusListener = new FenberenApiSyncListener() {
		
		@Override
		public void onResponseReceived(HashMap apiResponse, Context context, String jsonUp, String jsonReturn) {
			if (pd!=null && pd.isShowing()) pd.dismiss();    
			if(apiResponse == null){
				Logging.logInfoIfEnabled(TAG, "apiReponse is null....cannot proceed!", Log.DEBUG);
				Toast.makeText(context, "Network Error :: Please check your connection.", Toast.LENGTH_LONG).show();
			}
			else{
				Logging.logInfoIfEnabled(TAG, apiResponse.toString(), Log.DEBUG);
				@SuppressWarnings("unchecked")
				HashMap statusResponseHash = (HashMap) apiResponse.get("status");
				if(statusResponseHash.containsKey("error")){
					switch(Integer.parseInt(statusResponseHash.get("error").toString())){
					case 0:
						// The "subscribed" flag is read from the top-level reply, not from the
						// status map.
						if(Boolean.parseBoolean(apiResponse.get("subscribed").toString()))
							Logging.logInfoIfEnabled(TAG, "User is subscribed to ATT", Log.DEBUG);
						else
							Logging.logInfoIfEnabled(TAG, "User is NOT currently subscribed to ATT", Log.DEBUG);
						break;
					default:
						break;
					}
				}
			}
			
	    }
	};
	
	
	
	/**
	 * Returns null when the lookup throws, for example with a SecurityException when phone-state
	 * permission is missing.
	 */
	public static String getMSISDN(Context context){
		String msisdn = null;
		try {        
			TelephonyManager tf = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);        
			msisdn =tf.getLine1Number();    
		}   
		catch (Exception e)   {
			e.printStackTrace();
		}  
		return msisdn;
	}

	/**
	 * Like getMSISDN, returns null if TelephonyManager throws.
	 */
	public static String getIMEI(Context context){

		String imei = null;
		try {
			TelephonyManager tf = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tf.getDeviceId();
		}
		catch (Exception e)   {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * The event value is always 1. A package_id of "12" gives the label "Fenberen Package Id :: 12".
	 */
	public static void trackATTSubscription(FenberenActivity fenberenActivity, HashMap<String, String> payload, String eventAction){
		final String eventCategory = "ATT Recurring Subscription",
					 eventLabel = "Fenberen Package Id :: " + payload.get(PAYLOAD_PACKAGE_ID);
		final int eventValue = 1;
		fenberenActivity.trackActivityEvent(eventCategory, eventAction, eventLabel, eventValue);
	}

}
