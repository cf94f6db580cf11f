/*
 * Hosts the main screen: a bottom navigation bar tied to a nested explore nav host, and a side
 * drawer whose menu drives this fragment's own nav controller. Drawer open and close events are
 * mirrored into DrawerViewSingleton, which also keeps the drawer layout. When the view is created,
 * the fragment marks DeepLinkStorage ready and navigates to any deep link stored before then. An
 * activity intent with the explore action later sends the nested host to the search screen.
 */
package com.fenberen.handheld.fragment.main

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentMainBinding
import com.fenberen.handheld.fragment.myservice.LoginButtonViewModel
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.drawer.DrawerViewSingleton
import com.fenberen.handheld.drawer.DrawerViewSingleton.DrawerState
import com.fenberen.handheld.DeepLinkStorage

class MainFragment :
    NavigationFragment<FragmentMainBinding>(),
    NavigationView.OnNavigationItemSelectedListener,
    DrawerLayout.DrawerListener {

    /**
     * The fragment's own nav controller, not the nested explore one; it is set in onViewCreated,
     * so drawer menu selections before then would fail on the uninitialized property.
     */
    private lateinit var navController: NavController

    private val loginButtonViewModel: LoginButtonViewModel by viewModels()

    override fun getNavigationModel(): List<NavigationModel>
        = listOf(loginButtonViewModel)

    override val screenId: String = ""


    override fun initBinding(inflater: LayoutInflater) {
        // The binding must exist before onViewCreated, which reads bottomNavView, sideNavView and
        // myServiceDrawer from it.
        this.binding = FragmentMainBinding.inflate(inflater)

        binding.loginButtonModel = loginButtonViewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so the nested host's controller is already tied to the
        // bottom bar when search is opened.
        if (this.activity?.intent?.action == "com.fenberen.handheld.go_to_explore") {
            childFragmentManager.findFragmentById(R.id.explore_nav_host_fragment)
                ?.findNavController()?.navigate(R.id.searchFragment)
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    /**
     * DrawerViewSingleton.state follows the drawer through the listener added in onViewCreated.
     */
    override fun onDrawerClosed(drawerView: View) {
        DrawerViewSingleton.state = DrawerState.CLOSED
    }

    override fun onDrawerOpened(drawerView: View) {
        DrawerViewSingleton.state = DrawerState.OPEN
    }

    /**
     * Returning true marks the item as selected in the drawer; unknown ids return false and are
     * only logged.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.contact_us -> {
                navController.navigate(MainFragmentDirections.actionMainFragmentToContactUsFragment())
            }
            R.id.account2 -> {
                navController.navigate(MainFragmentDirections.actionMainFragmentToAccountAndSettingsFragment())
            }
            R.id.faq -> {
                val uri = Uri.parse(AppConfigs.faqUrl)
                toExternalUri(uri)
            }
            R.id.about -> {
                navController.navigate(MainFragmentDirections.actionMainFragmentToAboutFragment())
            }
            else -> {
                Log.w("menu", "No handler for menu item")
                return false
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        DrawerViewSingleton.synchronizeState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navHostFragment = childFragmentManager.findFragmentById(R.id.explore_nav_host_fragment)
        // This local shadows the field: it is the nested explore controller and only drives the
        // bottom bar, which is skipped if the nested host is missing.
        val navController = navHostFragment?.findNavController()
        navController?.let {
            binding.bottomNavView.setupWithNavController(it)
        }
        setupBottomNavigationInsets()
        setHasOptionsMenu(true)
        val navigationView = binding.sideNavView
        // Registering this fragment as the drawer listener is what makes onDrawerOpened and
        // onDrawerClosed update the singleton's state.
        DrawerViewSingleton.layout = binding.myServiceDrawer
        DrawerViewSingleton.layout.addDrawerListener(this)
        this.navController = findNavController()

        navigationView.setupWithNavController(this.navController)
        navigationView.setNavigationItemSelectedListener(this)
        // Navigate to a deep link that was stored before navigation was ready
        synchronized(DeepLinkStorage) {
            // Setting ready and taking pendingUri happen under one lock, so other code that locks
            // DeepLinkStorage sees both change together.
            DeepLinkStorage.ready = true
            val destination = DeepLinkStorage.pendingUri
            // Cleared before navigating, so a stored link is used at most once, even if navigate
            // throws.
            DeepLinkStorage.pendingUri = null
            if (destination != null) {
                try {
                    this.navController.navigate(destination)
                } catch (e: Exception) {
                    Log.e("DeepLinkStorage", "unable to deep link to ${destination}", e)
                }
            }
        }
    }

    private fun setupBottomNavigationInsets() {
        // Each time insets are applied, bottom padding is forced to 0 while the other sides are
        // kept, and the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomNavView) { view, windowInsets ->
            val padding = view.paddingLeft
            view.setPadding(padding, view.paddingTop, view.paddingRight, 0)
            windowInsets
        }
    }
}
