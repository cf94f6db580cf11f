package com.fenberen.handheld.fragment.splash

import android.content.Context
import android.os.Looper
import com.fenberen.handheld.R
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The splash screen's error paths against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiHosts.init(app)
        DeviceInfo.init(app)
        RefreshTokenStorage.init(app)
        if (VideoService.clientId.isEmpty()) VideoService.initClientId("test-app", "test-client")
        LoginManager.reset()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun SplashViewModel.wentToMain() =
        (navigationCommands.value as? NavigationCommand.To)?.directions?.actionId == R.id.action_splash_to_main

    @Test
    fun aFailedAppConfigsCallShowsRetryAndRetryGoesOn() {
        val viewModel = SplashViewModel()
        // The services are built once, so the stand-in's port is closed for a while instead.
        val port = server.port
        server.stop()
        try {
            viewModel.startInit(app)
            waitFor("the Error state") { viewModel.loadingState.value == LoadingState.Error }
            assertNull(viewModel.navigationCommands.value)
        } finally {
            server.start(port)
        }

        viewModel.retry()
        waitFor("the main screen") { viewModel.wentToMain() }
    }

    /**
     * A refresh token the server does not know, as left by an account signed in elsewhere:
     * getUserInfo logs out and drops it. The app-configs call runs beside it, so it fails on the
     * token (the splash shows Retry, and Retry goes on without it) or, when the logout came first,
     * the splash goes straight on.
     */
    @Test
    fun anUnknownStoredTokenIsDroppedAndRetryGoesOn() {
        app.getSharedPreferences("user_state", Context.MODE_PRIVATE).edit().putString("RefreshToken", "unknown-token").commit()
        val viewModel = SplashViewModel()

        viewModel.startInit(app)
        waitFor("the Error state") { viewModel.loadingState.value == LoadingState.Error || viewModel.wentToMain() }
        waitFor("getUserInfo's logout") { RefreshTokenStorage.refreshToken == null }

        if (!viewModel.wentToMain()) {
            assertEquals(LoadingState.Error, viewModel.loadingState.value)
            viewModel.retry()
        }
        waitFor("the main screen") { viewModel.wentToMain() }
    }
}
