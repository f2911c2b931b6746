/*
 * Wraps a Play Billing client that is also its own connection and purchase listener. Setup results
 * are logged and passed to handleBillingSetupFinished on the main thread, purchase updates go to
 * the membership lifecycle, and lost connections are restarted a limited number of times.
 * getValidPlans queries product details for in-app and subscription IDs, then keeps only the
 * payment plans whose product code came back, attaching the matched details. The ID lists from the
 * latest getValidPlans call stay on the instance.
 */
package com.mivirio.iknow.inappbilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.inappbilling.model.PaymentPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BillingHelper(context: CustomApplication, val membershipLifecycle: MembershipLifecycle) :
    BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Passing this as the listener sends every purchase update to onPurchasesUpdated, and pending
     * purchases are allowed for one-time products only.
     */
    val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .enableAutoServiceReconnection()
        .build()
    /**
     * Counts reconnect attempts since the last setup callback.
     */
    private var retryCount = 0
    /**
     * Set only by getValidPlans and null until its first call, as is subsProductIds.
     */
    var inAppProductIds: List<String>? = null
    var subsProductIds: List<String>? = null

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        BillingChecks.logBillingResult(billingResult, ACTION_SETUP)
        // Reset on every setup result, failures included, so a later disconnect gets a fresh set
        // of attempts.
        retryCount = 0
        // A new scope is created for each callback, and nothing shown cancels it.
        CoroutineScope(Dispatchers.Main).launch {
            handleBillingSetupFinished(billingResult)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        BillingChecks.logBillingResult(billingResult, ACTION_UPDATED_PURCHASES_LIST)
        membershipLifecycle.onPurchasesUpdated(billingResult, purchases)
    }

    override fun onBillingServiceDisconnected() {
        // The post-increment compares the old value, so with a limit of 3 a reconnect starts when
        // the count was 0, 1 or 2. That gives three tries, then none until setup resets the
        // counter.
        if (retryCount++ < CONNECT_RETRY_COUNT) {
            billingClient.startConnection(this)
        }
    }

    suspend fun getValidPlans(
        inAppProductIds: List<String>,
        subsProductIds: List<String>,
        paymentPlanList: List<PaymentPlan>
    ): List<PaymentPlan> {
        val productDetailsList = queryProductDetails(inAppProductIds, subsProductIds)
        val validPaymentPlans = mutableListOf<PaymentPlan>()
        // Assigned only after the query returns, so if the query throws, the previous lists stay.
        this.inAppProductIds = inAppProductIds
        this.subsProductIds = subsProductIds
        // Plans are changed in place and keep their input order. For plans A and B where only A's
        // code was returned, the result is [A]. originalProductDetails is set only for a non-empty
        // originalProductCode and is null if that code was not returned.
        paymentPlanList.forEach { paymentPlan ->
            val matchingSkuDetails = productDetailsList.find { it.productId == paymentPlan.productCode }
            if (matchingSkuDetails != null) {
                paymentPlan.productDetails = matchingSkuDetails
                validPaymentPlans.add(paymentPlan)
                if (!paymentPlan.originalProductCode.isNullOrEmpty()) {
                    paymentPlan.originalProductDetails =
                        productDetailsList.find { it.productId == paymentPlan.originalProductCode }
                }
            }
        }
        return validPaymentPlans
    }

    /**
     * Queries the product details of the given in-app products and subscriptions.
     */
    suspend fun queryProductDetails(
        inAppProductIds: List<String>,
        subsProductIds: List<String>
    ): List<ProductDetails> {
        val productDetailsList = mutableListOf<ProductDetails>()
        // Each product type needs its own request. An empty ID list gives null params and no
        // request. In-app results come before subscriptions, and a null product list adds nothing,
        // so a failed query yields fewer products rather than an error.
        buildQueryParams(BillingClient.ProductType.INAPP, inAppProductIds)?.let { queryParams ->
            val result = withContext(Dispatchers.IO) {
                billingClient.queryProductDetails(queryParams)
            }
            logSkuDetailsResult(result.billingResult, result.productDetailsList)
            result.productDetailsList?.apply {
                productDetailsList.addAll(this)
            }
        }

        buildQueryParams(BillingClient.ProductType.SUBS, subsProductIds)?.let { queryParams ->
            val result = withContext(Dispatchers.IO) {
                billingClient.queryProductDetails(queryParams)
            }
            logSkuDetailsResult(result.billingResult, result.productDetailsList)
            result.productDetailsList?.apply {
                productDetailsList.addAll(this)
            }
        }

        return productDetailsList
    }

    companion object {
        private const val CONNECT_RETRY_COUNT = 3
        private const val ACTION_SETUP = "onBillingSetupFinished"
        private const val ACTION_UPDATED_PURCHASES_LIST = "onPurchasesUpdated"
        private const val ACTION_SKU_DETAILS_QUERY = "onSkuDetailsResponse"

        /**
         * Builds a QueryProductDetailsParams object containing a list of QueryProduct's built using
         * with set product ID and type
         *
         * @param productType One InApp product or Subscription product in the format of BillingClient.ProductType
         * @param ids A List containing each product's ID.
         * @return a QueryProductDetailsParams object with the list of products included, or null if ids is empty
         */
        fun buildQueryParams(
            productType: String,
            ids: List<String>
        ): QueryProductDetailsParams? {
            val productList = mutableListOf<QueryProductDetailsParams.Product>()
            ids.forEach { id ->
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(productType)
                        .build()
                )
            }
            // Returns null when ids is empty, so callers skip the query for that type.
            if (productList.isEmpty()) {
                return null
            }
            return QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
        }

        private fun logSkuDetailsResult(result: BillingResult, skuDetailsResponse: List<ProductDetails>?) {
            val code = result.responseCode
            // Only non-OK results are logged.
            if (code == BillingClient.BillingResponseCode.OK) {
                return
            }
            BillingChecks.logBillingResult(result, ACTION_SKU_DETAILS_QUERY)
        }
    }
}
