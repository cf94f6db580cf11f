package com.fenberen.cast;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenGallery;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.core.video.VideoViewCustom;
import com.fenberen.handheld.fragments.superspotlight.SpotlightVideosAdapter;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start command of the older app (README, "Start the older app"): starts the stand-in server,
 * launches CastActivity under FenberenApplication, lets the guest session and the home screen load,
 * prints the visible texts and writes the screen to target/screens/older-start.png. A second test
 * switches screens from the drawer, a third does so after the activity is recreated.
 */
public class StartOlderApp extends OlderAppTest {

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

    /** The home's stage gallery: the portrait stages with a bullet each, a slide every 5 s; a tap opens the stage's concert. */
    @Test
    public void stageGallerySlidesAndOpensAStage() throws Exception {
        CastActivity activity = startApp();
        View home = activity.mCurrentDynamicFenberenFragment.getView();
        FenberenGallery gallery = (FenberenGallery) home.findViewById(R.id.stageListGallery);
        assertTrue("the home shows no stage gallery", gallery != null && gallery.isShown());
        List<Object> stages = new ArrayList<>();
        for (int i = 0; i < gallery.getCount(); i++) stages.add(((Map<?, ?>) gallery.getItemAtPosition(i)).get("concert_id"));
        assertEquals(Arrays.asList("103", "101", "-540"), stages);
        ViewGroup bullets = (ViewGroup) home.findViewById(R.id.stageGalleryIndicatorLayout);
        assertEquals(3, bullets.getChildCount());
        int first = gallery.getSelectedItemPosition();
        for (int i = 0; i < 70 && gallery.getSelectedItemPosition() == first; i++) idle(100);
        int shown = gallery.getSelectedItemPosition();
        assertTrue("the slideshow does not move on", shown != first);
        assertEquals(1, ((ViewFlipper) bullets.getChildAt(shown)).getDisplayedChild());
        assertEquals(0, ((ViewFlipper) bullets.getChildAt(first)).getDisplayedChild());

        gallery.performItemClick(gallery.getSelectedView(), stages.indexOf("101"), 0);
        for (int i = 0; i < 30; i++) idle(100);
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).contains("A night of salt-air rock by the water."));
    }

    /**
     * The home's grid in one column on a phone: a concert cell's play button (a finger's tap through
     * the window) plays the concert's promo track in the cell and, tapped again, pauses it; its share
     * button opens a share chooser with the concert's link.
     */
    @Test
    public void spotlightCellPlaysAndShares() throws Exception {
        CastActivity activity = startApp();
        View root = activity.getWindow().getDecorView();
        GridView grid = (GridView) activity.findViewById(R.id.spotlightHeaderGridView);
        assertEquals(1, grid.getNumColumns());
        View cell = null;
        // The last whole cell on the screen: a tap must reach its own holder, not the first cell's.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).getId() == R.id.videoViewLightRootLayout && grid.getChildAt(i).getBottom() <= grid.getHeight()) cell = grid.getChildAt(i);
        assertNotNull("no whole spotlight cell on the screen", cell);
        assertTrue("the cell runs past the grid", cell.getLeft() >= 0 && cell.getRight() <= grid.getWidth());
        SpotlightVideosAdapter.ViewHolder holder = (SpotlightVideosAdapter.ViewHolder) cell.getTag();
        Map<?, ?> concert = (Map<?, ?>) holder.videoView.getTag();
        Map<?, ?> promo = (Map<?, ?>) ((Object[]) concert.get("promo_tracks"))[0];

        tap(root, holder.videoViewLightPlayPauseImageView);
        ShadowVideoView media = shadowOf(holder.videoView);
        assertEquals(promo.get("song_URL_20s"), media.getVideoPath());
        media.getOnPreparedListener().onPrepared(new MediaPlayer());
        idle(100);
        assertTrue("the video does not show", holder.videoView.isShown() && holder.image.getVisibility() == View.INVISIBLE);
        assertEquals(android.R.drawable.ic_media_pause, holder.videoViewLightPlayPauseImageView.getTag(R.id.tag_playPauseState));
        writePng(root, new File("target/screens/older-spotlight.png"));
        tap(root, holder.videoViewLightPlayPauseImageView);
        assertEquals(VideoViewCustom.VideoViewPlaybackState.PAUSED, holder.videoView.getCurrentVideoViewPlaybackState());
        assertEquals(R.drawable.ic_media_play_fenberen, holder.videoViewLightPlayPauseImageView.getTag(R.id.tag_playPauseState));

        tap(root, holder.videoViewLightShareImageView);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/concert/" + concert.get("concert_id")));
    }

    /** A finger's down and up on the view's middle, given to the window. */
    private static void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Help and Info, then the Center Stage rows of the server's "menu" stages. */
    @Test
    public void drawerSwitchesScreen() throws Exception {
        CastActivity activity = startApp();
        switchToHelpFromDrawer(activity);
        tapDrawerRow(activity, "Setlists");
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).contains("Opening Tide"));
        tapDrawerRow(activity, "Jazz");
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        List<String> shown = texts(activity.mCurrentDynamicFenberenFragment.getView());
        assertTrue("jazz concerts: " + shown, shown.contains("Blue Room Sessions") && !shown.contains("Amplified"));
    }

    /**
     * A configuration change the manifest leaves to the system (here the night mode) recreates
     * CastActivity with the session live and the drawer's stages cached; the drawer still works.
     */
    @Test
    public void drawerWorksAfterRecreate() throws Exception {
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class).setup();
        for (int i = 0; i < 100 && (controller.get().mCurrentDynamicFenberenFragment == null
                || filledLists(controller.get().mCurrentDynamicFenberenFragment.getView()) == 0); i++) idle(100);
        for (int i = 0; i < 10; i++) idle(100);
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        for (int i = 0; i < 20; i++) idle(100);
        switchToHelpFromDrawer(controller.get());
    }

    private static void switchToHelpFromDrawer(CastActivity activity) {
        tapDrawerRow(activity, activity.getString(R.string.slidingMenuText_HelpAndInfo));
        assertEquals(NavDrawerActivity.FenberenFragmentEnum.INFO, activity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertEquals("InfoFragment", activity.mCurrentDynamicFenberenFragment.getClass().getSimpleName());
        String about = ((TextView) activity.findViewById(R.id.infoTextView)).getText().toString();
        assertTrue("the About page: " + about, about.contains("concerts"));
    }
}
