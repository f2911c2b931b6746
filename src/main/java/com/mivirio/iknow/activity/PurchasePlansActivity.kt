/*
 * Shows membership plans in a list backed by MembershipPlanAdapter and drives buying one through
 * confirm dialogs and the billing manager. onCreate builds the list and then calls runTasks.
 * loadPaymentData fills the adapter in a fixed order: plans, then contract info, then billing
 * readiness, rebuilding items on the main thread after each step. Dialog answers come back as
 * DialogClickEvent and are dispatched by dialog name, with the chosen plan carried in the dialog's
 * argument bundle. A successful purchase result closes the activity.
 */
package com.mivirio.iknow.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.helper.AuthenticationHelper.DmmFlowType
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.helper.DmmAuthHelper
import com.mivirio.iknow.inappbilling.MembershipLifecycle.PurchasesProcessedResultCode
import com.mivirio.iknow.inappbilling.PurchasesProcessedResult
import com.mivirio.iknow.inappbilling.model.PaymentPlan
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.ContractInfo
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskStartedEvent
import com.mivirio.iknow.view.adapters.MembershipPlanAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchasePlansActivity : PaymentBaseActivity() {
    /**
     * Assigned in onCreate before runTasks; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchasePlansAdapter : MembershipPlanAdapter

    /**
     * No argument bundle is passed because a positive answer only needs to open registration.
     */
    fun showNotRegisteredDialog() {
        DialogShortcuts.showConfirmDialog(this,
            "dialog:NotRegistered",
            R.string.dialog_title_register_before_payment,
            R.string.dialog_message_register_before_payment,
            null)
    }

    /** Asks to confirm the purchase; the "dialog:ConfirmPurchase" case launches it. */
    fun purchasePlan(plan: PaymentPlan) {
        // Users who are not yet onboarded get the registration prompt instead of the purchase
        // confirmation.
        if (!SessionManager.isOnboarded) {
            showNotRegisteredDialog()
            return
        }
        DialogShortcuts.showConfirmDialog(this,
            "dialog:ConfirmPurchase",
            R.string.dialog_title_confirm_purchase,
            R.string.dialog_message_confirm_purchase,
            Bundle().apply { putSerializable("arg:PaymentPlan", plan) })
    }

    /** Debug builds: loads the plans and the billing state again instead of opening the help link. */
    fun debugGrantPlans() {
        this.runTasks()
    }

    override fun onProductsLoaded(result: PurchasesProcessedResult) {
        when (result.code) {
            // Only a successful purchase closes the screen; every other code keeps the base class
            // handling.
            PurchasesProcessedResultCode.PURCHASE_SUCCESSFUL -> finish()
            else -> super.onProductsLoaded(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, giving a dark status bar tinted with the navigation
        // background colour.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(ContextCompat.getColor(baseContext, R.color.background_navigation)),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership)
        initViews(savedInstanceState)
        purchasePlansAdapter = MembershipPlanAdapter(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(rootView.context)
            adapter = purchasePlansAdapter
        }

        // Runs after the adapter is created because the loaders write straight into it.
        this.runTasks()
    }

    fun onEventMainThread(event: TaskStartedEvent) {
        when (event.taskId) {
            // Only task id 44 shows a progress dialog; the finished handler below pairs with it.
            44 -> showProgressDialogWithMessage(null)
            else -> {} //IGNORE
        }
    }
    
    fun onEventMainThread(event: TaskFinishedEvent) {
        when (event.taskId) {
            44 -> {
                dismissProgressDialog()
                // A failed task only dismisses the progress dialog and leaves the shown data
                // unchanged; success runs the tasks again.
                if (event.result.isSuccess) {
                    this.runTasks()
                }
            }
            else -> {} //IGNORE
        }
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        when (event.name) {
            "dialog:DmmPaidInfo" -> if (event.which == DialogInterface.BUTTON_POSITIVE) {
                DmmAuthHelper.launchDmmAuth(this, DmmFlowType.LINK)
            }
            "dialog:NotRegistered" -> if (event.which == DialogInterface.BUTTON_POSITIVE) {
                val intent = Intent(this, RegistrationActivity::class.java)
                // Registration is started for a result with request code 103.
                startActivityForResult(intent, 103)
            }
            "dialog:payment:iknowError" -> finish()
            "dialog:payment:pendingPurchase" -> finish()
            "dialog:ConfirmPurchase" -> if (event.which == DialogInterface.BUTTON_POSITIVE) {
                val args = event.args
                // A missing argument, or one that is not a PaymentPlan, makes the as? cast yield
                // null, and the purchase is skipped without any message.
                val planArg = args?.getSerializable("arg:PaymentPlan") as? PaymentPlan

                if (planArg != null) {
                    getBillingManager().launchPurchase(this, planArg)
                }
            }
            else -> {} //!Unrecognized dialog
        }
    }

    override suspend fun loadPaymentData(scope: CoroutineScope) {
        withContext(scope.coroutineContext) {
            // Plans load first, and the Result is handled on the main thread because the adapter
            // drives views.
            PaymentPlanLoader(getBillingManager()).runPaymentPlanLoad().let {
                withContext(Dispatchers.Main) {
                    it.onSuccess { plans ->
                        @Suppress("UNCHECKED_CAST")
                        purchasePlansAdapter.paymentPlans = plans?.objects as List<PaymentPlan>?
                        purchasePlansAdapter.hasConnectionError = false
                        purchasePlansAdapter.buildItems()
                    }.onFailure {
                        // Items are rebuilt only when the error state changes, so repeated
                        // failures don't redraw the list. A success always clears the flag and
                        // rebuilds.
                        if(purchasePlansAdapter.hasConnectionError != true) {
                            purchasePlansAdapter.hasConnectionError = true
                            purchasePlansAdapter.buildItems()
                        }
                    }
                }
            }

            // The contract load runs after the plan load and shares the same hasConnectionError
            // flag. A contract failure therefore shows the error even if plans loaded, and a
            // contract success clears it even if plans failed.
            ContractLoader(getBillingManager()).runContractLoad().let {
                withContext(Dispatchers.Main) {
                    it.onSuccess { contracts ->
                        purchasePlansAdapter.contractInfo = contracts?.objects?.firstOrNull() as ContractInfo?
                        purchasePlansAdapter.hasConnectionError = false
                        purchasePlansAdapter.buildItems()
                    }.onFailure {
                        if(purchasePlansAdapter.hasConnectionError != true) {
                            purchasePlansAdapter.hasConnectionError = true
                            purchasePlansAdapter.buildItems()
                        }
                    }
                }
            }

            // In-app billing is unavailable unless the billing client reports itself usable
            withContext(Dispatchers.Main) {
                // isReady being false sets hasIabError. The rebuild after it runs every time,
                // whether or not the flag changed.
                purchasePlansAdapter.hasIabError = getBillingManager().billingConnection.billingClient.let {
                    !it.isReady
                }
                purchasePlansAdapter.buildItems()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX : Int = 0
    }
}
