/*
 * Builds the "My Fenberen" page: it reshapes the page data from the view model before display,
 * binds two view models to the layout, and wires up the list, the drawer toggle and the loader.
 * initBinding installs addSectionDataModification as the view model's data hook. Through that
 * hook, the playlist section is dropped and short continue-watching, history and favorite sections
 * are padded to MINIMUM_ITEM_COUNT. onViewCreated sets recyclerViewHelper, a lateinit field, so
 * onConfigurationChanged throws UninitializedPropertyAccessException if it runs before that.
 */
package com.fenberen.handheld.fragment.myservice

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentMyServiceBinding
import com.fenberen.handheld.fragment.browse.BrowsePageFragment
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataMyService
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.recyclerview.LinearLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import com.fenberen.handheld.drawer.DrawerViewSingleton

class MyServiceFragment :
    BrowsePageFragment<FragmentMyServiceBinding>() {
    override val screenId: String = "My Fenberen"

    private lateinit var navController: NavController

    /**
     * Both view models are scoped to this fragment through viewModels(), and getNavigationModel
     * returns both of them.
     */
    private val myServiceViewModel: MyServiceViewModel by viewModels()
    private val loginButtonViewModel: LoginButtonViewModel by viewModels()
    private lateinit var recyclerViewHelper: RecyclerViewHelper<*>

    /**
     * The base class reaches the service view model through this getter, so base logic and this
     * fragment share one instance.
     */
    override val viewModel: BrowseViewModel
        get() = myServiceViewModel

    // Drops the playlist section and pads the other service sections to a minimum size.
    fun addSectionDataModification(item: PageItem): PageItem {
        // A null from the when removes the item, which is how the playlist section disappears. The
        // as-casts throw ClassCastException if an item with one of these ids is not a SectionItem.
        val dataModifiedEtems =
            item.dataItems.mapNotNull {
                when (it.id) {
                    "MY_PLAYLIST" -> null
                    "CONTINUE_WATCHING" -> createMinimumSizeSection(it as SectionItem)
                    "HISTORY" -> createMinimumSizeSection(it as SectionItem)
                    "FAVORITE" -> createMinimumSizeSection(it as SectionItem)
                    else -> it
                }
            }

        // Builds a new PageItem from the input's id, type, background and title, passing true as
        // the fifth argument, rather than changing the input.
        return PageItem(
            item.id,
            item.pageType,
            item.backgroundUrl,
            item.title,
            true,
            dataModifiedEtems,
        )
    }

    private fun createMinimumSizeSection(sectionItem: SectionItem): SectionItem {
        // A section with MINIMUM_ITEM_COUNT or more items is returned as the same instance,
        // unchanged.
        return if (sectionItem.dataItems.size < MINIMUM_ITEM_COUNT) {
            val dataModifiedItems = createMinimumItemList(sectionItem.id, sectionItem.dataItems)
            copySectionWithItem(sectionItem, dataModifiedItems)
        } else {
            sectionItem
        }
    }

    // An empty list gets an explanatory first item; placeholders fill up to the minimum count.
    private fun createMinimumItemList(id: String, items: List<DataItem>): List<DataItem> {
        val newItems = items.toMutableList()

        if (newItems.isEmpty()) {
            newItems.add(createFirstItem(id))
        }
        // The count uses the original items.size, not newItems. An empty list gets the first item
        // plus 3 placeholders, giving 4 entries. A list of 2 gets 1 placeholder, giving 3 entries.
        for (index in 0 until MINIMUM_ITEM_COUNT - items.size) {
            newItems.add(
                DataMyService(
                    "placeholder",
                    "",
                    "",
                    null,
                ),
            )
        }

        return newItems
    }

    /**
     * Known ids get localized heading and text strings and a configured thumbnail, while other ids
     * get blank text and no thumbnail. getString needs the fragment attached to a context.
     */
    private fun createFirstItem(id: String): DataMyService =
        when (id) {
            "CONTINUE_WATCHING" ->
                DataMyService(
                    id,
                    getString(R.string.empty_list_heading),
                    getString(R.string.empty_list_text),
                    AppConfigs.myContinueWatchingEmptyListThumbnailUrl,
                )

            "HISTORY" ->
                DataMyService(
                    id,
                    getString(R.string.empty_history_list_heading),
                    getString(R.string.empty_history_list_text),
                    AppConfigs.myHistoryEmptyListThumbnailUrl,
                )

            "FAVORITE" ->
                DataMyService(
                    id,
                    getString(R.string.empty_favorite_list_heading),
                    getString(R.string.empty_favorite_list_text),
                    AppConfigs.myFavoritesEmptyListThumbnailUrl,
                )

            else -> DataMyService(
                id,
                "",
                "",
                null,
            )
        }

    override fun initBinding(inflater: LayoutInflater) {
        // The hook is installed on the view model first, so every page it hands over passes
        // through addSectionDataModification.
        viewModel.applyDataModification = this::addSectionDataModification
        binding = FragmentMyServiceBinding.inflate(inflater).apply {
            viewModel = myServiceViewModel
            loginButtonModel = loginButtonViewModel
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel resolves to myServiceViewModel, so this removes and then re-adds that same
        // instance among the adapter's click handlers.
        adapter.clickHandlers.apply {
            remove(viewModel)
            add(myServiceViewModel)
        }
        setHasOptionsMenu(true)
        // This is the one assignment of recyclerViewHelper. It pairs the service list view with a
        // linear layout config and the shared adapter.
        recyclerViewHelper =
            RecyclerViewHelper(
                requireContext(),
                binding.recyclerviewMyService,
                LinearLayoutManagerConfig(requireContext(), binding.recyclerviewMyService),
                adapter,
                null,
            )

        navController = findNavController()
        // Flips the shared drawer state and then pushes it out with synchronizeState, the same as
        // onSettingsClick.
        binding.settingsImage.setOnClickListener {
            DrawerViewSingleton.state = DrawerViewSingleton.state.toggle()
            DrawerViewSingleton.synchronizeState()
        }
        // The loader sits on the content container and takes its loading updates from the service
        // view model.
        Loader(this, binding.myServiceContentContainerConstraint).setListener(viewModel)
    }

    /**
     * The login button model comes first in the list, followed by the service model.
     */
    override fun getNavigationModel(): List<NavigationModel> = listOf(loginButtonViewModel, myServiceViewModel)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the configuration change to the list helper so it can lay the list out again.
        recyclerViewHelper.onConfigurationChanged()
    }

    companion object {
        /**
         * This is the smallest item count a padded section ends up with.
         */
        private const val MINIMUM_ITEM_COUNT = 3

        /**
         * Copies every section field except the item list, which is replaced by newItems.
         */
        private fun copySectionWithItem(sectionItem: SectionItem, newItems: List<DataItem>): SectionItem {
            return SectionItem(
                sectionItem.id,
                sectionItem.sectionType,
                sectionItem.title,
                sectionItem.hasViewMore,
                sectionItem.clickUrl,
                newItems,
            )
        }

        /** A click on the settings image: toggles the drawer state, as the image's own listener does. */
        @JvmStatic
        fun onSettingsClick(view: View) {
            DrawerViewSingleton.state = DrawerViewSingleton.state.toggle()
            DrawerViewSingleton.synchronizeState()
        }
    }
}
