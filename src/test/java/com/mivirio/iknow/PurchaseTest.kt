package com.mivirio.iknow

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import com.mivirio.iknow.activity.ContractDetailsActivity
import com.mivirio.iknow.activity.OnboardingLoginTask
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.activity.emailRegistrationRequest
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.mivirio.iknow.view.adapters.MembershipPlanAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Purchase: plans with the store unpaid (J35), contract details (J36), coupons (J37). */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SessionManager.currentUser = null
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames only as the test's clock moves, so spinners can't hold idle()
    }

    private fun waitUntil(cond: () -> Boolean): Boolean {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun logIn(email: String, password: String) {
        val token = (ApiRequests.login(email, password).payload as Oauth).accessToken
        SessionManager.loginUser(ApiRequests.getUserInfo(token).payload as UserInfo, token)
    }

    @Test
    fun contractDetailsShowTheServerContractWithConfetti() {
        logIn("alice@example.com", "alice-pass-1")
        val activity = Robolectric.buildActivity(
            ContractDetailsActivity::class.java, Intent(app, ContractDetailsActivity::class.java).putExtra("extra:congratulate", true)
        ).setup().get()
        val message = activity.getString(R.string.payment_message_mobile_store_sub)
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.text3).text.toString() == message })
        assertEquals(activity.getString(R.string.payment_premium_user), activity.findViewById<TextView>(R.id.text1).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.thanks_container).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.confetti_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.show_plans_button).visibility)
    }

}
