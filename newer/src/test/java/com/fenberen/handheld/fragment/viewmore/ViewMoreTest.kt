package com.fenberen.handheld.fragment.viewmore

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.stubserver.StubServer
import com.fenberen.testing.RunningApp
import com.fenberen.testing.StandIn
import com.google.gson.JsonObject
import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.client.svod.model.Favorite
import com.valmeria.fenberen.common.api.VideoService
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** View more: one section's grid, its sort, its paging, the clear-all of the user's lists, and a search group's results. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = HandheldApplication::class)
class ViewMoreTest {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    @Test
    fun theSortReachesTheServerAndPagingStopsAtTheLastPage() {
        // Null signs out, so the home page is the guest's.
        RunningApp.signIn(null)
        val app = RunningApp()
        app.waitFor("the home rows") { app.texts().contains("New releases") }
        app.click("More")
        app.waitFor("the section") { app.nav.currentDestination?.id == R.id.viewMore }
        app.waitFor("its six concerts") { app.items(R.id.recyclerviewViewMore).size == 6 }

        // "Concert (Z-A)": CONCERT_NAME, REVERSE
        app.view<Spinner>(R.id.sortFieldSpinner).setSelection(2)
        // The new sort reloads the list through the server, so the test polls until the ids come
        // in exactly this order instead of checking once.
        app.waitFor("the new order") {
            app.items(R.id.recyclerviewViewMore).map { it.id } == listOf("103", "104", "101", "102", "105", "106")
        }

        // All six came in the first page; scrolling to the end asks once more, gets nothing, and stops.
        val calls = { server.callTimes("svod/v1/browse-pages/homepage/sections/new_releases").size }
        // Counting starts here, so the first page's request and any request the sort made are left
        // out.
        val before = calls()
        val list = app.view<RecyclerView>(R.id.recyclerviewViewMore)
        // A list 300 pixels high cannot show all six tiles, so scrolling can reach its end and ask
        // for more.
        list.layoutParams = list.layoutParams.apply { height = 300 }
        // Lets the new height take effect before the scroll.
        app.pause(100)
        list.scrollBy(0, 5000)
        // Exactly one more request is expected: the second page, which comes back empty.
        app.waitFor("the next page's request") { calls() == before + 1 }
        app.pause(300)
        // Scrolling away and back again would ask for another page unless paging stopped after the
        // empty one.
        list.scrollBy(0, -5000)
        list.scrollBy(0, 5000)
        app.pause(500)
        // After another 500 ms there is still only one extra call and the list still holds six
        // items, so the empty page ended the paging.
        assertEquals(before + 1, calls())
        assertEquals(6, app.items(R.id.recyclerviewViewMore).size)
    }

    @Test
    fun clearAllEmptiesHistoryAndFavouritesOnTheServer() {
        // Signs in with the account whose history and favourites are filled below.
        RunningApp.signIn("cleo@example.test", "setlist3")
        // Storing a play position for concert 101 puts it into the account's history before the
        // app starts.
        VideoService.contentApi.setCurrentPosition("101", "en", CurrentPosition().offset(100), "1").execute()
        // The favourite is added while the account is subscribed, and the finally block takes the
        // subscription back whether or not the call succeeded.
        server.subscribe("cleo@example.test")
        try {
            VideoService.profileApi.addContentToFavorites("en",
                Favorite().contentId("103").assetType(Favorite.AssetTypeEnum.CONCERT), "1").execute()
        } finally {
            server.unsubscribe("cleo@example.test")
        }
        val app = RunningApp()
        // Each pass pairs the row title on the My Service tab with the section id that View more
        // is expected to open with.
        for ((row, section) in listOf("History" to "HISTORY", "Favourites" to "FAVORITE")) {
            app.waitFor("the main screen") { app.activity.findViewById<View>(R.id.bottomNavView) != null }
            app.tab(R.id.myService)
            app.waitFor("the $row row") { rowView(app, row) != null }
            // More is looked for only inside this row, since other rows of the tab can show their
            // own More.
            app.click("More", rowView(app, row)!!)
            app.waitFor("the $row list") { app.view<View>(R.id.clearButton).isShown }
            // Confirms that the row opened View more for the matching section.
            assertEquals(section, app.nav.currentBackStackEntry?.arguments?.getString("sectionId"))

            app.view<View>(R.id.clearButton).performClick()
            app.waitFor("an empty $row list") { app.view<View>(R.id.emptyHeader).isShown }
            // Asks the server directly for up to 50 items of the section, so the check is on the
            // server's data and not on what the screen shows.
            assertEquals(0, VideoService.browsePage.getBrowsePageSection("MY_SERVICE", section, "en", 50, 0, null, null, "1")
                .execute().body()!!.dataCount)
            // Goes back, so the next pass starts on the main screen again.
            app.nav.popBackStack()
        }
    }

    @Test
    fun aSearchGroupOfMoreThanFiftyShowsThemAll() {
        // For this test, the stand-in's data holds 51 more concerts of one band.
        val data = StubServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as JsonObject
        val concerts = data.getAsJsonArray("concerts")
        data.add("concerts", concerts.deepCopy().apply {
            // Each copy of the first concert gets the id "9" followed by n, giving 91 to 951, and
            // the artist Copy Band. A search for that artist therefore matches 51 concerts, one
            // more than fifty.
            for (n in 1..51) add(concerts[0].deepCopy().asJsonObject.apply { addProperty("id", "9$n"); addProperty("artist", "Copy Band") })
        })
        try {
            RunningApp.signIn(null)
            val app = RunningApp()
            app.tab(R.id.searchFragment)
            app.waitFor("the search field") { app.activity.findViewById<View>(R.id.edit_search_text) != null }
            app.view<EditText>(R.id.edit_search_text).setText("Copy Band")
            app.waitFor("the results") { app.texts().contains("Artists") }
            // Only the search results list is searched for More, so the click opens that group's
            // full list.
            app.click("More", app.view(R.id.recyclerview_search))
            app.waitFor("all 51") {
                app.nav.currentDestination?.id == R.id.viewMoreSearchResults && app.items(R.id.recyclerview_view_more_search_results).size == 51
            }
        } finally {
            // Puts the unchanged array back so the added concerts do not reach other tests that
            // use the same server.
            data.add("concerts", concerts)
        }
    }

    /**
     * Returns the child of the My Service list whose texts contain the title. Only rows the list
     * has laid out are its children, and the lookup gives null when the list is not on screen.
     */
    private fun rowView(app: RunningApp, title: String): View? {
        val list = app.view<RecyclerView>(R.id.recyclerviewMyService) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in app.texts(it) }
    }
}
