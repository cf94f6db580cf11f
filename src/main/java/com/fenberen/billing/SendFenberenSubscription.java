/*
 * Sends a completed Google or Amazon subscription purchase to the server on a background thread,
 * then acts on the reply on the UI thread. The billing type set by the constructor (0 for Google,
 * 1 for Amazon) picks the branch in doInBackground. That branch first looks up a billing package
 * id for the matching publisher, then posts a request map built from the purchase or receipt and
 * reads status.error from the reply. onPreExecute shows a progress dialog that onPostExecute
 * dismisses. On success it records the purchase and starts a profile update; on failure it offers
 * a retry with a new task built from the same inputs, or a support email carrying the
 * Base64-encoded purchase details.
 */
package com.fenberen.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.amazon.device.iap.model.Receipt;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.billing.amazon.v2.AmazonV2PurchasingListener;
import com.fenberen.billing.google.v3.util.Purchase;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.UpdateFenberenProfile;

import java.util.HashMap;

/**
 * Takes no inputs and reports no progress; the Boolean result tells onPostExecute whether the
 * server accepted the subscription. An AsyncTask runs only once, so every retry builds a new
 * instance from the stored fields.
 */
public class SendFenberenSubscription extends AsyncTask<Void,Void,Boolean> {

    private static final String TAG = SendFenberenSubscription.class.getSimpleName();
    private Context appContext;
    private FenberenActivity fenberenActivity;
    /**
     * Set by doInBackground to a user-facing reason on most failure paths and shown in the failure
     * alert. It stays null on the Google exception path, and onPostExecute fills in a generic text
     * there.
     */
    private String errorString = null;
    /**
     * Only 0 (Google) and 1 (Amazon) are handled. Any other value makes doInBackground fail with
     * message (10) and makes trackSubscriptionPurchase only log.
     */
    private int billingType = 0; //Default to Google IAB
    /**
     * Google purchase details, set only by the Google constructor. A request is sent only when its
     * itemType entry equals "subs".
     */
    private HashMap<String, String> payload;
    private Purchase mGoogleV3IABPurchase;
    /**
     * Parsed server reply. For subscriptions it must hold a "status" map with an Integer "error"
     * and, on failure, an optional "errorDescription".
     */
    private HashMap subscriptionHash;
    /**
     * Amazon Specific Members
     */
    private Receipt amazonReceipt;
    /**
     * Set only by the Amazon constructor and may still be null. When present, it hears the result
     * before any tracking or alert runs.
     */
    private AmazonV2PurchasingListener.AmazonPurchaseNotifier amazonPurchaseNotifier = null;

    /**
     * Constructor for Amazon subscription
     */
    public SendFenberenSubscription (FenberenActivity _context, Receipt amazonReceipt, int _billingType, AmazonV2PurchasingListener.AmazonPurchaseNotifier notifier) {
        // The application context serves resources and network helpers; the activity is still kept
        // because dialogs, intents and the progress spinner need it.
        appContext = _context.getApplicationContext();
        fenberenActivity = _context;
        billingType = _billingType;
        this.amazonReceipt = amazonReceipt;
        amazonPurchaseNotifier = notifier;
        Logging.logInfoIfEnabled(TAG, " constructed from FenberenActivity for Amazon Subscription", Log.DEBUG);
    }

    /**
     * Constructor for GoogleBilling Subscription
     */
    public SendFenberenSubscription (FenberenActivity _context, Purchase mGoogleV3IABPurchase, HashMap<String, String> payload, int _billingType) {
        appContext = _context.getApplicationContext();
        this.payload = payload;
        fenberenActivity = _context;
        billingType = _billingType;
        Logging.logInfoIfEnabled(TAG, " constructed from FenberenActivity for Google Subscription", Log.DEBUG);
        // amazonReceipt stays null on this path, and the retry button in onPostExecute relies on
        // that to choose the Google constructor again.
        this.mGoogleV3IABPurchase = mGoogleV3IABPurchase;
    }

    /**
     * Tracks the subscription purchase according to the billing type.
     * @param _billingType
     */
    private void trackSubscriptionPurchase (int _billingType) {

        // Called only after a successful reply. Only the Google branch records anything; the
        // Amazon case does nothing.
        switch (_billingType) {
            case 0:
                // The Google path assumes the task was started from an AuthActivity. Any other
                // FenberenActivity makes this cast throw ClassCastException.
                AuthActivity currActivity = (AuthActivity) fenberenActivity;
                // Third-party tracking runs only when the helper exists and reports the SDK
                // compatible with this activity. The purchase is passed along with the activity's
                // IAB helper.
                if (currActivity.mHasOffersTrackingHelper != null) {
                    if (currActivity.mHasOffersTrackingHelper.checkHasOffersSDKCompatibility(fenberenActivity)) {
                        currActivity.mHasOffersTrackingHelper.trackSubscribe(mGoogleV3IABPurchase, fenberenActivity.mGoogleBillingV3Helper.mIabHelper);
                    }
                }
                // Runs whether or not the helper checks above passed, marking the payload as
                // processed.
                GoogleBillingV3Helper.trackGoogleSubscription(payload, "processed");
                break;

            case 1:
                break;

            default:
                Logging.logInfoIfEnabled(TAG, "trackSubscriptionPurchase :: Can't determine the billing type.  Something went terribly wrong here!", Log.ERROR);
                break;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Stays false unless a branch reads error 0 from the reply, or a true success flag on the
        // non-subscription path.
        Boolean success = false;
        switch (billingType) {
            case 0:
                Logging.logInfoIfEnabled(TAG, "Attempting to sync a Google In-App-Billing subscription", Log.DEBUG);
                Logging.logInfoIfEnabled(TAG, payload.toString(), Log.DEBUG);
                try {
                    final String androidPublisherId = "AndroidPublisher";
                    // containsKey guards the lookup, so a payload without itemType sends nothing.
                    // subscriptionHash then stays null and the task fails with the contact message
                    // below.
                    if (payload.containsKey("itemType") && payload.get("itemType").equals("subs")) {
                        Logging.logInfoIfEnabled(TAG, "Sending recurring subscription purchase...", Log.DEBUG);

                        /**
                         * First send a request to 'getBestBillingPackage' to get the 'package_id' for the android publisher SKU
                         */
                        final String packageId = BillingPicker.getBestBillingPackage(appContext, androidPublisherId).get("id").toString();
                        // The server matches a Google subscription by package id, app package
                        // name, purchase token and order id. The 0 passed below is the same value
                        // as the Google billingType.
                        final HashMap<String, String> requestMap = new HashMap<String, String>();
                        requestMap.put("package_id", packageId);
                        requestMap.put("package_name", appContext.getPackageName());
                        requestMap.put("subscription_token", mGoogleV3IABPurchase.getToken());
                        requestMap.put("subscription_id", mGoogleV3IABPurchase.getOrderId());
                        subscriptionHash = BillingPicker.purchaseBillingPackage(appContext, 0, requestMap, R.string.merchant_packages_web_services);
                    }

                    if (subscriptionHash != null) {
                        if (payload.containsKey("itemType") && payload.get("itemType").equals("subs")) {
                            Logging.logInfoIfEnabled(TAG, "Fenberen Subscription Request ResponseHash :: " + subscriptionHash.toString(), Log.DEBUG);
                            // -50 is only a non-zero starting value. If status is missing, or
                            // error is absent or not an Integer, the lookup or unboxing throws,
                            // the catch logs it and errorCode stays non-zero, so the reply counts
                            // as a failure.
                            int errorCode = -50;
                            HashMap status = null;
                            try {
                                status = (HashMap) subscriptionHash.get("status");
                                errorCode = (Integer) status.get("error");
                            } catch (Exception e) {
                                Logging.logInfoIfEnabled(TAG, "Error parsing the server response!", Log.ERROR);
                                e.printStackTrace();
                            }
                            if (errorCode == 0) {
                                Logging.logInfoIfEnabled(TAG, "Fenberen In-App Purchase Request Successful? :: " + Boolean.toString(true), Log.DEBUG);
                                success = true;
                            }
                            else {
                                // A readable status supplies the server's own description. A null
                                // status means the reply had no usable status map, so the fixed
                                // contact message is used.
                                if (status != null) {
                                    errorString = status.get("errorDescription").toString();
                                } else {
                                    errorString = "Could not contact Fenberen!  Please try again.";
                                }
                                success = false;
                            }
                        } else {
                            // Reached only when a reply exists for a non-subscription payload. The
                            // reply's "success" flag becomes the result directly.
                            Logging.logInfoIfEnabled(TAG, "Fenberen In-App Purchase Request Successful? :: " + Boolean.toString((Boolean) subscriptionHash.get("success")), Log.DEBUG);
                            success = (Boolean) subscriptionHash.get("success");
                        }
                    } else {
                        Logging.logInfoIfEnabled(TAG, "Fenberen Subscription Request Successful? :: false :: COULD NOT PARSE RETURN STRING FROM API!!!", Log.DEBUG);
                        success = false;
                        errorString = "Could not contact Fenberen!  Please try again.";
                    }

                } catch (Exception e) {
                    // Package lookup, request and description errors all end here. errorString is
                    // left as it was, so onPostExecute usually shows its generic text.
                    success = false;
                    Logging.logInfoIfEnabled(TAG, "Fenberen Subscription Request Successful? :: false :: EXCEPTION OCCURRED!!!", Log.DEBUG);
                    e.printStackTrace();
                }


                break;

            case 1:
                //Verify the stored Amazon subscription state first
                if (AmazonHelper.isSubscribedToAmazon(AmazonHelper.getSharedPreferencesForCurrentUser(fenberenActivity))) {
                    // If the package lookup throws, break leaves the switch at once with message
                    // (1), so no purchase request is sent.
                    String packageId = null;
                    try {
                        final String amazonPublisherId = "Amazon";
                        packageId = BillingPicker.getBestBillingPackage(appContext, amazonPublisherId).get("id").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorString = "Could not retrieve billing package id. (1)";
                        success = false;
                        break;
                    }
                    try {
                        final HashMap<String, String> requestMap = new HashMap<String, String>();
                        // Amazon requests identify the purchase by the current Amazon user id and
                        // the receipt id instead of a token.
                        requestMap.put("package_id", packageId);
                        requestMap.put("amazon_user_id", AmazonHelper.getCurrentUserId());
                        requestMap.put("receipt_id", amazonReceipt.getReceiptId());
                        int errorCode = -50;
                        // 1 matches the Amazon billingType. A null reply makes the toString on the
                        // next line throw inside the outer try, which ends at message (5).
                        subscriptionHash = BillingPicker.purchaseBillingPackage(appContext, 1, requestMap, R.string.merchant_packages_web_services);
                        Logging.logInfoIfEnabled(TAG, "Fenberen Subscription Request ResponseHash :: " + subscriptionHash.toString(), Log.DEBUG);
                        HashMap status = null;
                        try {
                            status = (HashMap) subscriptionHash.get("status");
                            errorCode = (Integer) status.get("error");
                        } catch (Exception e) {
                            Logging.logInfoIfEnabled(TAG, "Error parsing the server response!", Log.ERROR);
                            e.printStackTrace();
                        }
                        if (errorCode == 0) {
                            Logging.logInfoIfEnabled(TAG, "Fenberen In-App Purchase Request Successful? :: " + Boolean.toString(true), Log.DEBUG);
                            success = true;
                        } else {
                            // The numbered suffixes show which branch failed: (2) carries the
                            // server's description, (3) a status without one, and (4) a status
                            // that could not be read.
                            if (status != null) {
                                if (status.containsKey("errorDescription")) {
                                    errorString = status.get("errorDescription").toString() + " (2)";
                                } else {
                                    errorString = "Could not contact Fenberen. Please try again. (3)";
                                }
                            } else {
                                errorString = "Could not contact Fenberen!  Please try again. (4)";
                            }
                            success = false;
                        }


                    } catch (Exception e) {
                        Logging.logInfoIfEnabled(TAG, "AmazonSub - Could not update subscription on Fenberen Server.", Log.ERROR);
                        errorString = "Could not contact Fenberen!  Please try again. (5)";
                        success = false;
                    }

                }
                else {
                    // The stored state for the current user must already show a subscription;
                    // otherwise the server is never contacted.
                    errorString = "Could not validate your Amazon subscription purchase.  Please try again. (0)";
                    success = false;
                }

                break;

            default: //UNKNOWN BILLING TYPE
                errorString = "Could not contact Fenberen!  Please check your internet connection and try again. (10)";
                success = false;
                break;
        }
        return success;

    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Dismissed first, so neither the success handling nor the alert appears behind the
        // spinner that onPreExecute started.
        fenberenActivity.dismissProgressDialog();

        // The notifier hears both outcomes with the same receipt. It is informed even when the
        // failure alert follows.
        if (amazonPurchaseNotifier != null)
            amazonPurchaseNotifier.onAmazonPurchaseFenberenBillingReply(amazonReceipt, success);

        if (success) {

            //Lets do a call to update the user profile to get latest data
            if (fenberenActivity != null && FenberenApplication.Fenberen != null) {
                //Depending on the billing-type, we need to track this with hasOffers 'differently'
                trackSubscriptionPurchase(billingType);

                if (fenberenActivity != null && FenberenApplication.Fenberen != null) {
                    Logging.logInfoIfEnabled(TAG, "UpdateFenberenProfile called from Context : Activity", Log.DEBUG);

                    // Started only after tracking has run. It is a separate task, and this one
                    // does not wait for it to finish.
                    UpdateFenberenProfile security = new UpdateFenberenProfile(fenberenActivity);
                    security.execute();
                }
            }
            //We had an issue with the context here.
            else {
                // Reached when the activity or the application-wide instance is null. Both
                // tracking and the profile update are skipped.
                Logging.logInfoIfEnabled(TAG, "Something busted with SendFenberenSubscription...", Log.DEBUG);
            }

        }
        else {

            // Covers every path that leaves errorString null, such as an exception during the
            // Google request.
            if (errorString == null) errorString = "General Billing Failure";

            final AlertFactory af = new AlertFactory();
            // The positive button retries and the negative one leads to a second alert. Either way
            // the dialog is dismissed after the switch.
            af.alertWithOptions(fenberenActivity, appContext.getString(R.string.General_Subscription), appContext.getString(R.string.General_Processing_Error) + "\n\n" + errorString, appContext.getString(R.string.General_TryAgain), appContext.getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //DO RETRY
                            if (amazonReceipt == null) {
                                // A null receipt means this task came from the Google constructor,
                                // so the same purchase and payload are sent again. The Amazon
                                // retry also keeps the notifier, so it hears the new result.
                                new SendFenberenSubscription(fenberenActivity, mGoogleV3IABPurchase, payload, billingType).execute();
                            } else {
                                new SendFenberenSubscription(fenberenActivity, amazonReceipt, billingType, amazonPurchaseNotifier).execute();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //ALERT AGAIN
                            af.alertWithOptions(fenberenActivity, appContext.getString(R.string.General_Subscription), appContext.getString(R.string.General_Subscription_Sync_Error, errorString) + "\n\n" + appContext.getString(R.string.General_Subscription_Sync_Error_reset), appContext.getString(R.string.General_OK), appContext.getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog2.dismiss();
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Encode the purchase data and attempt to email Fenberen
                                            String extra = "Empty Data";
                                            if (mGoogleV3IABPurchase != null) {
                                                extra = "trans : " + mGoogleV3IABPurchase.toString() + " :: app :" + appContext.getPackageName();
                                            } else {
                                                if (amazonReceipt != null) {
                                                    extra = "u : " + AmazonHelper.getCurrentUserId() + " :: t : " + amazonReceipt.getReceiptId() + " :: p : " + amazonReceipt.getSku();
                                                }
                                            }
                                            try {
                                                // Base64.DEFAULT wraps long output with line breaks.
                                                // If encoding throws, the plain text is sent
                                                // instead.
                                                extra = Base64.encodeToString(extra.getBytes(), Base64.DEFAULT);

                                            } catch (Exception e) {
                                                Logging.logInfoIfEnabled(TAG, "Can't encode purchase data!", Log.WARN);
                                            }
                                            final Intent intent = new Intent(Intent.ACTION_SENDTO);
                                            String to = appContext.getString(R.string.General_MailToFenberen);
                                            String subject = appContext.getString(R.string.General_FenberenMailSubjectLine) + " - Subscription Support Request";
                                            String body = "Instance Report :: \n\n" + extra;
                                            // The recipient string from resources is used as the
                                            // URI base, with subject and body appended as query
                                            // parameters.
                                            String data = to + "?subject=" + subject + "&body=" + body;
                                            // Only spaces are percent-encoded; newlines and other
                                            // characters pass through unchanged. For example,
                                            // "Instance Report :: " becomes
                                            // "Instance%20Report%20::%20".
                                            data = data.replace(" ", "%20");
                                            intent.setData(Uri.parse(data));
                                            //w/ MAILTO URL in DEVICE'S DEFAULT MAIL CLIENT SW
                                            try {
                                                // Throws when no installed app handles the intent.
                                                // The fallback alert then shows the encoded data in
                                                // its text so it can still be passed on by hand.
                                                fenberenActivity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logging.logInfoIfEnabled(TAG, "Mail Client - Activity not found exception", Log.ERROR);
                                                af.alert(fenberenActivity, appContext.getString(R.string.Settings_CantLocateEmailClientTitle), appContext.getString(R.string.Settings_CantLocateEmailClientDesc) + "\n\n" + appContext.getString(R.string.General_Subscription_Last_Resort_Message) + "\n\n" + extra);
                                            }
                                            break;
                                    }

                                    // Runs after either button, including once the mail app has
                                    // been started.
                                    dialog2.dismiss();
                                }
                            });

                            break;


                    }
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Avoids stacking a second progress dialog when one is already showing.
        if (!fenberenActivity.isProgressDialogShowing())
            fenberenActivity.showProgressDialog(true, fenberenActivity.getString(R.string.app_name), fenberenActivity.getString(R.string.General_Processing_Subscription));
    }

}
