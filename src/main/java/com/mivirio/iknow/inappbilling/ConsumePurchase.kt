package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import kotlinx.coroutines.CompletableDeferred
import util.BillingChecks

internal suspend fun BillingHelper.consumePurchase(purchaseToken: String?): ConsumeResult {
    // A null token fails fast with IllegalArgumentException before any billing call is made.
    val token = purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

    val params = ConsumeParams()
    params.a = token

    val deferred = CompletableDeferred<ConsumeResult>()
    val listener = com.android.billingclient.api.d()
    listener.a = deferred
    billingClient.b0(listener, params)
    val consumeResult = deferred.await()
    // Only the embedded billingResult is checked; the whole ConsumeResult is returned.
    BillingChecks.checkBillingResult(consumeResult.billingResult, "consumePurchase")
    return consumeResult
}
