package com.fenberen.handheld.account

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.login.LoginFragment
import com.fenberen.handheld.fragment.main.MainFragment
import com.fenberen.testing.RunningApp
import com.fenberen.testing.StandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Drives the newer app from its start (MainActivity, splash) to the account screens. Each test
 * class closes it after each test (close), so that no screen of one test answers in the next.
 */
class AppDriver {
    companion object {
        private var open: ActivityController<MainActivity>? = null

        fun close() {
            open?.pause()?.stop()?.destroy()
            open = null
        }
    }

    val activity: MainActivity
    val nav: NavController

    init {
        StandIn.server
        // The app keeps the sign-in of an earlier test in its singletons: start signed out.
        RunningApp.signIn(null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        open = controller
        activity = controller.get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController
        waitFor("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
    }

    val main: MainFragment get() = current()

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> current(): T =
        activity.supportFragmentManager.findFragmentById(R.id.browse_container)!!.childFragmentManager.primaryNavigationFragment as T

    /** Waits for the screen [id] and returns its fragment once its view is up. */
    fun <T : Fragment> screen(id: Int): T {
        waitFor(activity.resources.getResourceEntryName(id)) { nav.currentDestination?.id == id && current<Fragment>().view != null }
        return current()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The texts of the dialog shown last (title, message, buttons), once one is showing. */
    fun dialogTexts(): List<String> {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        return texts(dialog.window!!.decorView).also { dialog.dismiss() }
    }

    fun texts(view: View): List<String> = when {
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun string(id: Int): String = activity.getString(id)

    fun openLogin(): LoginFragment {
        main.binding.login.performClick()
        return screen(R.id.login)
    }

    /** Signs in on the login screen, from the main screen's login button. */
    fun signIn(email: String, password: String) = openLogin().submit(email, password)

    /** Taps the item [id] of the main screen's side drawer. */
    fun drawer(id: Int) {
        main.binding.sideNavView.menu.performIdentifierAction(id, 0)
    }

    /** Taps the view under [root] that shows [text]. */
    fun click(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }
}

fun LoginFragment.submit(email: String, password: String) {
    binding.userName.setText(email)
    binding.password.setText(password)
    binding.loginbutton.performClick()
}
