/*
 * Runs the subscribe and unsubscribe flows on top of shared static billing state. doSubscribe
 * shows a progress dialog and asks the billing API, through the user profile, for active recurring
 * subscriptions. With none, proceedWithPurchase takes the single entry from
 * buildBillingChoiceList, records the mechanism and hands off to performBillingOperations, which
 * starts a Google or Amazon purchase. doUnsubscribe switches on BillingPicker's current mechanism
 * code; while it is -1 it requests the subscription source and parks a one-shot
 * actionCancelListener, which getSubscriptionSourceListener fires after mapping the source to a
 * code, so doUnsubscribe runs again. Every Context passed in is cast to FenberenActivity.
 */
package com.fenberen.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.syrelia.json.JSONHandlers;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonParseException;
import com.fenberen.billing.amazon.v2.AmazonV2BillingHelper;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.ParseException;

public class BillingHelper
{
    private static final String TAG = BillingHelper.class.getSimpleName();
    /**
     * Holds at most one pending callback, shared by every caller because it is static; setting it
     * again replaces any earlier one, and getSubscriptionSourceListener clears it after invoking
     * it once.
     */
    private static ActionListener actionCancelListener;

    /*
       This billing helper contains basic/static billing methods for subscribing to, and unsubscribing from, a fenberen subscription.
     */

    public static FenberenApiSyncListener getSubscriptionSourceListener = new FenberenApiSyncListener() {
       // Maps the backend's source string to a mechanism code: missing key gives -4, empty string
       // -3, "promocode" -2, "AndroidPublisher" 0; any other value only shows a toast and leaves
       // the code unchanged.
       @Override
       public void onResponseReceived(HashMap data, String token, String segment, String responseBodyJsonString)
       {
          // On null data the pending actionCancelListener is neither invoked nor cleared, so it
          // stays set for the next successful response.
          if(data == null)
          {
             Toast.makeText(FenberenApplication.Fenberen, "Network Error :: Please check your connection.", Toast.LENGTH_LONG).show();
             Logging.logInfoIfEnabled(TAG, "Cannot retrieve subscription source.  Source returned is empty.", Log.DEBUG);
          }
          else
          {
            Logging.logInfoIfEnabled(TAG, "Subscription source call returned.....", Log.DEBUG);
            Logging.logInfoIfEnabled(TAG, responseBodyJsonString, Log.DEBUG);
            if(data.get("source") != null)
            {
                String source = data.get("source").toString();
                // The raw source is stored before the comparisons, so doUnsubscribe's Amazon check
                // sees it even when the value matches none of the branches below.
                BillingPicker.currentSubscriptionSource = source;
                if(source.equals(""))
                {
                    /*
                        Current Subscription Source is null
                        Probably means the user does not have a valid subscription or has a free trial that is not valid
                     */
                    Logging.logInfoIfEnabled(TAG, "Subscription source is null...user does not have a current subscription!", Log.DEBUG);
                    // Code -3 makes doUnsubscribe report that the billing method cannot be
                    // determined.
                    BillingPicker.setCurrentBillingMechansim(-3);
                }
                else if(source.equals("AndroidPublisher"))
                {
                    Logging.logInfoIfEnabled(TAG, "Subscription Source is Android Publisher", Log.DEBUG);
                    // Code 0 sends doUnsubscribe to the Google Play store listing.
                    BillingPicker.setCurrentBillingMechansim(0);
                }
                else if(source.equals("promocode"))
                {
                    /*
                        User is currently under a free trial with a promo code
                     */
                    BillingPicker.setCurrentBillingMechansim(-2);
                }
                else
                {
                    Toast.makeText(FenberenApplication.Fenberen, "Cannot retrieve subscription source.", Toast.LENGTH_LONG).show();
                    Logging.logInfoIfEnabled(TAG, responseBodyJsonString, Log.DEBUG);
                }
            }
            else
            {
                /*
                    Malformed Subscription source in the returned data hashmap
                 */
                BillingPicker.setCurrentBillingMechansim(-4);
            }

              /*
                 Action listener - used to call unsubscribe method afte Subscription Source call
               */
              if(actionCancelListener != null)
              {
                  actionCancelListener.onActionTrigger(FenberenApplication.Fenberen, null); // We are passing null to the environment args list, as we declared it in the global scope as a caller for the unsubscribe method.
                  // Nullify after call so it cannot be called again until it is reset.
                  actionCancelListener = null;
              }

          }
       }
    };

    /**
     * Builds the button handler for the billing-choice dialog; calledFrom and mContext are
     * captured so a reopened dialog keeps the same analytics origin and activity.
     */
    public static DialogInterface.OnClickListener billingMethodButtonListener(final String calledFrom, final Context mContext) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    // Button codes other than negative and positive fall through the switch and do
                    // nothing.
                    case DialogInterface.BUTTON_POSITIVE:
                        // -1 means no list item has been tapped yet; billingMethodItemListener
                        // stores the tapped index here.
                        if (BillingPicker.currentlySelectedBillingMethod == -1) {
                            //alert user that he/she must select one of the two options
                            new AlertFactory().alertWithOptions(mContext,
                                    "Payment Method Not Selected!",
                                    "Please select your preferred payment method.",
                                    mContext.getString(R.string.General_OK),
                                    mContext.getString(R.string.General_Cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            switch (which) {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;

                                                // OK reopens the choice dialog with new item and
                                                // button listeners built from fresh choice lists, so
                                                // the user can pick again.
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    //Launch again subscribe dialog
                                                    AlertFactory.CHOOSE_SUBSCRIPTION_ALERT(mContext, mContext.getString(R.string.Subscribe_SubscribeNow),
                                                            mContext.getString(R.string.Subscribe_chooseBillingMethod), BillingHelper.buildBillingChoiceList(mContext),
                                                            billingMethodItemListener(BillingHelper.buildBillingChoiceList(mContext)), BillingHelper.billingMethodButtonListener(calledFrom, mContext));
                                                    break;
                                            }
                                        }
                                    });

                        } else {
                            //Call the billing operations
                            BillingHelper.performBillingOperations(mContext, calledFrom);
                        }
                        // Reached on both positive paths, so the choice dialog closes whether the
                        // warning alert or a purchase follows.
                        dialog.dismiss();
                        break;

                }
            }
        };
    }

    /**
     * The index from the click is used directly into choiceList, so the array given here must hold
     * the same entries, in the same order, as the one shown in the dialog.
     */
    public static DialogInterface.OnClickListener billingMethodItemListener(final CharSequence[] choiceList) {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logging.logInfoIfEnabled("BillingChoice", "Select " + choiceList[which], Log.DEBUG);
                BillingPicker.currentlySelectedBillingMethod = which;
                // Turns the tapped label into mechanism 0 or 1; a label outside those two leaves
                // the mechanism unchanged.
                setCurrentBillingMechanism(choiceList,which);
            }
        };
    }

    public static CharSequence[] buildBillingChoiceList(Context mContext) {

        // The telephony values are only logged; they play no part in which choice is returned.
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        Logging.logInfoIfEnabled(TAG, "Network Type :: " + Integer.toString(manager.getNetworkType()), Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "Network Operator :: " + manager.getNetworkOperatorName(), Log.DEBUG);

        // 1 = Amazon billing
        if (FenberenApplication.Fenberen.billingMechanism != 1 && BillingPicker.getBillingBuild(mContext) != 1) {
            // Either the application's mechanism or the build being 1 selects Amazon; for example
            // mechanism 0 with build 1 still returns "Amazon Market". Both branches return exactly
            // one entry.
            return new CharSequence[] {"Google Play Store" };
        }

        return  new CharSequence[] {"Amazon Market" };
    }

    /**
     * A context that is not a FenberenActivity throws ClassCastException at the cast. A null context
     * passes the cast and is skipped.
     */
    private static void cancelProgressDialogFromActivityContext(Context mContext)
    {
       FenberenActivity ac = (FenberenActivity)mContext;
       if(ac != null)
       {
          // The dialog is dismissed only when it is showing, so calling this with no dialog open
          // has no effect.
          if (ac.isProgressDialogShowing())
          {
             ac.dismissProgressDialog();
          }
       }
    }

    public static void doSubscribe(final View view, final Context mContext, final String calledFrom) {
        /*
            DoSubscribe() with Generic Context Parameter as well as calledFrom - calledFrom parameter serves to track
            where doSubscribe() was called from - currenlty used only for Analytics
         */

        FenberenActivity ac = (FenberenActivity) mContext;

        // This dialog stays up until the API response arrives; the response handler dismisses it
        // before acting on the data.
        ac.showProgressDialog(false,
                mContext.getString(R.string.General_Subscription),
                mContext.getString(R.string.General_GettingSubType));

        try
        {
           // The outcome arrives in this listener; the catch blocks below cover only parse
           // exceptions thrown while the check is being started.
           FenberenApplication.Fenberen.getProfile().checkSubscriptionWithBillingApi(new FenberenApiSyncListener()
              {
                 final String tag = "FenberenApiSyncListener :: ";

                 @Override
                 public void onResponseReceived(HashMap data, String token, String segment, String responseBodyJsonString)
                 {
                    ((FenberenActivity) mContext).dismissProgressDialog();
                    if (data != null)
                    {
                       Logging.logInfoIfEnabled(TAG, tag + data.toString(), Log.INFO);
                       // A missing "active_recurring" key is treated the same as an empty array,
                       // and the purchase goes ahead.
                       if (data.get("active_recurring") != null)
                       {
                          // The value is expected to be an Object[] whose elements are HashMaps;
                          // any other shape fails at these casts.
                          Object[] forced_source_packages = (Object[]) data.get("active_recurring");
                          if(forced_source_packages.length == 0)
                          {
                             // If length of array is 0, the user has no active recurring billing types
                             proceedWithPurchase(mContext,calledFrom);
                          }
                          else
                          {
                             Logging.logInfoIfEnabled(TAG, tag + "User already has an active recurring subscription type!", Log.WARN);
                             // Else -- The user has an active recurring subscription type.  Get the type and alert user can cannot subscribe.
                             String lastPaymentType = "Unknown Billing Type";
                             // Incase multiple, we will iterate by returning the last payment type here we have set.
                             for (int i = 0; i < forced_source_packages.length; i++)
                             {
                                // For the log below, each package must carry id, ondate and active
                                // as String values, since each is cast and has toString called on
                                // it.
                                HashMap forced_source_data = (HashMap)forced_source_packages[i];

                                Logging.logInfoIfEnabled(TAG,
                                        tag + "Active Recurring Package # " + Integer.toString(i) + "\n" +
                                                "id = " + ((String) forced_source_data.get("id")).toString() + "\n" +
                                                "ondate = " + ((String) forced_source_data.get("ondate")).toString() + "\n" +
                                                "active = " + ((String) forced_source_data.get("active")).toString() + "\n" +
                                                "payment_method = " + (String) forced_source_data.get("payment_method"), Log.DEBUG);
                                // A package without payment_method keeps the value from an earlier
                                // package, so the label shown belongs to the last package that
                                // named one.
                                if (forced_source_data.get("payment_method") != null)
                                {
                                   lastPaymentType = ((String) forced_source_data.get("payment_method")).toString();
                                }
                                // The rename runs on every pass, so two packages with "Amazon"
                                // then "AndroidPublisher" end as "Google Play", while the reverse
                                // order ends as "Amazon".
                                if ((lastPaymentType.equalsIgnoreCase("AndroidPublisher")) ||
                                        (lastPaymentType.equalsIgnoreCase("Android Publisher")))
                                {
                                   lastPaymentType = "Google Play";
                                }
                             }

                             String subscriptionAlreadyActiveWithSource = mContext.getString(R.string.General_SubscriptionAlreadyActive);
                             // The resource string must contain the literal [LAST_PAYMENT_TYPE]
                             // token; without it the alert shows the text with no billing type.
                             subscriptionAlreadyActiveWithSource = subscriptionAlreadyActiveWithSource.replace("[LAST_PAYMENT_TYPE]", lastPaymentType);
                             new AlertFactory().alert(mContext, mContext.getString(R.string.General_Subscription), subscriptionAlreadyActiveWithSource);
                          }
                       }
                       else
                       {
                          //Same as above
                          proceedWithPurchase(mContext,calledFrom);
                       }
                    }
                    else
                    {
                        // A null response is reported as a network problem, and nothing is
                        // purchased.
                        new AlertFactory().alertNetwork(mContext);
                    }
                 }
              }
           );
        }
        catch(org.apache.http.ParseException e)
        {
            new AlertFactory().alertNetwork(mContext);
        }
        catch(JsonParseException e)
        {
            new AlertFactory().alertNetwork(mContext);
        }
    }

    public static void doSubscribe(View v, Fragment f, String calledFrom) {
        // The fragment's activity must be a FenberenActivity, because doSubscribe casts it.
        doSubscribe(v,f.getActivity(),calledFrom);

    }

    /**
     * Every branch except -1 ends the flow with a message or a store page; -1 fetches the source
     * first and re-enters this method through the pending listener.
     */
    public static void doUnsubscribe(final View view, final Context mContext, final String calledFrom) {
        Logging.logInfoIfEnabled(TAG, "doUnsubscribe :: Call to unsubscribe has started...", Log.DEBUG);
        AlertFactory alert = new AlertFactory(); //gerenic factory for most appllications

        // The codes are those written by getSubscriptionSourceListener and
        // setCurrentBillingMechanism; any value outside -4 to 1 reaches the default branch.
        switch (BillingPicker.getCurrentBillingMechanism()) {

            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case -4: // No subscription source in the returned data
                // When this method is re-entered after a source lookup, the progress dialog from
                // getSubscriptionSource is still showing and is dismissed here.
                cancelProgressDialogFromActivityContext(mContext);
                alert.alert(mContext, mContext.getString(R.string.General_Subscription),
                        "Our records indicate that there aren't any active subscriptions to cancel.  \n\nIf you feel that you have received this message in error, please contact customer support.");
                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case -3: // Empty subscription source
                cancelProgressDialogFromActivityContext(mContext);
                alert.alert(mContext, mContext.getString(R.string.General_Subscription),
                        "We cannot determine your subscription billing method.\n\nPlease contact customer support.");
                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case -2: // Free trial with a promo code
                cancelProgressDialogFromActivityContext(mContext);
                alert.alert(mContext, mContext.getString(R.string.General_Subscription),
                        "This is a free trial with a promo code.  There aren't any subscriptions to cancel.");
                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case -1: // Billing mechanism not initialized
                // The subscription source is not yet known, retrieve it first
                BillingHelper.getSubscriptionSource(view, mContext);

                // Make sure to add back the call to the unsubscribe flow
                BillingHelper.setActionCancelListener(new ActionListener()
                {
                    @Override
                    public void onActionTrigger(Context context, HashMap<String,Object> environmentArgList)
                    {
                        doUnsubscribe(view, mContext, calledFrom);
                    }
                });
                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case 0:  /// Open Google Play to cancel subscription
                cancelProgressDialogFromActivityContext(mContext);
               // Google TV and Android TV installs open one store listing and every other device
               // opens the handheld listing, so the user cancels in the matching listing.
               if(FenberenApplication.isGoogleOrAndroidTV())
               {
                  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenberen.fenberenGTV"));
                  mContext.startActivity(i);
               }
               else
               {
                   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenberen.handheld"));
                   mContext.startActivity(i);
               }

                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case 1: // open Amazon Market to cancel subscription
                // Mechanism 1 alone is not enough; the stored source must also equal "Amazon",
                // ignoring case, or the mismatch message is shown.
                if (BillingPicker.currentSubscriptionSource.equalsIgnoreCase("Amazon"))
                {
                    alert.alertWithOptions(mContext,
                            mContext.getString(R.string.General_Subscription),
                            mContext.getString(R.string.General_Billing_AmazonCancelSubscriptionDialogMessage),
                            mContext.getString(R.string.General_OK),
                            mContext.getString(R.string.General_Cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            String currentPackage = FenberenApplication.Fenberen.getPackageName();
                                            Logging.logInfoIfEnabled(TAG, "doUnsubscribe :: Amazon subscription cancellation called for package :: " + currentPackage, Log.INFO);
                                            String uriGroup = "amzn://apps/android?p=";
                                            uriGroup = uriGroup.concat(currentPackage);
                                            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(uriGroup));
                                            mContext.startActivity(i);
                                            break;

                                    }
                                    // Runs for every button, so Cancel just closes the dialog and
                                    // OK closes it after opening the store.
                                    dialog.dismiss();

                                }
                            });

                } else
                {
                    alert.alert(mContext, mContext.getString(R.string.General_Subscription),
                            mContext.getString(R.string.General_Unsubscribe_MisMatch));
                }

                break;
            /*-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
            default:
                cancelProgressDialogFromActivityContext(mContext);
                alert.alert(mContext, mContext.getString(R.string.General_Subscription),
                        "We cannot determine your subscription billing method.\n\nPlease contact customer support.");
                break;

        }//end-switch

    }


    /**
     * With foreign_packages present, the SKU is package + "." + the AndroidPublisher value, e.g.
     * com.fenberen.handheld and Monthly give com.fenberen.handheld.monthly. The fallback joins without a
     * dot, so the resource string must contain its own separator.
     */
    private static String getGoogleSubscriptionSku(Context mContext, HashMap billingPackageTriple) {
        String subSku;
        // All three tests must pass: a non-null map, at least one entry, and a foreign_packages
        // entry; the "-1000" error map from getBestBillingPackage has no foreign_packages and so
        // takes the fallback.
        if (billingPackageTriple != null && billingPackageTriple.size() > 0 && ((HashMap) billingPackageTriple.get("foreign_packages")) != null) {
            subSku = mContext.getPackageName() + "." + ((HashMap) billingPackageTriple.get("foreign_packages")).get("AndroidPublisher");
            Logging.logInfoIfEnabled(TAG, "getGoogleSubscriptionSku :: " + "Google Subscription SKU found in billing package hashamp!", Log.INFO);
        } else {
            subSku = mContext.getPackageName().toString() +  mContext.getString(R.string.google_subscription_product_id);
            Logging.logInfoIfEnabled(TAG, "getGoogleSubscriptionSku :: " + "Google Subscription SKU NOT found in billing package hashamp!", Log.ERROR);
            Logging.logInfoIfEnabled(TAG, "getGoogleSubscriptionSku :: " + "Defualting to subscription SKU in Strings.xml", Log.ERROR);
        }
        Logging.logInfoIfEnabled(TAG, "getGoogleSubscriptionSku :: Returning Google Subscription SKU :: " + subSku, Log.INFO);

        // The whole result is lowercased, package name included.
        return subSku.toLowerCase();
    }

    /*
        Requests the subscription source for the current user, handled by getSubscriptionSourceListener
     */
    public final static void getSubscriptionSource(View v, Context mContext)
    {
      // Uses the shared getSubscriptionSourceListener, so the response updates BillingPicker and
      // fires any pending actionCancelListener; the profile must be present and hold a token.
      BillingHelper.getSubscriptionSource(mContext,
              FenberenApplication.Fenberen.getProfile().getToken().getJsonString(),getSubscriptionSourceListener,
              R.string.web_services,R.string.secure_web_services);
    }

    /*
        Main call to billing API via the backend.  The response is passed to the given sync listener.
    */
    public static boolean getSubscriptionSource(Context mContext, String tokenJsonString,
                                                FenberenApiSyncListener syncListener, int webServicesRid, int secureWebServicesRid)
    {
        // True only says the request was handed off; the subscription source itself arrives later
        // through syncListener.
        boolean returnValue = true;

        Logging.logInfoIfEnabled(TAG, "Getting users subscription source from Fenberen Billing API...", Log.DEBUG);

        ((FenberenActivity) mContext).showProgressDialog(true,
                mContext.getString(R.string.General_Subscription),
                mContext.getString(R.string.General_GettingSubType));

        try
        {
            // The map is the only input to START_API_REQUEST, which receives the listener,
            // context, service path and web service resource ids under these keys.
            HashMap<String, Object> argList = new HashMap<String, Object>();
            argList.put("FenberenApiSyncListener", syncListener);
            argList.put("Context", mContext);
            argList.put("ApiService", "users/subscribesource");
            // The token JSON is wrapped by JSONHandlers.wrapJSONArgs before being sent as the
            // request body.
            argList.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(tokenJsonString));
            argList.put("isSecure", true);
            argList.put("webService", webServicesRid);
            argList.put("secureWebService", secureWebServicesRid);
            argList.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

            FenberenApiAsync.START_API_REQUEST(argList);
        } catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while building or starting the request turns into false, and
            // syncListener is not called.
            returnValue = false;
        }
        return returnValue;
    }

    public static boolean getSubscriptionSource(Fragment f, String tokenJsonString,
                                                FenberenApiSyncListener syncListener, int webServicesRid, int secureWebServicesRid) {

        // The fragment must be attached, and its activity must be a FenberenActivity because the
        // overload it calls casts it.
        return getSubscriptionSource(f.getActivity(),tokenJsonString,syncListener,webServicesRid,secureWebServicesRid);
    }

    /*
        Initiates purchases from Google and Amazon depending on the selection of the user from the Billing Choice Dialog
     */
    private static void performBillingOperations(Context mContext, String calledFrom) {

        // Reads the mechanism from the application object; 0 starts Google billing, 1 Amazon, and
        // anything else shows the not-initialized alert.
        switch (FenberenApplication.Fenberen.billingMechanism) {

          case 0: // Google billing
            Logging.logInfoIfEnabled(TAG, "Google In-App Billing purchase process initiated...", Log.DEBUG);

            FenberenActivity activity = ((FenberenActivity) mContext);

            // Google subscriptions need the activity's in-app billing helper to report support;
            // otherwise the user sees an alert and analytics record the failure.
            if(activity.mGoogleBillingV3Helper.mIabHelper.subscriptionsSupported())
            {
                HashMap pMap = BillingPicker.getBestBillingPackage(mContext, "AndroidPublisher");
                // getBestBillingPackage signals failure with a "-1000" key whose value is the
                // error logged below; no purchase is started then.
                if (pMap.get("-1000") != null)
                {
                    Logging.logInfoIfEnabled(TAG, "performBillingOperations :: " + pMap.get("-1000").toString(), Log.ERROR);
                    Toast.makeText(mContext, "Could not retrieve Billing Packages, please try again later.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    //Flurry/Analytics Track for Recurring Subscription Purchase -
                    AnalyticsUtils myAnalytics = AnalyticsUtils.getInstance(mContext);

                    myAnalytics.trackEvent("Recurring Google Subscription purchase", "clicked subscribe", "from " + calledFrom, 1);
                    FlurryAgent.onEvent("Recurring Subscription clicked", new HashMap<String, String>());
                    // The SKU comes from the same package map that is passed along, so both
                    // describe the same package.
                    activity.initiateSubscriptionPurchase(getGoogleSubscriptionSku(mContext, pMap), pMap);
                }
            }
            else
            {
                AlertFactory alert = new AlertFactory();

                alert.alert(mContext,
                        mContext.getString(R.string.General_Billing),
                        mContext.getString(R.string.General_BillingNotSupported) +
                                "\n\n" +
                                mContext.getString(R.string.General_BillingNotSupportedSupplement));
                Logging.logInfoIfEnabled(TAG, "performBillingOperations :: BillingRequest" + " : " + "Failure", Log.INFO);

                AnalyticsUtils myAnalytics = AnalyticsUtils.getInstance(mContext);
                myAnalytics.trackEvent("Subscription purchase", "clicked subscribe - Failed Billing Not Supported", "from " + calledFrom, 1);
                FlurryAgent.onEvent("Subscribe clicked failed - Billing not supported" , new HashMap<String, String>());
            }
            break;

            /*------------------------------------------------------------------------------------------------------------------------------------------------------*/
            case 1: { // Amazon billing
                /* Start Amazon Billing sub purchase */


                if (AmazonV2BillingHelper.isAmazonPurchaseAvailable()) {

                    HashMap pMap = BillingPicker.getBestBillingPackage(mContext, "Amazon");
                    if (pMap.get("-1000") != null)
                    {
                        Toast.makeText(mContext, "Could not retrieve Billing Packages, please try again later.", Toast.LENGTH_LONG).show();
                        // The extra hint about the tester app is shown only when logging is on.
                        if(FenberenApplication.IS_LOGGING_ON)
                        {
                            Toast.makeText(mContext, "Do you have the Amazon App Tester app installed?", Toast.LENGTH_LONG).show();
                        }
                        Logging.logInfoIfEnabled(TAG, "performBillingOperations :: " + pMap.get("-1000").toString(), Log.ERROR);

                    }
                    else
                    {
                        // A successful package map must hold foreign_packages with an "Amazon"
                        // entry, which becomes the SKU.
                        String amazonSKU = ((HashMap) pMap.get("foreign_packages")).get("Amazon").toString();
                        Logging.logInfoIfEnabled(TAG, "performBillingOperations :: calling PurchasingService.purchase for SKU: "+ amazonSKU, Log.DEBUG);

                        // The Amazon IAP SDK reports the purchase result later through its
                        // registered PurchasingListener, not through a return value here.
                        PurchasingService.purchase(amazonSKU);
                    }
                }
                else
                {
                    Logging.logInfoIfEnabled(TAG, "performBillingOperations :: Amazon purchase temporarily disabled and cannot proceed!", Log.DEBUG);
                    // Reached when AmazonV2BillingHelper reports Amazon purchasing unavailable;
                    // only a toast is shown.
                    Toast.makeText(mContext, R.string.Subscription_AmazonUnavailable, Toast.LENGTH_LONG).show();

                }
            }

            break;
            /*------------------------------------------------------------------------------------------------------------------------------------------------------*/

            default:

                // Reached when the application mechanism is neither 0 nor 1.
                new AlertFactory().alert(mContext,
                        mContext.getString(R.string.General_Billing),
                        "Billing mechanism not initialized!!!\n\nPlease contact customer support!");

                break;

        }
    }

    /**
     * Called only after the billing API reports no active recurring subscription, so a second
     * recurring purchase is not started from here.
     */
    private static void proceedWithPurchase(Context mContext, String calledFrom)
    {
       Logging.logInfoIfEnabled(TAG, "proceedWithPurchase :: User doesn't have any active_recurring billing types.", Log.INFO);
       Logging.logInfoIfEnabled(TAG, "proceedWithPurchase :: Proceeding with doSubscribe()", Log.INFO);

       CharSequence[] billingChoices = buildBillingChoiceList(mContext);

       // buildBillingChoiceList returns one entry, so index 0 is set as the mechanism and the
       // purchase starts with no dialog.
       if ((billingChoices.length == 1))
       {
          //No need to build a choice list since there is only one billing option
          setCurrentBillingMechanism(billingChoices, 0);
          performBillingOperations(mContext, calledFrom);
       }
       else  //We have more than one choice
       {
          //Listeners for Billing Method Picker
          BillingPicker.logBillingMechanism(FenberenApplication.Fenberen.billingMechanism);

          // The dialog shows billingChoices while the item listener gets a freshly built list;
          // both come from buildBillingChoiceList with the same inputs, so indexes line up.
          AlertFactory.CHOOSE_SUBSCRIPTION_ALERT((mContext), mContext.getString(R.string.Subscribe_SubscribeNow),
                  mContext.getString(R.string.Subscribe_chooseBillingMethod), billingChoices,
                  billingMethodItemListener(buildBillingChoiceList(mContext)), BillingHelper.billingMethodButtonListener(calledFrom, mContext));

       }
    }

    /**
     * Replaces any listener already pending, since only one is kept.
     */
    private static void setActionCancelListener(ActionListener actionCancelListener)
    {
        BillingHelper.actionCancelListener = actionCancelListener;
    }

    /*
        Takes a list and item of that list and sets the billing mechanism of Fenberen by calling BillingPicker.setCurrentBillingMechanism(int mechanism)
     */
    private static void setCurrentBillingMechanism(CharSequence[] list, int item) {

        CharSequence[] choiceList = list;

        // Labels are compared exactly, so they must match the strings buildBillingChoiceList
        // returns; for example "Google Play Store" at index 0 sets mechanism 0.
        if (choiceList[item].equals("Google Play Store")) {
            BillingPicker.setCurrentBillingMechansim(0);
            Logging.logInfoIfEnabled(TAG, "Selected " + choiceList[item].toString(), Log.DEBUG);

        } else if (choiceList[item].equals("Amazon Market")) {
            BillingPicker.setCurrentBillingMechansim(1);
            Logging.logInfoIfEnabled(TAG, "Selected " + choiceList[item].toString(), Log.DEBUG);

        }

    }
}
