package com.mivirio.iknow.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.json.ApiRequests
import app.prefs.AppPreferences
import base.BaseActivity
import com.mivirio.iknow.inappbilling.MembershipLifecycle
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("unused")
abstract class PaymentBaseActivity : BaseActivity() {

    protected lateinit var refreshLayout: SwipeRefreshLayout
    protected lateinit var coroutineScope: CoroutineScope

    protected abstract val billingManager: MembershipLifecycle

    protected abstract fun onBillingReady()

    protected fun initializeViews() {
        this.refreshLayout.setOnRefreshListener {
            // Purchases are queried before runTasks, so the user and payment data reload after
            // them.
            coroutineScope.launch {
                billingManager.queryAndProcessPurchases()
                runTasks()
                withContext(Dispatchers.Main) {
                    refreshLayout.isRefreshing = false
                }
            }
        }
    }

    protected fun runTasks() {
        coroutineScope.launch {
            // The spinner is a view, so it is only changed on the main thread.
            withContext(Dispatchers.Main) {
                refreshLayout.isRefreshing = true
            }

            val token = AppPreferences.getAccessToken(AppPreferences.getCurrentUser())
            // A null or empty token skips the request and yields a failure.
            val resultInfoResult: Result<ResultInfo> = if (!token.isNullOrEmpty()) {
                val operation = ApiRequests.getUserInfo(token)
                if (!operation.isSuccess) {
                    Result.failure(RuntimeException(operation.resultType.toString()))
                } else {
                    Result.success(
                        ResultInfo(
                            resultType = operation.resultType,
                            objects = listOf(operation.payload as UserInfo)
                        )
                    )
                }
            } else {
                // no stored server token
                Result.failure(RuntimeException("8"))
            }

            // On failure the current user stays as it was, and payment data still loads.
            if (resultInfoResult.isSuccess) {
                val resultInfo = resultInfoResult.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                SessionManager.setCurrentUser(resultInfo.objects.firstOrNull() as UserInfo?)
            }

            // Gets this coroutine's own scope.
            loadPaymentData(this)
            withContext(Dispatchers.Main) {
                refreshLayout.isRefreshing = false
                // Runs on the main thread after payment data loads, whether or not user info
                // succeeded.
                onBillingReady()
            }
        }
    }

    protected abstract suspend fun loadPaymentData(scope: CoroutineScope)

}
