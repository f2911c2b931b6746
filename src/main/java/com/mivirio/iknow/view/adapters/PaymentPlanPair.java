/*
 * Pairs a payment plan with an int index. The plan is stored typed as Object, so readers must cast
 * it back.
 */
package com.mivirio.iknow.view.adapters;

import com.mivirio.iknow.inappbilling.model.PaymentPlan;

public final class PaymentPlanPair {
    public final int index;
    public final Object plan;

    public PaymentPlanPair(int n, PaymentPlan paymentPlan) {
        this.index = n;
        this.plan = paymentPlan;
    }
}
