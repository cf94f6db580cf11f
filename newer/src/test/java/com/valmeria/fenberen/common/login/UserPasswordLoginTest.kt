package com.valmeria.fenberen.common.login

import android.content.Context
import android.os.Looper
import com.fenberen.stubserver.StubServer
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in against the backend stand-in (stubs/server), users from its data.json. */
@RunWith(RobolectricTestRunner::class)
class UserPasswordLoginTest {

    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = server.start(0)
            System.setProperty("fenberen.login_base_url", "http://127.0.0.1:$port/login/")
            System.setProperty("fenberen.svod_base_url", "http://127.0.0.1:$port/svod/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ApiHosts.init(app)
        DeviceInfo.init(app)
        RefreshTokenStorage.init(app)
        VideoService.initClientId("test-app", "test-client")
        LoginManager.reset()
    }

    @Test
    fun loginStoresTheTokensAndLoadsTheUser() {
        runBlocking { UserPasswordLogin().loginAsync("ada@example.test", "harbour1").await() }

        val refreshToken = RefreshTokenStorage.refreshToken
        assertNotNull(refreshToken)
        assertNotNull(RefreshTokenStorage.sessionId)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_state", Context.MODE_PRIVATE)
        assertEquals(refreshToken, prefs.getString("RefreshToken", null))
        assertTrue(VideoService.token.isNotEmpty())
        assertEquals("ada@example.test", LoginManager.loginApiUserInfo?.loginId)
        // The user info came from the SVOD API with the new access token.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ada@example.test", UserInfoManager.userInfo.value?.userInfo?.email)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val login = UserPasswordLogin().loginAsync("ada@example.test", "harbour2")
        runBlocking { login.join() }

        val error = login.getCompletionExceptionOrNull()
        assertTrue(error is HttpResponseException)
        assertEquals(401, (error as HttpResponseException).code)
        assertNull(RefreshTokenStorage.refreshToken)
    }
}
