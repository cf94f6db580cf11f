// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
// The error of a GraphResponse.
package com.facebook;

public final class FacebookRequestError {

    public enum Category {
        LOGIN_RECOVERABLE,
        OTHER,
        TRANSIENT
    }

    private final Category mCategory;
    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(Category category, int requestStatusCode, int errorCode, String errorMessage) {
        mCategory = category;
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public Category getCategory() {
        return mCategory;
    }

    public int getRequestStatusCode() {
        return mRequestStatusCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** No message meant for the user: the app shows its own. */
    public String getErrorUserMessage() {
        return null;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + mRequestStatusCode + ", errorCode: " + mErrorCode + ", category: " + mCategory
                + ", errorMessage: " + mErrorMessage + "}";
    }
}
