/*
 * Starts the app with an account already signed in and waits for the outer navigation graph to
 * reach the communication destination. It then clicks the first button on that screen and checks
 * that the server recorded an opt-in for the account. setUp initialises the shared singletons and
 * resets LoginManager, so each test starts signed out. tearDown resets LoginManager again, so the
 * login made here does not carry into other test classes. waitFor runs the main looper between
 * polls, because navigation and fragment work happen there.
 */
package com.fenberen.handheld.fragment.communication

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import com.valmeria.fenberen.common.login.UserPasswordLogin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mailing-list choice: a signed-in account that the login API flags (the stand-in's
 * dora@example.test, offered mailing lists) is sent from the splash screen to communication.
 */
@RunWith(RobolectricTestRunner::class)
class CommunicationTest {

    companion object {
        private const val EMAIL = "dora@example.test"
        /**
         * Declared as a getter, so every use reads StandIn.server again rather than keeping its
         * own reference.
         */
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reads the property once before any test, so whatever StandIn.server does on first
            // access is done before a test needs it.
            server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiHosts.init(app)
        DeviceInfo.init(app)
        RefreshTokenStorage.init(app)
        // Guarded by isEmpty, so a later setUp in the same JVM leaves an id that is already set
        // alone.
        if (VideoService.clientId.isEmpty()) VideoService.initClientId("test-app", "test-client")
        // Clears any login an earlier test left, so the single login in the test is the only one
        // in force.
        LoginManager.reset()
    }

    @After
    fun tearDown() {
        // Resets after the test as well, so the signed-in state does not reach later tests in the
        // same process.
        LoginManager.reset()
    }

    /**
     * Polls up to 300 times, running queued main-looper work before each check and sleeping 50 ms
     * after each miss, so it gives up after about 15 s of real time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Walks the view tree depth-first in child order, so first() is the earliest button in layout
     * order.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theChoiceIsSentAndTheSplashDestinationFollows() {
        // The login finishes before the activity is built, so the splash screen already finds a
        // signed-in account; await blocks the test thread until the login completes.
        runBlocking { UserPasswordLogin().loginAsync(EMAIL, "backstage4").await() }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment
        val nav: NavController = host.navController
        waitFor("the communication screen") { nav.currentDestination?.id == R.id.communication }

        // The first of the two choices (binding_2) opts in.
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        buttons(screen).first().performClick()
        waitFor("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
        // optIn reports what the server stored for the account, so true means the click's choice
        // reached it.
        assertEquals(true, server.optIn(EMAIL))
    }
}
