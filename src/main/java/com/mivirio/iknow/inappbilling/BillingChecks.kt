package com.mivirio.iknow.inappbilling

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Logs the store results that are not OK, with the action that produced them.
 */
object BillingChecks {
    private const val TAG = "Billing"

    fun logBillingResult(result: BillingResult, action: String) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "$action: ${result.responseCode} ${result.debugMessage}")
        }
    }

    fun checkBillingResult(result: BillingResult, action: String) = logBillingResult(result, action)

    fun checkResult(result: BillingResult, message: String) = logBillingResult(result, message)
}
