package com.fenberen.handheld.fragment.showscreen

import android.os.Looper
import com.fenberen.handheld.HandheldApplication
import com.fenberen.testing.StandIn
import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.UserPasswordLogin
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import com.valmeria.fenberen.common.logs.PositionLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The show screen's view model against the backend stand-in (concert "101", user ada), in the app's
 * application (its onCreate sets up the cast context that the view model's ChromecastManager reads).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HandheldApplication::class)
class ShowScreenViewModelTest {

    companion object {
        private const val EMAIL = "ada@example.test"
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
        // Once only: the services are built on first use from the provider of that time.
        if (VideoService.clientId.isEmpty()) VideoService.initClientId("test-app", "test-client")
    }

    /** Signs ada in as the login screen does. */
    private fun signIn() {
        runBlocking { UserPasswordLogin().loginAsync(EMAIL, "harbour1").await() }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Loads the page as the screen does; a signed-in user's info also makes the view model reload
     * by itself, on another thread, so a loadable page is awaited.
     */
    private fun loadedConcert(id: String = "101", loadable: Boolean = true): ShowScreenViewModel {
        val viewModel = ShowScreenViewModel(id, DataItem.ItemType.Concert, app)
        viewModel.loadData()
        idle()
        if (loadable) waitFor("the content page") { viewModel.assetInfo.value != null }
        return viewModel
    }

    @Test
    fun loadsTheContentPage() {
        val viewModel = loadedConcert()

        waitFor("the Done state") { viewModel.loadingState.value == LoadingInterface.LoadingState.Done }
        val info = viewModel.assetInfo.value!!
        assertEquals("101", info.id)
        assertEquals("Live at the Harbour", info.title)
        assertEquals("The Tidelines", info.artists)
        assertEquals(DataItem.ItemType.Concert, info.assetType)
        assertTrue(viewModel.tabList.value!!.any { it.tabType == TabInfo.TabType.Info })
        // The four tracks of the concert fill the tracks tab.
        assertEquals(4, viewModel.tracksContent.value!!.dataItems.size)
        assertTrue(viewModel.overlayVisibility.value!!)
    }

    @Test
    fun aFailedLinkCallGivesTheErrorState() {
        val viewModel = loadedConcert("999", loadable = false)
        // No such concert: its page cannot load either.
        assertEquals(LoadingInterface.LoadingState.Error, viewModel.loadingState.value)
        viewModel.setLoadingState(LoadingInterface.LoadingState.Done)
        idle()

        viewModel.playFullConcert()
        // The error state and the end of buffering are posted from the link call's thread.
        waitFor("the error state without buffering") {
            viewModel.loadingState.value == LoadingInterface.LoadingState.Error && viewModel.isBuffering.value == false
        }
        assertTrue(viewModel.overlayVisibility.value!!)
    }

    @Test
    fun favouritesAreKeptByTheServer() {
        signIn()
        server.subscribe(EMAIL)
        runBlocking { LoginManager.updateUserInfoFromServerAsync().await() }
        idle()

        val viewModel = loadedConcert()
        assertNotEquals(LikeStatus.LIKED, viewModel.assetInfo.value!!.likeStatus)
        viewModel.addToFavorites()
        idle()
        assertTrue(viewModel.assetInfo.value!!.hasLikeStatus.value!!)
        waitFor("the like on the server") { loadedConcert().assetInfo.value!!.likeStatus == LikeStatus.LIKED }

        viewModel.removeFromFavorites()
        waitFor("the unlike on the server") { loadedConcert().assetInfo.value!!.likeStatus != LikeStatus.LIKED }
    }

    @Test
    fun resumeStartsAtTheStoredPosition() {
        signIn()
        server.subscribe(EMAIL)
        PositionLogger().setPosition("101", CurrentPosition().offset(600))

        val viewModel = loadedConcert()
        assertEquals(600_000, viewModel.assetInfo.value!!.playPositionMs)
        assertTrue(viewModel.isResumeButtonVisible.value!!)

        viewModel.resumeConcert()
        waitFor("the player data") { viewModel.playerManagerData() != null }
        val data = viewModel.playerManagerData()!!
        assertEquals(600_000, data.playPositionMs)
        // A resume plays without the pre-roll.
        assertTrue(data.playlist.none { it.videoLink.videoType == "PRE_ROLL" })
        assertEquals("101", data.playlist.first().assetId)
    }

    /** The player data the view model handed to the player (read through its private manager). */
    private fun ShowScreenViewModel.playerManagerData(): com.fenberen.handheld.fragment.showscreen.player.PlayerManager.PlayerLoadData? {
        val field = ShowScreenViewModel::class.java.getDeclaredField("playerManager").apply { isAccessible = true }
        val manager = field.get(this) as com.fenberen.handheld.fragment.showscreen.player.PlayerManager
        return manager.playerData.value
    }
}
