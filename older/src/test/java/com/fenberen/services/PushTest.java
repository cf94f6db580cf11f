package com.fenberen.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.NavDrawerActivity.FenberenFragmentEnum;
import com.fenberen.handheld.fragments.FenberenAlertDialogFragment;
import com.fenberen.testing.OlderAppTest;
import com.fenberen.utils.DeepLinkRouter;
import com.fenberen.utils.GCM;
import com.google.android.gcm.GCMRegistrar;
import com.syrelia.json.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a GCM broadcast goes through GCMCustomBroadcastReceiver to GCMIntentService,
 * a message becomes a notification whose intent opens CastActivity on the screen it names, a
 * registration id goes to the server through SetPushId, and a signed-in user is asked to opt in.
 */
public class PushTest extends OlderAppTest {

    /** Delivers a GCM broadcast as the push service would and runs the service it starts. */
    private static void deliver(Intent gcm) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(gcm.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        idle(100);
        runStartedService();
    }

    /** Runs the intent service that the GCM receiver started, as the system would. */
    private static void runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the GCM receiver started no service", started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    /** Lets the push service's reply to a registration or unregistration run, then the server call it gives. */
    private static void pushServiceAnswers() {
        idle(100);
        runStartedService();
        for (int i = 0; i < 30; i++) idle(100);
    }

    /** The intent of the notification that a message with these extras gives. */
    private static Notification notify(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i + 1 < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        deliver(push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private CastActivity open(Notification n) {
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CastActivity.class.getName(), tapped.getComponent().getClassName());
        CastActivity activity = Robolectric.buildActivity(CastActivity.class, tapped).setup().get();
        for (int i = 0; i < 100 && activity.mCurrentDynamicFenberenFragment == null; i++) idle(100);
        for (int i = 0; i < 10; i++) idle(100);
        return activity;
    }

    /**
     * The notification's intent names the screen and its parameters as NavDrawerActivity reads
     * them (opening that screen is the screen's own test; the home is opened below).
     */
    @Test
    public void messageNamesItsScreen() {
        Notification n = notify("title", "Tonight", "message", "New setlists", "destination", "SetlistBrowseHandset", "value", "true");
        assertEquals("Tonight", shadowOf(n).getContentTitle().toString());
        assertEquals("New setlists", shadowOf(n).getContentText().toString());
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CastActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("com.fenberen.handheld.setlist.fragments.SetlistBrowseHandsetFragment", tapped.getStringExtra("destination"));
        assertArrayEquals(new String[]{"filter", null, "value", "true"}, tapped.getStringArrayExtra("deepLinkParams"));
        assertEquals(FenberenFragmentEnum.SETLISTBROWSE, FenberenFragmentEnum.getEnumFromLegacyString(tapped.getStringExtra("destination"), RuntimeEnvironment.getApplication().getResources()));
    }

    /** The app is not running when the message comes; tapping the notification starts it. */
    @Test
    public void messageWithoutDestinationOpensTheHome() {
        Notification n = notify("message", "New concerts this week");
        assertEquals("the app's name stands in for a missing title",
                RuntimeEnvironment.getApplication().getString(com.fenberen.core.R.string.app_name), shadowOf(n).getContentTitle().toString());
        CastActivity activity = open(n);
        assertEquals(FenberenFragmentEnum.SUPERSPOTLIGHT, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
    }

    /** MainHome, as an intent's destination names it: the stage gallery over the tier rows. */
    @Test
    public void mainHomeDestinationShowsStagesAndTiers() {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), CastActivity.class).putExtra("destination", "MainHome");
        CastActivity activity = Robolectric.buildActivity(CastActivity.class, tapped).setup().get();
        for (int i = 0; i < 100 && filledLists(activity.findViewById(R.id.bottomContainerLinearLayout)) < 2; i++) idle(100);
        assertEquals(FenberenFragmentEnum.SPOTLIGHT, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertTrue("no stage gallery", filledLists(activity.findViewById(R.id.stageListGallery)) == 1);
        List<String> shown = texts(activity.mCurrentDynamicFenberenFragment.getView());
        assertTrue("tier rows: " + shown, shown.contains("Featured concerts") && shown.contains("Live at the Harbour"));
    }

    @Test
    public void deepLinkMap() {
        assertLink("fenberen://app/browse?cat=alpha&orderby=newest", "com.fenberen.handheld.fragments.ConcertBrowseFragmentController", "filter", "A-Z", "value", "newest");
        assertNull("a browse link lacks its order", DeepLinkRouter.getDeeplinkParamsAndDestination(Uri.parse("fenberen://app/browse?cat=alpha")));
    }

    private static void assertLink(String link, String destination, String... params) {
        HashMap<String, Object> route = DeepLinkRouter.getDeeplinkParamsAndDestination(Uri.parse(link));
        assertNotNull(link, route);
        assertEquals(link, destination, route.get(DeepLinkRouter.PARAM_DESTINATION));
        assertEquals(link, Arrays.asList(params), Arrays.asList((String[]) route.get(DeepLinkRouter.PARAM_PARAMS)));
    }

    /** The push id reaches the server after waits of about 2.5 s, then twice that, while it can't be reached. */
    @Test
    public void registrationReachesTheServerAfterBackoff() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        int port = server.getPort();
        int before = server.callTimes("api/device/setpushid").size();
        server.stop();
        long t0 = System.currentTimeMillis();
        try {
            deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
            while (System.currentTimeMillis() - t0 < 5000) idle(100);     // attempts at 0 s and 2-3 s fail
        } finally {
            server.start(port);
        }
        for (int i = 0; i < 120 && !GCMRegistrar.isRegisteredOnServer(app); i++) idle(100);
        assertTrue("the push id never reached the server", GCMRegistrar.isRegisteredOnServer(app));
        List<Long> calls = server.callTimes("api/device/setpushid");
        assertEquals(before + 1, calls.size());
        long third = calls.get(calls.size() - 1) - t0;       // third attempt: backoff b + 2b, b in 2-3 s
        assertTrue("third attempt at " + third + " ms", third >= 6000 && third < 9500);
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
    }

    /** Waits for the sign-in or sign-up to end and the opt-in question it brings. */
    private static AlertDialog optInQuestionAfterSignIn(CastActivity activity) {
        for (int i = 0; i < 100 && UserProfile.isGuest(); i++) idle(100);
        for (int i = 0; i < 10; i++) idle(100);
        DialogFragment asked = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FenberenAlertDialogFragment.TAG);
        assertNotNull("a signed-in user was not asked about notifications", asked);
        return (AlertDialog) asked.getDialog();
    }

    /** Opens Settings and gives its view. */
    private static android.view.View openSettings(CastActivity activity) {
        activity.selectFenberenFragment(FenberenFragmentEnum.SETTINGS_APP, 0, null);
        for (int i = 0; i < 20; i++) idle(100);
        return activity.mCurrentDynamicFenberenFragment.getView();
    }

    /** A user who signs up is asked once; Yes registers with the push service, and the server gets the device's push id. */
    @Test
    public void signUpQuestionRegistersThePush() {
        CastActivity activity = startApp();
        Application app = activity.getApplication();
        assertNull("a guest was asked", activity.getSupportFragmentManager().findFragmentByTag(FenberenAlertDialogFragment.TAG));
        activity.doRegister("hal@example.test", "quayside9", "");
        AlertDialog dialog = optInQuestionAfterSignIn(activity);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("tell you of new concerts"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pushServiceAnswers();
        assertTrue("the push id never reached the server", GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(Collections.singletonList(GCMRegistrar.getRegistrationId(app)), new ArrayList<>(server.pushIds("hal@example.test").values()));
        assertFalse("asked again once registered", GCM.checkAskUser(app));
    }

    /** A user who said no ticks notifications in Settings later: the box stays ticked and the server has the id; unticking clears it. */
    @Test
    public void settingsCheckboxRegistersAndUnregisters() {
        CastActivity activity = startApp();
        activity.doFenberenLogin("ben@example.test", "encore22");
        optInQuestionAfterSignIn(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse("asked again after saying no", GCM.checkAskUser(activity.getApplication()));

        android.view.View settings = openSettings(activity);
        CheckBox box = (CheckBox) settings.findViewById(R.id.notificationsCheckBox);
        assertFalse(box.isChecked());
        settings.findViewById(R.id.notificationsContainer).performClick();
        pushServiceAnswers();
        assertTrue("the box does not stay ticked", box.isShown() && box.isChecked());
        assertFalse("the spinner goes on", settings.findViewById(R.id.notificationsProgressBar).isShown());
        assertEquals(Collections.singletonList(GCMRegistrar.getRegistrationId(activity)), new ArrayList<>(server.pushIds("ben@example.test").values()));

        settings.findViewById(R.id.notificationsContainer).performClick();
        pushServiceAnswers();
        assertTrue(box.isShown() && !box.isChecked());
        assertTrue("the server keeps the push id", server.pushIds("ben@example.test").isEmpty());
    }

    /** Without Google Play services there is no push service: Settings says so. */
    @Test
    public void deviceWithoutPlayServicesCannotOptIn() {
        CastActivity activity = startApp();
        activity.doFenberenLogin("cleo@example.test", "setlist3");
        optInQuestionAfterSignIn(activity);
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        android.view.View settings = openSettings(activity);
        settings.findViewById(R.id.notificationsContainer).performClick();
        for (int i = 0; i < 10; i++) idle(100);
        assertFalse("the spinner goes on", settings.findViewById(R.id.notificationsProgressBar).isShown());
        assertEquals(activity.getString(R.string.gcm_fatal_error_device_unsupported), ((TextView) settings.findViewById(R.id.toggleNotificationsText)).getText().toString());
    }

    @After
    public void settle() {
        for (int i = 0; i < 10; i++) idle(100);
    }
}
