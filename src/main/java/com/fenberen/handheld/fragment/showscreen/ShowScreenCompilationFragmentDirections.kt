/*
 * Builds NavDirections for the actions that leave the compilation screen, each pairing an action
 * id from R.id with an argument Bundle. The two data classes put the asset id under "assetId", the
 * key that both Args classes read. The subscribe action is built with ActionOnlyNavDirections and
 * carries no arguments.
 */
package com.fenberen.handheld.fragment.showscreen

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

/**
 * Serves only as a holder for the companion factories; the private constructor keeps it from being
 * created.
 */
class ShowScreenCompilationFragmentDirections private constructor() {
    data class ActionShowScreenCompilationFragmentSelf(
        val assetId: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_showScreenCompilationFragment_self

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("assetId", this.assetId)
            return result
        }
    }

    data class ActionShowScreenCompilationFragmentToShowScreenFragment(
        val assetId: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_showScreenCompilationFragment_to_showScreenFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("assetId", this.assetId)
            return result
        }
    }

    companion object {
        /**
         * The factories return the NavDirections interface, which hides the concrete data class
         * from callers.
         */
        fun actionShowScreenCompilationFragmentSelf(assetId: String): NavDirections =
                ActionShowScreenCompilationFragmentSelf(assetId)

        fun actionShowScreenCompilationFragmentToShowScreenFragment(assetId: String): NavDirections
                =
                ActionShowScreenCompilationFragmentToShowScreenFragment(assetId)

        /**
         * No asset id is passed here, so this action's argument Bundle stays empty.
         */
        fun actionShowScreenFragmentToSubscribeNowFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_showScreenFragment_to_subscribeNowFragment)
    }
}
