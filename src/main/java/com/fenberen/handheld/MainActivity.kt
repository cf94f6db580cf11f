package com.fenberen.handheld

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import navigation.NavigationUpHandler

/**
 * The host of all screens: browse_container holds the outer navigation graph (start: splash).
 * The intent action com.fenberen.handheld.go_to_explore is left on the intent for MainFragment.
 */
class MainActivity : AppCompatActivity() {

    private val navHost: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A new host starts at the splash screen, so links wait until MainFragment is ready.
            synchronized(DeepLinkStorage) {
                DeepLinkStorage.ready = false
            }
            // Taken before the layout creates the navigation host, which would otherwise follow
            // the link itself and skip the splash screen.
            takeDeepLink(intent)
        }
        // Nothing in the layout is bound, so it needs no binding class.
        setContentView(R.layout.activity_main)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        takeDeepLink(intent)
    }

    private fun takeDeepLink(intent: Intent) {
        val uri = intent.data ?: return
        intent.data = null
        synchronized(DeepLinkStorage) {
            if (!DeepLinkStorage.ready) {
                DeepLinkStorage.pendingUri = uri
                return
            }
        }
        try {
            navHost.navController.navigate(uri)
        } catch (e: Exception) {
            Log.e("DeepLinkStorage", "unable to deep link to $uri", e)
        }
    }

    private fun currentUpHandler(): NavigationUpHandler? =
        navHost.childFragmentManager.primaryNavigationFragment as? NavigationUpHandler

    override fun onSupportNavigateUp(): Boolean {
        if (currentUpHandler()?.handleNavigationUp() == true) {
            return true
        }
        return navHost.navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        if (currentUpHandler()?.handleNavigationUp() == true) {
            return
        }
        super.onBackPressed()
    }
}
