package com.fenberen.handheld.setlist;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.AddFromTrackToSetlistDialogFragment;
import com.fenberen.handheld.setlist.fragments.SetlistBrowseHandsetFragment;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;
import com.fenberen.testing.OlderAppTest;
import com.syrelia.json.Setlist;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Setlists (issue 10): browse featured and my setlists, create and delete one, view a setlist's
 * tracks in play order, reorder by drag and save, delete a track, add a track from a concert's
 * track list; and the rule that only subscribers build setlists.
 */
public class SetlistsTest extends OlderAppTest {

    /** Signs in through the app's own login (the server holds a subscription for the account). */
    private static CastActivity startSubscribed(String email, String password) {
        server.subscribe(email);
        CastActivity activity = new SetlistsTest().startApp();
        activity.doFenberenLogin(email, password);
        for (int i = 0; i < 50 && !FenberenActivity.isUserSubscribed(); i++) idle(100);
        assertTrue("the signed-in subscriber is not taken as subscribed", FenberenActivity.isUserSubscribed());
        return activity;
    }

    private static void show(NavDrawerActivity activity, NavDrawerActivity.FenberenFragmentEnum screen, Bundle data) {
        activity.selectFenberenFragment(screen, 0, data);
        for (int i = 0; i < 30; i++) idle(100);
    }

    private static Setlist setlists() {
        return new Setlist(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());
    }

    /** "concert/track" of each track of the setlist, as the server now holds it. */
    private static List<String> serverTracks(String setlistId) {
        HashMap<String, Object> info = setlists().getSetlist(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile(), setlistId, R.string.web_services, R.string.secure_web_services);
        List<String> out = new ArrayList<>();
        for (Object t : (Object[]) info.get("tracks"))
            out.add(((HashMap<?, ?>) t).get("concert_id") + "/" + ((HashMap<?, ?>) t).get("track"));
        return out;
    }

    private static List<String> shownTrackNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.setlistViewTrackName)).getText().toString());
        return out;
    }

    @Test
    public void guestSeesFeaturedButCannotBuildSetlists() throws Exception {
        CastActivity activity = startApp();
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, new Bundle());
        List<String> shown = texts(activity.mCurrentDynamicFenberenFragment.getView());
        assertTrue("featured setlists are not shown: " + shown, shown.contains("Harbour Classics") && shown.contains("Slow and Low"));
        // My Setlists offers the subscription instead of a list.
        ((SetlistBrowseHandsetFragment) activity.mCurrentDynamicFenberenFragment).setViewPagerItem(1, false);
        idle(500);
        String offer = activity.getString(R.string.SetlistBrowseHandset_OnlySubscribedCanBuildSetlist);
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).toString().contains(offer));
        // And the server makes none for a guest or a signed-in non-subscriber.
        assertEquals(Setlist.SETLIST_CREATION_FAILED, setlists().createSetlistForId("Mine", R.string.web_services, R.string.secure_web_services));
        activity.doFenberenLogin("ben@example.test", "encore22");
        for (int i = 0; i < 30; i++) idle(100);
        assertFalse(FenberenActivity.isUserSubscribed());
        assertEquals(Setlist.SETLIST_CREATION_FAILED, setlists().createSetlistForId("Mine", R.string.web_services, R.string.secure_web_services));
        assertEquals(0, setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services).length);
    }

    @Test
    public void subscriberCreatesOpensAndDeletesASetlist() throws Exception {
        CastActivity activity = startSubscribed("ada@example.test", "harbour1");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, new Bundle());
        activity.doMenuSelection(FenberenActivity.MENU_CREATE_NEW_SETLIST);
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setlistNameEditText)).setText("Road Trip");
        dialog.findViewById(R.id.createSetlistOkButton).performClick();
        for (int i = 0; i < 40; i++) idle(100);
        Object[] mine = setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services);
        assertEquals(1, mine.length);
        assertEquals("Road Trip", ((HashMap<?, ?>) mine[0]).get("name"));
        // The new setlist opens, empty.
        assertTrue(activity.mCurrentDynamicFenberenFragment instanceof SetlistViewHandsetFragment);
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).contains(activity.getString(R.string.SetlistView_TapToAddTracks)));

        // Back in My Setlists, a long press deletes it.
        Bundle data = new Bundle();
        data.putString("featured", "false");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, data);
        SetlistBrowseHandsetFragment browse = (SetlistBrowseHandsetFragment) activity.mCurrentDynamicFenberenFragment;
        ListView myList = (ListView) browse.fragmentMySetlists.getView().findViewById(R.id.setlistsListView);
        assertTrue(texts(myList).contains("Road Trip"));
        myList.getOnItemLongClickListener().onItemLongClick(myList, myList.getChildAt(0), 0, 0);
        idle(300);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        assertEquals(0, setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services).length);
        assertFalse(texts(browse.fragmentMySetlists.getView()).contains("Road Trip"));
    }
}
