package com.fenberen.auth.qelloauth;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.SettingsFragment;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in and settings of the older app against the stand-in server: the guest's Sign In menu item
 * opens LoginDialogFragment (AuthActivity.requestLoginUI), whose forms drive FenberenLoginAndReg.
 */
public class SignInTest extends OlderAppTest {

    /** A guest's "Sign In" menu item opens the login dialog; picks "Sign In" or "New?" (register); returns the form. */
    private static View openForm(CastActivity activity, boolean newUser) {
        // Rebuilds the options menu so it matches the current login state before the item is
        // looked for.
        activity.invalidateOptionsMenu();
        idle(100);
        // Fires menu item 15 as a tap would. A false return means the menu has no such item, and
        // the test fails with the message given.
        assertTrue("no Sign In item for the guest", org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().performIdentifierAction(15, 0));
        idle(200);
        // The dialog is found by its tag, and its child manager holds the chooser between signing
        // in and registering.
        LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        Fragment chooser = dialog.getChildFragmentManager().findFragmentByTag(RegOrSignInFragment.TAG);
        chooser.getView().findViewById(newUser ? R.id.login_dialog_button_new_user : R.id.login_dialog_button_sign_in).performClick();
        idle(200);
        // Both chooser buttons lead to a fragment under the same credentials tag, so one lookup
        // returns the form whatever newUser was.
        return dialog.getChildFragmentManager().findFragmentByTag(SignInCredentialsFragment.TAG).getView();
    }

    /**
     * Fills both fields and taps the submit layout. It then calls idle 30 times so the request and
     * the UI updates it posts can finish before the caller checks anything.
     */
    private static void submit(View form, String email, String password) {
        ((EditText) form.findViewById(R.id.login_dialog_user_email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.login_dialog_user_pw_edittext)).setText(password);
        // The submit control is a layout with a click listener, not a button, so it is clicked
        // directly.
        form.findViewById(R.id.login_dialog_sign_in_or_register_layout).performClick();
        for (int i = 0; i < 30; i++) idle(100);
    }

    /**
     * Reads the texts of the dialog shown most recently, which is where the app's alerts appear.
     */
    private static List<String> latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return texts(d.getWindow().getDecorView());
    }

    @Test
    public void signInByEmailAndPassword() {
        CastActivity activity = startApp();
        // Before any sign-in the profile's login type is -2, and a password sign-in changes it to
        // -1.
        assertEquals(-2, FenberenApplication.Fenberen.getProfile().getLoginType());
        submit(openForm(activity, false), "ada@example.test", "harbour1");
        assertEquals("ada@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
        assertEquals(-1, FenberenApplication.Fenberen.getProfile().getLoginType());
        assertNull("the dialog stays open", activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        assertFalse("no subscription was held", FenberenActivity.isUserSubscribed());
        assertNull("the toolbar still offers Sign In", activity.mCurrentMenu.findItem(15));
    }

    @Test
    public void subscriptionTimeComesFromTheServersExpiry() {
        server.subscribe("ben@example.test");
        CastActivity activity = startApp();
        assertFalse("a guest counts as subscribed", FenberenActivity.isUserSubscribed());
        // Taken just before sign-in, so the stored subscription time can be measured from it.
        long before = System.currentTimeMillis();
        submit(openForm(activity, false), "ben@example.test", "encore22");
        assertEquals(-1, FenberenApplication.Fenberen.getProfile().getLoginType());
        // Whole days between that moment and the stored subscription time. Integer division drops
        // the part day, which is why both 29 and 30 are accepted.
        long days = (FenberenApplication.Fenberen.subscriptionTime - before) / (24L * 3600 * 1000);
        assertTrue("subscription time " + FenberenApplication.Fenberen.subscriptionTime, days >= 29 && days <= 30);
        assertTrue(FenberenActivity.isUserSubscribed());
        // Opens app settings directly instead of through the drawer; the later rounds of idle let
        // it load.
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        List<String> shown = texts(activity.mCurrentDynamicFenberenFragment.getView());
        // The settings row shows the label string and the stored subscription date joined with no
        // separator.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.General_YourSubscriptionEndsOn) + FenberenApplication.Fenberen.subscriptionDate));
        assertTrue(shown.toString(), shown.contains("Version 1.0"));
    }

    @Test
    public void wrongInputIsShown() {
        CastActivity activity = startApp();
        View form = openForm(activity, false);
        // An empty email with a password gives the empty-field alert.
        submit(form, "", "harbour1");
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Login_FailedEmptyEmailOrPasswordDesc)));
        // The same form is submitted again, and a wrong password comes back as the combination
        // error.
        submit(form, "ada@example.test", "wrong-one");
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Login_LoginFailedUnPwComboIncorrect)));
        assertEquals("a refused login left the guest", -2, FenberenApplication.Fenberen.getProfile().getLoginType());
        // Registration checks the address before anything is sent.
        ((LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG)).dismiss();
        // Lets the dismissal finish before the menu item opens a fresh dialog.
        idle(300);
        submit(openForm(activity, true), "not-an-address", "longenough");
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Login_PleaseCheckEmailAddress)));
    }

    @Test
    public void registerSignsTheNewUserIn() {
        CastActivity activity = startApp();
        View form = openForm(activity, true);
        ((EditText) form.findViewById(R.id.login_dialog_promocode_edittext)).setText("FREEMONTH");
        submit(form, "gus@example.test", "quayside9");
        assertEquals("the stand-in refuses promo codes", activity.getString(R.string.Login_PromoAlertMsg), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the login type unchanged.
        assertEquals(-2, FenberenApplication.Fenberen.getProfile().getLoginType());
        ((EditText) form.findViewById(R.id.login_dialog_promocode_edittext)).setText("");
        // The same form is sent again with the code cleared. This time the new account is
        // registered and signed in, with no subscription.
        submit(form, "gus@example.test", "quayside9");
        assertEquals("gus@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
        assertEquals(-1, FenberenApplication.Fenberen.getProfile().getLoginType());
        assertFalse(FenberenActivity.isUserSubscribed());
    }

    @Test
    public void forgotPasswordAsksTheServer() {
        CastActivity activity = startApp();
        View form = openForm(activity, false);
        ((EditText) form.findViewById(R.id.login_dialog_user_email_edittext)).setText("ada@example.test");
        // The forgot-password layout first shows a confirmation alert; the success alert is
        // expected only after its positive button is pressed.
        form.findViewById(R.id.login_dialog_terms_or_forgotpw_layout).performClick();
        idle(300);
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Login_ConfirmResetPassword)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Login_PasswordResetSuccessfulCheckYoEmail)));
    }

    @Test
    public void storedCredentialsSignInAtStartAndSignOutForgetsThem() {
        SharedPreferences prefs = FenberenApplication.Fenberen.getSharedPrefs();
        // Sets the preferences that a remembered login leaves: autologin, the email, the qpe flag
        // and the password in Base64. startApp then signs in from them with no form.
        prefs.edit().putBoolean("autologin", true).putString("fenberen_login_email", "ada@example.test")
                .putBoolean("qpe", true).putString("fenberenPassword", Base64.encodeToString("harbour1".getBytes(), Base64.DEFAULT)).commit();
        CastActivity activity = startApp();
        assertEquals("ada@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
        assertEquals(-1, FenberenApplication.Fenberen.getProfile().getLoginType());

        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        SettingsFragment settings = (SettingsFragment) activity.mCurrentDynamicFenberenFragment;
        assertTrue(texts(settings.getView()).toString(), texts(settings.getView()).contains("ada@example.test"));
        // Opening the licences row must show a dialog, which is dismissed so it does not become
        // the latest dialog later.
        settings.getView().findViewById(R.id.openSourceLicensesContainer).performClick();
        idle(300);
        assertTrue("no licences dialog", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Sign-out from the same settings view. The checks after it need the profile type, the
        // stored password and the view's texts to change together.
        settings.getView().findViewById(R.id.signOutInContainer).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        assertEquals("sign-out leaves a guest session", -2, FenberenApplication.Fenberen.getProfile().getLoginType());
        // Sign-out removes the stored password, so the next start does not sign in again.
        assertNull(prefs.getString("fenberenPassword", null));
        List<String> shown = texts(settings.getView());
        assertTrue("Settings still shows the account: " + shown, shown.contains(activity.getString(R.string.Settings_LogIn)) && !shown.contains("ada@example.test"));
        // After sign-out the toolbar menu carries item 15 again.
        assertNotNull("the toolbar offers no Sign In", activity.mCurrentMenu.findItem(15));
    }

    /** Settings' About and Terms rows open the Info screen with their text; feedback opens the mail app, or says there is none. */
    @Test
    public void settingsRowsOpenInfoOrMail() throws Exception {
        CastActivity activity = startApp();
        String settingsRow = activity.getString(R.string.slidingMenuText_Settings);
        // tapDrawerRow from the base class goes to Settings through the navigation drawer. It is
        // repeated before each row because each row leaves Settings for another screen.
        tapDrawerRow(activity, settingsRow);
        activity.findViewById(R.id.aboutContainer).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        // About opens the Info screen, and its text view shows the About string.
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.INFO, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertEquals(activity.getString(R.string.About), ((TextView) activity.findViewById(R.id.infoTextView)).getText().toString());
        tapDrawerRow(activity, settingsRow);
        activity.findViewById(R.id.termsContainer).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        assertEquals(activity.getString(R.string.Terms), ((TextView) activity.findViewById(R.id.infoTextView)).getText().toString());

        tapDrawerRow(activity, settingsRow);
        org.robolectric.Shadows.shadowOf(activity.getApplication()).checkActivities(true);   // as on a phone: an intent no app takes throws
        // With no activity for mailto, the feedback tap shows the can't-locate-email alert instead
        // of starting anything.
        activity.findViewById(R.id.sendFeedbackContainer).performClick();
        idle(300);
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Settings_CantLocateEmailClientTitle)));
        ShadowDialog.getLatestDialog().dismiss();
        // Registers a mail activity with a SENDTO filter on the mailto scheme so that the same tap
        // can resolve and start it.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        activity.findViewById(R.id.sendFeedbackContainer).performClick();
        idle(300);
        // The started intent is read from the shadow application. Its data is the feedback address
        // followed by a subject query.
        Intent mail = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().startsWith(activity.getString(R.string.General_MailToFenberen) + "?subject="));
    }

    @Test
    public void guestSubscribingIsAskedToSignInFirst() {
        CastActivity activity = startApp();
        // The app starts with a guest session when nothing is stored.
        assertTrue("no guest session", com.syrelia.json.UserProfile.isGuest());
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        View settings = activity.mCurrentDynamicFenberenFragment.getView();
        assertTrue(texts(settings).toString(), texts(settings).contains(activity.getString(R.string.Settings_LogIn)));
        // Subscribe in settings opens the login dialog for a guest.
        settings.findViewById(R.id.subscribeContainer).performClick();
        idle(300);
        LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        // The dialog carries the subscribe request code as its redirect argument, which marks the
        // login as started from subscribing.
        assertEquals(AuthActivity.GUEST_LOGIN_SUBSCRIBE_REQUEST_CODE, dialog.getArguments().getInt("redirect"));
        dialog.getChildFragmentManager().findFragmentByTag(RegOrSignInFragment.TAG).getView().findViewById(R.id.login_dialog_button_sign_in).performClick();
        idle(200);
        // Signs in through the chooser and credentials form inside that same dialog.
        submit(dialog.getChildFragmentManager().findFragmentByTag(SignInCredentialsFragment.TAG).getView(), "cleo@example.test", "setlist3");
        assertEquals("cleo@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
        assertNull("the dialog stays open", activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        assertFalse("the store stand-in sold a subscription", FenberenActivity.isUserSubscribed());
    }

    @Test
    public void facebookTokenSignsInAndOpensSocialSettings() {
        CastActivity activity = startApp();
        // What the Facebook login would have handed over; the stand-in passes it to the app.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token-ada", "42",
                com.fenberen.facebook.FacebookHelper.FB_READ_PERMISSIONS, new java.util.Date(System.currentTimeMillis() + 3600000L)));
        // The Facebook SDK's current token and profile are set before the form opens, so the
        // button can use them.
        com.facebook.Profile.setCurrentProfile(new com.facebook.Profile("42", "Ada"));
        View form = openForm(activity, false);
        form.findViewById(R.id.login_dialog_facebook_button_layout).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        assertEquals(0, FenberenApplication.Fenberen.getProfile().getLoginType());
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        View settings = activity.mCurrentDynamicFenberenFragment.getView();
        assertTrue(texts(settings).toString(), texts(settings).contains(activity.getString(R.string.General_FacebookTitle)));
        // The social row is shown only for this login and leads to the social settings screen.
        settings.findViewById(R.id.socialInfoContainer).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        System.out.println("Social settings: " + texts(activity.mCurrentDynamicFenberenFragment.getView()));
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_SOCIAL, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        // Facebook Delete Post lists the shared posts; the Graph request fails here, so it offers a retry.
        activity.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.editFbSharedActivity).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        // The shared-posts dialog is found by its tag on the activity's fragment manager.
        Fragment shared = activity.getSupportFragmentManager().findFragmentByTag(com.fenberen.handheld.fragments.SettingsFbSharedDialogFragment.TAG);
        View retry = shared.getView().findViewById(R.id.fbErrorTextView);
        assertTrue("no retry after the failed request", retry.isShown());
        assertEquals(activity.getString(R.string.General_TryAgain), ((android.widget.TextView) retry).getText().toString());
    }

    @Test
    public void changePasswordInSettings() {
        CastActivity activity = startApp();
        // Registers a new account first, so the password change has a signed-in user of its own.
        submit(openForm(activity, true), "finn@example.test", "lantern5");
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        View settings = activity.mCurrentDynamicFenberenFragment.getView();
        settings.findViewById(R.id.changePasswordContainer).performClick();
        idle(200);
        // The change dialog is the latest one shown, and both of its fields get the same new
        // password.
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.SettingsPassword)).setText("lantern6");
        ((EditText) change.findViewById(R.id.SettingsPasswordRepeat)).setText("lantern6");
        change.findViewById(R.id.confirmPasswordChangeButton).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        assertTrue(latestAlert().toString(), latestAlert().contains(activity.getString(R.string.Settings_PasswordHasBeenChanged)));
        // Signs out, then signs in with the new password, which succeeds only if the server kept
        // the change.
        settings.findViewById(R.id.signOutInContainer).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        submit(openForm(activity, false), "finn@example.test", "lantern6");
        assertEquals("the server kept the old password", "finn@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
    }

    @Test
    public void googleAccountOnTheDeviceSignsInThroughGooglePlus() {
        // A Google account on the device (Play services come with startApp); the stand-ins sign in with that account.
        android.app.Application app = FenberenApplication.getApplication();
        // Adds a Google account to the shadow account manager and grants GET_ACCOUNTS so the app
        // can read the account.
        org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("ada.lark@gmail.test", "com.google"));
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        CastActivity activity = startApp();
        View form = openForm(activity, false);
        form.findViewById(R.id.login_dialog_google_plus_button_layout).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        assertEquals("the server got no Google token", 1, server.callTimes("api/googleplus/login/").size());
        // A Google+ sign-in gives login type 1 and ends the guest session.
        assertEquals("not signed in with Google+", 1, FenberenApplication.Fenberen.getProfile().getLoginType());
        assertFalse(com.syrelia.json.UserProfile.isGuest());
        assertFalse("no subscription was held", FenberenActivity.isUserSubscribed());
    }

    /** Waits for the next answer handed to the listener list. */
    private static HashMap next(List<HashMap> answers, int before) {
        // Idles up to 50 rounds until the list grows past before, then returns the answer at that
        // index. Callers pass the count of answers already seen: 0, 1, 2 and so on.
        for (int i = 0; i < 50 && answers.size() == before; i++) idle(100);
        assertTrue("no answer", answers.size() > before);
        return answers.get(before);
    }

    @Test
    public void tvProviderSignInPassesAGuestThroughButGrantsNoSubscription() {
        startApp();
        com.fenberen.auth.tppauth.TPPController tpp = FenberenApplication.Fenberen.getTppController();
        List<HashMap> answers = new ArrayList<>();
        // Every TPP call reports through this one listener, which keeps only the answer map, so
        // the answers land in call order.
        com.fenberen.utils.FenberenApiSyncListener into = (m, service, up, down) -> answers.add(m);
        // The provider list is asked for with the guest's token.
        tpp.getProviders(FenberenApplication.Fenberen.getProfile().getToken().getToken(), into);
        next(answers, 0);
        // Reads provider "31" from the map that the list answer filled.
        com.fenberen.auth.tppauth.api.TPP metro = (com.fenberen.auth.tppauth.api.TPP) tpp.getCurrentProviders().get("31");
        assertEquals("Metro Cable", metro.getName());
        // The provider refuses a wrong password; the guest stays a guest.
        metro.setTppUserProfile(new com.fenberen.auth.tppauth.TPPUserProfile("viewer@metrocable.test", "cable41"));
        // The pass-through is tried with the current guest profile and the provider's sign-in
        // details.
        tpp.initTppPassThrough(FenberenApplication.Fenberen.getProfile(), metro, null, into);
        next(answers, 1);
        // The refused pass-through leaves its error code on the provider's auth response and does
        // not touch the profile.
        assertEquals("340", metro.getTppAuthResponse().getAuthResponseErrorCode());
        assertTrue(com.syrelia.json.UserProfile.isGuest());
        metro.setTppUserProfile(new com.fenberen.auth.tppauth.TPPUserProfile("viewer@metrocable.test", "cable42"));
        tpp.initTppPassThrough(FenberenApplication.Fenberen.getProfile(), metro, null, into);
        next(answers, 2);
        com.syrelia.json.UserProfile profile = FenberenApplication.Fenberen.getProfile();
        // The accepted pass-through gives login type 3 and makes the provider's mixed token the
        // profile's token.
        assertEquals(3, profile.getLoginType());
        assertEquals(metro.getTppAuthResponse().getMixedToken(), profile.getToken().getToken());
        // The app's own subscription check finds none, and the provider's web casts are not owned.
        assertEquals(0, com.syrelia.json.UserProfile.getExpirationTime(
                com.syrelia.json.UserProfile.checkSubscription(FenberenApplication.getApplication(), profile.getToken(), R.string.web_services, R.string.secure_web_services),
                com.syrelia.json.UserProfile.checkSubscriptionWithBillingApi(FenberenApplication.getApplication(), profile.getToken())));
        // Lists the provider's events; the answer holds them under the events key.
        tpp.getlist(metro, into);
        List<?> events = (List<?>) next(answers, 3).get("events");
        com.fenberen.auth.tppauth.api.TPPEvent event = (com.fenberen.auth.tppauth.api.TPPEvent) events.get(0);
        // Takes the first web cast type of the first event, which is then used for the ownership
        // check and the ping.
        com.fenberen.auth.tppauth.api.TPPWebCastType live = event.getWebCastTypes().get(0);
        assertFalse(live.getOwned());
        // A watch ping in the form the player sends it (event, web cast, seconds played, position).
        tpp.ping("", profile.getToken().getToken(), Integer.parseInt(event.getId()), Integer.parseInt(live.getId()), 12, 30, into);
        // The ping's answer reports success under the success key.
        assertEquals(Boolean.TRUE, next(answers, 4).get("success"));
    }
}
