package com.fenberen.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.NavDrawerListFragment;
import com.fenberen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older app as the tests and the start command run it: the backend stand-in on a free port
 * (system property fenberen.api.url, read by JSONHandlers, points the app at it), CastActivity
 * under FenberenApplication, and helpers to wait for background work and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = FenberenApplication.class)
public abstract class OlderAppTest {

    protected static final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start(0);
        // Fresco's native loader finds no library folder under Robolectric; its test mode skips it.
        com.facebook.soloader.SoLoader.setInTestMode();
        System.setProperty("fenberen.api.url", server.baseUrl("api"));
    }

    /** The server is shared by all the older app's tests: the accounts lose what a test gave them. */
    @AfterClass
    public static void stopServer() {
        for (String email : new String[] {"ada@example.test", "ben@example.test", "cleo@example.test", "dora@example.test"}) server.unsubscribe(email);
        server.stop();
        System.clearProperty("fenberen.api.url");
    }

    /** Starts CastActivity, on a phone with Google Play services, and waits for the guest session and the home screen. */
    protected CastActivity startApp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(FenberenApplication.getApplication().getPackageManager()).installPackage(gms);
        System.out.println("Stand-in server: " + server.baseUrl("api"));
        // Fresco's native memory and transcoder don't run on this JVM: its Java ones do their work.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(FenberenApplication.getApplication(),
                com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(FenberenApplication.getApplication())
                        .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER).build());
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

    protected static int filledLists(View view) {
        if (view == null || !view.isShown()) return 0;
        if (view instanceof AdapterView) return ((AdapterView<?>) view).getCount() > 0 ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += filledLists(((ViewGroup) view).getChildAt(i));
        return n;
    }

    /**
     * Lets background work run for ms, then moves the main looper's clock on by ms in frames of
     * 16 ms, each running at most 200 tasks that are due: a task that posts itself again at once
     * (the stage Gallery's fling, which moves on with the clock) goes on in the next frame. A task
     * may take the clock on to the next animation frame (Choreographer's message behind its
     * barrier), so a frame runs tasks only until the clock passes its end.
     */
    protected static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = SystemClock.uptimeMillis();
        for (long done = 0; done < ms; done += 16) {
            long frameEnd = start + Math.min(done + 16, ms);
            if (SystemClock.uptimeMillis() < frameEnd) org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(frameEnd - SystemClock.uptimeMillis()));
            for (int i = 0; i < 200 && !looper.isIdle() && SystemClock.uptimeMillis() <= frameEnd; i++) looper.runOneTask();
        }
    }

    /** Taps the drawer's row with this label, as a user does, and lets the screen it opens load. */
    protected static void tapDrawerRow(CastActivity activity, String label) {
        NavDrawerListFragment drawer = (NavDrawerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_list_fragment);
        ListView list = drawer.getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) v.findViewById(R.id.row_title);
            if (title != null && label.contentEquals(title.getText())) row = i;
        }
        assertTrue("the drawer lists no row " + label, row >= 0);
        list.getAdapter().getView(row, null, list).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        System.out.println("After the drawer's " + label + " row: " + activity.mCurrentDynamicFenberenFragment.getClass().getSimpleName());
        for (String t : texts(activity.mCurrentDynamicFenberenFragment.getView())) System.out.println("  " + t);
    }

    protected static void writePng(View root, File png) throws Exception {
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts the images' fade-in, which the picture then shows done. Each frame's
        // views animate at the frame's time, which a phone's ViewRootImpl sets.
        for (int frame = 0; frame < 2; frame++) {
            if (frame > 0) idle(500);
            org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    protected static List<String> texts(View view) {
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
