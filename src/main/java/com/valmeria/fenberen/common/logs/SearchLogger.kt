package com.valmeria.fenberen.common.logs

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

/** Reports each search, with the ids of what it found, to the analytics service. */
class SearchLogger(context: Context) {
    private val analytics = Analytics.with(context.applicationContext)

    fun logSearch(info: SearchLogInfo) {
        val properties = Properties()
        info.toProperties().forEach { (key, value) -> properties.putValue(key, value) }
        analytics.track("Products Searched", properties)
    }
}
