package com.fenberen.handheld.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.core.view.children
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.splash.SplashViewModel
import com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The splash layout, bound by its hand-kept binding, shows what the view model's loading state says. */
@RunWith(RobolectricTestRunner::class)
class FragmentSplashBindingTest {

    @Test
    fun loadingStateDrivesProgressAndRetry() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_splash, null)
        val binding = FragmentSplashBindingImpl(null, root)
        val progress = (binding.root as android.view.ViewGroup).children.filterIsInstance<ProgressBar>().single()
        val retry = (binding.root as android.view.ViewGroup).children.filterIsInstance<Button>().single()
        assertNotNull(binding.fenberenLogoSplash)

        val viewModel = SplashViewModel()
        viewModel._loadingState.value = LoadingState.Error
        binding.lifecycleOwner = activity
        binding.viewModel = viewModel
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.INVISIBLE, progress.visibility)
        assertEquals("Retry", retry.text.toString())

        // The binding observes the LiveData: a new state reaches the views without setting the model again.
        viewModel._loadingState.value = LoadingState.Loading
        ShadowLooper.idleMainLooper()
        binding.executePendingBindings()
        assertEquals(View.INVISIBLE, retry.visibility)
        assertEquals(View.VISIBLE, progress.visibility)
    }
}
