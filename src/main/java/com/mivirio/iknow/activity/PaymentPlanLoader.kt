/*
 * Gets plans from the billing manager. On success it wraps them in a ResultInfo with status 100;
 * on failure it passes on the exception from getPlans.
 */
package com.mivirio.iknow.activity

import com.mivirio.iknow.inappbilling.MembershipLifecycle

class PaymentPlanLoader(val billingManager: MembershipLifecycle) {
    suspend fun runPaymentPlanLoad(): Result<ResultInfo> {
        val plansResult = billingManager.getPlans()
        if (plansResult.isSuccess) {
            return Result.success(ResultInfo(100, plansResult.getOrDefault(emptyList())))
        }
        // A failed Result always holds an exception, so !! does not throw here.
        return Result.failure(plansResult.exceptionOrNull()!!)
    }
}
