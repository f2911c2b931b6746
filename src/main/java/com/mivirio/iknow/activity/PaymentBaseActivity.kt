/*
 * Gives payment screens a shared base that stays registered as a billing listener with the
 * application's MembershipLifecycle while the activity lives, and turns billing results into alert
 * dialogs. A refresh, from the swipe gesture or a matching activity result, runs runTasks on a
 * background coroutine. runTasks fetches the user's info with the stored access token, saves it
 * through SessionManager, then waits for the subclass's loadPaymentData. Only after that does it
 * hide the spinner and call onBillingReady on the main thread. swipeRefreshLayout must be
 * assigned, as initViews does, before initializeViews or runTasks run, because both use it.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.json.ApiRequests
import app.prefs.AppPreferences
import base.BaseActivity
import com.android.billingclient.api.BillingResult
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.inappbilling.BillingException
import com.mivirio.iknow.inappbilling.BillingListener
import com.mivirio.iknow.inappbilling.MembershipLifecycle
import com.mivirio.iknow.inappbilling.PurchasesProcessedResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("unused")
abstract class PaymentBaseActivity : BaseActivity(), BillingListener {
    /**
     * Work starts on Dispatchers.Default, so every view change below switches to Dispatchers.Main
     * with withContext first.
     */
    @JvmField
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    override fun onProductsLoaded(result: PurchasesProcessedResult) {
        // Codes other than the two below show nothing.
        when (result.code) {
            MembershipLifecycle.PurchasesProcessedResultCode.IKNOW_ERROR -> {
                // Sends a non-fatal report before the tagged alert, so the failure is recorded
                // even if the dialog is never seen.
                CrashReporter.getInstance()
                    .recordException(
                        BillingException(
                            "Billing error: purchase completed on play store but iKnow returned error",
                            null
                        )
                    )
                DialogShortcuts.showAlertWithTag(
                    this,
                    "dialog:payment:iknowError",
                    R.string.error_title_purchase_iknow_error,
                    R.string.error_message_purchase_iknow_error
                )
            }
            MembershipLifecycle.PurchasesProcessedResultCode.PENDING_PURCHASE ->
                DialogShortcuts.showAlertWithTag(
                    this,
                    "dialog:payment:pendingPurchase",
                    R.string.payment_pending_purchase_title,
                    R.string.payment_pending_purchase_message
                )
            else -> {}
        }
    }

    /**
     * Codes 0 and 1 show nothing, 7 shows the pending-transactions alert, and any other code shows
     * the generic purchase error; for example, code 3 gets the generic alert.
     */
    final override fun onPurchasesUpdated(billingResult: BillingResult) {
        val code: Int = billingResult.responseCode
        if (code != 0 && code != 1) {
            if (code == 7) {
                DialogShortcuts.showAlert(
                    this,
                    R.string.error_title_pending_transactions,
                    R.string.error_message_pending_transactions
                )
            } else {
                DialogShortcuts.showAlert(
                    this,
                    R.string.error_title_purchase_product,
                    R.string.error_message_purchase_product
                )
            }
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 103 triggers a reload, but super still receives every result.
        if (requestCode == 103) {
            runTasks()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy, so the manager stops calling back into a destroyed
        // activity.
        getBillingManager().addMembershipListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        getBillingManager().membershipListeners.remove(this)
    }

    protected fun initializeViews() {
        // Replaces any refresh listener set earlier, such as the one from initViews. runTasks only
        // launches its own coroutine and returns, so the spinner can be cleared here before that
        // work ends; runTasks clears it again when it finishes.
        this.swipeRefreshLayout.setOnRefreshListener {
            coroutineScope.launch {
                getBillingManager().queryAndProcessPurchases()
                runTasks()
                withContext(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    fun runTasks() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                swipeRefreshLayout.isRefreshing = true
            }

            // A null or empty token becomes a failure, so no user is saved, but payment data still
            // loads below.
            val token = AppPreferences.getAccessToken(AppPreferences.getCurrentUser())
            val resultInfoResult: Result<ResultInfo> = if (!token.isNullOrEmpty()) {
                val operation = ApiRequests.getUserInfo(token)
                if (!operation.isSuccess) {
                    Result.failure(RuntimeException(operation.resultType.toString()))
                } else {
                    Result.success(
                        ResultInfo(
                            status = operation.resultType,
                            objects = listOf(operation.payload as UserInfo)
                        )
                    )
                }
            } else {
                // no stored server token
                Result.failure(RuntimeException("8"))
            }

            // On failure, the user stored by SessionManager is left as it was; on success, the
            // one-element list gives that user.
            if (resultInfoResult.isSuccess) {
                val resultInfo = resultInfoResult.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                SessionManager.saveCurrentUser(resultInfo.objects.firstOrNull() as UserInfo?)
            }

            // Runs on the background coroutine, which passes itself as the scope; the returned
            // value is not used.
            loadPaymentData(this)
            // The spinner is hidden and onBillingReady runs only after loadPaymentData returns.
            withContext(Dispatchers.Main) {
                swipeRefreshLayout.isRefreshing = false
                onBillingReady()
            }
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This item id is handled as a back press through the dispatcher; every other item goes to
        // super.
        if (item.getItemId() == 16908332) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getBillingManager(): MembershipLifecycle {
        return (application as CustomApplication).getBilling()
    }

    /**
     * Sets the toolbar as the action bar with the up arrow, attaches MainMenuRefreshListener with
     * the orange spinner color, and restores the spinner state from "key:IsRefreshing", using
     * false when there is no saved state.
     */
    fun initViews(savedInstanceState: Bundle?) {
        var isRefreshing: Boolean
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val listener = MainMenuRefreshListener(this, swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(listener)
        val colors = intArrayOf(
            ResourcesCompat.getColor(
                swipeRefreshLayout.getResources(),
                R.color.app_orange,
                null
            )
        )
        swipeRefreshLayout.setColorSchemeColors(*colors)
        if (savedInstanceState != null) {
            isRefreshing = savedInstanceState.getBoolean("key:IsRefreshing")
        } else {
            isRefreshing = false
        }
        swipeRefreshLayout.setRefreshing(isRefreshing)
        this.swipeRefreshLayout = swipeRefreshLayout
    }

    /**
     * Does nothing unless overridden; called on the main thread after each runTasks.
     */
    open fun onBillingReady() {
    }

    abstract suspend fun loadPaymentData(scope: CoroutineScope): Any
}
