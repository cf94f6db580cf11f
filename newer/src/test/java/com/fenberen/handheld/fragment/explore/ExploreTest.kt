/*
 * Exercises the explore tab through RunningApp with no account signed in. The genre grid loads,
 * and a content-search goes out only once the text is two characters or longer. Result groups come
 * back in a fixed order, and both a group's More link and a genre tile navigate to their listing
 * screens. Search counts are taken as a baseline before typing, and the checks compare against
 * that baseline rather than an absolute number.
 */
package com.fenberen.handheld.fragment.explore

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.testing.RunningApp
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.data.SectionItem
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Explore: genres and a genre's tile, the search as one types, and a result group's "more". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = HandheldApplication::class)
class ExploreTest {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    /**
     * Counts the content-search calls the server has recorded so far; only differences of this
     * count are compared, because it is not reset between tests.
     */
    private fun searches() = server.callTimes("svod/v1/content-search").size

    @Test
    fun searchStartsAtTwoCharactersAndMoreOpensTheGroup() {
        RunningApp.signIn(null)
        val app = RunningApp()
        app.tab(R.id.searchFragment)
        app.waitFor("the genres") { app.items(R.id.recyclerview_genre).size == 4 }

        val before = searches()
        val field = app.view<EditText>(R.id.edit_search_text)
        field.setText("T")
        // Gives a delayed search time to go out, if the app sent one for a single character,
        // before the count is compared.
        app.pause(1500)
        assertEquals("one character sends nothing", before, searches())

        field.setText("Tide")
        app.waitFor("the results") { app.texts().contains("Artists") }
        // Exactly one more call: the whole word arrives in one setText, so it produces a single
        // search rather than one per character.
        assertEquals(before + 1, searches())
        val groups = app.items(R.id.recyclerview_search).map { it as SectionItem }
        assertEquals(listOf("ARTIST_GROUP", "TRACK_GROUP"), groups.map { it.id })
        // The artist group holds 101 and 105 in that order; the More screen below must list the
        // same ids.
        assertEquals(listOf("101", "105"), groups[0].dataItems.map { it.id })

        app.click("More", app.view(R.id.recyclerview_search))
        app.waitFor("the group's results") { app.nav.currentDestination?.id == R.id.viewMoreSearchResults }
        app.waitFor("the artists found") { app.texts().containsAll(listOf("Live at the Harbour", "Amplified")) }
        // The group's id reaches the view-more destination as its categoryId argument.
        assertEquals("ARTIST_GROUP", app.nav.currentBackStackEntry?.arguments?.getString("categoryId"))
        assertEquals(listOf("101", "105"), app.items(R.id.recyclerview_view_more_search_results).map { it.id })
    }

    @Test
    fun aGenreTileOpensTheGenresConcerts() {
        RunningApp.signIn(null)
        val app = RunningApp()
        app.tab(R.id.searchFragment)
        app.waitFor("the genres") { app.items(R.id.recyclerview_genre).size == 4 }

        // "R & B" (r-b), which the app asks for as section r_b; the grid shows the first row
        val genres = app.view<RecyclerView>(R.id.recyclerview_genre)
        // Position 2 is the third genre; scrolling first makes the adapter bind a view holder for
        // it, so the lookup below can succeed.
        genres.scrollToPosition(2)
        app.waitFor("its tile") { genres.findViewHolderForAdapterPosition(2) != null }
        genres.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        app.waitFor("the genre's concerts") {
            app.nav.currentDestination?.id == R.id.viewMore && app.items(R.id.recyclerviewViewMore).map { it.id } == listOf("103")
        }
    }
}
