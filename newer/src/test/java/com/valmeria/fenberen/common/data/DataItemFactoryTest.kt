/*
 * Checks DataItemFactory.createPage on JSON parsed into the generated Item model. A Stack page of
 * sections becomes SectionItems holding video tiles, and a Grid page of bare videos becomes items
 * whose type follows each video's own preset. The video helper builds one VIDEO item with a goto
 * link, a duration of 3600000, a play position of 1800 and one portrait thumbnail, and the
 * progress check relies on those numbers.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Item
import com.valmeria.fenberen.common.util.g
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataItemFactoryTest {

    private fun video(id: String, title: String) =
        """{"id":"$id","data-type":"VIDEO","links":{"goto":"fenberen://content-pages/$id"},
            "data":{"title":"$title","artists":"Band","duration":3600000,"play-position":1800,
            "images":[{"type":"THUMBNAIL_PORTRAIT","url":"http://127.0.0.1/$id.jpg"}]}}"""

    @Test
    fun browsePageBecomesSectionsOfTiles() {
        // Three sections: one with two tiles and a view-more link, one empty, and one with the
        // progress preset.
        val json = """{"id":"HOMEPAGE","data-type":"ITEM_LIST","metadata":{"preset":"Stack"},"data":[
            {"id":"new","data-type":"ITEM_LIST","links":{"self":"fenberen://sections/new"},
             "metadata":{"preset":"Swimlane","display-name":"New","has-view-more":true},
             "data":[${video("c1", "First")},${video("c2", "Second")}]},
            {"id":"empty","data-type":"ITEM_LIST","metadata":{"preset":"Swimlane"},"data":[]},
            {"id":"continue","data-type":"ITEM_LIST","metadata":{"preset":"SwimlanePosterWithProgress"},
             "data":[${video("c3", "Third")}]}]}"""

        // The non-null assertion makes the test fail at once if no page is built.
        val page = DataItemFactory.createPage(g.fromJson(json, Item::class.java))!!

        assertEquals(PageItem.PageType.Stack, page.pageType)
        // The empty section is dropped (showIfEmpty is not set).
        assertEquals(listOf("new", "continue"), page.dataItems.map { it.id })

        // Section display-name, has-view-more and the self link become the lane's title, flag and
        // click URL.
        val lane = page.dataItems[0] as SectionItem
        assertEquals(SectionItem.SectionType.Swimlane, lane.sectionType)
        assertEquals("New", lane.title)
        assertTrue(lane.hasViewMore)
        assertEquals("fenberen://sections/new", lane.clickUrl)
        val tiles = lane.dataItems.map { it as DataVideo }
        assertEquals(listOf("First", "Second"), tiles.map { it.title })
        // A tile's click URL comes from its goto link.
        assertEquals("fenberen://content-pages/c2", tiles[1].clickUrl)
        // The image is found by its type among the item's images.
        assertEquals("http://127.0.0.1/c1.jpg", tiles[0].getImageUrl("THUMBNAIL_PORTRAIT"))

        val progress = (page.dataItems[1] as SectionItem).dataItems.single() as DataVideoWithProgress
        assertEquals(SectionItem.SectionType.SwimlaneWithProgress, (page.dataItems[1] as SectionItem).sectionType)
        // The play position 1800, scaled by 1000, over the duration 3600000 gives 1800000 /
        // 3600000 = 0.5.
        assertEquals(0.5f, progress.progressRatio, 0.001f)
    }

    @Test
    fun gridPageKeepsEachTilesSectionPreset() {
        // The replace calls put a metadata preset in front of each video's data-type key, so each
        // tile carries its own section preset.
        val json = """{"id":"EXPLORE_PAGE","data-type":"ITEM_LIST","metadata":{"preset":"Grid"},"data":[
            ${video("c1", "Plain").replace("\"data-type\"", "\"metadata\":{\"preset\":\"Swimlane\"},\"data-type\"")},
            ${video("c2", "Watched").replace("\"data-type\"", "\"metadata\":{\"preset\":\"SwimlanePosterWithProgress\"},\"data-type\"")}]}"""

        val page = DataItemFactory.createPage(g.fromJson(json, Item::class.java))!!

        assertEquals(PageItem.PageType.Grid, page.pageType)
        // A Swimlane preset gives a plain Concert item, while the progress preset gives
        // VideoWithProgress on the same page.
        assertEquals(DataItem.ItemType.Concert, page.dataItems[0].itemType)
        assertEquals(DataItem.ItemType.VideoWithProgress, page.dataItems[1].itemType)
    }
}
