package com.fenberen.handheld

import android.net.Uri

/**
 * A deep link that arrived before navigation was ready. MainActivity stores it in pendingUri;
 * MainFragment sets ready and takes it. Both sides hold the lock of this object.
 */
object DeepLinkStorage {
    var ready = false
    var pendingUri: Uri? = null
}
