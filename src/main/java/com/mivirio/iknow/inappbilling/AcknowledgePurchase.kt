package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CompletableDeferred
import util.BillingChecks

/**
 * A null token fails fast with IllegalArgumentException before any billing call is made.
 */
internal suspend fun BillingHelper.acknowledgePurchase(purchaseToken: String?): BillingResult {
    val token = purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

    val params = AcknowledgePurchaseParams()
    params.a = token
    val deferred = CompletableDeferred<BillingResult>()
    val listener = com.android.billingclient.api.d()
    listener.a = deferred
    billingClient.a0(params, listener)
    // Suspends until the listener completes the deferred.
    val result = deferred.await()
    BillingChecks.checkBillingResult(result, "acknowledgePurchase")
    return result
}
