package com.fenberen.handheld.fragment.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel
import com.fenberen.testing.RunningApp
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.data.SectionItem
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home screen after the start: rows from the stand-in's HOMEPAGE, and an item click. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = HandheldApplication::class)
class HomeFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun rowsComeFromTheServerAndAnItemOpensItsShowScreen() {
        RunningApp.signIn(null)
        val app = RunningApp()
        app.waitFor("the home rows") { app.items(R.id.recyclerview_home).size == 4 }

        // HERO, NEW_RELEASES, COMPILATIONS, MOST_WATCHED; the empty CONTINUE_WATCHING is left out.
        val rows = app.items(R.id.recyclerview_home).map { it as SectionItem }
        assertEquals(listOf("HERO", "NEW_RELEASES", "COMPILATIONS", "MOST_WATCHED"), rows.map { it.id })
        assertEquals(listOf("103", "102", "105", "101"), rows[1].dataItems.map { it.id })

        app.click("Blue Room Sessions")
        app.waitFor("the show screen") { app.nav.currentDestination?.id == R.id.showScreen }
        assertEquals("102", app.nav.currentBackStackEntry?.arguments?.getString("assetId"))
    }

    /**
     * A subscriber plays a concert and closes it: the show screen's homePageChanged makes the home
     * it goes back to reload, with the concert under continue watching.
     */
    @Test
    fun closingAWatchedConcertReloadsHome() {
        RunningApp.signIn("ada@example.test", "harbour1")
        StandIn.server.subscribe("ada@example.test")
        try {
            val app = RunningApp()
            app.waitFor("the home rows") { app.items(R.id.recyclerview_home).isNotEmpty() }
            app.click("Velvet Hours")
            app.waitFor("the show screen") { app.nav.currentDestination?.id == R.id.showScreen }
            val logs = StandIn.server.callTimes("svod/v1/commands/log").size
            app.waitFor("the page") { app.view<View>(R.id.showscreenVideoOverlayPlay).isShown }
            app.view<View>(R.id.showscreenVideoOverlayPlay).performClick()
            app.waitFor("the play log") { StandIn.server.callTimes("svod/v1/commands/log").size > logs }
            // A second in (the placeholder stream does not play on here), then back to home.
            val showScreen = app.activity.supportFragmentManager.findFragmentById(R.id.browse_container)!!
                .childFragmentManager.primaryNavigationFragment!!
            ViewModelProvider(showScreen)[ShowScreenViewModel::class.java].videoPlayer.seekTo(1_500)
            app.activity.onBackPressed()
            app.waitFor("Velvet Hours under continue watching") {
                app.nav.currentDestination?.id == R.id.mainFragment && app.items(R.id.recyclerview_home)
                    .any { it.id == "CONTINUE_WATCHING" && (it as SectionItem).dataItems.any { item -> item.id == "103" } }
            }
        } finally {
            StandIn.server.unsubscribe("ada@example.test")
        }
    }
}
