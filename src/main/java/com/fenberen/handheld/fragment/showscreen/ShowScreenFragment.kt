/*
 * Runs the show screen: a video player with custom controls, cast buttons, a tab pager and phone
 * or tablet fullscreen handling. The view model is created lazily from the asset id and item type,
 * and it supplies the player, title, control type, buffering, tabs, cast overlay and navigation
 * commands as LiveData. Observers registered in onViewCreated turn those values into control
 * state. An OrientationStrategy, chosen from the isTablet resource, owns fullscreen state, and the
 * lifecycle callbacks forward start, stop, resume and configuration events to it. The call order
 * matters: onCreateView builds the binding, then onViewCreated looks up the controller views and
 * creates the strategy, and every later callback depends on both.
 */
package com.fenberen.handheld.fragment.showscreen

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteDiscoveryFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.cast.framework.CastButtonFactory
import com.fenberen.handheld.R
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.ExtendedTimeBar
import com.fenberen.handheld.databinding.FragmentShowScreenBinding
import com.fenberen.handheld.fragment.showscreen.orientationstrategy.OrientationStrategy
import com.fenberen.handheld.fragment.showscreen.orientationstrategy.PhoneStrategy
import com.fenberen.handheld.fragment.showscreen.orientationstrategy.TabletStrategy
import com.fenberen.handheld.fragment.showscreen.player.TrackSelectionDialog
import com.fenberen.handheld.fragment.showscreen.tabs.ShowscreenTabsPagerAdapter
import com.segment.analytics.Analytics
import com.valmeria.fenberen.common.bindingAdapter.setVisibleOrGone
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.data.DataItem
import navigation.NavigationUpHandler

/**
 * Open so a subclass can replace assetId and itemType, which are the only inputs the view model
 * factory gets besides the context.
 */
open class ShowScreenFragment : MediaRouteDiscoveryFragment(), NavigationUpHandler {

    private val args: ShowScreenFragmentArgs by navArgs()
    protected open val assetId: String get() = args.assetId
    protected open val itemType = DataItem.ItemType.Concert
    private lateinit var binding: FragmentShowScreenBinding
    private lateinit var orientationStrategy: OrientationStrategy

    /**
     * Prevents stacking track dialogs: it is set when a dialog is shown and cleared only by that
     * dialog's dismiss callback.
     */
    private var isTrackSelectVisible = false
    /**
     * Cleared by onSaveInstanceState so that a view torn down for recreation keeps the current
     * orientation; onResume sets it again.
     */
    private var resetOrientationOnDestroy = true

    /**
     * These controller views are looked up inside the player view by initializeViews, which must
     * run before any setter or listener below touches them.
     */
    private lateinit var exoProgress: View
    private lateinit var exoPause: View
    private lateinit var exoPosition: View
    private lateinit var exoDuration: View
    private lateinit var exoFullscreenEnter: View
    private lateinit var exoFullscreenExit: View
    private lateinit var playerNext: View
    private lateinit var playerPrevious: View
    private lateinit var playerCloseImage: View
    private lateinit var selectTracksButton: View

    /**
     * Lazy, so the factory reads assetId and requireContext() only on first use; that first use is
     * binding.viewModel in onCreateView, when the fragment is attached.
     */
    private val viewModel by lazy { createViewModel() }

    private fun createViewModel(): ShowScreenViewModel {
        val factory = ShowScreenViewModelFactory(assetId, itemType, requireContext())
        return ViewModelProvider(this, factory)[ShowScreenViewModel::class.java]
    }

    /**
     * Each id must exist in the player view's controller layout, because these fields are used
     * later without checks.
     */
    private fun initializeViews() {
        exoProgress = binding.showscreenVideo.findViewById(R.id.exo_progress)
        exoPause = binding.showscreenVideo.findViewById(R.id.exo_play_pause)
        exoPosition = binding.showscreenVideo.findViewById(R.id.exo_position)
        exoDuration = binding.showscreenVideo.findViewById(R.id.exo_duration)
        exoFullscreenEnter = binding.showscreenVideo.findViewById(R.id.exo_fullscreen_button)
        exoFullscreenExit = binding.showscreenVideo.findViewById(R.id.exo_fullscreen_off_button)
        playerNext = binding.showscreenVideo.findViewById(R.id.exo_skip_forward_button)
        playerPrevious = binding.showscreenVideo.findViewById(R.id.exo_skip_backward_button)
        playerCloseImage = binding.showscreenVideo.findViewById(R.id.player_close_image)
        selectTracksButton = binding.showscreenVideo.findViewById(R.id.select_tracks_button)
    }

    /**
     * The click does nothing while a dialog is already open or when the selector would give the
     * dialog nothing to show.
     */
    private fun onTrackSelectClicked(button: View) {
        val trackSelector = viewModel.trackSelector
        if (!isTrackSelectVisible) {
            if (TrackSelectionDialog.willHaveContent(trackSelector)) {
                isTrackSelectVisible = true
                TrackSelectionDialog.createForTrackSelector(
                    trackSelector
                ) { onTrackDialogDismissed() }.also {
                    it.show(parentFragmentManager, null)
                }
            }
        }
    }

    private fun onTrackDialogDismissed() {
        isTrackSelectVisible = false
    }

    private fun onEnterFullscreenClicked(view: View) {
        orientationStrategy.enterFullscreenMode()
    }

    private fun onExitFullscreenClicked(view: View) {
        orientationStrategy.exitFullscreenMode()
    }

    /**
     * Called by the strategy's fullscreen LiveData; it keeps the view model's flag and the
     * enter/exit buttons in step with that value.
     */
    private fun onFullscreenChanged(newValue: Boolean) {
        viewModel.isFullScreen = newValue
        updateFullscreenButtonVisibility(newValue)
    }

    private fun onTitleChanged(newTitle: String?) {
        binding.showscreenVideo.findViewById<TextView>(R.id.player_title).text = newTitle
    }

    /**
     * Trace by type. Normal enables next, previous, rewind, fast forward and the timeline. Concert
     * disables next and previous at alpha 0.5, hides rewind and fast forward, and keeps the
     * seekable timeline. Live sets next and previous to alpha 0, blanks play/pause, progress,
     * position and duration, and force-disables the time bar.
     */
    private fun onPlayerViewTypeChanged(newType: PlayerViewType) {
        setNextButtonEnabled(
            newType == PlayerViewType.Normal,
            newType == PlayerViewType.Normal || newType == PlayerViewType.Concert
        )
        setPreviousButtonEnabled(
            newType == PlayerViewType.Normal,
            newType == PlayerViewType.Normal || newType == PlayerViewType.Concert
        )
        binding.showscreenVideo.setShowRewindButton(newType == PlayerViewType.Normal)
        binding.showscreenVideo.setShowFastForwardButton(newType == PlayerViewType.Normal)

        // These helpers use alpha 0 instead of GONE, so hidden controls keep their space in the
        // controller layout.
        setShowPlayPause(newType != PlayerViewType.Live)
        setShowProgress(newType != PlayerViewType.Live)
        setShowPosition(newType != PlayerViewType.Live)
        setShowDuration(newType != PlayerViewType.Live)

        (exoProgress as? ExtendedTimeBar)?.setForceDisabled(
            newType != PlayerViewType.Normal && newType != PlayerViewType.Concert
        )
    }

    private fun onLoadingChanged(newValue: Boolean) {
        binding.progressBar.setVisibleOrGone(newValue)
    }

    /**
     * Showing the cast overlay hides the local controller and leaves fullscreen; the !! means the
     * strategy's LiveData must already hold a value.
     */
    private fun onCastingChanged(newValue: Boolean) {
        if (newValue) {
            binding.showscreenVideo.hideController()
            if (orientationStrategy.inFullscreenMode.value!!) {
                orientationStrategy.exitFullscreenMode()
            }
        }
    }

    /**
     * In fullscreen the first close tap only leaves fullscreen. Only a tap outside fullscreen
     * notifies the view model and pops the back stack.
     */
    private fun onCloseClicked(navController: NavController, v: View) {
        if (orientationStrategy.inFullscreenMode.value!!) {
            orientationStrategy.exitFullscreenMode()
            return
        }

        viewModel.onShowScreenClosed()
        navController.popBackStack()
    }

    private fun onNextClicked(view: View) {
        viewModel.getNextTrack()
    }

    private fun onPreviousClicked(button: View) {
        viewModel.getPreviousTrack()
    }

    /**
     * Enabled gives alpha 1. Disabled with hide set to true gives a dimmed 0.5 button, and
     * disabled with hide set to false makes it invisible at 0.0.
     */
    private fun setNextButtonEnabled(enable: Boolean, hide: Boolean) {
        if (enable) {
            playerNext.isEnabled = true
            playerNext.alpha = 1.0f
        } else {
            playerNext.isEnabled = false
            playerNext.alpha = if (hide) 0.5f else 0.0f
        }
    }

    private fun setPreviousButtonEnabled(enable: Boolean, hide: Boolean) {
        if (enable) {
            playerPrevious.isEnabled = true
            playerPrevious.alpha = 1.0f
        } else {
            playerPrevious.isEnabled = false
            playerPrevious.alpha = if (hide) 0.5f else 0.0f
        }
    }

    /**
     * Same pattern as the other setShow helpers: disabled plus fully transparent, so the view
     * keeps its place.
     */
    private fun setShowDuration(enable: Boolean) {
        if (enable) {
            exoDuration.isEnabled = true
            exoDuration.alpha = 1.0f
        } else {
            exoDuration.isEnabled = false
            exoDuration.alpha = 0.0f
        }
    }

    private fun setShowPlayPause(enable: Boolean) {
        if (enable) {
            exoPause.isEnabled = true
            exoPause.alpha = 1.0f
        } else {
            exoPause.isEnabled = false
            exoPause.alpha = 0.0f
        }
    }

    private fun setShowPosition(enable: Boolean) {
        if (enable) {
            exoPosition.isEnabled = true
            exoPosition.alpha = 1.0f
        } else {
            exoPosition.isEnabled = false
            exoPosition.alpha = 0.0f
        }
    }

    private fun setShowProgress(enable: Boolean) {
        if (enable) {
            exoProgress.isEnabled = true
            exoProgress.alpha = 1.0f
        } else {
            exoProgress.isEnabled = false
            exoProgress.alpha = 0.0f
        }
    }

    private fun updateFullscreenButtonVisibility(inFullscreen: Boolean) {
        if (inFullscreen) {
            exoFullscreenEnter.visibility = View.GONE
            exoFullscreenExit.visibility = View.VISIBLE
        } else {
            exoFullscreenEnter.visibility = View.VISIBLE
            exoFullscreenExit.visibility = View.GONE
        }
    }

    /**
     * Returning true consumes the up action, here by leaving fullscreen. Returning false lets the
     * caller navigate up, after the view model has been told the screen is closing.
     */
    override fun handleNavigationUp() =
        if (orientationStrategy.inFullscreenMode.value!!) {
            orientationStrategy.exitFullscreenMode()
            true
        } else {
            viewModel.onShowScreenClosed()
            false
        }

    /**
     * This relies on orientationStrategy having been set in onViewCreated, which runs before any
     * configuration change reaches the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientationStrategy.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentShowScreenBinding.inflate(inflater)
        // The view lifecycle owner lets layout expressions observe LiveData only while the view
        // exists; assigning viewModel triggers its lazy creation.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onDestroyView() {
        // The player belongs to the view model and outlives this view, so it is detached before
        // the view is destroyed.
        binding.showscreenVideo.player = null
        super.onDestroyView()

        // When the screen is really leaving, tablets go back to an unspecified orientation and
        // phones to portrait.
        if (resetOrientationOnDestroy) {
            val activity = requireActivity()
            activity.requestedOrientation = when (activity.resources.getBoolean(R.bool.isTablet)) {
                true -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                false -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onPause() {
        super.onPause()

        viewModel.onFragmentPause()
        binding.showscreenVideo.hideController()
        // On API level 23 and lower the GL video surface is paused here and resumed in onStart and
        // onResume; on newer levels it is left running.
        if (Build.VERSION.SDK_INT <= 23) {
            (binding.showscreenVideo.videoSurfaceView as? GLSurfaceView)?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-arms the orientation reset after a previous state save, since the fragment is active
        // again.
        resetOrientationOnDestroy = true

        orientationStrategy.onResume()

        // onStart also calls onFragmentResume, so a normal start reaches the view model twice;
        // that method has to tolerate repeated calls.
        viewModel.onFragmentResume()
        if (Build.VERSION.SDK_INT <= 23) {
            binding.showscreenVideo.onResume()
        }
        binding.showscreenVideo.showController()
        // Reports a screen view to Segment analytics on every resume.
        Analytics.with(context).screen("Show Screen")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the activity is recreated, this runs before onDestroyView, so the orientation set
        // by the strategy survives the rebuild.
        resetOrientationOnDestroy = false
    }

    override fun onStart() {
        super.onStart()
        viewModel.onFragmentResume()
        // Start and stop are forwarded as a pair, presumably so the strategy can register and
        // release its own listeners.
        orientationStrategy.onStart()

        if (Build.VERSION.SDK_INT <= 23) {
            binding.showscreenVideo.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        orientationStrategy.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come first, because the listeners, observers and strategy below all use the
        // controller views.
        initializeViews()

        // The adapter is created before the tabList observer captures it, and it is attached to
        // the pager further down.
        val tabsAdapter = ShowscreenTabsPagerAdapter(childFragmentManager)
        CastButtonFactory.setUpMediaRouteButton(
            requireContext(),
            binding.showscreenVideo.findViewById<MediaRouteButton>(R.id.exo_cast_button)
        )
        CastButtonFactory.setUpMediaRouteButton(requireContext(), binding.mediaRouteButton)

        viewModel.playerTitle.observe(viewLifecycleOwner) { onTitleChanged(it) }

        viewModel.playerControlType.observe(viewLifecycleOwner) { onPlayerViewTypeChanged(it) }

        viewModel.isBuffering.observe(viewLifecycleOwner) { onLoadingChanged(it) }

        viewModel.tabList.observe(viewLifecycleOwner) { onTabsSet(tabsAdapter, it) }

        viewModel.castOverlayVisibility.observe(viewLifecycleOwner) { onCastingChanged(it) }

        // The view model's commands (subscribe-now, another show screen) are followed here, not
        // only by the Related tab, whose page may not exist yet.
        viewModel.navigationCommands.observe(viewLifecycleOwner) {
            (it as? NavigationCommand.To)?.let { command -> findNavController().navigate(command.directions) }
        }

        // setupWithViewPager makes the tab strip follow the pager's pages and titles.
        binding.viewPager.adapter = tabsAdapter
        binding.showscreenTabs.setupWithViewPager(binding.viewPager)

        val navController = findNavController()
        // Both the screen's close icon and the player's own close icon share the same
        // fullscreen-aware close logic.
        listOf(binding.closeImage, playerCloseImage).forEach {
            it.setOnClickListener { onCloseClicked(navController, it) }
        }

        playerNext.setOnClickListener { onNextClicked(it) }
        playerPrevious.setOnClickListener { onPreviousClicked(it) }

        // This attaches the view model's player; onDestroyView detaches it again.
        binding.showscreenVideo.player = viewModel.videoPlayer
        selectTracksButton.setOnClickListener { onTrackSelectClicked(it) }
        exoFullscreenEnter.setOnClickListener { onEnterFullscreenClicked(it) }
        exoFullscreenExit.setOnClickListener { onExitFullscreenClicked(it) }


        // The strategy is assigned after the observers above are registered. LiveData delivers
        // values only once the view lifecycle is started, after this method returns, so
        // onCastingChanged never sees it uninitialized.
        orientationStrategy = when (requireActivity().resources.getBoolean(R.bool.isTablet)) {
            true -> TabletStrategy(requireActivity(), binding)
            false -> PhoneStrategy(requireActivity(), binding)
        }

        // Initial layout and buttons come from the strategy's current fullscreen value, which must
        // be non-null right after construction.
        orientationStrategy.setupInitialLayout(orientationStrategy.inFullscreenMode.value!!)
        updateFullscreenButtonVisibility(orientationStrategy.inFullscreenMode.value!!)

        // The view model is registered as the listener of a Loader attached to the bottom section.
        Loader(this, binding.bottomSection).setListener(viewModel)

        // Registered last; its first delivery copies the current fullscreen value into the view
        // model.
        orientationStrategy.inFullscreenMode.observe(viewLifecycleOwner) { onFullscreenChanged(it) }
    }

    /**
     * Each new tab list replaces the adapter's tabs, which updates the pager already attached to
     * it.
     */
    private fun onTabsSet(adapter: ShowscreenTabsPagerAdapter, newTabs: List<TabInfo>) {
        adapter.setTabs(newTabs)
    }
}
