/*
 * Fetches current purchases in two store queries, first one-time products and then subscriptions,
 * checks each billing result under its own label, and returns them as an in-app, subscription
 * pair.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

internal suspend fun BillingHelper.queryPurchases(): Pair<PurchasesResult, PurchasesResult> {
    val inAppClient = billingClient
    // The queries run in sequence: the subscription query starts only after this one and its check
    // have finished.
    val inAppPurchasesResult = inAppClient.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build())
    BillingChecks.checkBillingResult(inAppPurchasesResult.billingResult, "queryPurchases inapp")

    val subClient = billingClient
    val subPurchasesResult = subClient.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build())
    BillingChecks.checkBillingResult(subPurchasesResult.billingResult, "queryPurchases subs")
    return inAppPurchasesResult to subPurchasesResult
}
