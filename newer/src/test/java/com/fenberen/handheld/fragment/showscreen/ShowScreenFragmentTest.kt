/*
 * Drives the show screen end to end. Each test builds MainActivity, usually from a deep-link
 * intent, and waits for the outer NavController to reach the expected destination. It then reaches
 * the screen's ShowScreenViewModel through the outer host's primary navigation fragment. Playback
 * tests first register an H.264 decoder so ExoPlayer can prepare. They sign in and subscribe, then
 * compare StandIn.server's recorded call counts before and after an action. signIn must run before
 * start, and tearDown unsubscribes the account after every test.
 */
package com.fenberen.handheld.fragment.showscreen

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.MainActivity
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.showscreen.player.PlayerManager
import com.fenberen.handheld.fragment.showscreen.player.TrackSelectionDialog
import com.fenberen.testing.StandIn
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.material.tabs.TabLayout
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataTrackContent
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import com.valmeria.fenberen.common.login.UserPasswordLogin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The show screen from the app's start: MainActivity with a link to a concert or compilation, the
 * splash and main screens, then the show screen against the backend stand-in (concert "101",
 * compilation "C201", user ada).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = HandheldApplication::class)
class ShowScreenFragmentTest {

    companion object {
        private const val EMAIL = "ada@example.test"
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    /**
     * Set by start and replaced after a recreate; a helper used before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    @After
    fun tearDown() {
        // Runs after every test, including those that never subscribed, so a test that fails
        // midway still leaves the account unsubscribed.
        server.unsubscribe(EMAIL)
    }

    /** Lets 50 ms pass on the clock that the player's threads read too. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Up to 300 polls of 50 ms looper time plus a 20 ms real sleep, about 15 s on the looper
     * clock. A nested call, as in the stored-position check, runs all its own polls inside one
     * outer poll.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Signs ada in before the start, as an earlier visit to the login screen would have. */
    private fun signIn(subscribed: Boolean) {
        // Initialised here because signIn runs before start, so no activity has been created yet.
        RefreshTokenStorage.init(RuntimeEnvironment.getApplication())
        runBlocking { UserPasswordLogin().loginAsync(EMAIL, "harbour1").await() }
        // The subscription is set on the server only after the login has completed; tearDown
        // removes it.
        if (subscribed) server.subscribe(EMAIL)
    }

    /** Starts the app with a link (null: a plain start) and waits for the screen it leads to. */
    private fun start(link: String?, screen: Int) {
        // A null link leaves the intent without data, so the app takes its plain start path
        // instead of a deep link.
        val intent = Intent(Intent.ACTION_MAIN, link?.let { Uri.parse(it) }, RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // setup() runs create, start, postCreate, resume and visible, so the fragments exist when
        // the NavController is read below.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController
        waitFor("screen ${activity.resources.getResourceEntryName(screen)}") { nav.currentDestination?.id == screen }
    }

    /**
     * The double bangs fail at once if the outer host or its current fragment is missing.
     */
    private fun showScreen(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.browse_container)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Keyed to the current show screen fragment, so after navigating to another show screen this
     * returns that screen's view model.
     */
    private fun viewModel() = ViewModelProvider(showScreen())[ShowScreenViewModel::class.java]

    /**
     * Reads the view model's private playerManager field by reflection, so renaming or retyping
     * that field breaks these tests at run time, not at compile time.
     */
    private fun playerManager(): PlayerManager =
        ShowScreenViewModel::class.java.getDeclaredField("playerManager").apply { isAccessible = true }.get(viewModel()) as PlayerManager

    /** Selects a tab and gives back the view of its page. */
    private fun tab(position: Int): View {
        activity.findViewById<TabLayout>(R.id.showscreenTabs).getTabAt(position)!!.select()
        var page: View? = null
        waitFor("tab page $position") {
            // The tag follows FragmentPagerAdapter's naming for page fragments, so the page is
            // found once the pager has created it.
            page = showScreen().childFragmentManager.findFragmentByTag("android:switcher:${R.id.showscreen_view_pager}:$position")?.view
            // Both checks are needed, because the pager can already hold a neighbouring page
            // before it has moved to it.
            page != null && activity.findViewById<ViewPager>(R.id.showscreen_view_pager).currentItem == position
        }
        return page!!
    }

    /**
     * Collects non-blank text from shown TextViews depth-first; a hidden view drops its whole
     * subtree, so text on unselected pages or gone containers is never matched.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The view comes as a lambda, so each poll looks it up again; this matters when the screen is
     * replaced, as with tab(0) after navigating.
     */
    private fun waitForText(view: () -> View, text: String) = waitFor("\"$text\"") { text in texts(view()) }

    @Test
    fun aConcertLinkOpensItsPageWithTabs() {
        start("fenberen://content-pages/101", R.id.showScreen)
        val tabs = activity.findViewById<TabLayout>(R.id.showscreenTabs)
        // A concert has three tabs, whose titles are checked next.
        waitFor("the tabs") { tabs.tabCount == 3 }
        assertEquals(listOf("Info", "Tracks", "Related"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val info = tab(0)
        waitForText({ info }, "A night of salt-air rock by the water.")
        assertTrue(texts(info).containsAll(listOf("Live at the Harbour", "The Tidelines", "1998 | 20 min | PG")))
        val tracks = tab(1)
        waitForText({ tracks }, "Lighthouse")
        val related = tab(2)
        waitForText({ related }, "Amplified")

        // A related concert opens its own show screen.
        related.findViewById<RecyclerView>(R.id.recyclerview_showscreen_tab_related).getChildAt(0).performClick()
        // A related concert keeps the destination id showScreen, so the view model's assetId is
        // what shows the new screen has opened.
        waitFor("the related concert") { nav.currentDestination?.id == R.id.showScreen && viewModel().assetId == "105" }
        // tab(0) is looked up on each poll, because the tabs now belong to the new show screen.
        waitForText({ tab(0) }, "Amplified")
    }

    @Test
    fun aCompilationOpensFromTheMainScreen() {
        start(null, R.id.mainFragment)
        // As an item click does (NavigationModel: the item's URI on the outer controller).
        activity.runOnUiThread { nav.navigate(Uri.parse("fenberen://compilation-pages/C201")) }
        // A compilation has its own destination, separate from a concert's show screen.
        waitFor("the compilation screen") { nav.currentDestination?.id == R.id.showScreenCompilation }
        // The tracks tab has the compilation's title and tracks (the info tab, its first track's concert).
        val tracks = tab(1)
        waitForText({ tracks }, "Festival Favourites")
        waitForText({ tracks }, "Opening Tide")

        // Without a subscription, play leads to subscribe-now.
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        waitFor("subscribe-now") { nav.currentDestination?.id == R.id.subscribeNow }
    }

    /** A device with an H.264 decoder (Robolectric has none). */
    private fun addH264Decoder() {
        // Advertises AVC main profile at level 4.2 up to 1920x1080, so ExoPlayer's codec query
        // finds a decoder for the stream's video.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                        profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain
                        level = MediaCodecInfo.CodecProfileLevel.AVCLevel42
                    }))
                    .build()
            ).build()
        )
        // A player an earlier test left running may have listed the codecs (none) since the last
        // reset, and MediaCodecList keeps that list; ExoPlayer keeps what it found for the JVM's life.
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sAllCodecInfos", null)
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sRegularCodecInfos", null)
        // ExoPlayer's own cache of decoder lookups is cleared too, so its next query reads the new
        // list.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    @Test
    fun playLoadsTheServersLinkAndOffersTheQualities() {
        // Added before the activity starts, so the first codec query the player makes already
        // finds the decoder.
        addH264Decoder()
        signIn(subscribed = true)
        start("fenberen://content-pages/101", R.id.showScreen)
        waitFor("the page") { viewModel().assetInfo.value != null }

        // Baselines are taken before play, because earlier tests may already have logged plays or
        // stored positions for 101.
        val logs = server.callTimes("svod/v1/commands/log").size
        val positions = server.callTimes("svod/v1/content/101/current-position").size
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        val player = viewModel().videoPlayer
        // currentMappedTrackInfo stays null until the player has prepared and selected tracks, so
        // a non-null value means the media has loaded.
        waitFor("the prepared player") { viewModel().trackSelector.currentMappedTrackInfo != null }
        // The subscriber's full stream, as the server gave it.
        assertEquals("${server.baseUrl("media")}101.m3u8", player.currentMediaItem!!.localConfiguration!!.uri.toString())

        activity.findViewById<View>(R.id.select_tracks_button).performClick()
        // One idle lets the dialog fragment be added before it is looked up.
        idle()
        // single() fails if the button opened no dialog or more than one.
        val dialog = showScreen().parentFragmentManager.fragments.filterIsInstance<TrackSelectionDialog>().single()
        val list = ((dialog as DialogFragment).dialog as androidx.appcompat.app.AlertDialog).listView
        // Auto comes first, then the stream's qualities as the dialog lists them.
        assertEquals(listOf("Auto", "720p", "360p"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

        // The full concert's start went to the server as a play log; closing the screen sends
        // where it stopped, which the page then gives back for a resume.
        waitFor("the play log") { server.callTimes("svod/v1/commands/log").size > logs }
        // Seeks to 1500 ms, but the check below expects 1000 ms back, so the stored position loses
        // the half second along the way.
        activity.runOnUiThread { player.seekTo(1_500) }
        activity.onBackPressed()
        waitFor("the stored position") {
            // Until a new current-position call has been recorded there is nothing to read back,
            // so the poll fails without loading a page.
            if (server.callTimes("svod/v1/content/101/current-position").size == positions) return@waitFor false
            // A fresh view model loads the page from the server, apart from the closed screen's
            // state; its nested waitFor has to succeed within this one outer poll.
            val page = ShowScreenViewModel("101", DataItem.ItemType.Concert, activity).apply { loadData() }
            waitFor("the page") { page.assetInfo.value != null }
            page.assetInfo.value!!.playPositionMs == 1_000
        }
    }

    /** Turning the phone while the quality dialog shows: the screen comes back, the dialog closes. */
    @Test
    fun theQualityDialogClosesWhenTheScreenIsRecreated() {
        addH264Decoder()
        signIn(subscribed = true)
        start("fenberen://content-pages/101", R.id.showScreen)
        waitFor("the page") { viewModel().assetInfo.value != null }
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        waitFor("the prepared player") { viewModel().trackSelector.currentMappedTrackInfo != null }
        activity.findViewById<View>(R.id.select_tracks_button).performClick()
        idle()

        // recreate() destroys and rebuilds the activity as a configuration change would, so
        // activity and nav must both be read again.
        activity = controller.recreate().get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.browse_container) as NavHostFragment).navController
        waitFor("the show screen again") { nav.currentDestination?.id == R.id.showScreen && showScreen().view != null }
        // The dialog fragment must not be restored into the rebuilt fragment manager.
        waitFor("the dialog gone") { showScreen().parentFragmentManager.fragments.none { it is TrackSelectionDialog } }
    }

    /**
     * A subscriber plays a compilation's first track: its play log, for which buildPlayLog looks
     * the track's container type (COMPILATION) up, goes out.
     */
    @Test
    fun aSubscriberPlaysACompilationsTrack() {
        addH264Decoder()
        signIn(subscribed = true)
        start("fenberen://compilation-pages/C201", R.id.showScreenCompilation)
        // Play is pressed only after the compilation's tracks have loaded.
        waitFor("the tracks") { viewModel().tracksContent.value != null }
        val logs = server.callTimes("svod/v1/commands/log").size
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        waitFor("the play log") { server.callTimes("svod/v1/commands/log").size > logs }
    }

    /** The info tab of a compilation plays its first track's concert; where it stopped is stored under that concert. */
    @Test
    fun aCompilationsFullConcertStoresItsPositionUnderTheConcert() {
        addH264Decoder()
        signIn(subscribed = true)
        start("fenberen://compilation-pages/C201", R.id.showScreenCompilation)
        waitFor("the tracks") { viewModel().tracksContent.value != null }
        // Counted on concert 101's endpoint, not the compilation's, because the full concert
        // started from the info tab is stored under that concert.
        val positions = server.callTimes("svod/v1/content/101/current-position").size
        tab(0).findViewById<View>(R.id.playFullConcert).performClick()
        waitFor("the prepared player") { viewModel().trackSelector.currentMappedTrackInfo != null }
        // Runs on the UI thread, because the ExoPlayer instance is used from the main looper.
        activity.runOnUiThread { viewModel().videoPlayer.seekTo(1_500) }
        activity.onBackPressed()
        waitFor("the stored position") { server.callTimes("svod/v1/content/101/current-position").size > positions }
    }

    @Test
    fun fullScreenOnAPhoneTurnsToLandscapeAndBackLeavesIt() {
        start("fenberen://content-pages/101", R.id.showScreen)
        activity.findViewById<View>(R.id.exo_fullscreen_button).performClick()
        idle()
        // With this class's phone qualifiers, full screen requests sensor landscape and hides the
        // tabs.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.showscreenTabs).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.exo_fullscreen_off_button).visibility)

        // Back first leaves full screen only.
        activity.onBackPressed()
        idle()
        // Leaving full screen requests portrait, and the destination stays on the show screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.showscreenTabs).visibility)
        assertEquals(R.id.showScreen, nav.currentDestination?.id)
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-mdpi")
    fun fullScreenOnATabletKeepsTheOrientation() {
        start("fenberen://content-pages/101", R.id.showScreen)
        val video = activity.findViewById<View>(R.id.showscreenVideo)
        val inline = video.layoutParams
        activity.findViewById<View>(R.id.exo_fullscreen_button).performClick()
        idle()
        // On the tablet only the layout changes; the orientation request is not sensor landscape.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.showscreenTabs).visibility)
        // An identity check: full screen swaps in different layout params.
        assertTrue(video.layoutParams !== inline)
        activity.findViewById<View>(R.id.exo_fullscreen_off_button).performClick()
        idle()
        // Leaving full screen restores the very same params object the inline video had.
        assertTrue(video.layoutParams === inline)
    }

    @Test
    fun aSubscriberLikesAndUnlikesATrack() {
        signIn(subscribed = true)
        start("fenberen://content-pages/101", R.id.showScreen)
        val tracks = tab(1)
        waitForText({ tracks }, "Lighthouse")
        // Child 1 is the second track row, matching dataItems[1] checked in likedOnServer.
        val row = tracks.findViewById<RecyclerView>(R.id.recyclerview_showscreen_tab_tracks).getChildAt(1)
        // What the server now gives for the track, on a fresh load of the page.
        fun likedOnServer(): Boolean {
            // A new view model for each check, so the answer comes from the server and not from
            // the open screen's state.
            val page = ShowScreenViewModel("101", DataItem.ItemType.Concert, activity).apply { loadData() }
            waitFor("the page") { page.tracksContent.value != null }
            return (page.tracksContent.value!!.dataItems[1] as DataTrackContent).likeStatus == LikeStatus.LIKED
        }

        row.findViewById<View>(R.id.content_track_like_image).performClick()
        waitFor("the like on the server") { likedOnServer() }
        // Once the like has gone through, the row shows the liked image, and clicking it is
        // expected to remove the like.
        row.findViewById<View>(R.id.content_track_liked_image).performClick()
        waitFor("the unlike on the server") { !likedOnServer() }
    }

    @Test
    fun aNonSubscriberGoesToSubscribeNowAtTheEndOfAPreview() {
        // No signIn here, so the user has no subscription and play gives only a preview.
        start("fenberen://content-pages/101", R.id.showScreen)
        waitFor("the page") { viewModel().assetInfo.value != null }
        activity.findViewById<View>(R.id.showscreenVideoOverlayPlay).performClick()
        // playerData is set once play has built the playlist; for this user it holds a single
        // trailer item.
        waitFor("the preview") { playerManager().playerData.value != null }
        assertEquals("TRAILER", playerManager().playerData.value!!.playlist.single().videoLink.videoType)

        // The placeholder media cannot play to its end here: the player's end is reported as
        // ExoPlayer's listener reports it.
        playerManager().setVideoPlaybackState(PlayerManager.VideoPlayerState(PlayerManager.VideoPlaybackEvent.ENDED))
        waitFor("subscribe-now") { nav.currentDestination?.id == R.id.subscribeNow }
    }
}
