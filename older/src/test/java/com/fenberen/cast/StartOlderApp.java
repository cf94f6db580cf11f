package com.fenberen.cast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.NavDrawerListFragment;
import com.fenberen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start command of the older app (README, "Start the older app"): starts the stand-in server,
 * points the app's base URLs at it (system property fenberen.api.url, read by JSONHandlers),
 * launches CastActivity under FenberenApplication, lets the guest session and the home screen load,
 * prints the visible texts and writes the screen to target/screens/older-start.png. A second test
 * switches screens from the drawer. Not a unit test: its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = FenberenApplication.class)
public class StartOlderApp {

    private static final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start(0);
        // Fresco's native loader finds no library folder under Robolectric; its test mode skips it.
        com.facebook.soloader.SoLoader.setInTestMode();
        System.setProperty("fenberen.api.url", server.baseUrl("api"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("fenberen.api.url");
    }

    private CastActivity startApp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("Stand-in server: " + server.baseUrl("api"));
        CastActivity activity = Robolectric.buildActivity(CastActivity.class).setup().get();
        // Guest token, then the home screen's tiers, spotlights and stages: background tasks.
        for (int i = 0; i < 100 && !homeLoaded(activity); i++) idle(100);
        for (int i = 0; i < 10; i++) idle(100);
        return activity;
    }

    /** The home is loaded once a list or grid in it shows items (the spotlights of a tier). */
    private static boolean homeLoaded(NavDrawerActivity activity) {
        return activity.mCurrentDynamicFenberenFragment != null
                && filledLists(activity.mCurrentDynamicFenberenFragment.getView()) > 0;
    }

    static int filledLists(View view) {
        if (view == null || !view.isShown()) return 0;
        if (view instanceof AdapterView) return ((AdapterView<?>) view).getCount() > 0 ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += filledLists(((ViewGroup) view).getChildAt(i));
        return n;
    }

    @Test
    public void start() throws Exception {
        CastActivity activity = startApp();
        assertFalse("no session (guest token) was obtained", FenberenApplication.amIDead());
        System.out.println("Session token: " + FenberenApplication.Fenberen.getProfile().getToken().getToken());

        Fragment home = activity.mCurrentDynamicFenberenFragment;
        assertNotNull("no screen was shown", home);
        System.out.println("Screen: " + home.getClass().getSimpleName() + " ("
                + activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum().name() + ")");
        View root = activity.getWindow().getDecorView();
        List<String> shown = texts(root);
        for (String t : shown) System.out.println("  " + t);
        writePng(root, new File("target/screens/older-start.png"));

        assertEquals(NavDrawerActivity.FenberenFragmentEnum.SUPERSPOTLIGHT, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertTrue("the home shows no spotlights from the server", filledLists(home.getView()) > 0);
    }

    @Test
    public void drawerSwitchesScreen() throws Exception {
        CastActivity activity = startApp();
        NavDrawerListFragment drawer = (NavDrawerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_list_fragment);
        ListView list = drawer.getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) v.findViewById(R.id.row_title);
            if (title != null && activity.getString(R.string.slidingMenuText_HelpAndInfo).contentEquals(title.getText())) row = i;
        }
        assertTrue("the drawer lists no Help and Info row", row >= 0);
        list.getAdapter().getView(row, null, list).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        System.out.println("After the drawer's Help and Info row: " + activity.mCurrentDynamicFenberenFragment.getClass().getSimpleName());
        for (String t : texts(activity.mCurrentDynamicFenberenFragment.getView())) System.out.println("  " + t);
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.INFO, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertEquals("InfoFragment", activity.mCurrentDynamicFenberenFragment.getClass().getSimpleName());
    }

    private static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The main looper's clock moves only when told to: delayed posts (drawer switch) fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static void writePng(View root, File png) throws Exception {
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || !view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
