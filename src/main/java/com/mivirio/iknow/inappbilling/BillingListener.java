/*
 * Callback interface that receives loaded product results and purchase update outcomes.
 */
package com.mivirio.iknow.inappbilling;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {

    void onProductsLoaded(PurchasesProcessedResult result);

    void onPurchasesUpdated(BillingResult result);
}
