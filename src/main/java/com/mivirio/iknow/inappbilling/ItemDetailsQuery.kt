package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.v_2
import kotlinx.coroutines.CompletableDeferred
import params.ProductQueryParams

internal suspend fun BillingHelper.queryItemDetails(itemParams: v_2): Any? {
    // A null product list fails fast before any billing call.
    if (itemParams.a == null) {
        throw IllegalArgumentException("Product list must be set to a non empty list.")
    }
    val params = ProductQueryParams(itemParams)
    val deferred = CompletableDeferred<Any?>()
    val listener = com.android.billingclient.api.e()
    listener.a = deferred
    billingClient.e0(params, listener)
    // Returns whatever the listener completes the deferred with, unchecked.
    return deferred.await()
}
