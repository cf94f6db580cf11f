package com.fenberen.billing.amazon.v2;

import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.fenberen.core.FenberenActivity;
import com.fenberen.utils.Logging;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Purchase state and the listener context name are static, so every instance and activity sees and
 * changes the same values.
 */
public class AmazonV2BillingHelper {
    final public static String TAG = AmazonV2BillingHelper.class.getSimpleName();

    /**
     * Stays null until assigned elsewhere. While null, enablePurchaseForSkus and
     * disablePurchaseForSkus change nothing, and getProductData is never requested.
     */
    public static String FENBEREN_AMAZON_DYNAMIC_SKU = null;
    /**
     * Starts true, so purchases count as available before any product data response arrives. Only
     * the enable, disable and disable-all methods change it.
     */
    private static boolean isPurchaseAvailable = true;
    private static String listenerContext = null;
    private FenberenActivity fenberenActivity;


    public AmazonV2BillingHelper(FenberenActivity fenberenActivity) {
        this.fenberenActivity = fenberenActivity;
    }


    /**
     * Prevent future purchases within this app.
     */
    public static void disableAllPurchases() {
        isPurchaseAvailable = false;
        Logging.logInfoIfEnabled(TAG, "disableAllPurchases", Log.DEBUG);
    }

    /**
     * Disable purchase if the Fenberen SKU is among the unavailable SKUs.
     *
     * @param unavailableSkuList
     */
    public static void disablePurchaseForSkus(Set<String> unavailableSkuList) {
        // With a SKU set, unavailableSkuList must be non-null because contains is called on it.
        if (null != FENBEREN_AMAZON_DYNAMIC_SKU) {
            boolean isFoundUnavailableSku = unavailableSkuList.contains(FENBEREN_AMAZON_DYNAMIC_SKU);
            if (isFoundUnavailableSku) {
                isPurchaseAvailable = false;
                Logging.logInfoIfEnabled(TAG, "disablePurchaseForSKU: " + FENBEREN_AMAZON_DYNAMIC_SKU, Log.DEBUG);
            }
        }
    }

    /**
     * Enable valid purchase.
     * This method is used by #onProductDataResponse(ProductDataResponse response)
     *
     * @param validSkuList
     */
    public static void enablePurchaseForSkus(Map<String, Product> validSkuList) {
        // This can only turn purchasing on. A SKU missing from the map leaves the flag as it was.
        // The listener calls this before disablePurchaseForSkus, so a SKU reported both valid and
        // unavailable ends up disabled.
        if (null != FENBEREN_AMAZON_DYNAMIC_SKU) {
            boolean isFoundValidSku = validSkuList.containsKey(FENBEREN_AMAZON_DYNAMIC_SKU);
            if (isFoundValidSku) {
                isPurchaseAvailable = true;
                Logging.logInfoIfEnabled(TAG, "enablePurchaseForSKU: " + FENBEREN_AMAZON_DYNAMIC_SKU, Log.DEBUG);
            }
        }
    }


    public static String getListenerContext() {
        return listenerContext;
    }

    public static boolean isAmazonPurchaseAvailable() {
        return isPurchaseAvailable;
    }


    /**
     * @param receipt
     * @param amazonUserId
     */
    private void revokeSubscription(Receipt receipt, String amazonUserId) {
        // TODO: complete business logic to revoke Amazon subscription
    }

    /**
     * Checks whether the receipt was canceled.
     *
     * @param receipt
     * @param userData - user data
     */
    public void checkReceiptCancelled(Receipt receipt, UserData userData) {
        Logging.logInfoIfEnabled(TAG, "checkReceiptCancelled ::...", Log.DEBUG);

        // Only SUBSCRIPTION receipts are examined. Other product types fall through untouched.
        switch (receipt.getProductType()) {
            case SUBSCRIPTION:
                // Any Throwable, including one from userData.getUserId(), is swallowed and shown
                // as a toast, so callers carry on as if the check passed.
                try {
                    if (receipt.isCanceled()) {
                        Logging.logInfoIfEnabled(TAG, "checkReceiptCancelled :: subscription is cancelled or expired.", Log.DEBUG);
                        revokeSubscription(receipt, userData.getUserId());
                    }
                } catch (Throwable e) {
                    Logging.logInfoIfEnabled(TAG, "checkReceiptCancelled :: something went wrong!", Log.DEBUG);
                    Toast.makeText(fenberenActivity, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Fulfill a valid purchase.
     *
     * @param receipt
     */
    public void fulfillPurchase(Receipt receipt) {
        Logging.logInfoIfEnabled(TAG, "fulfillPurchase :: ...", Log.DEBUG);

        // A null receipt sends no fulfillment notice at all.
        if (receipt == null) {
            Logging.logInfoIfEnabled(TAG, "fulfillPurchase :: receipt == null. Return!", Log.DEBUG);
        } else {
            // Tells Amazon the entitlement was delivered. A failure is only logged, so the caller
            // cannot tell whether the notification went out.
            try {
                /*
                 * Tell Amazon that the entitlement has been
                 * delivered to the user.
                 */
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                Logging.logInfoIfEnabled(TAG, "fulfillPurchase :: saving subscription and calling PurchasingService.notifyFulfillment()- FULFILLED", Log.DEBUG);
            } catch (Throwable e) {
                Logging.logInfoIfEnabled(TAG, "fulfillPurchase :: Failed to grant entitlement purchase!", Log.DEBUG);
            }
        }

    }

    /**
     * Download the user id and receipt information.
     */
    public void getUserDataAndPurchaseUpdates() {

        // Guests make none of the three requests below, so no listener callbacks follow for them.
        if (fenberenActivity.isGuestUser()) {
            Logging.logInfoIfEnabled(TAG, "getUserDataAndPurchaseUpdates :: This is guest user, there's no need to continue.", Log.DEBUG);
        } else {
            Logging.logInfoIfEnabled(TAG, "getUserDataAndPurchaseUpdates :: call getUserData()", Log.DEBUG);

            /* To get the user id for the current customer, call the getUserData
            * method of PurchasingService. The information will be made available
            * later through the onUserDataResponse call of the PurchasingListener.
            */
            PurchasingService.getUserData();

            /* Get all of the user's purchases and
            * subscription periods using the getPurchaseUpdates method of PurchasingService.
            */
            Logging.logInfoIfEnabled(TAG, "getUserDataAndPurchaseUpdates :: call getPurchaseUpdates()", Log.DEBUG);
            // Passing true asks for the full purchase history rather than only changes since the
            // last call. Like getUserData, the result arrives later through the registered
            // listener.
            PurchasingService.getPurchaseUpdates(true);

            if (null != FENBEREN_AMAZON_DYNAMIC_SKU) {
                Logging.logInfoIfEnabled(TAG, "getUserDataAndPurchaseUpdates :: call getProductData()for SKU: " + FENBEREN_AMAZON_DYNAMIC_SKU, Log.DEBUG);
                final Set<String> productSkus = new HashSet<String>();
                productSkus.add(FENBEREN_AMAZON_DYNAMIC_SKU);
                PurchasingService.getProductData(productSkus);
            } else {
                Logging.logInfoIfEnabled(TAG, "getUserDataAndPurchaseUpdates :: cannot call getProductData() to log SKU info because SKU is still not retrieved by Fenberen API", Log.DEBUG);
            }
        }

    }


    /**
     * Register a listener for Amazon IAP events.
     */
    public void registerPurchasingListener() {
        //registering Amazon purchase observer
        final AmazonV2PurchasingListener purchaseObserver = new AmazonV2PurchasingListener(this.fenberenActivity);

        Logging.logInfoIfEnabled(TAG,
                "registerPurchasingListener :: SANDBOX:" + PurchasingService.IS_SANDBOX_MODE + ", context:" + this.fenberenActivity.getClass().getSimpleName()
                , Log.DEBUG);
        // Registered with the application context, while the listener itself keeps the activity.
        PurchasingService.registerListener(this.fenberenActivity.getApplicationContext(), purchaseObserver);
        // Recorded only after registration, so getListenerContext returns null until a listener
        // has been registered.
        AmazonV2BillingHelper.listenerContext = this.fenberenActivity.getClass().getSimpleName();
    }


}
