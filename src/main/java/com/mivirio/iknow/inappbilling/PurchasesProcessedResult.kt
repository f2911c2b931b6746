/*
 * Carries the code produced when purchases are processed.
 */
package com.mivirio.iknow.inappbilling

data class PurchasesProcessedResult(
    val code: MembershipLifecycle.PurchasesProcessedResultCode
)
