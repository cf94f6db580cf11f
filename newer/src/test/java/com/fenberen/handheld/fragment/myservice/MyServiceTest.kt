/*
 * Checks the My Service tab for a signed-in and a signed-out user. The signed-in test seeds the
 * server through VideoService's content and profile APIs before the app starts: first a watch
 * position on one concert, then a favourite. A subscription is held only around the favourite
 * call. The test then expects three rows in the order continue watching, favourites, history. Its
 * finally block clears history and favourites, so later tests find those lists empty.
 */
package com.fenberen.handheld.fragment.myservice

import android.view.View
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.testing.RunningApp
import com.fenberen.testing.StandIn
import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.client.svod.model.Favorite
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.data.SectionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My Service: the signed-in user's lists from the server, or the logged-out header. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = HandheldApplication::class)
class MyServiceTest {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    @Test
    fun aSignedInUserSeesContinueWatchingHistoryAndFavourites() {
        RunningApp.signIn("ben@example.test", "encore22")
        // Ben has half watched concert 102 and liked 105 (favourites need a subscription).
        VideoService.contentApi.setCurrentPosition("102", "en", CurrentPosition().offset(300), "1").execute()
        server.subscribe("ben@example.test")
        try {
            VideoService.profileApi.addContentToFavorites("en",
                Favorite().contentId("105").assetType(Favorite.AssetTypeEnum.CONCERT), "1").execute()
        } finally {
            // Unsubscribed right after the favourite is added, so the app below runs for an
            // account without a subscription.
            server.unsubscribe("ben@example.test")
        }
        try {
            val app = RunningApp()
            app.tab(R.id.myService)
            app.waitFor("the lists") { app.items(R.id.recyclerviewMyService).isNotEmpty() }

            val rows = app.items(R.id.recyclerviewMyService).map { it as SectionItem }
            assertEquals(listOf("CONTINUE_WATCHING", "FAVORITE", "HISTORY"), rows.map { it.id })
            // Each row is padded to three tiles.
            assertEquals(listOf("102", "placeholder", "placeholder"), rows[0].dataItems.map { it.id })
            assertEquals("105", rows[1].dataItems[0].id)
            assertEquals("102", rows[2].dataItems[0].id)
            // The logged-out header must stay hidden once the lists are shown.
            assertFalse(app.view<View>(R.id.myServiceLoggedOutContainer).isShown)
        } finally {
            // Runs even when an assertion fails, so the seeded history and favourites never reach
            // a later test.
            VideoService.profileApi.clearHistory("en", "1").execute()
            VideoService.profileApi.clearFavorites("en", "1").execute()
        }
    }

    @Test
    fun aLoggedOutUserSeesTheHeader() {
        RunningApp.signIn(null)
        val app = RunningApp()
        app.tab(R.id.myService)
        // Waits for the login control, so the layout has settled before the visibility checks.
        app.waitFor("the logged-out header") { app.view<View>(R.id.myServiceLogin).isShown }
        assertTrue(app.view<View>(R.id.myServiceLoggedOutContainer).isShown)
        // The lists' RecyclerView must be hidden while signed out.
        assertFalse(app.view<View>(R.id.recyclerviewMyService).isShown)
    }
}
