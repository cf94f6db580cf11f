/*
 * Turns a list of tab descriptions into the show screen's pager pages: the count and titles come
 * from the list, and each page is a new fragment picked by the tab's type.
 */
package com.fenberen.handheld.fragment.showscreen.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenberen.handheld.fragment.showscreen.TabInfo

class ShowscreenTabsPagerAdapter(_fragmentManager: FragmentManager) :
    FragmentPagerAdapter(_fragmentManager) {
    /**
     * Empty until setTabs is called, so the pager starts with no pages.
     */
    private var tabs: List<TabInfo> = listOf()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        // Indexing the list means a position outside it throws.
        return when (tabs[position].tabType) {
            TabInfo.TabType.Track -> ShowscreenTracksFragment()
            TabInfo.TabType.Info -> ShowscreenInfoFragment()
            TabInfo.TabType.Related -> ShowscreenRelatedFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].pageTitle
    }

    fun setTabs(tabList: List<TabInfo>) {
        this.tabs = tabList
        // Tells the pager to re-read the count and pages.
        notifyDataSetChanged()
    }
}
