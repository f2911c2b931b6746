package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.c
import com.android.billingclient.api.c0_2
import com.google.android.gms.internal.play_billing.zzbw
import com.google.android.gms.internal.play_billing.zzjd
import com.google.common.util.concurrent.r_2
import kotlinx.coroutines.CompletableDeferred
import util.BillingChecks

/**
 * Queries "inapp" and then "subs" one after the other; the pair holds the in-app result first.
 */
internal suspend fun BillingHelper.queryPurchases(): Pair<PurchasesResult, PurchasesResult> {
    val inAppClient = billingClient
    val inAppDeferred = CompletableDeferred<PurchasesResult>()
    val inAppListener = com.android.billingclient.api.e()
    inAppListener.a = inAppDeferred
    // Reports an error result with no purchases when the query could not be scheduled
    if (c.h0(c0_2(inAppClient, inAppListener, "inapp"), 30000L, r_2(5, inAppClient, inAppListener),
            inAppClient.o0(), inAppClient.g0()) == null) {
        // Completing the listener by hand lets the await below resume when scheduling returned
        // null.
        val result = inAppClient.r0()
        inAppClient.F0(9, result, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC)
        inAppListener.a(result, zzbw.m())
    }
    // Awaiting here means the subscription query starts only after the in-app one finishes.
    val inAppPurchasesResult = inAppDeferred.await()
    BillingChecks.checkBillingResult(inAppPurchasesResult.billingResult, "queryPurchases inapp")

    val subClient = billingClient
    val subDeferred = CompletableDeferred<PurchasesResult>()
    val subListener = com.android.billingclient.api.e()
    subListener.a = subDeferred
    // Same null fallback as the in-app query, so subDeferred still gets completed.
    if (c.h0(c0_2(subClient, subListener, "subs"), 30000L, r_2(5, subClient, subListener),
            subClient.o0(), subClient.g0()) == null) {
        val result = subClient.r0()
        subClient.F0(9, result, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC)
        subListener.a(result, zzbw.m())
    }
    val subPurchasesResult = subDeferred.await()
    BillingChecks.checkBillingResult(subPurchasesResult.billingResult, "queryPurchases subs")
    return inAppPurchasesResult to subPurchasesResult
}
