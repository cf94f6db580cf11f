package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.view.View;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.NavDrawerActivity.FenberenFragmentEnum;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;

public class BrowseConcertsTest extends OlderAppTest {

    private static void dump(String what, CastActivity a) {
        System.out.println("=== " + what + ": " + (a.mCurrentDynamicFenberenFragment == null ? null : a.mCurrentDynamicFenberenFragment.getClass().getSimpleName()));
        for (String t : texts(a.getWindow().getDecorView())) System.out.println("  " + t);
    }

    @Test
    public void explore() throws Exception {
        CastActivity a = startApp();
        dump("home", a);
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTBROWSE, 0, new Bundle());
        for (int i = 0; i < 30; i++) idle(100);
        dump("browse", a);
        Bundle b = new Bundle();
        b.putString("id", "101");
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTVIEW, 0, b);
        for (int i = 0; i < 30; i++) idle(100);
        dump("concert", a);
        a.selectFenberenFragment(FenberenFragmentEnum.FENBEREN_TV, 0, new Bundle());
        for (int i = 0; i < 30; i++) idle(100);
        dump("tv", a);
        a.selectFenberenFragment(FenberenFragmentEnum.INFO, 0, new Bundle());
        for (int i = 0; i < 30; i++) idle(100);
        dump("info", a);
    }
}
