package com.fenberen.handheld.fragment.showscreen

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.fenberen.testing.StandIn
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = HandheldApplication::class)
class ShowScreenFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    /** Lets 50 ms pass on the clock the player's threads read too. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun open(link: String, screen: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), MainActivity::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController
        waitFor("the show screen") { nav.currentDestination?.id == screen }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun viewModel(): ShowScreenViewModel {
        val host = activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment
        val f = host.childFragmentManager.primaryNavigationFragment!!
        return androidx.lifecycle.ViewModelProvider(f)[ShowScreenViewModel::class.java]
    }

    @Test
    fun explorePlay() {
        com.valmeria.fenberen.common.login.RefreshTokenStorage.init(RuntimeEnvironment.getApplication())
        kotlinx.coroutines.runBlocking { com.valmeria.fenberen.common.login.UserPasswordLogin().loginAsync("ada@example.test", "harbour1").await() }
        StandIn.server.subscribe("ada@example.test")
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(
            org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
                org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(android.media.MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                    .setColorFormats(intArrayOf(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .setProfileLevels(arrayOf(android.media.MediaCodecInfo.CodecProfileLevel().apply { profile = 2; level = 0x2000 }))
                    .build()).build())
        open("fenberen://content-pages/101", R.id.showScreen)
        repeat(20) { idle(); Thread.sleep(50) }
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        val vm = viewModel()
        repeat(100) { idle(); Thread.sleep(20); if (it % 10 == 0) println("ev ${vm.playerManagerState()} state ${vm.videoPlayer.playbackState} items ${vm.videoPlayer.mediaItemCount} mapped ${vm.trackSelector.currentMappedTrackInfo?.rendererCount} err ${vm.videoPlayer.playerError}") }
        println("willHave ${com.fenberen.handheld.fragment.showscreen.player.TrackSelectionDialog.willHaveContent(vm.trackSelector)}")
        activity.findViewById<View>(R.id.select_tracks_button).performClick()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment
        println("dialogs ${host.childFragmentManager.fragments}")
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(10); if (it % 30 == 0) println("ev ${vm.playerManagerState()} state ${vm.videoPlayer.playbackState} pos ${vm.videoPlayer.currentPosition} dur ${vm.videoPlayer.duration} buf ${vm.videoPlayer.bufferedPosition} loading ${vm.videoPlayer.isLoading} ts ${StandIn.server.callTimes("media/101-720.ts").size} ${StandIn.server.callTimes("media/101-360.ts").size} err ${vm.videoPlayer.playerError}") }
        ShadowLog.getLogs().filter { it.type >= Log.WARN }.forEach { println("Log ${it.tag}: ${it.msg} ${it.throwable}") }
        println("Screen ${activity.resources.getResourceEntryName(nav.currentDestination!!.id)}")
    }

    private fun ShowScreenViewModel.playerManagerState(): Any {
        val field = ShowScreenViewModel::class.java.getDeclaredField("playerManager").apply { isAccessible = true }
        val manager = field.get(this) as com.fenberen.handheld.fragment.showscreen.player.PlayerManager
        return manager.getVideoPlaybackState().state
    }

    @Test
    fun explore() {
        open("fenberen://content-pages/101", R.id.showScreen)
        repeat(40) { idle(); Thread.sleep(50) }
        ShadowLog.getLogs().filter { it.type >= Log.WARN }.forEach { println("Log ${it.tag}: ${it.msg} ${it.throwable}") }
        texts(activity.window.decorView).forEach { println("  $it") }
    }
}
