/*
 * Loads the sellable payment plans, starts store purchases, and reconciles completed purchases
 * with the store and the backend. Plans come from the PAYMENT_PLANS service and are then checked
 * against the store by BillingHelper. Purchases come from the store callbacks or from a query
 * after connecting. Each purchase is posted to the backend, then consumed or acknowledged, and a
 * single outcome code goes to the registered listeners on the main thread. The lifecycle callbacks
 * open and close the store connection, and they build a new BillingHelper once the old client is
 * closed.
 */
package com.mivirio.iknow.inappbilling

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.documentfile.provider.a_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import api.json.ApiRequests
import api.json.ResponseParser
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.inappbilling.model.PaymentPlan
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences

@Suppress("UnstableApiUsage")
class MembershipLifecycle(
    private val application: CustomApplication
): DefaultLifecycleObserver {
    companion object {
        @Volatile
        @SuppressLint("StaticFieldLeak")
        internal var instance: MembershipLifecycle? = null
        internal val lock = Any()

        fun getInstance(): MembershipLifecycle? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        throw IllegalStateException("MembershipLifecycle instance could not be created. " +
                                "Check that it was initialized in the Application.onCreate()")
                    }
                }
            }
            return instance
        }
    }

    /**
     * processPurchases reports a single value per batch, which is the outcome of the last purchase
     * that changed it.
     */
    enum class PurchasesProcessedResultCode {
        UNSPECIFIED,
        PENDING_PURCHASE,
        PURCHASE_SUCCESSFUL,
        PURCHASE_DUPLICATE,
        IKNOW_ERROR,
        BILLING_ERROR
    }

    /**
     * Mutable because onCreate swaps in a new helper after the old client is closed;
     * billingConnection always returns whichever helper is current.
     */
    private var billingHelper = BillingHelper(application, this)

    /** The store connection in use. */
    internal val billingConnection: BillingHelper
        get() = billingHelper

    /**
     * Background scope used to process purchases from the store callbacks, so network and billing
     * calls stay off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * A set, so registering the same listener twice still notifies it only once per event.
     */
    val membershipListeners = mutableSetOf<BillingListener>()

    fun addMembershipListener(listener: BillingListener) {
        membershipListeners.add(listener)
    }

    /**
     * Fetches plans from the backend, gathers every store product id they may be sold under, and
     * lets BillingHelper decide which plans are valid against those ids.
     */
    suspend fun getPlans(): Result<List<PaymentPlan>> {
        val url: String = ApiRequests.buildUrl(ApiRequest.Service.PAYMENT_PLANS, null, null)
        val getPaymentPlansResult = try {
            HttpClient.getWithRetry(url)  // Make the GET call.
                .apply { if (this.needsRefresh()) { this.setEntities(ResponseParser.paymentPlans(ResponseParser.parseObject(this.tag))) }}
        } catch (e: Exception) {
            a_2.n(ApiRequests::class.java, "Unable to retrieve payment plans", e)
        }
        // A false needsRefresh means no usable plan list arrived; the result type is wrapped in
        // the failure so callers can see the reason.
        if (!getPaymentPlansResult.needsRefresh()) {
            return Result.failure(RuntimeException(getPaymentPlansResult.resultType.toString()))
        }
        @Suppress("UNCHECKED_CAST")
        val paymentPlans = getPaymentPlansResult.entities as List<PaymentPlan>
        // Subscription and one-time plans are kept apart because the store is queried separately
        // for each product type.
        val paymentPlanSubs = paymentPlans.filter { it.subscription }
        val paymentPlanInApp = paymentPlans.filter { !it.subscription }
        val pair: Pair<List<PaymentPlan>, List<PaymentPlan>> = Pair(paymentPlanSubs, paymentPlanInApp)

        // A plan may be sold under its original product code as well
        val subscriptionSkus = mutableListOf<String>()
        // For example, a plan with productCode "gold" and originalProductCode "gold_v1" adds both
        // ids, while a null or empty original adds only "gold".
        pair.first.forEach { planSubs ->
            val originalProductCode = planSubs.originalProductCode
            subscriptionSkus.addAll(
                if (!originalProductCode.isNullOrEmpty()) {
                    listOf(planSubs.productCode, originalProductCode)
                } else {
                    listOf(planSubs.productCode)
                }
            )
        }
        val inAppSkus = mutableListOf<String>()
        pair.second.forEach { planInApp ->
            val originalProductCode = planInApp.originalProductCode
            inAppSkus.addAll(
                if (!originalProductCode.isNullOrEmpty()) {
                    listOf(planInApp.productCode, originalProductCode)
                } else {
                    listOf(planInApp.productCode)
                }
            )
        }
        // The full plan list is passed as well, so the helper can match store products back to the
        // backend plans.
        return Result.success(billingHelper.getValidPlans(inAppSkus, subscriptionSkus, paymentPlans))
    }

    /**
     * Opens the store purchase screen for one plan; the result arrives later through
     * onPurchasesUpdated, not from this call.
     */
    fun launchPurchase(activity: PurchasePlansActivity, plan: PaymentPlan) {
        val productDetails = plan.productDetails
        // Only subscriptions carry an offer token, and the first offer in the list is the one
        // used; one-time products leave it null, and setOfferToken is skipped.
        val disclosureAck =
            if (productDetails.productType == BillingClient.ProductType.SUBS) {
                productDetails.subscriptionOfferDetails?.get(0)?.offerToken
            } else null
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        if (disclosureAck != null) {
            productDetailsParamsBuilder.setOfferToken(disclosureAck)
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))
            .build()
        val res = billingHelper.billingClient.launchBillingFlow(activity, billingFlowParams)
        BillingChecks.checkResult(res, "launchBillingFlow")
        // A launch failure is recorded in the crash reports with the response code and debug
        // message, and the user sees an alert; nothing is retried.
        if (res.responseCode != BillingClient.BillingResponseCode.OK) {
            val error = "${res.responseCode} ${res.debugMessage}"
            CrashReporter.getInstance().setCustomKey("Billing res and msg", error)
            val e = IllegalStateException("Billing error: Can't launch billing flow.")
            CrashReporter.getInstance().recordException(e)
            DialogShortcuts.showAlert(activity, R.string.error_title_purchase_product, R.string.error_message_purchase_product)
        }
    }

    /**
     * Runs on the caller's dispatcher, normally the background scope, and switches to Main only to
     * notify listeners. An empty list returns at once, and no listener is called.
     */
    suspend fun processPurchases(purchases: List<Purchase>) {
        if (purchases.isEmpty()) { return }

        // Overwritten on each loop pass, so the last processed purchase decides the outcome. For
        // example, a purchase that succeeds followed by one whose acknowledgement fails yields
        // BILLING_ERROR.
        var resultCode = PurchasesProcessedResultCode.UNSPECIFIED

        for (purchase in purchases) {
            // Pending purchases are neither sent to the backend nor consumed or acknowledged.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                resultCode = PurchasesProcessedResultCode.PENDING_PURCHASE
                continue
            }

            // product details contain the product type of each purchased product
            val details = billingHelper.queryProductDetails(purchase.products, purchase.products)
            val url = ApiRequests.buildUrl(ApiRequest.Service.PURCHASE_DATA, null, null)
            val postData = listOf(
                PostData("purchase_data", purchase.originalJson),
                PostData("data_signature", purchase.signature)
            )
            val processData = try {
                HttpClient.postWithParams(url, postData)  // Make the POST call.
            } catch (e: Exception) {
                a_2.n(ApiRequests::class.java, "Unable to submit purchase data", e)
            }

            // Result code 12 is reported for a purchase that was already submitted
            val result = processData.resultType
            // Any other failed result marks IKNOW_ERROR and skips the consume or acknowledge step
            // for this purchase.
            if (!processData.needsRefresh() && result != 12) {
                resultCode = PurchasesProcessedResultCode.IKNOW_ERROR
                continue
            }
            resultCode = if (result == 12) {
                PurchasesProcessedResultCode.PURCHASE_DUPLICATE
            } else {
                PurchasesProcessedResultCode.PURCHASE_SUCCESSFUL
            }

            purchase.products.forEach {
                // Save Paid Plan Analytic
                val bundle = Bundle()
                bundle.putString("product_plan", it)
                AnalyticsTracker.getInstance().logEvent("payment", bundle)
            }

            // Consumed only when the products up to the first non-INAPP one after an INAPP one are
            // all INAPP. For example, [INAPP, INAPP] gives true, while [INAPP, SUBS] sets it back
            // to false and stops the loop.
            var isConsumable = false
            for (sku in purchase.products) {
                val productDetails = details.firstOrNull { it.productId == sku }
                if (productDetails?.productType == BillingClient.ProductType.INAPP) {
                    isConsumable = true
                } else if (isConsumable) {
                    isConsumable = false
                    break
                }
            }

            // Consumable products are consumed so they can be bought again. Everything else is
            // only acknowledged, and only if the store has not already recorded an
            // acknowledgement.
            if (isConsumable) {
                // Consume Product
                val consumeResult = billingHelper.consumePurchase(purchase.purchaseToken)
                val responseCode = consumeResult.billingResult.responseCode
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    resultCode = PurchasesProcessedResultCode.BILLING_ERROR
                    val error = "$responseCode ${purchase.purchaseToken}"
                    CrashReporter.getInstance().setCustomKey("Billing: Consume response", error)
                    BillingChecks.checkResult(consumeResult.billingResult, "Could not consume purchase")
                }
            } else if (!purchase.isAcknowledged) {
                // Acknowledge
                val ackPurchaseResult = billingHelper.acknowledgePurchase(purchase.purchaseToken)
                val responseCode = ackPurchaseResult.responseCode
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    resultCode = PurchasesProcessedResultCode.BILLING_ERROR
                    val error = "$responseCode ${purchase.purchaseToken}"
                    CrashReporter.getInstance().setCustomKey("Billing: Consume response", error)
                    BillingChecks.checkResult(ackPurchaseResult, "Could not acknowledge purchase")
                }
            }
        }

        // The last purchase time is stored per user, and only when the final outcome is a fresh
        // success; duplicates and errors leave it unchanged.
        if (resultCode == PurchasesProcessedResultCode.PURCHASE_SUCCESSFUL) {
            val time = System.currentTimeMillis()
            val userId = AppPreferences.getCurrentUser()
            if (!userId.isNullOrEmpty()) {
                AppPreferences.putLong(time, AppPreferences.joinKey("last_purchase_date", userId), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
            }
        }

        // Listeners are called on the main thread because they may update the UI.
        withContext(Dispatchers.Main) {
            if (resultCode != PurchasesProcessedResultCode.UNSPECIFIED) {
                membershipListeners.forEach {
                    it.onProductsLoaded(PurchasesProcessedResult(resultCode))
                }
            }
        }
    }

    /**
     * Catches up on purchases the app has not handled. Every purchase in the first list goes
     * through processPurchases, but in the second list only the unacknowledged ones do, and only
     * when the SUBSCRIPTIONS feature check answers OK.
     */
    suspend fun queryAndProcessPurchases(): List<Purchase> {
        val purchasesResults = billingHelper.queryPurchases()

        val pPurchases: List<Purchase> = purchasesResults.first.purchasesList
        processPurchases(pPurchases)

        val subscriptionsSupported =
            billingHelper.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (subscriptionsSupported.responseCode == BillingClient.BillingResponseCode.OK) {
            val unacknowledgedPurchases = mutableListOf<Purchase>()
            for (purchase in purchasesResults.second.purchasesList) {
                if (!purchase.isAcknowledged) {
                    unacknowledgedPurchases.add(purchase)
                }
            }
            processPurchases(unacknowledgedPurchases)
        }

        // Returns both lists whole, including purchases that were skipped or already acknowledged.
        return purchasesResults.second.purchasesList + pPurchases
    }


    /**
     * Once connected, purchases made while the app was away are processed.
     */
    fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Runs in the background scope because this callback comes from the billing client.
            scope.launch { queryAndProcessPurchases() }
        }
    }

    /**
     * Tells the listeners about the store's answer and processes the purchases it brought.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Listeners hear the raw store result on the main thread for every response code,
        // including cancellations and errors.
        CoroutineScope(Dispatchers.Main).launch {
            membershipListeners.forEach { it.onPurchasesUpdated(billingResult) }
        }
        // A null purchase list or a non-OK code means there is nothing to reconcile.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            scope.launch { processPurchases(purchases) }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Will attempt to reconnect only if it has not already established
        if (billingHelper.billingClient.connectionState == BillingClient.ConnectionState.CLOSED) {
            // A closed BillingClient cannot connect again, so a new helper with a fresh client is
            // built; the old one is dropped.
            billingHelper = BillingHelper(application, this)
        }
        if (!billingHelper.billingClient.isReady) {
            // The helper itself receives the connection callbacks.
            billingHelper.billingClient.startConnection(billingHelper)
        }
    }
    override fun onDestroy(owner: LifecycleOwner) {
        // Ending the connection moves the client to CLOSED, and that state is why the next
        // onCreate replaces the helper.
        if (billingHelper.billingClient.isReady) {
            billingHelper.billingClient.endConnection()
        }
    }
}
