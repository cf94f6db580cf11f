/*
 * Records the outcome of one photo-staging request in slot `index`: the staged URI goes to
 * `results`, and a caught Exception goes to `owner.errors`. The latch is counted down after either
 * outcome.
 */
package app.ui.events

import app.graph.ApiResponse
import app.graph.ResponseCallback
import app.graph.ResponseException
import app.graph.SdkException
import java.util.concurrent.CountDownLatch

class PhotoStageCallback(val results: Array<String?>, val index: Int,
                    val owner: PhotoStaging, val latch: CountDownLatch) : ResponseCallback {
    override fun onCompleted(response: ApiResponse) {
        try {
            // A response error becomes a ResponseException with the server message or a default. A
            // missing JSON body or an empty or absent "uri" becomes an SdkException.
            val error = response.error
            if (error != null) {
                val message = error.errorMessage ?: "Error staging photo."
                throw ResponseException(response, message)
            }
            val data = response.jsonObject ?: throw SdkException("Error staging photo.")
            val stagedImageUri = data.optString("uri").takeIf { it.isNotEmpty() }
                ?: throw SdkException("Error staging photo.")
            results[index] = stagedImageUri
        } catch (ex: Exception) {
            owner.errors[index] = ex
        }
        latch.countDown()
    }
}
