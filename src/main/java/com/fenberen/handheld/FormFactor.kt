/*
 * Answers tablet checks by reading the is_tablet boolean resource.
 */
package com.fenberen.handheld

import android.content.res.Resources

object FormFactor {
    fun isTablet(resources: Resources) = resources.getBoolean(R.bool.is_tablet)
}
