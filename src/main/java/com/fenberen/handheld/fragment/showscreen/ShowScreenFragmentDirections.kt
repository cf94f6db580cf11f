/*
 * Creates NavDirections for the actions leaving the show screen, each combining an R.id action id
 * with an argument Bundle. The self and to-compilation actions both put the asset id under the key
 * "assetId", which matches what the Args classes read. The subscribe action has no arguments and
 * uses ActionOnlyNavDirections.
 */
package com.fenberen.handheld.fragment.showscreen

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

/**
 * The private constructor means only the companion factories are used and no instance is made.
 */
class ShowScreenFragmentDirections private constructor() {
    /**
     * The destination of this action is the same screen, reopened with a new asset id.
     */
    data class ActionShowScreenFragmentSelf(
        val assetId: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_showScreenFragment_self

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("assetId", this.assetId)
            return result
        }
    }

    data class ActionShowScreenFragmentToShowScreenCompilationFragment(
        val assetId: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_showScreenFragment_to_showScreenCompilationFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("assetId", this.assetId)
            return result
        }
    }

    companion object {
        fun actionShowScreenFragmentSelf(assetId: String): NavDirections =
                ActionShowScreenFragmentSelf(assetId)

        fun actionShowScreenFragmentToShowScreenCompilationFragment(assetId: String): NavDirections
                =
                ActionShowScreenFragmentToShowScreenCompilationFragment(assetId)

        /**
         * The argument Bundle is empty because ActionOnlyNavDirections is given only the action
         * id.
         */
        fun actionShowScreenFragmentToSubscribeNowFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_showScreenFragment_to_subscribeNowFragment)
    }
}
