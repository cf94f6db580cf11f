/*
 * Tests that play concert tracks in CastActivity's player and check the controls, the pings and
 * the account rules that depend on play. openConcert selects the concert view with autoplay and
 * fills the shared fields activity, player and media. prepared() and play() work on those fields,
 * so openConcert must run first in each test. play() moves the shadow's position one second a step
 * and waits for the player's playback monitor to record each step. Pings are checked by posting
 * the session token to the test server's video/recent, and the guest count by reading the app's
 * shared preferences.
 */
package com.fenberen.handheld.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.auth.qelloauth.LoginDialogFragment;
import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.core.video.SuperVideoViewCustom;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a concert's track from the concert screen. Robolectric's VideoView is a shadow:
 * the tests read the stream it was given, call its prepared/completion listeners as the media
 * player would, and move its position to let the media "play".
 */
public class PlayConcertTest extends OlderAppTest {

    /**
     * Set by openConcert and reused by the helpers; a second openConcert in one test replaces
     * them.
     */
    private CastActivity activity;
    private SuperVideoViewCustom player;
    private ShadowVideoView media;

    /** Opens a concert (101 unless named) at its first track, playing, as a tap on a concert does. */
    private void openConcert() {
        // Starts a new app and opens the default concert, 101.
        openConcert(startApp());
    }

    private void openConcert(CastActivity started) {
        openConcert(started, "101");
    }

    private void openConcert(CastActivity started, String concertId) {
        activity = started;
        // Cleared so the wait loop below cannot end on the previous concert's shadow.
        media = null;
        Bundle data = new Bundle();
        data.putString("id", concertId);
        data.putBoolean("autoplay", true);
        // Track "0" is the first track; its stream is asked for as "/media/101/1.m3u8".
        data.putString("track", "0");
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0, data);
        // Up to forty rounds of idle(100); the player is looked up again each round because it may
        // not exist yet, and the loop ends once it has a stream path.
        for (int i = 0; i < 40 && (media == null || media.getVideoPath() == null); i++) {
            idle(100);
            player = (SuperVideoViewCustom) activity.findViewById(R.id.superVideoViewCustom);
            media = player == null ? null : shadowOf(player);
        }
        assertNotNull("the concert screen gave the player no stream", media.getVideoPath());
    }

    /** The media player has the stream ready (duration in ms). */
    private void prepared(int durationMs) {
        // The duration must be set before the prepared call, since the player reads it there.
        media.setDuration(durationMs);
        media.getOnPreparedListener().onPrepared(new MediaPlayer());
        idle(300);
    }

    /** The media plays on from one position to another, 1 s a step, each step once the monitor has seen the last. */
    private void play(int fromMs, int toMs) {
        // One step a second, both ends included: play(0, 31000) sets 32 positions. Each step waits
        // up to fifty idle(10) calls for the monitor; at position 0 the ms > 100 cut-off skips the
        // wait.
        for (int ms = fromMs; ms <= toMs; ms += 1000) {
            ReflectionHelpers.setField(media, "currentPosition", ms);
            for (int i = 0; i < 50 && ms > 100 && player.getVideoPlaybackMonitor().getLastRecordedVideoPosition() < ms; i++) idle(10);
        }
        // A last idle(500) lets the player act on the final position.
        idle(500);
    }

    private static String recent(String token) throws Exception {
        // Writing a body makes HttpURLConnection send a POST; the form carries only the token, and
        // the reply is the server's record of the latest ping as text.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl("api") + "video/recent").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void playsTrackAndPingsEvery30Seconds() throws Exception {
        openConcert();
        String token = FenberenApplication.Fenberen.getProfile().getToken().getToken();
        String codec = FenberenApplication.Fenberen.preferredVideoCodec;
        // The stream is the first track's, asked for with the session and the preferred codec.
        assertTrue(media.getVideoPath(), media.getVideoPath().contains("/media/101/1.m3u8?token=" + token + "&codec=" + codec));
        String loading = ((TextView) activity.findViewById(R.id.textViewInsideProgressBarOverlay)).getText().toString();
        // The loading overlay names the track and the band before the stream is ready.
        assertTrue(loading, loading.endsWith("Opening Tide by The Tidelines"));

        prepared(245000);
        assertTrue("the player does not play", player.isPlaying());
        // Robolectric's AudioManager shadow records the focus request made when play starts.
        assertNotNull("playback took no audio focus", shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
        play(0, 31000);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.videoPlayerSeekbar);
        assertEquals(245000, seekBar.getMax());
        assertTrue("the seek bar does not follow the media", seekBar.getProgress() >= 30000);
        // 245000 ms is 245 s, which is 4 min 5 s, shown as "04:05".
        assertEquals("04:05", ((TextView) activity.findViewById(R.id.totalTimeTextView)).getText().toString());
        // After 30 s watched the server has a ping: concert, track, seconds played and position.
        String pinged = recent(token);
        assertTrue(pinged, pinged.contains("\"concert_id\":\"101\",\"track_id\":\"1\""));
        // After playing to 31 s the first ping must carry 30 to 34 s played at a position of 30 or
        // 31 s.
        assertTrue(pinged, pinged.matches(".*\"time_played\":\"3[0-4]\",\"current_stream_position\":\"3[01]\".*"));
        play(32000, 50000);
        // An unchanged reply means no new ping was sent between 32 and 50 s.
        assertEquals("no ping before the next 30 s", pinged, recent(token));
        play(51000, 62000);
        assertTrue(recent(token), recent(token).matches(".*\"current_stream_position\":\"6[0-2]\".*"));
        // The user drags the seek bar to 2:00: the media goes there and the pings follow from there.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The test replays a user drag: start touch, a change from the user to 120000 ms, stop
        // touch.
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 120000, true);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(120000, player.getCurrentPosition());
        play(120000, 123000);
        // After the seek the next ping reports a position of 120 to 123 s, not one that runs on
        // from before the seek.
        assertTrue(recent(token), recent(token).matches(".*\"current_stream_position\":\"12[0-3]\".*"));
    }

    @Test
    public void codecPickerKeepsTheChoiceAndReloadsTheStream() throws Exception {
        openConcert();
        prepared(245000);
        play(0, 3000);
        activity.findViewById(R.id.videoQualityPickerImageView).performClick();
        PopupWindow picker = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue("the quality button shows no picker", picker != null && picker.isShowing());
        View sd = null;
        // The picker's rows are searched depth-first for the TextView whose trimmed text ends with
        // "SD".
        for (View row : views(picker.getContentView())) {
            if (row instanceof TextView && ((TextView) row).getText().toString().trim().endsWith("SD")) sd = row;
        }
        assertNotNull("the picker lists no SD", sd);
        sd.performClick();
        // The stream is reloaded with the new codec; waits up to forty idle(100) calls for it.
        for (int i = 0; i < 40 && !media.getVideoPath().contains("codec=HLS-Low"); i++) idle(100);
        // The choice is kept in the default shared preferences under "preferredCodec".
        assertEquals("HLS-Low", PreferenceManager.getDefaultSharedPreferences(activity).getString("preferredCodec", null));
        assertTrue(media.getVideoPath(), media.getVideoPath().contains("/media/101/1.m3u8") && media.getVideoPath().contains("codec=HLS-Low"));
    }

    /** Starts the app and signs in a subscriber. */
    private CastActivity startAsSubscriber() {
        // The server learns of the subscriber before the app signs in as that account.
        server.subscribe("ben@example.test");
        CastActivity started = startApp();
        started.doFenberenLogin("ben@example.test", "encore22");
        // Sign-in finishes later, so the loop polls for up to fifty idle(100) calls until the
        // profile is no longer a guest.
        for (int i = 0; i < 50 && FenberenApplication.Fenberen.getProfile().isGuest(); i++) idle(100);
        assertFalse("the sign-in did not go through", FenberenApplication.Fenberen.getProfile().isGuest());
        return started;
    }

    @Test
    public void theNextTrackPlaysWhenOneEnds() throws Exception {
        openConcert(startAsSubscriber());
        prepared(245000);
        play(0, 5000);
        String first = media.getVideoPath();
        // Calls the completion listener as the media player would at the end of the track, then
        // waits for the path to change.
        media.getOnCompletionListener().onCompletion(new MediaPlayer());
        for (int i = 0; i < 40 && first.equals(media.getVideoPath()); i++) idle(100);
        assertTrue(media.getVideoPath(), media.getVideoPath().contains("/media/101/2.m3u8"));
        // Until the next track is ready its times stand at zero.
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.timeRemainingTextView)).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.totalTimeTextView)).getText().toString());
    }

    @Test
    public void aGuestIsSentToSignInAfterFiveVideos() throws Exception {
        openConcert();
        SharedPreferences prefs = FenberenApplication.Fenberen.getSharedPrefs();
        // Presets the count to 3; commit() writes it at once, before play.
        prefs.edit().putInt("watched_videos_guest_count", 3).commit();
        prepared(245000);
        play(0, 23000);
        // A video counts once it has played 22 s: the fourth leaves the guest watching.
        assertEquals(4, prefs.getInt("watched_videos_guest_count", 0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        // The next concert's screen plays the fifth.
        openConcert(activity, "102");
        prepared(245000);
        play(0, 23000);
        // The fifth opens sign-in and starts the count again.
        assertNotNull("no sign-in after the fifth video", activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        // The count key is removed rather than set to 0.
        assertFalse(prefs.contains("watched_videos_guest_count"));
    }

    @Test
    public void aLiveStagePlaysItsLiveStreamWithoutSeekBar() throws Exception {
        openConcert(startAsSubscriber(), "106");
        // A live concert's stream is fetched again (fresh token) before it plays: the live one.
        for (int i = 0; i < 40 && !media.getVideoPath().contains("/live.m3u8"); i++) idle(100);
        assertTrue(media.getVideoPath(), media.getVideoPath().contains("/media/106/live.m3u8"));
        // 36000000 ms is ten hours.
        prepared(36000000);
        play(0, 3000);
        // The seek bar is INVISIBLE, not GONE, on a live stream.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.videoPlayerSeekbar).getVisibility());
        TextView live = (TextView) activity.findViewById(R.id.liveIndicatorLayoutText);
        assertNotNull("the controls show no live indicator", live);
        assertTrue(live.getText().toString(), live.getText().toString().endsWith(activity.getString(R.string.General_LiveStream)));
    }

    @Test
    public void theExpandButtonPlaysFullScreen() throws Exception {
        openConcert();
        prepared(245000);
        play(0, 3000);
        activity.findViewById(R.id.videoExpandShrinkButton).performClick();
        idle(300);
        // Expanding asks for sensor landscape; the rotation itself is made by the test below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The device turns: the player fills the screen and the tabs below it go.
        RuntimeEnvironment.setQualifiers("+land");
        // The test hands the new landscape configuration to the activity itself.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idle(500);
        View playerArea = activity.findViewById(R.id.videoViewRelativeLayout);
        assertEquals(activity.fullscreenwidth, playerArea.getLayoutParams().width);
        assertEquals(activity.fullscreenheight, playerArea.getLayoutParams().height);
        // The expand button's tag holds the drawable it shows, here the shrink one.
        assertEquals(R.drawable.buttonselector_shrinkvideo, activity.findViewById(R.id.videoExpandShrinkButton).getTag());
    }

    /**
     * Collects the root and every view under it, each parent before its children, for the picker
     * search.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
