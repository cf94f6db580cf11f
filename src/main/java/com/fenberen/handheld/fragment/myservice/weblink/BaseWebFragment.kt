package com.fenberen.handheld.fragment.myservice.weblink

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppUtils
import com.fenberen.handheld.databinding.FragmentPrivacyTermBinding
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.LoadingWebClient

/**
 * Base of all web link fragments. This is the fragment to display web view pages.
 */
abstract class BaseWebFragment : NavigationFragment<FragmentPrivacyTermBinding>(), LoadingInterface {

    /**
     * Read-only view of the loading state, which starts as Loading and is observed by the attached
     * Loader.
     */
    override val loadingState: LiveData<LoadingInterface.LoadingState>
        get() = _loadingState
    private val _loadingState = MutableLiveData(LoadingInterface.LoadingState.Loading)

    /**
     * [NavigationModel] bound as view model of the fragment's own layout.
     */
    private val viewModel by viewModels<NavigationModel>()

    /**
     * An implementation of [NavigationFragment.navigationModel] property of
     * [NavigationFragment].
     *
     * Navigation models of this screen.
     */
    override fun getNavigationModel(): List<NavigationModel>
        = listOf(viewModel)

    /**
     * Inflates the layout binding and binds the view model to it.
     *
     * @param inflater A layout inflater.
     */
    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentPrivacyTermBinding.inflate(inflater)

        binding.viewModel = viewModel
    }

    /**
     * An implementation of [Fragment.onViewCreated] method of [Fragment].
     *
     * Sets up the toolbar and the web view and starts loading.
     *
     * @param view A view to setup.
     * @param savedInstanceState A bundle with saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webViewClient = LoadingWebClient()

        // Shows the page once it has loaded, reports an error otherwise
        webViewClient.onPageLoaded = { success ->
            if (success) {
                // The web view stays invisible until a successful load, so a failed or half-loaded
                // page is never shown.
                binding.webView.visibility = View.VISIBLE
                // postValue hands the value to the main thread later, so observers do not see it
                // at once.
                _loadingState.postValue(LoadingInterface.LoadingState.Done)
            } else {
                _loadingState.postValue(LoadingInterface.LoadingState.Error)
            }
        }

        AppUtils.setupCloseToolbar(this, binding.toolbarInclude)
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        // The client must be set before reloadData starts a load, or the first result would not
        // reach onPageLoaded.
        binding.webView.webViewClient = webViewClient

        // Subclasses override reloadData to start loading their page, so the first load starts
        // here once the web view is set up.
        reloadData()

        val loading_ui = binding.root as ViewGroup
        // Attached after the first reset so the controller starts by observing the Loading state.
        Loader(this, loading_ui).setListener(this)
    }

    /**
     * Only resets the view to its loading state; subclasses call this first and then start loading
     * their page.
     */
    override fun reloadData() {
        binding.webView.visibility = View.INVISIBLE
        _loadingState.postValue(LoadingInterface.LoadingState.Loading)
    }
}
