package com.valmeria.fenberen.common.component

import android.net.Uri
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

/**
 * Sealed so that a `when` over commands can be exhaustive; adding a subclass requires every such
 * `when` to handle it.
 */
sealed class NavigationCommand {
    /**
     * navigate to the directions provided.
     */
    data class To(val directions: NavDirections) : NavigationCommand()

    /** Navigate to the Uri provided with optional navigation options */
    data class ToUri(val uri: Uri, val navOptions: NavOptions?) : NavigationCommand()

    /** Navigate to an external Uri */
    data class ToExternalUri(val uri: Uri) : NavigationCommand()

    /**
     * navigate back to the previous screen.
     */
    object Back : NavigationCommand()

    /**
     * navigate back to a given screen.
     */
    data class BackTo(val destinationId: Int, val inclusive: Boolean) : NavigationCommand()
}
