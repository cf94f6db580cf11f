package com.fenberen.handheld.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.core.video.SuperVideoViewCustom;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import static org.robolectric.Shadows.shadowOf;

public class PlayConcertTest extends OlderAppTest {

    @Test
    public void explore() throws Exception {
        CastActivity activity = startApp();
        FenberenApplication.IS_LOGGING_ON = true;
        Bundle data = new Bundle();
        data.putString("id", "101");
        data.putBoolean("autoplay", true);
        data.putString("track", "0");
        activity.selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0, data);
        for (int i = 0; i < 50; i++) idle(100);
        System.out.println("SCREEN " + activity.mCurrentDynamicFenberenFragment);
        for (String t : texts(activity.getWindow().getDecorView())) System.out.println("  T " + t);
        SuperVideoViewCustom v = (SuperVideoViewCustom) activity.findViewById(R.id.superVideoViewCustom);
        ShadowVideoView sv = shadowOf(v);
        System.out.println("PATH " + sv.getVideoPath() + " URI " + sv.getVideoURIString() + " state " + sv.getCurrentVideoState());
        sv.setDuration(245000);
        sv.getOnPreparedListener().onPrepared(new MediaPlayer());
        for (int i = 0; i < 10; i++) idle(100);
        play(sv, 0, 31000);
        for (int i = 0; i < 10; i++) idle(100);
        Object vpm = v.getVideoPlaybackMonitor();
        for (String f : new String[]{"isRunning","isPaused","cumulativeVideoWatchedTime","currentVideoPosition","lastVideoPosition","nextPingTime","track","currentConcertId","bufferWatchThread"}) {
            java.lang.reflect.Field fld = vpm.getClass().getDeclaredField(f); fld.setAccessible(true);
            System.out.println("VPM " + f + "=" + fld.get(vpm));
        }
        System.out.println("STATE " + sv.getCurrentVideoState() + " playing " + v.isPlaying());
        for (String t : texts(activity.getWindow().getDecorView())) System.out.println("  T " + t);
        System.out.println("RECENT " + post("video/recent", "token=" + FenberenApplication.Fenberen.getProfile().getToken().getToken()));
    }

    /** The media plays on: the player's position moves from one point to another, 1 s per 50 ms. */
    static void play(ShadowVideoView player, int fromMs, int toMs) {
        for (int ms = fromMs; ms <= toMs; ms += 1000) {
            org.robolectric.util.ReflectionHelpers.setField(player, "currentPosition", ms);
            idle(50);
        }
    }

    static String post(String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl("api") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
