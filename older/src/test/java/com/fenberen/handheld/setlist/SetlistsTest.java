/*
 * Robolectric tests that drive the setlist screens of CastActivity against the `server` from
 * OlderAppTest, and check both what the views show and what the server stores. `show` switches the
 * visible fragment and waits for it. `setlists()` builds a Setlist client that reads and writes
 * server state directly, either to seed data or to check it. Because each client is built from the
 * application's current profile, its calls act for whoever is signed in at that moment.
 * `serverTracks` and `shownTrackNames` compare the server's track order with the screen's order,
 * and `tap` and `rowShowing` find rows by their text with a depth-first walk over the view tree.
 */
package com.fenberen.handheld.setlist;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setlists: browse featured and my setlists, create and delete one, view a setlist's
 * tracks in play order, reorder by drag and save, delete a track, add a track from a concert's
 * track list after leaving an edited setlist; and the rule that only subscribers build setlists.
 */
public class SetlistsTest extends OlderAppTest {

    /** Signs in through the app's own login (the server holds a subscription for the account). */
    private CastActivity startSubscribed(String email, String password) {
        // The subscription is set on the server before the app starts and signs in, so the sign-in
        // finds the account already subscribed.
        server.subscribe(email);
        CastActivity activity = startApp();
        activity.doFenberenLogin(email, password);
        // Polls at most 50 times at 100 ms, about 5 s, and stops as soon as the flag turns true;
        // the assert below then fails instead of hanging.
        for (int i = 0; i < 50 && !FenberenActivity.isUserSubscribed(); i++) idle(100);
        assertTrue("the signed-in subscriber is not taken as subscribed", FenberenActivity.isUserSubscribed());
        // Unconditional extra second so the home's reload for the subscriber finishes before the
        // caller drives other screens.
        for (int i = 0; i < 10; i++) idle(100);         // the home reloads for the subscriber
        return activity;
    }

    /**
     * Waits a fixed 3 s in 100 ms steps after switching screens, so callers can read
     * mCurrentDynamicFenberenFragment and its views once the screen's data has loaded.
     */
    private static void show(NavDrawerActivity activity, NavDrawerActivity.FenberenFragmentEnum screen, Bundle data) {
        activity.selectFenberenFragment(screen, 0, data);
        for (int i = 0; i < 30; i++) idle(100);
    }

    /**
     * A new client on every call, bound to the profile held at that moment; after a login in the
     * middle of a test, later calls act for the newly signed-in user.
     */
    private static Setlist setlists() {
        return new Setlist(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());
    }

    /** "concert/track" of each track of the setlist, as the server now holds it. */
    private static List<String> serverTracks(String setlistId) {
        // The "tracks" entry is an Object[] of maps in the server's order; a track with concert_id
        // 101 and track 2 becomes "101/2".
        HashMap<String, Object> info = setlists().getSetlist(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile(), setlistId, R.string.web_services, R.string.secure_web_services);
        List<String> out = new ArrayList<>();
        for (Object t : (Object[]) info.get("tracks"))
            out.add(((HashMap<?, ?>) t).get("concert_id") + "/" + ((HashMap<?, ?>) t).get("track"));
        return out;
    }

    /**
     * Reads the name view of each laid-out child row, top to bottom; only rows present as children
     * are counted.
     */
    private static List<String> shownTrackNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.setlistViewTrackName)).getText().toString());
        return out;
    }

    @Test
    public void guestSeesFeaturedLockedButCannotBuildSetlists() throws Exception {
        // A guest: startApp without signing in.
        CastActivity activity = startApp();
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, new Bundle());
        List<String> shown = texts(activity.mCurrentDynamicFenberenFragment.getView());
        assertTrue("featured setlists are not shown: " + shown, shown.contains("Harbour Classics") && shown.contains("Slow and Low"));
        // My Setlists offers the subscription instead of a list.
        ((SetlistBrowseHandsetFragment) activity.mCurrentDynamicFenberenFragment).setViewPagerItem(1, false);
        // Lets the pager settle on page 1 before its text is read.
        idle(500);
        String offer = activity.getString(R.string.SetlistBrowseHandset_OnlySubscribedCanBuildSetlist);
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).toString().contains(offer));
        // A featured setlist opens read-only: only its free track is unlocked for a guest.
        Bundle featured = new Bundle();
        // The id is passed as a string under "setlist_id", the key the setlist view reads.
        featured.putString("setlist_id", "9001");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW, featured);
        ListView tracks = (ListView) activity.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.setlistListView);
        assertEquals(Arrays.asList("Opening Tide", "Last Ferry Home", "Wires"), shownTrackNames(tracks));
        // getLocationOnScreen fills x at index 0 and y at index 1, so only index 1 is compared.
        int[] list = new int[2], player = new int[2];
        tracks.getLocationOnScreen(list);
        activity.findViewById(R.id.videoViewRelativeLayout).getLocationOnScreen(player);
        // The list's top must sit at or below the player's bottom edge, that is, the player's y
        // plus its height.
        assertTrue("the track list lies under the player", list[1] >= player[1] + activity.findViewById(R.id.videoViewRelativeLayout).getHeight());
        for (int i = 0; i < 3; i++) {
            // No row offers reordering on a featured setlist.
            assertFalse(tracks.getChildAt(i).findViewById(R.id.reorderTrackImageView).isShown());
            // The expected value is i > 0: false for row 0, the free track, and true for rows 1
            // and 2, where this image marks the lock.
            assertEquals("lock on row " + i, i > 0, tracks.getChildAt(i).findViewById(R.id.deleteTrackImageView).isShown());
        }
        // And the server makes none for a guest or a signed-in non-subscriber.
        assertEquals(Setlist.SETLIST_CREATION_FAILED, setlists().createSetlistForId("Mine", R.string.web_services, R.string.secure_web_services));
        activity.doFenberenLogin("ben@example.test", "encore22");
        // A fixed 3 s wait rather than a poll, because the flag checked next is expected to stay
        // false.
        for (int i = 0; i < 30; i++) idle(100);
        assertFalse(FenberenActivity.isUserSubscribed());
        assertEquals(Setlist.SETLIST_CREATION_FAILED, setlists().createSetlistForId("Mine", R.string.web_services, R.string.secure_web_services));
        // The non-subscriber's own list, asked for with GET_SETLISTS and true, is empty: nothing
        // was created for them.
        assertEquals(0, setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services).length);
    }

    @Test
    public void subscriberCreatesOpensAndDeletesASetlist() throws Exception {
        CastActivity activity = startSubscribed("ada@example.test", "harbour1");
        // A comma or colon in the name is kept, not taken for another field of the request.
        String name = "Road Trip, Side A: Live";
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, new Bundle());
        // The menu action opens the name dialog, which getLatestDialog then returns.
        activity.doMenuSelection(FenberenActivity.MENU_CREATE_NEW_SETLIST);
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setlistNameEditText)).setText(name);
        dialog.findViewById(R.id.createSetlistOkButton).performClick();
        // Up to 4 s for the create request and the switch to the new setlist's view.
        for (int i = 0; i < 40; i++) idle(100);
        Object[] mine = setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services);
        assertEquals(1, mine.length);
        // The stored name must equal the typed one exactly, comma and colon included.
        assertEquals(name, ((HashMap<?, ?>) mine[0]).get("name"));
        // The new setlist opens, empty.
        assertTrue(activity.mCurrentDynamicFenberenFragment instanceof SetlistViewHandsetFragment);
        assertTrue(texts(activity.mCurrentDynamicFenberenFragment.getView()).contains(activity.getString(R.string.SetlistView_TapToAddTracks)));

        // Back in My Setlists, a long press deletes it.
        Bundle data = new Bundle();
        // "featured" is passed as the string "false", not as a boolean.
        data.putString("featured", "false");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, data);
        SetlistBrowseHandsetFragment browse = (SetlistBrowseHandsetFragment) activity.mCurrentDynamicFenberenFragment;
        ListView myList = (ListView) browse.fragmentMySetlists.getView().findViewById(R.id.setlistsListView);
        assertTrue(texts(myList).contains(name));
        // Calls the long-click listener directly for position 0 with id 0, instead of simulating a
        // press.
        myList.getOnItemLongClickListener().onItemLongClick(myList, myList.getChildAt(0), 0, 0);
        idle(300);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30; i++) idle(100);
        // The delete reaches the server: the list comes back empty.
        assertEquals(0, setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services).length);
        assertFalse(texts(browse.fragmentMySetlists.getView()).contains(name));
    }

    /** A new name is checked against My Setlists as plain text: brackets are only characters. */
    @Test
    public void aNameWithBracketsIsNotTakenForAnotherSetlist() throws Exception {
        CastActivity activity = startSubscribed("dora@example.test", "backstage4");
        // Seeds "Road Trip" through the client before the screen opens, so My Setlists already
        // lists it when the new name is checked.
        setlists().createSetlistForId("Road Trip", R.string.web_services, R.string.secure_web_services);
        Bundle data = new Bundle();
        data.putString("featured", "false");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, data);
        activity.doMenuSelection(FenberenActivity.MENU_CREATE_NEW_SETLIST);
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setlistNameEditText)).setText("Road Trip (live");
        dialog.findViewById(R.id.createSetlistOkButton).performClick();
        for (int i = 0; i < 40; i++) idle(100);
        // Two setlists: the unbalanced bracket in "Road Trip (live" neither blocked the create nor
        // matched the existing "Road Trip".
        assertEquals(2, setlists().getSetlists(Setlist.GET_SETLISTS, true, R.string.web_services, R.string.secure_web_services).length);
    }

    /** A setlist of the signed-in subscriber, made through the app's Setlist client. */
    private static String makeSetlist(String name, String[] concerts, String[] tracks) {
        // createSetlistForId returns the new id, compared elsewhere against
        // SETLIST_CREATION_FAILED.
        String id = String.valueOf(setlists().createSetlistForId(name, R.string.web_services, R.string.secure_web_services));
        // The arrays run in parallel: concerts[i] goes with tracks[i], so {"101","102","105"} with
        // {"1","2","1"} stores 101/1, 102/2 and 105/1 in that order.
        assertTrue(setlists().addToSetlist(id, concerts, tracks, R.string.web_services, R.string.secure_web_services));
        return id;
    }

    private static void touch(View view, int action, float y, long downTime, long time) {
        // The touch lands on the view's horizontal middle at the given y, with metastate 0; every
        // event of one gesture must share the same downTime.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }

    @Test
    public void setlistViewListsInOrderReordersByDragAndDeletesATrack() throws Exception {
        CastActivity activity = startSubscribed("cleo@example.test", "setlist3");
        String id = makeSetlist("Evening", new String[]{"101", "102", "105"}, new String[]{"1", "2", "1"});
        Bundle mine = new Bundle();
        mine.putString("featured", "false");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, mine);
        assertTrue(tap(((SetlistBrowseHandsetFragment) activity.mCurrentDynamicFenberenFragment).fragmentMySetlists.getView(), "Evening"));
        for (int i = 0; i < 30; i++) idle(100);
        SetlistViewHandsetFragment view = (SetlistViewHandsetFragment) activity.mCurrentDynamicFenberenFragment;
        ListView list = (ListView) view.getView().findViewById(R.id.setlistListView);
        assertEquals(Arrays.asList("Opening Tide", "Mirrors", "Static Bloom"), shownTrackNames(list));

        // Drag the first track onto the third: the list and the play order follow, and Save sends it.
        View first = list.getChildAt(0), third = list.getChildAt(2);
        // One down time for the whole gesture: down at t, move at t+700, up at t+800.
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + first.getHeight() / 2f, t, t);
        // Holding longer than the system long-press timeout turns the press on the first row into
        // the start of a drag.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(list, MotionEvent.ACTION_MOVE, third.getTop() + third.getHeight() / 2f, t, t + 700);
        touch(list, MotionEvent.ACTION_UP, third.getTop() + third.getHeight() / 2f, t, t + 800);
        idle(300);
        // Moving the first row onto the third shifts the other two up: Opening Tide, Mirrors,
        // Static Bloom becomes Mirrors, Static Bloom, Opening Tide.
        assertEquals(Arrays.asList("Mirrors", "Static Bloom", "Opening Tide"), shownTrackNames(list));
        // The fragment's own setlist map is reordered too, not only the rows on screen.
        Object[] playOrder = (Object[]) view.getSetlist().get("tracks");
        assertEquals("Opening Tide", ((HashMap<?, ?>) playOrder[2]).get("song_name"));
        // Until Save is pressed, the server still holds the original order.
        assertEquals(Arrays.asList("101/1", "102/2", "105/1"), serverTracks(id));
        View save = view.getView().findViewById(R.id.saveSetlistImageButton);
        assertTrue(save.isShown());
        save.performClick();
        for (int i = 0; i < 20; i++) idle(100);
        // After Save the server holds the dragged order.
        assertEquals(Arrays.asList("102/2", "105/1", "101/1"), serverTracks(id));

        // Delete the middle track: it leaves the screen and the server.
        list.getChildAt(1).findViewById(R.id.deleteTrackImageView).performClick();
        idle(300);
        // The delete goes through a confirmation dialog, whose OK button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteSongOkButton).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        // The middle track, 105/1, is gone from the server and the other two keep their order.
        assertEquals(Arrays.asList("102/2", "101/1"), serverTracks(id));
        assertEquals(Arrays.asList("Mirrors", "Opening Tide"), shownTrackNames(list));
        // The count label is "2 " followed by the localized word for tracks.
        assertTrue(texts(view.getView()).contains("2 " + activity.getString(R.string.General_Tracks)));

        // Leave the edited setlist for a concert, and add one of its tracks to the setlist.
        Bundle concert = new Bundle();
        concert.putString("id", "104");
        // Leaving the edited setlist by opening concert 104.
        show(activity, NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, concert);
        // Finds the row by its text, since the concert's list need not place the track at a known
        // index.
        View row = rowShowing(activity.mCurrentDynamicFenberenFragment.getView(), "Serenade");
        assertNotNull("the concert's tracks", row);
        row.findViewById(R.id.ConcertViewSetlistBtnHolder).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        // The picker is a dialog fragment found by its TAG rather than a plain Dialog, so
        // ShadowDialog is not used here.
        AddFromTrackToSetlistDialogFragment dialog = (AddFromTrackToSetlistDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AddFromTrackToSetlistDialogFragment.TAG);
        assertTrue(tap(dialog.getView(), "Evening"));
        for (int i = 0; i < 20; i++) idle(100);
        // The picked track, 104/2, is appended after the existing ones.
        assertEquals(Arrays.asList("102/2", "101/1", "104/2"), serverTracks(id));
        // Picking a setlist dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    /** The row of the first shown list that shows the text. */
    private static View rowShowing(View view, String text) {
        // Hidden views and their subtrees are skipped, so only lists on screen are searched.
        if (view == null || !view.isShown()) return null;
        // An AdapterView's children are checked only as whole rows; if none matches, the search
        // does not go inside them and null is returned.
        if (view instanceof AdapterView) {
            for (int i = 0; i < ((AdapterView<?>) view).getChildCount(); i++)
                if (texts(((AdapterView<?>) view).getChildAt(i)).contains(text)) return ((AdapterView<?>) view).getChildAt(i);
        } else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first: the first match in child order wins.
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the row or cell showing the text in the first shown list or grid that has one. */
    private static boolean tap(View view, String text) {
        // Same walk as rowShowing: hidden subtrees are skipped, and each AdapterView is treated as
        // a list of rows.
        if (view == null || !view.isShown()) return false;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Child index i becomes adapter position getFirstVisiblePosition() + i; with the list
            // scrolled by 3, child 1 is item 4.
            for (int i = 0; i < list.getChildCount(); i++)
                if (texts(list.getChildAt(i)).contains(text))
                    return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0) || true;
            // A shown list with no matching row ends the search beneath it; the caller goes on to
            // that list's siblings.
            return false;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Runs the AddToSetlistDialog the setlist screen started: browse to a concert, tick tracks, send, return. */
    private static void addThroughDialog(CastActivity activity, String term, String concert, String... tracks) {
        // Takes the intent the setlist screen started for a result and runs AddToSetlistDialog on
        // that same intent, as the system would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AddToSetlistDialog add = Robolectric.buildActivity(AddToSetlistDialog.class, started.intent).setup().get();
        View root = add.findViewById(R.id.addToSetlistDialogRoot);
        for (int i = 0; i < 30; i++) idle(100);
        // Taps the term first, such as "T", then the concert, then each track; waits between the
        // taps let each list load.
        assertTrue("term " + term + " in " + texts(root), tap(root, term));
        for (int i = 0; i < 30; i++) idle(100);
        assertTrue("concert " + concert + " in " + texts(root), tap(root, concert));
        for (int i = 0; i < 20; i++) idle(100);
        for (String t : tracks) assertTrue(t, tap(add.addToSetlistListView, t));
        // OK confirms the ticked tracks and Send posts them; the activity should then finish.
        add.findViewById(R.id.addTracksOKButton).performClick();
        add.findViewById(R.id.sendToServerButton).performClick();
        for (int i = 0; i < 20; i++) idle(100);
        assertTrue(add.isFinishing());
        // Hands the dialog's result code and intent back to CastActivity so the setlist screen can
        // react to it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        for (int i = 0; i < 20; i++) idle(100);
    }

    @Test
    public void tracksAreAddedToANewAndAnExistingSetlistThroughAddToSetlistDialog() throws Exception {
        CastActivity activity = startSubscribed("cleo@example.test", "setlist3");
        show(activity, NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE, new Bundle());
        activity.doMenuSelection(FenberenActivity.MENU_CREATE_NEW_SETLIST);
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setlistNameEditText)).setText("Encore");
        dialog.findViewById(R.id.createSetlistOkButton).performClick();
        for (int i = 0; i < 40; i++) idle(100);
        SetlistViewHandsetFragment view = (SetlistViewHandsetFragment) activity.mCurrentDynamicFenberenFragment;
        // The new, empty setlist: tapping its empty view opens the dialog.
        view.getView().findViewById(R.id.emptySetlistLinearLayout).performClick();
        // Lighthouse and Undertow come from Live at the Harbour.
        addThroughDialog(activity, "T", "Live at the Harbour", "Lighthouse", "Undertow");
        // The id is read from the fragment's setlist map, since this setlist was created through
        // the UI.
        String id = view.getSetlist().get("setlist_id").toString();
        // Both tracks come from concert 101, as tracks 2 and 3, in the order they were ticked.
        assertEquals(Arrays.asList("101/2", "101/3"), serverTracks(id));
        ListView list = (ListView) view.getView().findViewById(R.id.setlistListView);
        assertEquals(Arrays.asList("Lighthouse", "Undertow"), shownTrackNames(list));
        // Now an existing setlist: the toolbar's add action appends to it.
        activity.doMenuSelection(FenberenActivity.MENU_ADD_TO_SETLIST);
        // The second round appends Mirrors, stored as 102/2, after the two tracks already in the
        // setlist.
        addThroughDialog(activity, "M", "Blue Room Sessions", "Mirrors");
        assertEquals(Arrays.asList("101/2", "101/3", "102/2"), serverTracks(id));
        assertEquals(Arrays.asList("Lighthouse", "Undertow", "Mirrors"), shownTrackNames(list));
    }
}
