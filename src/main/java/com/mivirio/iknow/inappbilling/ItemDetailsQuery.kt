/*
 * Sends caller-built product query parameters to the billing client and suspends for the
 * ProductDetailsResult, leaving any status check to the caller.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

internal suspend fun BillingHelper.queryItemDetails(itemParams: QueryProductDetailsParams): ProductDetailsResult {
    // Returns whatever the store answers, unchecked.
    return billingClient.queryProductDetails(itemParams)
}
