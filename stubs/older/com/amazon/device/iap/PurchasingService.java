// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls.
// Billing is not rebuilt and answers unpaid: with no Appstore every request is answered, on the
// main thread, to the registered listener with NOT_SUPPORTED, no user id, no products, no
// receipts; no purchase goes through. Fulfillment notices have no store to go to.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one registered listener and answers each request later, through a post to the main looper;
 * the listener is read when the answer runs, so one registered before then still gets it.
 */
public final class PurchasingService {

    public static final boolean IS_SANDBOX_MODE = false;

    private static PurchasingListener sListener;

    private PurchasingService() {
    }

    /**
     * The context is ignored here, while the Amazon SDK needs it to reach the store.
     */
    public static synchronized void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        deliver(new Answer() {
            @Override
            public void to(PurchasingListener listener) {
                listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.NOT_SUPPORTED, noUser()));
            }
        });
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        deliver(new Answer() {
            @Override
            public void to(PurchasingListener listener) {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                        PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, noUser(), Collections.<Receipt>emptyList(), false));
            }
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId id = new RequestId();
        // Every requested sku comes back unavailable; the copy keeps later changes to the caller's
        // set out of the answer.
        final Set<String> unavailable = new HashSet<String>(skus);
        deliver(new Answer() {
            @Override
            public void to(PurchasingListener listener) {
                listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.NOT_SUPPORTED,
                        Collections.<String, Product>emptyMap(), unavailable));
            }
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        deliver(new Answer() {
            @Override
            public void to(PurchasingListener listener) {
                listener.onPurchaseResponse(new PurchaseResponse(id, noUser(), null, PurchaseResponse.RequestStatus.NOT_SUPPORTED));
            }
        });
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private static UserData noUser() {
        return new UserData(null, null);
    }

    private interface Answer {
        void to(PurchasingListener listener);
    }

    private static void deliver(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PurchasingListener listener;
                synchronized (PurchasingService.class) {
                    listener = sListener;
                }
                if (listener != null) {
                    answer.to(listener);
                }
            }
        });
    }
}
