package com.fenberen.handheld.fragment.home

import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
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
}
