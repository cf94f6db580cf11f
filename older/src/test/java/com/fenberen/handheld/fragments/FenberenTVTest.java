package com.fenberen.handheld.fragments;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.NavDrawerActivity.FenberenFragmentEnum;
import com.fenberen.core.R;
import com.fenberen.core.video.SuperVideoViewCustom;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fenberen TV: the toolbar's channel chooser; a channel chosen through it plays and goes
 * on to the next concert; the Center Stage rows that name a channel open the screen on it.
 */
public class FenberenTVTest extends OlderAppTest {

    private static Spinner chooser(CastActivity a) {
        return (Spinner) a.findViewById(R.id.actionBarSpinnerDropDown);
    }

    private static ShadowVideoView media(CastActivity a) {
        return shadowOf((SuperVideoViewCustom) a.findViewById(R.id.superVideoViewCustom));
    }

    /** Waits for the channel's load to settle, then gives the id of the concert whose stream the player has. */
    private static String playingConcert(CastActivity a) {
        for (int i = 0; i < 20; i++) idle(100);
        for (int i = 0; i < 50 && media(a).getVideoPath() == null; i++) idle(100);
        String path = String.valueOf(media(a).getVideoPath());
        assertTrue("the channel plays no concert: " + path, path.matches(".*/media/\\d+/0(-20s\\.mp4|\\.m3u8)\\?token=.*"));
        return path.replaceAll(".*/media/(\\d+)/.*", "$1");
    }

    @Test
    public void chooserPlaysTheChosenChannelAndGoesOn() throws Exception {
        CastActivity a = startApp();
        assertFalse("the home shows the channel chooser", chooser(a).isShown());
        tapDrawerRow(a, a.getString(R.string.slidingMenuText_FenberenTV));
        assertEquals(FenberenFragmentEnum.FENBEREN_TV, a.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        Spinner chooser = chooser(a);
        assertTrue("no chooser in the toolbar", chooser.isShown() && chooser.getWidth() > 0);

        // The user opens the chooser and taps the Rock row.
        chooser.performClick();
        idle(100);
        ListView rows = shadowOf(a.getApplication()).getLatestListPopupWindow().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) names.add(String.valueOf(rows.getItemAtPosition(i)));
        assertEquals(Arrays.asList("Channel", "Classical", "Jazz", "R & B", "Rock"), names);
        int rock = names.indexOf("Rock");
        rows.performItemClick(rows.getChildAt(rock - rows.getFirstVisiblePosition()), rock, rock);
        String first = playingConcert(a);
        assertTrue("a rock concert: " + first, first.equals("101") || first.equals("105"));
        String next = first.equals("101") ? "105" : "101";
        assertEquals("Rock", chooser.getSelectedItem());

        // The stream plays: its times move once the user taps the video to see the controls.
        SuperVideoViewCustom player = (SuperVideoViewCustom) a.findViewById(R.id.superVideoViewCustom);
        media(a).setDuration(245000);
        media(a).getOnPreparedListener().onPrepared(new MediaPlayer());
        idle(300);
        for (int ms = 1000; ms <= 5000; ms += 1000) {
            ReflectionHelpers.setField(media(a), "currentPosition", ms);
            for (int i = 0; i < 50 && player.getVideoPlaybackMonitor().getLastRecordedVideoPosition() < ms; i++) idle(10);
        }
        // The controls shown at the start have faded; the user taps the video to see them again.
        View controls = a.findViewById(R.id.playerControlsContainer);
        idle(4000);
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        assertTrue("the controls are gone a second after the tap", controls.isShown());
        assertEquals("04:05", ((TextView) a.findViewById(R.id.totalTimeTextView)).getText().toString());
        assertNotEquals("00:00", ((TextView) a.findViewById(R.id.timeRemainingTextView)).getText().toString());
        writePng(a.getWindow().getDecorView(), new File("target/screens/older-tv.png"));
        idle(3000);
        assertEquals("the controls stay after the fade", View.INVISIBLE, controls.getVisibility());

        // Up next names the channel's other concert; a tap plays it.
        TextView upNext = (TextView) a.findViewById(R.id.upComingContent);
        assertEquals(next.equals("101") ? "Live at the Harbour - The Tidelines" : "Amplified - The Tidelines", upNext.getText().toString());
        upNext.performClick();
        assertEquals(next, playingConcert(a));
    }

    /**
     * Center Stage rows that name a channel, by a -800 term id ("Rock TV": -80017) or by a
     * "channel" parameter ("Jazz TV"), open Fenberen TV on that channel; also once TV was left.
     */
    @Test
    public void stageRowsOpenTheirChannel() {
        CastActivity a = startApp();
        tapDrawerRow(a, "Rock TV");
        assertEquals(FenberenFragmentEnum.FENBEREN_TV, a.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        String rock = playingConcert(a);
        assertTrue("a rock concert: " + rock, rock.equals("101") || rock.equals("105"));
        assertEquals("Rock", chooser(a).getSelectedItem());

        tapDrawerRow(a, a.getString(R.string.slidingMenuText_HelpAndInfo));
        assertFalse("Help shows the channel chooser", chooser(a).isShown());

        tapDrawerRow(a, "Jazz TV");
        String jazz = playingConcert(a);
        assertTrue("a jazz concert: " + jazz, jazz.equals("102") || jazz.equals("106"));
        assertEquals("Jazz", chooser(a).getSelectedItem());
        assertTrue(chooser(a).isShown());
    }
}
