/*
 * Caches the app's version name from the package manager; init queries only while version is still
 * null.
 */
package com.valmeria.fenberen.common.app

import android.app.Application

object AppInfo {
    var version: String? = null
        private set

    fun init(app: Application) {
        if (version == null) {
            version = app.applicationContext.packageManager
                ?.getPackageInfo(app.applicationContext.packageName, 0)?.versionName
        }
    }
}
