/*
 * Completes a token lookup. On error the listener gets the exception; on success the graph object
 * is cached under accessToken before onSuccess is called.
 */
package app.ui.events

import app.graph.ApiResponse
import app.graph.ResponseCallback

class TokenCacheCallback : ResponseCallback {
    val callback: TokenListener
    val accessToken: String

    constructor(cB: TokenListener, aT: String) {
        callback = cB
        accessToken = aT
    }

    override fun onCompleted(response: ApiResponse) {
        val error = response.error
        if (error != null) {
            callback.onError(error.exception)
        } else {
            // A success response without a graphObject throws here, so nothing is cached and the
            // listener is not called.
            val data = response.graphObject ?: throw IllegalStateException("Required value was null.")
            TokenCache.cache[accessToken] = data
            callback.onSuccess(data)
        }
    }
}
