/*
 * Shows a loader or a retry panel inside a fragment's root view, driven by a LoadingInterface's
 * loadingState LiveData. Calling setListener starts observing with the fragment as lifecycle
 * owner. On each state change it hides the view shown before, inflates the needed view into
 * rootView on first use, and makes it visible. Any other state leaves neither view shown.
 */
package com.fenberen.handheld.component

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.fragment.LoadingInterface

class Loader(private val fragment: Fragment, private val rootView: ViewGroup) {

    private var delegate: LoadingInterface? = null
    var loaderView: View? = null
    private var retryView: View? = null
    private var currentView: View? = null

    fun setListener(loadingInterface: LoadingInterface) {
        delegate = loadingInterface
        loadingInterface.loadingState.observe(fragment) {

            // Hiding first keeps at most one of the two views visible.
            currentView?.visibility = View.GONE

            when (it) {
                LoadingInterface.LoadingState.Loading -> {
                    loaderView = loaderView ?: createLoadingView()
                    currentView = loaderView
                }
                LoadingInterface.LoadingState.Error -> {
                    retryView = retryView ?: createRetryView()
                    currentView = retryView
                }
                else -> {
                    currentView = null
                }
            }

            currentView?.visibility = View.VISIBLE
        }
    }

    private fun createRetryView(): View {
        val layoutInflater = fragment.layoutInflater
        // Inflating with a root attaches the layout and returns rootView, so the new view is then
        // found by its id.
        layoutInflater.inflate(R.layout.retry, rootView)
        return rootView.findViewById<View>(R.id.retry_view).apply {
            findViewById<Button>(R.id.retry_button).setOnClickListener {
                // The retry button asks the delegate registered in setListener to reload.
                delegate?.reloadData()
            }
        }
    }

    private fun createLoadingView(): View {
        val layoutInflater = fragment.layoutInflater
        layoutInflater.inflate(R.layout.loader, rootView)
        return rootView.findViewById(R.id.loader_view)
    }
}
