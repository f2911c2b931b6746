/*
 * Acknowledges a purchase by its token through the billing client, passes the store's result to
 * BillingChecks.checkBillingResult under an "acknowledgePurchase" label, then returns it.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.acknowledgePurchase

internal suspend fun BillingHelper.acknowledgePurchase(purchaseToken: String?): BillingResult {
    // A null token throws IllegalArgumentException before any request reaches the store.
    val token = purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

    val params = AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(token)
        .build()
    // Suspends until the store answers.
    val result = billingClient.acknowledgePurchase(params)
    BillingChecks.checkBillingResult(result, "acknowledgePurchase")
    return result
}
