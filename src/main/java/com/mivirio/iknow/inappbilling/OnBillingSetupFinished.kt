/*
 * Forwards the billing setup result to membershipLifecycle without inspecting it here.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.BillingResult

internal fun BillingHelper.handleBillingSetupFinished(billingResult: BillingResult) {
    membershipLifecycle.onBillingSetupFinished(billingResult)
}
