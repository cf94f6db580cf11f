package com.fenberen.billing;

import android.content.SharedPreferences;

import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;

public final class AmazonHelper
{
    /**
     * Also used as the shared preferences file name, so every read or write below goes to the file
     * of whichever Amazon user id was last set.
     */
    private static String currentAmazonUserId = null;
    public final static String TAG = AmazonHelper.class.getSimpleName();

    /*
       This class is to provide utility methods for use with amazon purchasing.
       Includes all access methods for storing amazon billing related information into
       android's application stored shared preferences folder.
     */
    public static final String AMAZON_USER_ID = "amazonUserId";
    public static final String AMAZON_PURCHASE = "amazon/purchase";
    public static final String AMAZON_SUBSCRIPTION_START_DATE = "AmazonSubStartDate";
    public static final String AMAZON_SUBSCRIPTION_SP_KEY = "hasAmazonSubscription";

    public static String getCurrentUserId() { return currentAmazonUserId; }

    public static SharedPreferences.Editor getSharedPreferencesEditor(FenberenActivity context)
    {
        /*
            Returns the shared preferences as an editor instance
         */
        return getSharedPreferencesForCurrentUser(context).edit();
    }

    public static SharedPreferences getSharedPreferencesForCurrentUser(FenberenActivity context)
    {
        // One preferences file per Amazon user id; mode 0 is private mode.
        return context.getSharedPreferences(currentAmazonUserId, 0);
    }

    public static boolean isSubscribedToAmazon(SharedPreferences sp) {
        return sp.getBoolean(AMAZON_SUBSCRIPTION_SP_KEY,false);
    }

    public static void setCurrentUserId(String amazonUserId) { currentAmazonUserId = amazonUserId; }

    /*
        Handled purchase from Amazon SKU
     */

    public static boolean storeAmazonPurchaseInSharedPrefs(FenberenActivity context, boolean isSubscribe, boolean forceRegister) {
        /*
            Gets the users info from SharedPRefs
            Inserts to the Sharedpref the current amazon user id with the key being the user's fenberen email
         */
        boolean setSP;
        String loginEmail = null;
        if (FenberenApplication.Fenberen.getProfile() != null) {
            loginEmail = FenberenApplication.Fenberen.getProfile().getEmail();
        }

        SharedPreferences sp = AmazonHelper.getSharedPreferencesForCurrentUser(context);

        // && binds tighter than ||, so forceRegister alone is enough to write, even when
        // isSubscribe is false. Without it, the stored email must match the profile email
        // (case-insensitive), no subscription may be recorded yet, and isSubscribe must be true.
        if ((forceRegister) ||
                (sp.contains("fenberen_login_email") &&
                        loginEmail != null && sp.getString("fenberen_login_email", "").equalsIgnoreCase(loginEmail)
                && !sp.getBoolean(AmazonHelper.AMAZON_SUBSCRIPTION_SP_KEY, false)) && isSubscribe) {
            // Stored login email matches, no subscription is recorded yet and a subscription is being stored.
            // "forceRegister" ignores all conditions and registers the current login email for the existing user id.
            SharedPreferences.Editor sPEdit = getSharedPreferencesEditor(context);
            // The profile email is stored as a key whose value is the Amazon user id, so a later
            // lookup by email finds the linked account.
            sPEdit.putString(FenberenApplication.Fenberen.getProfile().getEmail(), getCurrentUserId());
            sPEdit.putString("fenberen_login_email", FenberenApplication.Fenberen.getProfile().getEmail());
            sPEdit.putString(AmazonHelper.AMAZON_USER_ID, getCurrentUserId());
            sPEdit.putBoolean(AmazonHelper.AMAZON_SUBSCRIPTION_SP_KEY, isSubscribe);
            // commit() writes synchronously, so the values are on disk before true is returned.
            sPEdit.commit();
            setSP = true;

        } else{
            setSP = false;
        }

       return setSP;
    }
}
