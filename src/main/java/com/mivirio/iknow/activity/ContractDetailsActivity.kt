/*
 * Shows the user's current plan and, when opened to congratulate after a purchase, a thank-you
 * banner with confetti. onCreate reads two intent extras, looks up the views and plays the
 * confetti only on first creation. loadPaymentData loads the contract through ContractLoader and
 * hands the first returned object to bindView on the main thread. bindView picks one set of texts
 * by a fixed priority: trial, DMM free, subscription, group, lifetime, then a dated plan.
 * onProductsLoaded closes the screen once a purchase succeeds.
 */
package com.mivirio.iknow.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import com.mivirio.iknow.R
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.inappbilling.MembershipLifecycle.PurchasesProcessedResultCode
import com.mivirio.iknow.inappbilling.PurchasesProcessedResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.ContractInfo
import com.mivirio.iknow.view.KonfettiViewCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class ContractDetailsActivity : PaymentBaseActivity() {

  companion object {
    /**
     * Static field readable from Java; onDestroy sets it back to false.
     */
    @JvmField
    var active = false
  }

  lateinit var owlImage: ImageView
  lateinit var viewPlansButton: Button
  lateinit var statusTextView: TextView
  lateinit var expirationTextView: TextView
  lateinit var messageTextView: TextView
  lateinit var thanksContainer: ViewGroup
  lateinit var thanksTitle: TextView
  lateinit var confettiView: KonfettiViewCompat
  /**
   * Set from the "extra:congratulate" extra, false when absent; it controls the banner in onCreate
   * and hides the plans button at the end of bindView.
   */
  var congratulate = false
  /**
   * Chooses between the new and extend thank-you titles; it defaults to true both when the key is
   * missing and when there are no extras at all.
   */
  var isNewProUser = false

  override fun onCreate(savedInstanceState: Bundle?) {
    // Called before super.onCreate and setContentView so the transparent dark system bars apply
    // from the first layout.
    enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_contract_details)
    congratulate = intent.extras?.getBoolean("extra:congratulate") ?: false
    isNewProUser = intent.extras?.getBoolean("extra:isNewProUser", true) ?: true
    initViews(savedInstanceState)

    owlImage = findViewById(R.id.owl_icon)
    viewPlansButton = findViewById<Button>(R.id.show_plans_button).apply {
      setOnClickListener(ActivityClickListener(this@ContractDetailsActivity, 0))
    }
    statusTextView = findViewById(R.id.text1)
    expirationTextView = findViewById(R.id.text2)
    messageTextView = findViewById(R.id.text3)

    thanksContainer = findViewById(R.id.thanks_container)
    thanksTitle = findViewById(R.id.thanks_title)
    confettiView = findViewById(R.id.confetti_view)

    // A recreated activity has a non-null savedInstanceState, so the banner setup and confetti are
    // not replayed after a rotation.
    if (savedInstanceState == null && congratulate) {
      thanksContainer.visibility = View.VISIBLE
      thanksTitle.text = thanksTitle.resources.getString(
        if (isNewProUser) { R.string.payment_thanks_new_title }
        else { R.string.payment_thanks_extend_title }
      )

      val colors =
        listOf(0x29CDFF, 0x78FF44, 0xA864FD, 0xFF718D, 0xFDFF6A)
      // emission rate for 100 particles
      val emitter = Emitter(100, TimeUnit.MILLISECONDS).max(100)
      // A spread of 360 fires in every direction from the centre of the view; particle speeds
      // range from 0 to 30, and damping 0.9 slows them as they fly.
      val party = Party(
        spread = 360, speed = 0f, maxSpeed = 30f, damping = 0.9f, colors = colors,
        position = Position.Relative(0.5, 0.5), emitter = emitter
      )

      confettiView.visibility = View.VISIBLE
      // The three copies change only position and add 1000, 2000 and 3000 to the delay, so they
      // play one after another after the first party.
      val delay = party.delay
      confettiView.addParties(
        listOf(
          party,
          party.copy(position = Position.Relative(0.3, 0.4), delay = delay + 1000),
          party.copy(position = Position.Relative(0.7, 0.3), delay = delay + 2000),
          party.copy(position = Position.Relative(0.4, 0.2), delay = delay + 3000)
        )
      )
    }

    ViewCompat.setOnApplyWindowInsetsListener(
      findViewById<View>(R.id.scroll_view),
      InsetsListener(findViewById<View>(R.id.scroll_view), 0)
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    active = false
  }

  override fun onResume() {
    super.onResume()
    runTasks()
  }

  /**
   * Runs in the caller's coroutine context; a failed load returns early and leaves the texts
   * unchanged.
   */
  override suspend fun loadPaymentData(scope: CoroutineScope) {
    withContext(scope.coroutineContext) {
      val result = ContractLoader(getBillingManager()).runContractLoad()
      if (result.isFailure) {
        return@withContext
      }

      // An empty or null object list yields null, and bindView then returns without touching the
      // views.
      val contractInfo = result.getOrNull()?.objects?.firstOrNull() as ContractInfo?
      withContext(Dispatchers.Main) {
        bindView(contractInfo)
      }
    }
  }

  /**
   * Branch order matters: SessionManager.isTrial wins over any contract, and a contract that is
   * both a subscription and a group shows the subscription texts.
   */
  private fun bindView(contractInfo: ContractInfo?) {
    if (contractInfo == null) {
      return
    }

    // The button is reset to the show-plans text and hidden first, so only the trial branch and
    // the dated-plan branch make it visible again.
    viewPlansButton.text = resources.getString(R.string.payment_show_plans_button)
    viewPlansButton.visibility = View.GONE

    val noExpiration = resources.getString(R.string.payment_expiration_none_title)
    when {
      SessionManager.isTrial -> {
        statusTextView.text = resources.getString(R.string.payment_free_trial)
        expirationTextView.text =
          resources.getQuantityString(
            R.plurals.payment_remaining_sessions,
            SessionManager.sessionsRemaining,
            SessionManager.sessionsRemaining
          )
        messageTextView.text = resources.getString(R.string.payment_choose_plan)
        viewPlansButton.visibility = View.VISIBLE
      }
      contractInfo.planType == ContractInfo.PlanType.DMM_FREE -> {
        statusTextView.text = contractInfo.name
        expirationTextView.text = noExpiration
        messageTextView.text = resources.getString(R.string.payment_dmm_premium_user_details)
      }
      contractInfo.subscription -> {
        statusTextView.text = resources.getString(R.string.payment_premium_user)
        expirationTextView.text = resources.getString(R.string.payment_subscription)
        // Google Play subscriptions get the mobile-store message; every other plan type gets the
        // website message.
        if (contractInfo.planType == ContractInfo.PlanType.GOOGLE_PLAY) {
          messageTextView.text = resources.getString(R.string.payment_message_mobile_store_sub)
        } else {
          messageTextView.text = resources.getString(R.string.payment_message_website_sub)
        }
      }
      contractInfo.group -> {
        statusTextView.text = resources.getString(R.string.payment_premium_user)
        // A group contract without a date shows the same "none" text as a lifetime contract.
        expirationTextView.text = contractInfo.expirationDate ?: noExpiration
        messageTextView.text = resources.getString(R.string.payment_message_group)
      }
      contractInfo.lifetimeContract -> {
        statusTextView.text = resources.getString(R.string.payment_premium_user)
        expirationTextView.text = noExpiration
        messageTextView.text = resources.getString(R.string.payment_message_lifetime)
      }
      else -> {
        // Note: expirationDate can be null
        statusTextView.text = resources.getString(R.string.payment_premium_user)
        val expirationDate = contractInfo.expirationDate
        // Only a plan with a known expiration date offers the extend button; without a date it
        // shows the "none" text and keeps the button hidden.
        if (expirationDate == null) {
          expirationTextView.text = noExpiration
        } else {
          expirationTextView.text = expirationDate
          viewPlansButton.text = resources.getString(R.string.payment_extend_plans_button)
          viewPlansButton.visibility = View.VISIBLE
        }
        messageTextView.text = resources.getString(R.string.payment_message_autorenew)
      }
    }

    // Runs after the when block, so on the congratulation screen the button stays hidden whichever
    // branch showed it.
    if (congratulate) {
      viewPlansButton.visibility = View.GONE
    }
  }

  override fun onBillingReady() {
    // The image follows the trial state at the moment billing becomes ready.
    owlImage.setImageResource(
      if (SessionManager.isTrial) {
        R.drawable.ic_owl_conversation_topics
      } else {
        R.drawable.ic_owl_literature
      }
    )
  }

  override fun onProductsLoaded(result: PurchasesProcessedResult) {
    super.onProductsLoaded(result)
    // The base handling runs first; only a successful purchase closes this screen.
    if (result.code == PurchasesProcessedResultCode.PURCHASE_SUCCESSFUL) {
      finish()
    }
  }

  /**
   * Accepts dialog click events and ignores them.
   */
  @Suppress("UNUSED_PARAMETER", "unused")
  fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
  }
}
