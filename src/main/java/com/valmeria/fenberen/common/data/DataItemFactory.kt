/*
 * Turns generic Item payloads into typed DataItem, SectionItem and PageItem objects. createPage
 * picks a page type from the item's preset string. For ITEM_LIST data it builds either sections
 * through createSection or single data items through createDataItem. createSection maps its own
 * preset and gets its items from createDataItemList, which unwraps one ITEM or an ITEM_LIST before
 * calling createDataItem. Unsupported types and failed conversions are logged and become null, and
 * the list builders drop those nulls.
 */
package com.valmeria.fenberen.common.data

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.valmeria.client.svod.model.Genre
import com.valmeria.client.svod.model.Item
import com.valmeria.client.svod.model.ItemAction
import com.valmeria.client.svod.model.ItemType
import com.valmeria.client.svod.model.Playlist
import com.valmeria.client.svod.model.Track
import com.valmeria.client.svod.model.Video
import com.valmeria.fenberen.common.util.g

class DataItemFactory {
    companion object {
        private val TAG = "DataItemFactory"

        /**
         * Chooses a model class from dataType and converts item.data by passing it through
         * g.toJson and then g.fromJson with that class's type token. Returns null for unhandled
         * data types and for any exception thrown while converting or constructing.
         */
        private fun createDataItem(item: Item, sectionPreset: SectionPreset?): DataItem? {
            return try {
                when (item.dataType) {
                    ItemType.VIDEO -> {
                        // Only the SwimlanePosterWithProgress preset selects the progress variant;
                        // every other preset, including null, gives a plain DataVideo.
                        if (sectionPreset == SectionPreset.SwimlanePosterWithProgress) {
                            val type = object : TypeToken<Video>() {}.type
                            DataVideoWithProgress(item.id, item.links?.goto, g.fromJson(g.toJson(item.data), type))
                        } else {
                            val type = object : TypeToken<Video>() {}.type
                            DataVideo(item.id, item.links?.goto, g.fromJson(g.toJson(item.data), type))
                        }
                    }

                    ItemType.GENRE -> {
                        val type = object : TypeToken<Genre>() {}.type
                        DataGenre(item.id, item.links?.goto, g.fromJson(g.toJson(item.data), type))
                    }

                    ItemType.TRACK -> {
                        // The ShowscreenPoster variant keeps the goto link as it is, even when it
                        // is null, while the other branch always builds a fallback link.
                        if (sectionPreset == SectionPreset.ShowscreenPoster) {
                            DataTrackContent(item.id, item.links?.goto, g.fromJson(g.toJson(item.data), object : TypeToken<Track>() {}.type))
                        } else {
                            val track: Track = g.fromJson(g.toJson(item.data), object : TypeToken<Track>() {}.type)
                            // When goto is null, the link is built from the track's parentId; for
                            // example, a parentId of 42 gives a content-pages link ending in 42.
                            DataTrack(item.id, item.links?.goto ?: "fenberen://content-pages/${track.parentId}", track)
                        }
                    }

                    ItemType.COMPILATION -> {
                        val playlist: Playlist = g.fromJson(g.toJson(item.data), object : TypeToken<Playlist>() {}.type)
                        // The fallback link uses the outer item's id, not an id taken from the
                        // playlist.
                        DataCompilation(
                            id = item.id,
                            clickUrl = item.links?.goto ?: "fenberen://compilation-pages/${item.id}",
                            playlist,
                        )
                    }

                    ItemType.ACTION -> {
                        val dataAction: ItemAction = g.fromJson(g.toJson(item.data), object : TypeToken<ItemAction>() {}.type)
                        DataAction(item.id, item.links?.goto, dataAction)
                    }

                    else -> {
                        Log.e(TAG, "createDataItem type ${item.dataType} not implemented")
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "createDataItem type ${item.dataType}, id=${item.id}, ${" failed. ${e.message}"}")
                null
            }
        }

        /**
         * Returns null rather than an empty list for data types other than ITEM and ITEM_LIST, and
         * createSection drops the section in that case. ITEM gives zero or one element.
         */
        fun createDataItemList(item: Item, sectionPreset: SectionPreset?): List<DataItem>? {
            return when (item.dataType) {
                // Parse and return a list with a single DataItem
                ItemType.ITEM -> {
                    // This catch covers only the parsing of item.data into an Item; createDataItem
                    // handles its own conversion errors.
                    val dataItem = try {
                        createDataItem(g.fromJson(g.toJson(item.data), object : TypeToken<Item>() {}.type), sectionPreset)
                    } catch (e: Exception) {
                        Log.e(TAG, "createDataItemList type ${item.dataType}, id=${item.id} failed. ${e.message}")
                        null
                    }
                    dataItem?.let {
                        listOf(dataItem)
                    } ?: listOf()
                }
                // Parse and return a list with the given DataItem items
                ItemType.ITEM_LIST -> {
                    // Unlike the ITEM branch, a failure while parsing the list is not caught here
                    // and passes to the caller.
                    val itemList: List<Item> = g.fromJson(
                        g.toJson(item.data),
                        object : TypeToken<List<Item>>() {}.type,
                    )
                    // Items rejected by createDataItem are dropped, so the result can be shorter
                    // than the input or empty.
                    itemList.mapNotNull { createDataItem(it, sectionPreset) }
                }

                else -> {
                    Log.e(TAG, "toListDataItem failed id:${item.id} for dataType:${item.dataType}" + " not supported")
                    return null
                }
            }
        }

        /**
         * Returns null when the metadata preset is missing, empty or maps to no supported page
         * type. Otherwise it returns a page, even one with no data items.
         */
        fun createPage(item: Item): PageItem? {
            // Parse preset
            val strPreset = item.metadata?.preset
            if (strPreset.isNullOrEmpty()) {
                Log.e(TAG, "createPage failed id:${item.id} doesn't have a preset")
                return null
            }
            val preset = PagePreset.forKey(strPreset)

            // Set page type
            val pageType = when (preset) {
                PagePreset.SwimlanePortrait,
                PagePreset.SwimlaneLandscape -> {
                    PageItem.PageType.Swimlane
                }

                PagePreset.SwimlanePosterWithProgress -> {
                    PageItem.PageType.SwimlaneWithProgress
                }

                PagePreset.Stack -> {
                    PageItem.PageType.Stack
                }

                PagePreset.Grid,
                PagePreset.SquareGrid -> {
                    PageItem.PageType.Grid
                }

                else -> {
                    Log.e(TAG, "createPage failed id:${item.id} preset:$strPreset" + " not supported")
                    return null
                }
            }

            // Parse the dataItems based on the item data type
            val dataItems: List<DataItem> = if (item.dataType == ItemType.ITEM_LIST) {
                // Each child of a Stack page becomes a section. Children of other page types
                // become data items, and each uses its own metadata preset, or null if it has
                // none.
                val itemList: List<Item> = g.fromJson(
                    g.toJson(item.data),
                    object : TypeToken<List<Item>>() {}.type,
                )
                if (pageType == PageItem.PageType.Stack) {
                    itemList.mapNotNull { item -> createSection(item) }
                } else {
                    itemList.mapNotNull { item ->
                        val sectionPreset = item.metadata?.preset
                        createDataItem(item, sectionPreset?.let { SectionPreset.forKey(it) })
                    }
                }
            } else {
                // For a single item, the page's preset string is read again as a SectionPreset to
                // choose the variant; if conversion fails, the page gets an empty list.
                val sectionPreset = SectionPreset.forKey(strPreset)
                val dataItem = createDataItem(item, sectionPreset)
                if (dataItem != null) listOf(dataItem) else listOf()
            }

            // Return the page
            return PageItem(
                id = item.id,

                pageType,
                backgroundUrl = item.metadata?.backgroundImageLink,
                title = item.metadata?.displayName,
                hasViewMore = item.metadata?.hasViewMore ?: false,

                dataItems = dataItems,
            )
        }

        /**
         * Returns null when the preset is missing or unsupported, or when createDataItemList
         * returns null. It also returns null when the list is empty and showIfEmpty is not true.
         */
        fun createSection(item: Item): SectionItem? {
            // Parse preset
            val strPreset = item.metadata?.preset
            if (strPreset.isNullOrEmpty()) {
                Log.e(TAG, "createSection failed id:${item.id} doesn't have a preset")
                return null
            }
            val preset = SectionPreset.forKey(strPreset)

            // Set section type
            val sectionType = when (preset) {
                SectionPreset.Header -> {
                    SectionItem.SectionType.HeroBanner
                }

                SectionPreset.PromoBanner -> {
                    SectionItem.SectionType.PromoBanner
                }

                SectionPreset.SwimlanePortrait,
                SectionPreset.SwimlaneLandscape -> {
                    SectionItem.SectionType.Swimlane
                }

                SectionPreset.SwimlanePosterWithProgress -> {
                    SectionItem.SectionType.SwimlaneWithProgress
                }

                else -> {
                    Log.e(TAG, "createSection failed id:${item.id} preset:$strPreset" + " not supported")
                    return null
                }
            }

            // Create a list of dataItems
            val dataItems = createDataItemList(item, SectionPreset.forKey(strPreset)) ?: return null
            // Because the test is != true, a null showIfEmpty counts as false, so an empty section
            // is hidden unless showIfEmpty is set to true.
            if (dataItems.isEmpty() && item.metadata?.showIfEmpty != true) {
                // Don't show empty sections
                return null
            }
            // Return the section
            return SectionItem(
                id = item.id,
                sectionType,
                title = item.metadata?.displayName ?: "",
                hasViewMore = item.metadata?.hasViewMore ?: false,
                subtitle = item.links?.self,
                dataItems = dataItems,
            )
        }
    }
}
