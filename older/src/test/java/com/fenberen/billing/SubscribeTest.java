/*
 * Runs AuthActivity.doSubscribe against a started CastActivity and checks what follows through
 * alerts, toasts, server call counts, FenberenApplication.Fenberen.subscriptionTime and started
 * intents. Most tests first call signIn, which logs in, starts billing, waits for the billing
 * packages and resets the recorded alert. The tests that reach a purchase put a PaidStore on
 * mGoogleBillingV3Helper before doSubscribe; PaidStore reports success at once and may first mark
 * the account paid on the server. waitForAlert polls the shown dialogs for the outcome, and settle
 * idles after each test so background work ends before the next test.
 */
package com.fenberen.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.fenberen.auth.qelloauth.LoginDialogFragment;
import com.fenberen.auth.qelloauth.RegOrSignInFragment;
import com.fenberen.auth.qelloauth.SignInCredentialsFragment;
import com.fenberen.billing.google.v3.util.IabHelper;
import com.fenberen.billing.google.v3.util.IabResult;
import com.fenberen.billing.google.v3.util.Purchase;
import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.handheld.fragments.FenberenTVFragmentController;
import com.fenberen.testing.OlderAppTest;
import com.fenberen.utils.SubscriptionPurchasedDialogActivity;
import com.google.android.gms.ads.AdView;
import com.syrelia.json.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscribe: AuthActivity.doSubscribe, as the subscribe buttons and locked tracks call
 * it, through BillingHelper, BillingPicker and the store to SendFenberenSubscription and
 * UpdateFenberenProfile. Each test signs in as its own account, since the server is shared.
 */
public class SubscribeTest extends OlderAppTest {

    @Test
    public void guestIsSentToSignInFirst() {
        BillingPicker.billingPackagesFromApi = null;        // as in a new process (an earlier test's sign-in got them)
        CastActivity activity = startApp();
        assertTrue(UserProfile.isGuest());
        // Server call counts carry over between tests, so this number is a baseline and later
        // checks compare against it rather than against zero.
        int asked = server.callTimes("api/general/status").size();
        activity.doSubscribe(null, activity, "test");
        // Idles a fixed second in ten steps of 100 ms, since nothing here signals that the guest
        // path has finished.
        for (int i = 0; i < 10; i++) idle(100);
        LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        assertNotNull("a guest got no sign-in dialog", dialog);
        // If the guest's subscribe had gone on to billing, a status call would have raised the
        // count past the baseline.
        assertEquals("a guest's subscribe went on to billing", asked, server.callTimes("api/general/status").size());
        // Signing up there goes on to the store, which here has no billing.
        dialog.getChildFragmentManager().findFragmentByTag(RegOrSignInFragment.TAG).getView().findViewById(R.id.login_dialog_button_new_user).performClick();
        idle(200);
        android.view.View form = dialog.getChildFragmentManager().findFragmentByTag(SignInCredentialsFragment.TAG).getView();
        ((EditText) form.findViewById(R.id.login_dialog_user_email_edittext)).setText("hana@example.test");
        ((EditText) form.findViewById(R.id.login_dialog_user_pw_edittext)).setText("anchor77");
        form.findViewById(R.id.login_dialog_sign_in_or_register_layout).performClick();
        String shown = waitForAlert();
        assertTrue(shown, shown.contains(activity.getString(R.string.General_BillingNotSupported)));
        // Registering ends the guest session even though billing then fails.
        assertFalse(UserProfile.isGuest());
    }

    @Test
    public void activeSubscriptionIsToldSo() {
        // The account is marked paid before sign-in, so its profile arrives with the subscription
        // already active.
        server.subscribe("ada@example.test");
        CastActivity activity = signIn("ada@example.test", "harbour1");
        activity.doSubscribe(null, activity, "test");
        String shown = waitForAlert();
        assertTrue(shown, shown.contains("already active, paid through Google Play"));
    }

    @Test
    public void unpaidStoreShowsBillingUnavailable() {
        CastActivity activity = signIn("ben@example.test", "encore22");
        activity.doSubscribe(null, activity, "test");
        String shown = waitForAlert();
        assertTrue(shown, shown.contains(activity.getString(R.string.General_BillingNotSupported)));
        // subscriptionTime is compared with the clock in milliseconds; a value not in the future
        // means no subscription was activated.
        assertFalse(FenberenApplication.Fenberen.subscriptionTime > System.currentTimeMillis());
    }

    /** An Amazon build (mechanism 1, as its setBillingHandler sets): the IAP stand-in knows no Amazon user. */
    @Test
    public void amazonStoreWithoutUserShowsPackagesUnavailable() {
        CastActivity activity = signIn("ben@example.test", "encore22");
        // Switched only after signIn, so the packages were loaded under the default mechanism.
        BillingPicker.setCurrentBillingMechansim(BillingPicker.AMAZON_BILLING);
        activity.doSubscribe(null, activity, "test");
        // Polls for at most 3 s and stops at the first toast.
        for (int i = 0; i < 30 && ShadowToast.getLatestToast() == null; i++) idle(100);
        assertEquals("Could not retrieve Billing Packages, please try again later.", ShadowToast.getTextOfLatestToast());
        // The Amazon flow stops before it reports any purchase to the server.
        assertTrue(server.callTimes("api/amazon/purchase").isEmpty());
    }

    /** A store that takes payment: only here, among the tests. It buys the SKU it is asked for. */
    private static class PaidStore extends IabHelper {
        /**
         * When null, the server never records a payment; purchaseTheServerCannotConfirmIsRefused
         * relies on this.
         */
        final String email;
        String boughtSku;

        PaidStore(String email) {
            // Neither argument is used by the overrides here.
            super(null, null);
            this.email = email;
        }

        @Override
        public boolean subscriptionsSupported() {
            // Reports support, so doSubscribe goes past the billing-not-supported alert that
            // unpaidStoreShowsBillingUnavailable sees.
            return true;
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
            boughtSku = sku;
            // Runs before the listener, so the server already holds the payment when the app
            // reports the purchase.
            if (email != null) server.subscribe(email);     // the store tells the server of the payment
            try {
                // Calls the listener synchronously with response code 0 and a purchase whose
                // productId is the requested SKU and whose payload is echoed back.
                listener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase(itemType, new JSONObject()
                        .put("productId", sku).put("orderId", "GPA.1").put("purchaseToken", "t1").put("developerPayload", payload).toString(), "sig"));
            } catch (org.json.JSONException e) {
                // Turns the checked JSON error into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void paidPurchaseOfThePickedPackageIsReportedAndActivated() {
        CastActivity activity = signIn("cleo@example.test", "setlist3");
        PaidStore store = new PaidStore("cleo@example.test");
        // Both fields are set before doSubscribe, so the purchase flow it starts goes through
        // PaidStore.
        activity.mGoogleBillingV3Helper.mIabHelper = store;
        activity.mGoogleBillingV3Helper.mFenberenActivity = activity;
        int reported = server.callTimes("api/android/purchase").size();
        activity.doSubscribe(null, activity, "test");
        // Waits at most 5 s for subscriptionTime to move past the current time.
        for (int i = 0; i < 50 && FenberenApplication.Fenberen.subscriptionTime < System.currentTimeMillis(); i++) idle(100);
        // Highest priority among the active monthly packages sold through Google Play (data.json: 12).
        assertEquals("com.fenberen.handheld.monthlytrial", store.boughtSku);
        // Exactly one purchase report was added by this subscribe.
        assertEquals(reported + 1, server.callTimes("api/android/purchase").size());
        assertTrue("the subscription was not taken up", FenberenApplication.Fenberen.subscriptionTime > System.currentTimeMillis());
        // Once the subscription is taken up, the app starts SubscriptionPurchasedDialogActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionPurchasedDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void purchaseTheServerCannotConfirmIsRefused() {
        CastActivity activity = signIn("ben@example.test", "encore22");
        activity.mGoogleBillingV3Helper.mIabHelper = new PaidStore(null);     // no payment reaches the server
        activity.mGoogleBillingV3Helper.mFenberenActivity = activity;
        activity.doSubscribe(null, activity, "test");
        String shown = waitForAlert();
        assertTrue(shown, shown.contains("Purchases are not taken by this server"));
        assertFalse(FenberenApplication.Fenberen.subscriptionTime > System.currentTimeMillis());
    }

    /** A non-subscriber sees a banner on a video screen; it goes once the subscription is taken up. */
    @Test
    public void subscribingRemovesTheVideoScreensBanner() throws Exception {
        CastActivity activity = signIn("dora@example.test", "backstage4");
        // Opens the TV screen and idles 4 s so it can build its views and banner.
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.FENBEREN_TV, 0, new android.os.Bundle());
        for (int i = 0; i < 40; i++) idle(100);
        FenberenTVFragmentController tv = (FenberenTVFragmentController) activity.mCurrentDynamicFenberenFragment;
        // The banner is looked up by the tag Integer 0.
        View banner = tv.getView().findViewWithTag(0);
        // Requires the view to be laid out with a nonzero height, not merely attached.
        assertTrue("no banner for a non-subscriber", banner instanceof AdView && banner.isShown() && banner.getHeight() > 0);
        activity.mGoogleBillingV3Helper.mIabHelper = new PaidStore("dora@example.test");
        activity.mGoogleBillingV3Helper.mFenberenActivity = activity;
        activity.doSubscribe(null, activity, "test");
        // Waits at most 5 s for the subscribed state.
        for (int i = 0; i < 50 && !FenberenActivity.isUserSubscribed(); i++) idle(100);
        assertTrue("the subscription was not taken up", FenberenActivity.isUserSubscribed());
        // Gives the screen a further 2 s to drop the banner after the state changes.
        for (int i = 0; i < 20; i++) idle(100);
        assertNull("the banner stays for a subscriber", tv.getView().findViewWithTag(0));
    }

    private CastActivity signIn(String email, String password) {
        CastActivity activity = startApp();
        activity.doFenberenLogin(email, password);
        // Polls for up to 10 s while the session is still a guest.
        for (int i = 0; i < 100 && UserProfile.isGuest(); i++) idle(100);
        assertFalse("sign-in failed", UserProfile.isGuest());
        activity.initializeBilling();                       // as the sign-in screen does after a sign-in
        // Waits up to 5 s for the package list that doSubscribe picks from.
        for (int i = 0; i < 50 && BillingPicker.billingPackagesFromApi == null; i++) idle(100);
        assertNotNull("no billing packages came", BillingPicker.billingPackagesFromApi);
        // Clears the alert recorded during sign-in, so later checks see only the subscribe's
        // outcome.
        ShadowAlertDialog.reset();
        return activity;
    }

    /** Background work of a test (sign-in checks, billing calls) ends before the next starts. */
    @After
    public void settle() {
        // Two seconds of idling in 100 ms steps.
        for (int i = 0; i < 20; i++) idle(100);
    }

    /** Waits for an alert (not a progress dialog) and returns its title and message. */
    private static String waitForAlert() {
        AlertDialog dialog = null;
        // At most 50 polls of 100 ms, that is 5 s; the loop stops once an alert is found.
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle(100);
            // If several alerts are showing, the last one in the list wins.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) dialog = (AlertDialog) d;
        }
        assertNotNull("no alert was shown", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog with no message view gives "Title: null", which then fails the contains checks.
        return shadowOf(dialog).getTitle() + ": " + (message == null ? null : message.getText());
    }
}
