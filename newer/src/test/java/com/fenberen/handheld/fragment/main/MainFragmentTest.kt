/*
 * Starts MainActivity signed out and waits for the outer graph to reach the main fragment. It then
 * drives two NavControllers: the bottom navigation switches the inner explore_nav_host_fragment
 * between tabs, and the side drawer's menu navigates the outer browse_container graph. Each check
 * reads the controller that owns the destination it expects. waitFor moves the looper's clock on
 * by 50 ms per poll, so animated steps such as the drawer's slide can finish.
 */
package com.fenberen.handheld.fragment.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.fenberen.testing.StandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main shell: bottom navigation between its three tabs and the side drawer's items. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiHosts.init(app)
        DeviceInfo.init(app)
        RefreshTokenStorage.init(app)
        if (VideoService.clientId.isEmpty()) VideoService.initClientId("test-app", "test-client")
        // Clears any login an earlier test left, so the app starts without an account.
        LoginManager.reset()
    }

    /**
     * Up to 300 polls, each advancing the main looper by 50 ms of simulated time and then sleeping
     * 50 ms of real time, so it fails after about 15 s on either clock.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            // The clock moves on too, for the drawer's slide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun theTabsAndTheDrawerReachTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment
        val nav = host.navController
        waitFor("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
        // The tabs' host is a child of the main fragment, the outer host's primary navigation
        // fragment, so it can only be found once the main destination is showing.
        val tabs = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentById(R.id.explore_nav_host_fragment) as NavHostFragment
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)

        // Home is shown before any tab is selected.
        assertEquals(R.id.home, tabs.navController.currentDestination?.id)
        // myService comes last, so its screen, which holds the settings image clicked below, is
        // the one on show; returning to home checks that switching back works too.
        for (tab in listOf(R.id.searchFragment, R.id.myService, R.id.home, R.id.myService)) {
            bottom.selectedItemId = tab
            waitFor("tab ${activity.resources.getResourceEntryName(tab)}") { tabs.navController.currentDestination?.id == tab }
        }

        // My service's settings image opens the drawer.
        activity.findViewById<View>(R.id.settingsImage).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.myServiceDrawer)
        // Drawing the window runs the drawer's slide (its computeScroll), which Robolectric does not draw.
        val root = activity.window.decorView
        // A bitmap the size of the decor view gives draw a target; the window must already be laid
        // out, because createBitmap throws on a zero width or height.
        val frame = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        // Each poll draws the whole window once, moving the slide on, until the drawer on the end
        // side reports open.
        waitFor("the open drawer") { root.draw(frame); drawer.isDrawerOpen(Gravity.END) }

        fun menu() = activity.findViewById<NavigationView>(R.id.sideNavView).menu
        for ((item, screen) in listOf(R.id.contact_us to R.id.contactUs, R.id.account2 to R.id.accountAndSettings,
                R.id.about to R.id.about)) {
            // performIdentifierAction returns false when the menu has no such item or nothing
            // acted on it, so the assertion catches a missing or unwired entry.
            assertTrue(menu().performIdentifierAction(item, 0))
            waitFor("screen ${activity.resources.getResourceEntryName(screen)}") { nav.currentDestination?.id == screen }
            // Pops back to the main screen, so every drawer item is tried from the same starting
            // point.
            nav.popBackStack()
            waitFor("the main screen again") { nav.currentDestination?.id == R.id.mainFragment }
        }
        // FAQ opens the configured page outside the app.
        assertTrue(menu().performIdentifierAction(R.id.faq, 0))
        // Takes a recorded started intent from Robolectric; if nothing was started it is null and
        // the next line fails on it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The FAQ address is the server's "pages" base URL with faq appended.
        assertEquals(StandIn.server.baseUrl("pages") + "faq", intent.dataString)
    }
}
