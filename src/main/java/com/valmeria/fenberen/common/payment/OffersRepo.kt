/*
 * Fetches the back end's subscription offers off the main thread and returns them as a Deferred. A
 * coroutine on the IO scope runs the blocking request and completes the Deferred with the list, or
 * completes it exceptionally with the error.
 */
package com.valmeria.fenberen.common.payment

import com.valmeria.client.svod.model.SubscriptionOffer
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The subscription offers of the back end (GET v1/subscription/offers); the store products are
 * looked up by their product ids.
 */
class OffersRepo {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun getOffersAsync(): Deferred<List<SubscriptionOffer>> {
        val result = CompletableDeferred<List<SubscriptionOffer>>()
        coroutineScope.launch {
            try {
                val response = VideoService.subscriptionApi
                    .getSubscriptionOffers(VideoService.languageCode, false, AppInfo.version)
                    .execute()
                if (response.isSuccessful) {
                    // A successful response with no body, or with no offers in it, yields an empty
                    // list rather than an error.
                    result.complete(response.body()?.offers ?: emptyList())
                } else {
                    // A status outside 2xx fails the Deferred with HttpResponseException, so
                    // await() throws it.
                    result.completeExceptionally(HttpResponseException(response))
                }
            } catch (e: Exception) {
                result.completeExceptionally(e)
            }
        }
        return result
    }
}
