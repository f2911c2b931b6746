package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.v_2
import kotlinx.coroutines.CompletableDeferred
import params.ProductQueryParams

internal suspend fun BillingHelper.querySubProductDetails(subParams: v_2): Any? {
    // A null product list fails fast before any billing call.
    if (subParams.a == null) {
        throw IllegalArgumentException("Product list must be set to a non empty list.")
    }
    val params = ProductQueryParams(subParams)
    val deferred = CompletableDeferred<Any?>()
    val listener = com.android.billingclient.api.e()
    listener.a = deferred
    billingClient.e0(params, listener)
    // Returns whatever the listener completes the deferred with, unchecked.
    return deferred.await()
}
