/*
 * Wraps a Robolectric-started MainActivity so a test can act like a user. The constructor builds
 * the activity, takes the navigation controller from its host fragment and blocks until the main
 * fragment is the current destination. The helpers then pump the main looper while they poll, read
 * shown text, find views and list items, switch bottom tabs and click by text. signIn has to run
 * before construction, because the app reads the stored login as it starts.
 */
package com.fenberen.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.list.ItemDataAdapter
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import com.valmeria.fenberen.common.login.UserPasswordLogin
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The newer app as a user starts it (MainActivity -> splash -> main), with a few user actions. */
class RunningApp {
    /**
     * setup() takes the activity through create, start and resume, so the splash begins at once.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val nav: NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController

    init {
        // Construction fails with an AssertionError after about 15 seconds (300 rounds of 50 ms)
        // if the splash never reaches main.
        waitFor("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
    }

    companion object {
        /** Signs in (or out, with null) through the app's own login classes, before the app starts. */
        fun signIn(email: String?, password: String = "") {
            val app = RuntimeEnvironment.getApplication()
            RefreshTokenStorage.init(app)
            // The client id can only be set once, so it is set only while it is still empty.
            if (VideoService.clientId.isEmpty()) VideoService.initClientId("test-app", "test-client")
            LoginManager.reset()
            // The reset comes first, so any earlier session is gone; a null email leaves the app
            // signed out.
            if (email != null) runBlocking { UserPasswordLogin().loginAsync(email, password).await() }
        }
    }

    /**
     * Each of up to 300 rounds runs the main looper's pending tasks and then checks the condition.
     * Background threads get 50 ms of real time between rounds, and a timeout reports the texts on
     * screen.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what; screen shows ${texts()}")
    }

    /** Lets the app work for a while without expecting anything. */
    fun pause(ms: Long) {
        // The division rounds down: 120 ms gives two rounds, and anything under 50 ms gives none.
        repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    fun tab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = id
    }

    /**
     * Collects the non-blank texts of shown TextViews in depth-first child order; a view that is
     * not shown hides its whole subtree.
     */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The items an on-screen list holds. */
    fun items(listId: Int) = (view<RecyclerView>(listId).adapter as ItemDataAdapter).items

    /** Clicks the shown text's nearest clickable view (a tile, a button). */
    fun click(text: String, within: View = activity.window.decorView) {
        var v: View = find(within) { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' on screen: ${texts()}")
        // Climbs parents from the matched text until one has a click listener, so the text must
        // sit inside some clickable view.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pre-order depth-first search that returns the first view passing the test, or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }
}
