package com.fenberen.handheld

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.api.ApiHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Start command of the newer app (see README, "Start the newer app"): starts the stand-in server,
 * points the app's base URLs at it, launches MainActivity, lets the splash screen load, then prints
 * the app's warnings and errors and the visible texts of the screen, and writes it to
 * target/screens/newer-start.png. It runs with the module's tests (surefire includes Start*App) and
 * fails unless the splash screen reaches the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = HandheldApplication::class)
class StartNewerApp {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    @Test
    fun start() {
        println("Stand-in server: ${server.baseUrl("svod")} (SVOD), ${server.baseUrl("login")} (login)")
        assertEquals(server.baseUrl("svod"), ApiHosts.svodBaseUrl)
        assertEquals(server.baseUrl("login"), ApiHosts.loginBaseUrl)

        checkGraph()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController
        // The splash screen loads the user info and the app configs from the server on IO threads.
        val deadline = System.currentTimeMillis() + 30_000
        while (nav.currentDestination?.id == R.id.splash && System.currentTimeMillis() < deadline) {
            idle(100)
        }
        // Time for the first screen to load its page.
        repeat(30) { idle(100) }

        // The app's warnings and errors (e.g. a screen that could not be opened).
        ShadowLog.getLogs().filter { it.type >= Log.WARN }.forEach { println("Log ${it.tag}: ${it.msg}") }
        val screen = activity.resources.getResourceEntryName(nav.currentDestination!!.id)
        println("Screen: $screen")
        val root = activity.window.decorView
        texts(root).forEach { println("  $it") }
        val png = File("target/screens/newer-start.png")
        png.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath}")
        assertEquals("mainFragment", screen)
    }

    /** Inflates both graphs (fragment classes are named only by string) and checks the deep links. */
    private fun checkGraph() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator(FragmentNavigator(host, host.supportFragmentManager, R.id.browse_container))
        val main = NavInflater(host, provider).inflate(R.xml.nav_graph_main)
        val explore = NavInflater(host, provider).inflate(R.xml.nav_graph_explore)
        println("Outer graph: start ${host.resources.getResourceEntryName(main.startDestination)}, " +
            "${main.count()} screens; explore graph: ${explore.count()} screens")
        assertEquals(R.id.splash, main.startDestination)
        assertTrue(main.hasDeepLink(Uri.parse("fenberen://content-pages/c1")))
        assertTrue(main.hasDeepLink(Uri.parse("fenberen://compilation-pages/p1")))
    }

    private fun idle(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
