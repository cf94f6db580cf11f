package com.fenberen.handheld.fragment.showscreen

import androidx.navigation.fragment.navArgs
import com.valmeria.fenberen.common.data.DataItem

/**
 * The show screen of a compilation: the same screen, player and tabs as ShowScreenFragment, with
 * the compilation page loaded for the asset id of its own arguments.
 */
class ShowScreenCompilationFragment : ShowScreenFragment() {

    private val compilationArgs: ShowScreenCompilationFragmentArgs by navArgs()
    override val assetId: String get() = compilationArgs.assetId
    override val itemType = DataItem.ItemType.Compilation
}
