/*
 * Receives the Amazon in-app purchasing callbacks that AmazonV2BillingHelper registers and
 * triggers through getUserData, getPurchaseUpdates and getProductData. onUserDataResponse records
 * the current Amazon user id, which onPurchaseResponse and onPurchaseUpdatesResponse later compare
 * against. onProductDataResponse and the failure branches switch the helper's static
 * purchase-availability flag. Successful purchases and restored subscriptions are written to
 * shared preferences and their receipt is sent to the Fenberen server through
 * SendFenberenSubscription. The server reply comes back through the notifier built in the
 * constructor, which calls fulfillPurchase on the activity's helper so that Amazon is told the
 * purchase was delivered.
 */
package com.fenberen.billing.amazon.v2;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.fenberen.billing.AmazonHelper;
import com.fenberen.billing.BillingPicker;
import com.fenberen.billing.SendFenberenSubscription;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * One instance is created per registerPurchasingListener call, and it holds the activity whose
 * helper, settings and preferences every callback uses.
 */
public class AmazonV2PurchasingListener implements PurchasingListener {
    private static final String TAG = AmazonV2PurchasingListener.class.getSimpleName();

    /**
     * Send notification to activity after receiving
     * Fenberen server's response regarding its subscription status.
     */
    public interface AmazonPurchaseNotifier {
        /**
         * Called with the receipt that was sent and the outcome of the Fenberen server call; the
         * default implementation fulfills the receipt only when the outcome is true.
         */
        void onAmazonPurchaseFenberenBillingReply(Receipt receipt, boolean isPurchaseSucceeded);
    }

    /**
     * Passed to every SendFenberenSubscription created here, so both new purchases and synced
     * subscriptions end in the same fulfillment step.
     */
    private AmazonPurchaseNotifier amazonPurchaseNotifier;

    /**
     * Supplies the billing helper, the app settings and the per-user shared preferences to every
     * callback.
     */
    private final FenberenActivity fenberenActivity;


    /**
     * The notifier reads fenberenActivity.amazonV2BillingHelper when a reply arrives, not at
     * construction, so that field must be set by the time a server reply comes back.
     */
    public AmazonV2PurchasingListener(FenberenActivity fenberenActivity) {
        this.fenberenActivity = fenberenActivity;
        // The default notifier reports fulfillment to Amazon only when the Fenberen server reply
        // succeeded. A failed reply leaves the receipt unfulfilled.
        this.amazonPurchaseNotifier = new AmazonPurchaseNotifier() {
            @Override
            public void onAmazonPurchaseFenberenBillingReply(Receipt receipt, boolean isPurchaseSucceeded) {
                Logging.logInfoIfEnabled(TAG, " AmazonPurchaseNotifier :: onAmazonPurchaseFenberenBillingReply() invoked, isPurchaseSuccessful:" + isPurchaseSucceeded
                        , Log.DEBUG);

                if (isPurchaseSucceeded) {
                    //tell Amazon that the purchase has been fulfilled
                    fenberenActivity.amazonV2BillingHelper.fulfillPurchase(receipt);
                }
            }
        };
    }


    /**
     * This indicates the result of attempting to query
     * Amazon's servers for information about the products available for
     * purchase.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        // The status decides whether availability is recalculated from the returned SKUs or all
        // purchases are turned off.
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        Logging.logInfoIfEnabled(TAG, "onProductDataResponse :: RequestStatus:" + status, Log.DEBUG);
        switch (status) {
            case SUCCESSFUL:
                // Enable runs before disable, so if the dynamic SKU appeared in both the valid map
                // and the unavailable set, it would end up disabled. If the SKU is in neither, or
                // has not been set yet, the flag keeps its previous value.
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
                Logging.logInfoIfEnabled(TAG, "onProductDataResponse :: " + unavailableSkus.size() + " unavailable skus", Log.DEBUG);
                Logging.logInfoIfEnabled(TAG, "onProductDataResponse :: valid SKUs:" + productDataResponse.getProductData(), Log.DEBUG);

                //notify AmazonV2BillingHelper to turn on allowed purchase
                AmazonV2BillingHelper.enablePurchaseForSkus(productDataResponse.getProductData());

                //notify AmazonV2BillingHelper to turn off items no longer available for purchase
                AmazonV2BillingHelper.disablePurchaseForSkus(productDataResponse.getUnavailableSkus());
                break;
            // After FAILED or NOT_SUPPORTED, purchases stay off until a later successful product
            // response lists the dynamic SKU as valid.
            case FAILED:
            case NOT_SUPPORTED:
                AmazonV2BillingHelper.disableAllPurchases();
                Logging.logInfoIfEnabled(TAG, "onProductDataResponse :: failed, should retry request", Log.DEBUG);
                break;
        }
    }


    /**
     * Result of a purchase request.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        // The request id and user id are read before any status check, so the response is expected
        // to carry user data even on failure.
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus purchaseRequestStatus = purchaseResponse.getRequestStatus();
        Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: requestId:" + requestId + ", userId:" + userId + ", purchaseRequestStatus:" + purchaseRequestStatus, Log.DEBUG);

        // The stored Amazon user id decides which branch handles this response.
        final String amazonCurrentUserId = AmazonHelper.getCurrentUserId();
        Receipt purchaseReceipt = null;
        boolean bValidPurchase = false;


        // Purchase could come from a different Amazon user account
        if (null != userId && !userId.equals("") && !userId.equals(amazonCurrentUserId)) {
            Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: userId:" + userId, Log.DEBUG);

            // When the response belongs to a different Amazon account, for example stored id A and
            // response id B, B becomes the current user and purchase updates are requested again.
            // The purchase itself is not processed on this path: bValidPurchase stays false and no
            // receipt is sent.
            AmazonHelper.setCurrentUserId(userId);

            /*
             * Retrieve new purchase updates because the ones already on the device belong to a different
             * user.
             */
            PurchasingService.getPurchaseUpdates(true);
        } else {
            // The editor belongs to the current user's preferences, and its changes are committed
            // only in the SUBSCRIPTION branch below.
            final SharedPreferences.Editor currentUserSettings = AmazonHelper.getSharedPreferencesForCurrentUser(this.fenberenActivity).edit();

            switch (purchaseRequestStatus) {
                case SUCCESSFUL:
                    purchaseReceipt = purchaseResponse.getReceipt();
                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: recepitid:" + purchaseReceipt.getReceiptId() + ",json:" + purchaseReceipt.toJSON(), Log.DEBUG);

                    // Runs before anything is stored; it catches its own errors and shows a retry
                    // toast instead of throwing.
                    this.fenberenActivity.amazonV2BillingHelper.checkReceiptCancelled(purchaseReceipt, purchaseResponse.getUserData());

                    // Only subscription receipts record a start date and a stored purchase; other
                    // product types go straight to logging and are still treated as valid.
                    switch (purchaseReceipt.getProductType()) {
                        case SUBSCRIPTION:
                            // The start date is the device time in milliseconds when this response
                            // is handled, not the receipt's purchase date.
                            currentUserSettings.putLong("AmazonSubStartDate", (new Date()).getTime());
                            AmazonHelper.storeAmazonPurchaseInSharedPrefs(this.fenberenActivity, true, true);
                            // The commit writes the start date synchronously before the receipt is
                            // sent to the server.
                            currentUserSettings.commit();
                    }

                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: printing Receipt: " + purchaseReceipt.toJSON(), Log.DEBUG);

                    /* Fulfill the purchase. */
                    bValidPurchase = true;
                    break;
                // The flag becomes true here, but purchaseReceipt is still null, so the send step
                // after the switch does nothing for this status.
                case ALREADY_PURCHASED:
                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: already purchased, should verify the subscription purchase on your side and make sure the purchase was granted to customer", Log.DEBUG);
                    bValidPurchase = true;
                    break;
                case INVALID_SKU:
                    /* Log the failure and disable SKUs that are no longer valid. */
                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: invalid SKU!  onProductDataResponse should have disabled purchasing already.", Log.DEBUG);
                    // The single SKU is wrapped in a set so disablePurchaseForSkus can be reused;
                    // that method turns purchasing off only when this SKU equals the dynamic SKU.
                    final Set<String> unavailableSkus = new HashSet<String>();
                    unavailableSkus.add(purchaseResponse.getReceipt().getSku());
                    for (final String s : unavailableSkus) {
                        Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: Unavailable SKU: " + s.toString(), Log.DEBUG);
                    }

                    AmazonV2BillingHelper.disablePurchaseForSkus(unavailableSkus);
                    break;
                case FAILED:
                    /* On any other error, log the error. */
                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: failed! Should remove purchase request from local storage", Log.DEBUG);
                    break;
                case NOT_SUPPORTED:
                    Logging.logInfoIfEnabled(TAG, "onPurchaseResponse :: not supported! Should remove purchase request from local storage", Log.DEBUG);
                    // NOT_SUPPORTED turns off all purchases, while FAILED above leaves
                    // availability unchanged.
                    AmazonV2BillingHelper.disableAllPurchases();
                    break;
            } //switch (purchaseRequestStatus)
        } //end else


        // Both conditions hold only after a SUCCESSFUL response for the current user, which is the
        // only case that assigns purchaseReceipt.
        if (bValidPurchase && null != purchaseReceipt) {
            /*
             * send Amazon subscription receipt to Fenberen server.
             */
            SendFenberenSubscription sendSub
                    = new SendFenberenSubscription(this.fenberenActivity, purchaseReceipt, 1, this.amazonPurchaseNotifier);

            // The notifier is handed over so a successful server reply leads to fulfillPurchase
            // for this receipt.
            sendSub.execute();
        }

    }


    /**
     * Restore user's purchases by checking all receipts.
     * Only subscription will be checked here.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Restores subscription state from the receipt list: it picks the most recent subscription
        // receipts, chooses one receipt to sync, stores whether a subscription is active, and
        // sends the sync receipt when the Fenberen side is not subscribed.
        Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse ::  requestId:" + response.getRequestId()
                + ", purchaseUpdatesResponseStatus: " + response.getRequestStatus()
                + ", userId: " + response.getUserData().getUserId()
                , Log.DEBUG);

        // Becomes true if any of the most recent subscription receipts has no cancel date or a
        // cancel date that is not yet past.
        boolean amazonHasSubscription = false;
        // Read once so every expiry and 32-day check below compares against the same instant.
        Date curDate = new Date(System.currentTimeMillis());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // This first pass runs the cancellation check on every receipt before any
                // selection is made.
                for (final Receipt receipt : response.getReceipts()) {
                    Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse ::  recepitid:" + receipt.getReceiptId() + ",json:" + receipt.toJSON(), Log.DEBUG);


                    this.fenberenActivity.amazonV2BillingHelper.checkReceiptCancelled(receipt, response.getUserData());
                }

                /* Loop through the receipts, collecting the subscription receipts with the
                 * most recent purchase date and finding the receipt to sync with the Fenberen server.
                 */
                LinkedList<Receipt> subscriptionReceipts = new LinkedList<Receipt>();
                // Latest-purchased receipt that has a cancel date and is still within 32 days of
                // its purchase; it is used only when no receipt without a cancel date is found.
                Receipt lastCancelReceipt = null;
                Receipt syncReceipt = null;

                // The second pass builds the subscription list and picks the sync receipt in a
                // single loop.
                final Iterator<Receipt> receipts = response.getReceipts().iterator();
                Date latestSubscriptionPurchaseDate = null;
                while (receipts.hasNext()) {
                    final Receipt receipt = receipts.next();
                    switch (receipt.getProductType()) {
                        case SUBSCRIPTION:
                            //keep only the most recent subscription (in case user has other obsolete subscriptions)
                            Date nextReceiptPurchaseDate = receipt.getPurchaseDate();
                            // With subscription purchases on days 10, 40 and 40, the day-10
                            // receipt is added and then cleared, and the list ends with both
                            // day-40 receipts.
                            if (latestSubscriptionPurchaseDate == null
                                    || nextReceiptPurchaseDate.after(latestSubscriptionPurchaseDate)) {
                                subscriptionReceipts.clear();//clear any old purchases
                                subscriptionReceipts.add(receipt);
                                latestSubscriptionPurchaseDate = nextReceiptPurchaseDate;
                            } else if (nextReceiptPurchaseDate.equals(latestSubscriptionPurchaseDate)) {
                                subscriptionReceipts.add(receipt);
                            }

                            break;
                    }

                    Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: printing Receipt: " + receipt.toJSON(), Log.DEBUG);

                    //Set cancel date=purchase date+(32 days)
                    Date cancelDate = new Date(receipt.getPurchaseDate().getTime() + (1000L * 60 * 60 * 24 * 32));
                    // The first receipt of any product type with no cancel date becomes the sync
                    // receipt, and the break leaves the while loop. Receipts after it are neither
                    // collected as subscriptions nor considered for the cancel window.
                    if (receipt.getCancelDate() == null) {
                        //a receipt without cancel date ends the search
                        syncReceipt = receipt;
                        break;
                    }
                    /* If the current receipt is within 32 days of purchase and was purchased later,
                     * then overwrite the previous cancelReceipt.
                     */
                    if (curDate.before(cancelDate)
                            && (lastCancelReceipt == null
                            || receipt.getPurchaseDate().after(lastCancelReceipt.getPurchaseDate()))) {
                        // The 32-day span is 2,764,800,000 ms and is computed in long arithmetic.
                        // For a receipt bought on day 0 with a cancel date, it qualifies on day
                        // 20, because day 32 is still ahead, but not on day 33.
                        lastCancelReceipt = receipt;
                    }
                }
                // Sync order: the first receipt without a cancel date, otherwise the latest
                // receipt inside its 32-day window, otherwise null.
                if (syncReceipt == null) {
                    syncReceipt = lastCancelReceipt;
                }
                // Skipped when the list held no subscription receipts, which leaves
                // amazonHasSubscription false.
                if (latestSubscriptionPurchaseDate != null) {
                    Date cancel_date = null;
                    for (Receipt subscriptionReceipt : subscriptionReceipts) {
                        boolean isValidSubscription = false;
                        cancel_date = subscriptionReceipt.getCancelDate();
                        // Only a cancel date already in the past counts as expired; a missing or
                        // future cancel date is treated as active.
                        if (null != cancel_date && cancel_date.before(curDate)) {
                            Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: subscription period failed validation for being active! :: expired", Log.DEBUG);
                            Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: subscription period end date = " + cancel_date.toString() + " :: curentTimeAsDate = " + curDate.toString(), Log.INFO);
                        } else {
                            isValidSubscription = true;
                            Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: subscription period passes validation for being active!", Log.DEBUG);
                        }//if

                        if (isValidSubscription) {
                            amazonHasSubscription = true;
                        }
                    }//for
                }//if

                 /* Save the subscription state; if there are more receipts,
                 * call getPurchaseUpdates again with the reset parameter set to true.
                 */
                if (AmazonHelper.storeAmazonPurchaseInSharedPrefs(this.fenberenActivity, amazonHasSubscription, false)) {
                    // Further pages are requested only when the store call returned true.
                    if (response.hasMore()) {
                        PurchasingService.getPurchaseUpdates(true);
                    }
                }

                // The flag is read back from preferences rather than taken from
                // amazonHasSubscription, so it reflects whatever storeAmazonPurchaseInSharedPrefs
                // kept for the current user.
                boolean amazonSubFlag = AmazonHelper.isSubscribedToAmazon(AmazonHelper.getSharedPreferencesForCurrentUser(this.fenberenActivity));
                Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: amazonUserHasSubscription:" + amazonSubFlag, Log.DEBUG);
                if (amazonSubFlag) {
                    final SharedPreferences amazonPurchaseSharedPreferencesForCurrentUser =
                            AmazonHelper.getSharedPreferencesForCurrentUser(this.fenberenActivity);

                    // Without a loaded profile there is no email to look up, so the sync is
                    // skipped until a later purchase-updates response.
                    if (FenberenApplication.Fenberen.getProfile() == null) {
                        Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: Current Fenberen user is still unknown and cannot proceed to SYNC purchase!", Log.DEBUG);
                    } else {
                        // The stored value is keyed by the Fenberen profile email and compared with
                        // the Amazon user id case-insensitively.
                        String amazonSubscribedUser =
                                amazonPurchaseSharedPreferencesForCurrentUser.getString(FenberenApplication.Fenberen.getProfile().getEmail(), "");
                        if (amazonSubscribedUser.equalsIgnoreCase(AmazonHelper.getCurrentUserId())) {
                            // A receipt is sent only when the Amazon subscription matches this
                            // Fenberen user and the Fenberen side is not already subscribed.
                            if (false == FenberenActivity.isUserSubscribed()) {
                                Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: Amazon Subscription Active but Fenberen Subscription expired...SYNC!!!", Log.DEBUG);

                                /*
                                 * send Amazon subscription receipt to Fenberen server.
                                 */
                                SendFenberenSubscription sendSub
                                        = new SendFenberenSubscription(this.fenberenActivity, syncReceipt, 1, this.amazonPurchaseNotifier);

                                // Sends the syncReceipt chosen in the loop above, with the same
                                // notifier, so a successful reply fulfills that receipt.
                                sendSub.execute();
                            } else {
                                Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: Fenberen user is currently already a subscriber.  Not sending purchase udpate.", Log.DEBUG);
                            }
                        } else {
                            Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: Current Fenberen user doesn't match the user for these Amazon purchases.", Log.DEBUG);
                        }
                    }
                } else {
                    Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: Subscription flag not found in sharedPreferences", Log.DEBUG);
                }

                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesResponse :: failed, should retry request", Log.DEBUG);

                // A failed or unsupported update request turns off all purchases, the same as the
                // product-data failure path.
                AmazonV2BillingHelper.disableAllPurchases();
                break;
        }

    }


    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // Stores the Amazon user id, warns when it differs from the id saved on the previous run,
        // and then reloads the billing packages.
        Logging.logInfoIfEnabled(TAG, "onUserDataResponse :: requestId:" + response.getRequestId() + ", userIdRequestStatus:" + response.getRequestStatus(), Log.DEBUG);

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Logging.logInfoIfEnabled(TAG, "onUserDataResponse :: user id:" + response.getUserData().getUserId() + ", marketplace:" + response.getUserData().getMarketplace() + ", now setting Amazon user..."
                        , Log.DEBUG);
                final String amazonUserId = response.getUserData().getUserId();
                // Sets the id that onPurchaseResponse and onPurchaseUpdatesResponse compare
                // incoming user ids against.
                AmazonHelper.setCurrentUserId(amazonUserId);

                final String currentAmazonUserId = fenberenActivity.getSetting("amazonUserId");
                String[] items = null;
                // The alert needs a saved previous id that differs ignoring case. A first run with
                // no saved id, or an id that differs only in letter case, shows nothing; for saved
                // id A and new id B, items holds A then B.
                if (currentAmazonUserId != null && !currentAmazonUserId.equalsIgnoreCase(amazonUserId)) {
                    items = new String[]{currentAmazonUserId, amazonUserId};
                }
                // Saved before the alert, so the next response is compared with this id whether or
                // not the alert is shown.
                fenberenActivity.addSetting("amazonUserId", amazonUserId);
                if (items != null) {
                    new AlertFactory().alert(fenberenActivity,
                            fenberenActivity.getString(R.string.General_Subscription),
                            String.format(fenberenActivity.getString(R.string.General_Amazon_User_Id_mismatch), items[0], items[1]));
                }

                /*
                    Refresh the page after receiving the Amazon user id.
                 */
                BillingPicker.getBillingApiPackages(this.fenberenActivity);
                break;

            // Failure is only logged; the current user id and the saved setting keep their
            // previous values.
            case FAILED:
            case NOT_SUPPORTED:
                Logging.logInfoIfEnabled(TAG, "onUserDataResponse :: failed, status code is " + status, Log.DEBUG);
                break;
        }

    }


}
