// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls. The answer to PurchasingService.purchase.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        INVALID_SKU,
        ALREADY_PURCHASED,
        NOT_SUPPORTED
    }

    private final RequestId mRequestId;
    private final UserData mUserData;
    private final Receipt mReceipt;
    private final RequestStatus mRequestStatus;

    public PurchaseResponse(RequestId requestId, UserData userData, Receipt receipt, RequestStatus requestStatus) {
        mRequestId = requestId;
        mUserData = userData;
        mReceipt = receipt;
        mRequestStatus = requestStatus;
    }

    public RequestId getRequestId() {
        return mRequestId;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public Receipt getReceipt() {
        return mReceipt;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }
}
