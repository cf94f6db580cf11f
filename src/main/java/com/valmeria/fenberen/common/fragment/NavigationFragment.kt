/*
 * Data-binding fragment that carries out navigation commands posted by its view models and reports
 * screen views to Segment analytics. Once the activity is created, it observes every model from
 * getNavigationModel. Each command becomes a NavController call or an external ACTION_VIEW intent.
 * On resume it records screenId when that is non-empty.
 */
package com.valmeria.fenberen.common.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.segment.analytics.Analytics
import com.valmeria.fenberen.common.component.NavigationCommand

abstract class NavigationFragment<T : ViewDataBinding> : DataBindingFragment<T>() {

    companion object{
        const val TAG = "NavigationFragment"
    }

    open fun fragmentNavController(): NavController = findNavController()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed.
        getNavigationModel().forEach {
            it.navigationCommands.observe(viewLifecycleOwner, commandObserver)
        }
    }

    abstract fun getNavigationModel(): List<NavigationModel>

    // region callbacks
    private val commandObserver = Observer<NavigationCommand> {
        // A failed navigation, such as a destination missing from the current graph, is logged
        // instead of crashing.
        try {
            when (it) {
                is NavigationCommand.To -> fragmentNavController().navigate(it.directions)
                is NavigationCommand.Back -> fragmentNavController().popBackStack()
                is NavigationCommand.BackTo -> fragmentNavController().popBackStack(
                    it.destinationId,
                    it.inclusive
                )
                is NavigationCommand.ToUri -> fragmentNavController().navigate(it.uri, it.navOptions)
                is NavigationCommand.ToExternalUri -> toExternalUri(it.uri)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "Navigation failed")
        }
    }

    fun toExternalUri(uri: Uri) {
        try {
            val actionIntent = Intent(Intent.ACTION_VIEW).also {
                it.data = uri
            }
            // Throws when no activity handles the URI or the fragment has no context; both cases
            // end in the log below.
            context!!.startActivity(actionIntent, null)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open ACTION link $uri", e)
        }
    }
    // endregion

    override fun onResume() {
        super.onResume()
        if (screenId.isNotEmpty())
            Analytics.with(context).screen(screenId)
    }

    abstract val screenId: String

}
