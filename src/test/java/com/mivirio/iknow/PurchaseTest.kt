/*
 * Checks the purchase screens under Robolectric against the local test host that setUp starts
 * before each test. Each test logs an account in, builds a real activity, and waits for the
 * server's answers with TestServer.waitUntil, asserting that the wait succeeded. plansScreen opens
 * the plans list, waits for its rows, and then measures and lays out the list by hand so that row
 * views can be found by id. Store purchases are delivered by calling the billing connection's
 * onPurchasesUpdated directly. Their effect is then read from a dialog or from the server's user
 * info. The account's contract is state shared by the tests in one JVM, so the completed-purchase
 * test sends its requests to a separate server.
 */
package com.mivirio.iknow

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import app.prefs.AppPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mivirio.iknow.activity.ContractDetailsActivity
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.view.adapters.MembershipPlanAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubs.Server

/** Purchase: plans with the store unpaid, contract details, coupons. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test below logs in and loads data through this host, so it must be up before any
        // activity is built.
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames only as the test's clock moves, so spinners can't hold idle()
    }

    /** The plans screen as a user opens it, once its rows are built and laid out. */
    private fun plansScreen(): Pair<PurchasePlansActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(PurchasePlansActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Both conditions must hold: the adapter has rows and the swipe refresh has stopped. This
        // way the list under test is the one left after loading ends, not a partial one.
        assertTrue(TestServer.waitUntil { (list.adapter as MembershipPlanAdapter).items.isNotEmpty() && !activity.swipeRefreshLayout.isRefreshing })
        // With frames paused, no layout pass runs by itself, so the list is sized to a fixed 1080
        // by 6000 pixels. The tall height lets the RecyclerView bind every row, which lets
        // findViewById on the list reach the title and the coupon button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return activity to list
    }

    @Test
    fun contractDetailsShowTheServerContractWithConfetti() {
        // The no-argument login uses the default account, whose contract the checks below expect
        // to be the mobile store subscription.
        TestServer.logIn()
        // The congratulate extra is what the thanks panel and confetti checks below depend on.
        val activity = Robolectric.buildActivity(
            ContractDetailsActivity::class.java, Intent(app, ContractDetailsActivity::class.java).putExtra("extra:congratulate", true)
        ).setup().get()
        val message = activity.getString(R.string.payment_message_mobile_store_sub)
        // text3 holds the contract message only after the server's contract arrives. Waiting on it
        // also places every later check after the load.
        assertTrue(TestServer.waitUntil { activity.findViewById<TextView>(R.id.text3).text.toString() == message })
        assertEquals(activity.getString(R.string.payment_premium_user), activity.findViewById<TextView>(R.id.text1).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.thanks_container).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.confetti_view).visibility)
        // A user who already has this contract is not offered the plans button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.show_plans_button).visibility)
    }


    @Test
    fun plansScreenLoadsTheServerPlansWithTheStoreUnpaid() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val (activity, list) = plansScreen()
        val adapter = list.adapter as MembershipPlanAdapter
        assertEquals(emptyList<Any>(), adapter.paymentPlans)   // loaded, but no store product matches a server plan
        // With no payment plans, exactly three rows remain, in this order, identified by each
        // item's index.
        assertEquals(listOf(MembershipPlanAdapter.ITEM_TYPE_OWL, MembershipPlanAdapter.ITEM_TYPE_SUBSCRIPTION, MembershipPlanAdapter.ITEM_TYPE_BUTTONS),
            adapter.items.map { it.index })
        // The title shows the trial wording because this account is still on a trial contract.
        assertEquals(activity.getString(R.string.payment_description_trial_title), list.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.coupon_button).visibility)   // a trial contract may use coupons
    }

    @Test
    fun couponIsAppliedOnceAndRefusedTheSecondTime() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val (activity, list) = plansScreen()
        // Two rounds with the same code: the first must be accepted and the second refused as
        // already applied, so the server has to remember the redemption between requests.
        for (expected in listOf(R.string.payment_coupon_code_applied, R.string.payment_coupon_error_already_applied_code)) {
            list.findViewById<View>(R.id.coupon_button).performClick()
            val tag = "dialog:RedeemCouponDialogFragment"
            // The dialog fragment is added after the click has been processed, so it is waited for
            // by its tag rather than read at once.
            assertTrue(TestServer.waitUntil { activity.supportFragmentManager.findFragmentByTag(tag) != null })
            val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
            dialog.findViewById<EditText>(R.id.coupon_input)!!.setText("WELCOME10")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val message = activity.getString(expected)
            // Only the latest toast is compared, and the two rounds expect different messages, so
            // the first round's toast cannot satisfy the second.
            assertTrue(TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == message })
        }
    }

    @Test
    fun pendingPurchaseFromTheStoreIsHeldAndTheScreenSaysSo() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val (activity, _) = plansScreen()
        // The billing library reads purchaseState 4 in this JSON as a pending purchase; the
        // completed test below uses 1 for purchased.
        val pending = Purchase("""{"productId":"iknow.premium.monthly","purchaseToken":"token-1","purchaseState":4}""", "signature")
        // An OK result with the purchase list is handed to the listener exactly as a store update
        // would arrive.
        activity.getBillingManager().billingConnection.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(pending)
        )
        val tag = "dialog:payment:pendingPurchase"
        // The screen reports the held purchase by showing a dialog under this tag.
        assertTrue(TestServer.waitUntil { activity.supportFragmentManager.findFragmentByTag(tag) != null })
    }

    @Test
    fun completedPurchaseFromTheStoreLandsOnTheServerAndMakesTheUserPremium() {
        val own = Server.start(0)   // a server of its own, so bob stays on trial for the other tests of this JVM
        // The app takes its API base from this system preference, so every later request, the
        // login below included, goes to the separate server.
        AppPreferences.putString("preference_api_base_url", own.baseUrl(), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        // The returned token is used afterwards to read the user back from the server.
        val token = TestServer.logIn("bob@example.com", "bob-pass-2")
        val (activity, _) = plansScreen()
        val bought = Purchase("""{"productId":"iknow.premium.monthly","purchaseToken":"token-2","purchaseState":1}""", "signature")
        activity.getBillingManager().billingConnection.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(bought)
        )
        // The purchase reaches the server asynchronously; the contract code turns into the product
        // id once the server has accepted it.
        assertTrue(TestServer.waitUntil { (ApiRequests.getUserInfo(token).payload as UserInfo).contractCode == "iknow.premium.monthly" })
        own.stop()
    }
}
