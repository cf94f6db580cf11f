/*
 * Tests that drive CastActivity through the browse, search, concert-view and resume-prompt
 * screens. Each test calls startApp, switches screens with selectFenberenFragment or onNewIntent,
 * and waits with wait(). It then reads the current fragment through screen() and finds lists with
 * listShowing(). Tab switches click a tab and settle its ViewPager before any list on the new page
 * is searched. The resume tests need an order: a ping goes to video/ping through VideoPingApi
 * before the track is tapped, so the prompt can see the stored time.
 */
package com.fenberen.core;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.NavDrawerActivity.FenberenFragmentEnum;
import com.fenberen.core.video.VideoPingApi;
import com.fenberen.recentlywatched.RecentlyWatchedDialogFragment;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browse by term, search, the concert view with its tabs and the track lock, the resume prompt. */
public class BrowseConcertsTest extends OlderAppTest {

    /**
     * Reads only the current dynamic fragment's view, so texts elsewhere in the activity's window
     * do not count.
     */
    private static List<String> screen(CastActivity a) {
        return texts(a.mCurrentDynamicFenberenFragment.getView());
    }

    /**
     * wait(30) makes thirty idle(100) calls; the tests use it after each screen change so the
     * fragment's requests can finish.
     */
    private static void wait(int tenths) {
        for (int i = 0; i < tenths; i++) idle(100);
    }

    /** The shown list or grid whose adapter holds an item or row showing the given text. */
    private static AdapterView<?> listShowing(View view, String text) {
        // A null or hidden view ends its branch, so lists inside hidden subtrees never match.
        if (view == null || !view.isShown()) return null;
        // An AdapterView matches in three ways: an item equal to the text (string adapters), a
        // laid-out row whose texts contain it, or a Map item that holds it as a value (as the
        // new-releases grid's "concert_name").
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++)
                if (text.equals(list.getItemAtPosition(i)) || texts(list.getChildAt(i)).contains(text)
                        || (list.getItemAtPosition(i) instanceof java.util.Map && ((java.util.Map<?, ?>) list.getItemAtPosition(i)).containsValue(text)))
                    return list;
            // An AdapterView that does not match ends the search on that branch; views nested
            // inside it are not searched.
            return null;
        }
        // The search is depth-first, so the first matching list in child order is the one
        // returned.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A pager's smooth scroll moves on as it is drawn (computeScroll), then it settles. */
    private static void settle(ViewPager pager) {
        // Thirty rounds of idle(100), each followed by computeScroll(), step the pager's scroller
        // until the chosen page is in place.
        for (int i = 0; i < 30; i++) {
            idle(100);
            pager.computeScroll();
        }
    }

    /**
     * Passes the concert id under "id" in the Bundle, as the concert view reads it, and returns
     * once wait(30) is done.
     */
    private CastActivity openConcert(String id) {
        CastActivity a = startApp();
        Bundle data = new Bundle();
        data.putString("id", id);
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTVIEW, 0, data);
        wait(30);
        return a;
    }

    @Test
    public void browseByGenreTermThenSearch() {
        CastActivity a = startApp();
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTBROWSE, 0, new Bundle());
        wait(30);
        // The A-Z page's letters come from the terms list; four of them stand for the whole list.
        assertTrue("A-Z terms from terms/getlist", screen(a).containsAll(java.util.Arrays.asList("H", "J", "M", "T")));

        // The pager is settled before the Genre page's list is looked for.
        a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.tabGenre).performClick();
        settle((ViewPager) a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.concertbrowse_viewPager));
        AdapterView<?> genres = listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Jazz");
        assertNotNull("the Genre tab lists the genres: " + screen(a), genres);
        // Clicks the Jazz row by its adapter position, passing that position as the id as well.
        for (int i = 0; i < genres.getCount(); i++)
            if ("Jazz".equals(genres.getItemAtPosition(i))) genres.performItemClick(genres.getChildAt(i), i, i);
        wait(30);
        List<String> shown = screen(a);
        // Picking Jazz filters to the jazz concerts, so the rock concert "Amplified" must be gone.
        assertTrue("jazz concerts: " + shown, shown.contains("Blue Room Sessions") && shown.contains("After Hours at Lumen"));
        assertFalse(shown.contains("Amplified"));

        // Typed and submitted in the toolbar's search view; the test then hands the activity the search
        // intent that the search manager would deliver.
        android.view.MenuItem search = a.mCurrentMenu.findItem(R.id.search);
        // The action view is expanded first so the SearchView exists before the query is set and
        // submitted.
        android.support.v4.view.MenuItemCompat.expandActionView(search);
        ((android.support.v7.widget.SearchView) android.support.v4.view.MenuItemCompat.getActionView(search)).setQuery("tidelines", true);
        ((NavDrawerActivity) a).onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tidelines"));
        wait(30);
        shown = screen(a);
        // The results replace the genre list: both Tidelines concerts show and the jazz-only "Blue
        // Room Sessions" does not.
        assertTrue("search results: " + shown, shown.contains("Live at the Harbour") && shown.contains("Amplified"));
        assertFalse(shown.contains("Blue Room Sessions"));
        ((NavDrawerActivity) a).onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zither"));
        wait(30);
        assertTrue(screen(a).toString(), screen(a).contains("Sorry, \"zither\" returned no results."));
        // Leaving Browse for another screen.
        a.selectFenberenFragment(FenberenFragmentEnum.SUPERSPOTLIGHT, 0, new Bundle());
        wait(20);
        // The enum tracker confirms that the switch away from Browse took place.
        assertEquals(FenberenFragmentEnum.SUPERSPOTLIGHT, a.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
    }

    /**
     * A search link starts the app's screen anew (left with Back, its process keeps the session) or
     * reaches it running; either way it opens on the results.
     */
    @Test
    public void searchLinkStartsTheAppOrReachesItRunning() {
        // The first activity is finished before a second one is built from the link, so the link
        // starts a new activity rather than reaching this one.
        startApp().finish();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fenberen://app/search?q=tidelines"));
        // Robolectric's setup() takes the link-built activity through create, start and resume.
        CastActivity a = org.robolectric.Robolectric.buildActivity(CastActivity.class, link).setup().get();
        wait(30);
        List<String> shown = screen(a);
        assertTrue("started by the link: " + shown, shown.contains("Live at the Harbour") && shown.contains("Amplified"));
        a.selectFenberenFragment(FenberenFragmentEnum.SUPERSPOTLIGHT, 0, new Bundle());
        wait(10);
        ((NavDrawerActivity) a).onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fenberen://app/search?q=velvet")));
        wait(30);
        shown = screen(a);
        // The new query's results replace the old ones: "Velvet Hours" shows and "Amplified" does
        // not.
        assertTrue("running app: " + shown, shown.contains("Velvet Hours") && !shown.contains("Amplified"));
    }

    @Test
    public void concertViewTabsAndTrackLockForGuest() {
        CastActivity a = openConcert("101");
        List<String> shown = screen(a);
        assertTrue("tabs: " + shown, shown.containsAll(java.util.Arrays.asList("Info", "Tracks", "Related")));
        assertTrue("info tab: " + shown, shown.contains("A night of salt-air rock by the water."));

        // The Tracks list is found by one of its track titles.
        ListView tracks = (ListView) listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Lighthouse");
        assertNotNull("tracks tab: " + shown, tracks);
        // Only the laid-out rows are checked; a row counts as unlocked when its song-name TextView
        // has a bold typeface, and a null typeface counts as locked.
        for (int i = 0; i < tracks.getChildCount(); i++) {
            List<String> row = texts(tracks.getChildAt(i));
            Typeface face = ((TextView) tracks.getChildAt(i).findViewById(R.id.ConcertViewSongName)).getTypeface();
            boolean unlocked = face != null && face.isBold();
            // Only the free first track plays for a guest; the others are locked.
            assertEquals(row.toString(), row.contains("Opening Tide"), unlocked);
        }

        // The third tab's background layout is what takes the click that opens Related.
        a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.linearLayoutPage3Background).performClick();
        settle((ViewPager) a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.concertViewViewPager));
        assertNotNull("related tab shows the band's other concert: " + screen(a),
                listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Amplified"));
    }

    @Test
    public void resumePromptForATrackWatchedBefore() {
        CastActivity a = startApp();
        // The guest's session token signs the pings sent below.
        String token = FenberenApplication.Fenberen.getProfile().getToken().getToken();
        // Two minutes of the free track 2 of concert 104 were watched (and pinged) earlier.
        assertEquals("Resume plays from the stored time", 120000, playFromPrompt(a, token, R.id.recentlyWatchedResumePlayingButton));
        assertEquals("Start over plays from 0", 0, playFromPrompt(a, token, R.id.recentlyWatchedStartOverButton));

        // 400 of the 410 seconds of concert 106's free track 2: too near its end to resume.
        assertTrue(new VideoPingApi("video/ping").sendPing(a, token, "106", "2", 400, 400, VideoPingApi.PING_TYPE_GENERIC));
        Bundle data = new Bundle();
        data.putString("id", "106");
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTVIEW, 0, data);
        wait(30);
        // The track list is found and its "Small Hours" row tapped the same way as in
        // playFromPrompt.
        ListView tracks = (ListView) listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Small Hours");
        for (int i = 0; i < tracks.getChildCount(); i++)
            if (texts(tracks.getChildAt(i)).contains("Small Hours")) tracks.performItemClick(tracks.getChildAt(i), i, i);
        wait(30);
        assertFalse("no resume prompt near the end of a track", resumePromptShown(a));
    }

    /** Opens concert 104, has 120 s of its track Serenade pinged, taps it, then the prompt's button: where the stream starts. */
    private static int playFromPrompt(CastActivity a, String token, int button) {
        // Reopening concert 104 on each call gives both button cases the same start.
        Bundle data = new Bundle();
        data.putString("id", "104");
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTVIEW, 0, data);
        wait(30);
        // The ping is sent after the screen opens and before the tap, so the tap sees the stored
        // 120 s; 120 s becomes 120000 ms on Resume.
        assertTrue(new VideoPingApi("video/ping").sendPing(a, token, "104", "2", 120, 120, VideoPingApi.PING_TYPE_GENERIC));
        ListView tracks = (ListView) listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Serenade");
        assertNotNull(tracks);
        for (int i = 0; i < tracks.getChildCount(); i++)
            if (texts(tracks.getChildAt(i)).contains("Serenade")) tracks.performItemClick(tracks.getChildAt(i), i, i);
        wait(30);
        assertTrue("the resume prompt shows", resumePromptShown(a));
        // The prompt is found by its fragment tag, and the chosen button is clicked inside its
        // view.
        a.getSupportFragmentManager().findFragmentByTag(RecentlyWatchedDialogFragment.TAG).getView().findViewById(button).performClick();
        com.fenberen.core.video.SuperVideoViewCustom player = (com.fenberen.core.video.SuperVideoViewCustom) a.findViewById(R.id.superVideoViewCustom);
        org.robolectric.shadows.ShadowVideoView media = org.robolectric.Shadows.shadowOf(player);
        // Waits for up to forty idle(100) calls until the player has been given a stream path.
        for (int i = 0; i < 40 && media.getVideoPath() == null; i++) idle(100);
        // The test stands in for the media player: it sets a 410 s duration and calls the prepared
        // listener, then reads the position after a 300 ms idle.
        media.setDuration(410000);
        media.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        idle(300);
        // Either button dismisses the prompt before playback.
        assertFalse(resumePromptShown(a));
        return player.getCurrentPosition();
    }

    private static boolean resumePromptShown(CastActivity a) {
        // A dismissed dialog is no longer added, so this is true only while the prompt is up.
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecentlyWatchedDialogFragment && f.isAdded());
    }

    @Test
    public void newReleasesFirstPageNewestFirst() {
        CastActivity a = startApp();
        Bundle data = new Bundle();
        data.putString("filter", "orderby");                    // as the drawer's New Releases row
        data.putString("value", "createddesc");
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTBROWSE_NEWRELEASES, 0, data);
        wait(30);
        // The grid is found by the newest concert's title.
        AdapterView<?> grid = listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Velvet Hours");
        assertNotNull("new releases: " + screen(a), grid);
        List<Object> names = new java.util.ArrayList<>();
        // Each grid item is a Map; its "concert_name" values in adapter order must be newest
        // first.
        for (int i = 0; i < grid.getCount(); i++) names.add(((java.util.Map<?, ?>) grid.getItemAtPosition(i)).get("concert_name"));
        assertEquals(java.util.Arrays.asList("Velvet Hours", "Blue Room Sessions", "Amplified", "Live at the Harbour",
                "After Hours at Lumen", "Nocturnes in the Park"), names);

        // A later page of the same list, as Concerts asks for it (start_record, end_record: the last index).
        com.syrelia.json.Concerts page = new com.syrelia.json.Concerts(a, FenberenApplication.Fenberen.getProfile(), (com.fenberen.utils.FenberenApiSyncListener) (map, f, args, json) -> { });
        // Indices 2 to 3, both inclusive, ask for two concerts: the third and fourth of the first
        // page, "Amplified" and "Live at the Harbour".
        page.startRecord = 2;
        page.endRecord = 3;
        page.getFilteredConcerts(com.syrelia.json.Concerts.REQUEST_TYPE_PROPERTY_VALUE, "orderby", "createddesc");
        wait(20);
        assertEquals(2, page.getConcerts().length);
        assertEquals("Amplified", ((java.util.Map<?, ?>) page.getConcerts()[0]).get("concert_name"));
        assertEquals("Live at the Harbour", ((java.util.Map<?, ?>) page.getConcerts()[1]).get("concert_name"));
    }

    @Test
    public void spotlightConcertOpensConcertView() {
        CastActivity a = startApp();
        AdapterView<?> featured = listShowing(a.mCurrentDynamicFenberenFragment.getView(), "Live at the Harbour");
        assertNotNull("the home's spotlights: " + screen(a), featured);
        for (int i = 0; i < featured.getChildCount(); i++)
            if (texts(featured.getChildAt(i)).contains("Live at the Harbour")) {
                // getChildAt counts from the first visible row, so the adapter position is
                // getFirstVisiblePosition() + i; break stops after one click.
                featured.performItemClick(featured.getChildAt(i), featured.getFirstVisiblePosition() + i, 0);
                break;
            }
        wait(30);
        assertEquals(FenberenFragmentEnum.CONCERTVIEW, a.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum());
        assertTrue(screen(a).contains("A night of salt-air rock by the water."));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
    public void tabletBrowseByDecade() {
        // The large-landscape qualifiers on this test lead Browse to the tablet fragment, checked
        // by its class's simple name.
        CastActivity a = startApp();
        a.selectFenberenFragment(FenberenFragmentEnum.CONCERTBROWSE, 0, new Bundle());
        wait(30);
        assertEquals("ConcertBrowseFragmentTablet", a.mCurrentDynamicFenberenFragment.getClass().getSimpleName());
        a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.tabDecade).performClick();
        settle((ViewPager) a.mCurrentDynamicFenberenFragment.getView().findViewById(R.id.concertbrowse_viewPager));
        // The tablet's Decade page lists the decades and the first one's concerts beside them.
        List<String> shown = screen(a);
        // The decade list and the first decade's concerts show together on the tablet's Decade
        // page.
        assertTrue("decades: " + shown, shown.containsAll(java.util.Arrays.asList("1990s", "2000s", "2010s", "Live at the Harbour")));
        assertFalse(shown.contains("Blue Room Sessions"));
    }
}
