/*
 * Consumes a purchase by its token, passing the nested billingResult to
 * BillingChecks.checkBillingResult before returning the whole ConsumeResult.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.consumePurchase

internal suspend fun BillingHelper.consumePurchase(purchaseToken: String?): ConsumeResult {
    // A null token throws IllegalArgumentException, so no consume request is sent.
    val token = purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

    val params = ConsumeParams.newBuilder()
        .setPurchaseToken(token)
        .build()

    val consumeResult = billingClient.consumePurchase(params)
    BillingChecks.checkBillingResult(consumeResult.billingResult, "consumePurchase")
    return consumeResult
}
