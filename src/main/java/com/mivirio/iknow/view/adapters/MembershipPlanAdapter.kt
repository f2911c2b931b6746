/*
 * Shows the membership purchase screen as a list of typed rows: a header, a subscription status
 * row, then either an error row or one row per payment plan, and a bottom row of buttons. Callers
 * set the error flags, paymentPlans and contractInfo, then call buildItems, which rebuilds items
 * and refreshes the whole list. getItemViewType reads each row's type from items, and
 * onCreateViewHolder picks a holder by that type. Rows other than plans and the connection error
 * get all their content when the holder is created, while those two are filled in
 * onBindViewHolder. Clicks route back to the owning PurchasePlansActivity.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import adapter.FadeInAdapter
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.inappbilling.model.PaymentPlan
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.ContractInfo

class MembershipPlanAdapter(@JvmField val activity: PurchasePlansActivity) : FadeInAdapter() {
    /**
     * These four fields are read only by buildItems and onCreateViewHolder, so changing them shows
     * nothing until buildItems runs again.
     */
    var hasConnectionError = false
    var hasIabError = false
    var paymentPlans: List<PaymentPlan>? = null
    var contractInfo: ContractInfo? = null
    /**
     * Each pair holds a row type in index and, for plan rows only, the PaymentPlan to show.
     */
    val items: ArrayList<PaymentPlanPair> = ArrayList()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type is the row's ITEM_TYPE value, so RecyclerView recycles holders only between
     * rows of the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].index
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            ITEM_TYPE_PLAN -> {
                val planHolder = holder as MembershipPlanViewHolder
                val plan = items[position].plan as PaymentPlan
                planHolder.planTitle.text = plan.productTitle
                planHolder.planDescription.text = plan.getProductDescription(planHolder.context)
                planHolder.planPrice.text = plan.price
                // Both branches set the background and the campaign title's visibility, so a
                // recycled holder never keeps a campaign look from the previous plan.
                if (plan.isCampaign) {
                    val title = plan.getCampaignTitle(planHolder.context)
                    // A campaign plan with a null or empty campaign title still gets the campaign
                    // background, but the title line is hidden.
                    if (title != null && title.isNotEmpty()) {
                        planHolder.planCampaignTitle.visibility = View.VISIBLE
                        planHolder.planCampaignTitle.text = title
                    } else {
                        planHolder.planCampaignTitle.visibility = View.GONE
                    }
                    planHolder.itemView.setBackgroundResource(R.drawable.list_item_membership_plan_campaign_background)
                } else {
                    planHolder.planCampaignTitle.visibility = View.GONE
                    planHolder.itemView.setBackgroundResource(R.drawable.list_item_membership_plan_background)
                }
                // The lambda captures this bind's plan, so a recycled holder buys the plan it
                // currently shows.
                planHolder.itemView.setOnClickListener {
                    planHolder.adapter!!.activity.purchasePlan(
                        plan
                    )
                }
            }
            ITEM_TYPE_ERROR_CONNECTION -> {
                val errorHolder = holder as MembershipErrorViewHolder
                val context = errorHolder.context
                errorHolder.errorTitle.text =
                    context.getString(R.string.payment_connection_error_title)
                errorHolder.errorDescription.text =
                    context.getString(R.string.payment_connection_error_message)
            }
        }
        // Called after the type-specific binding, for every row type.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM_TYPE_ERROR_CONNECTION -> {
                return MembershipErrorViewHolder(
                    inflater,
                    parent
                )
            }
            // In a debuggable build the button grants plans through the activity; otherwise it
            // opens the help link string in a viewer.
            ITEM_TYPE_ERROR_IAB -> {
                val errorHolder = ItemViewHolder(
                    inflater.inflate(R.layout.list_item_membership_iab_error, parent, false)
                )
                val button = errorHolder.itemView.findViewById<Button>(R.id.error_button)!!
                button.setOnClickListener {
                    // Checks the debuggable bit of the running app's flags, not a build constant.
                    if (errorHolder.itemView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                        (errorHolder.itemView.context as PurchasePlansActivity).debugGrantPlans()
                    } else {
                        errorHolder.itemView.context.let { it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.getString(R.string.help_link_iab)))) }
                    }
                }
                return errorHolder
            }
            // The title is chosen from SessionManager.isTrial when the holder is created, not on
            // each bind.
            ITEM_TYPE_OWL -> {
                val owlHolder = ItemViewHolder(
                    inflater.inflate(R.layout.list_item_membership_owl, parent, false)
                )
                val titleView = owlHolder.itemView.findViewById<TextView>(R.id.title)!!
                // Modify title based on trial status.
                if (SessionManager.isTrial) {
                    titleView.text = owlHolder.resources.getString(R.string.payment_description_trial_title)
                } else {
                    titleView.text = owlHolder.resources.getString(R.string.payment_description_pro_title)
                }
                return owlHolder
            }
            ITEM_TYPE_BUTTONS -> {
                val homeBottomRowViewHolder =
                    MembershipBottomRowViewHolder(
                        inflater,
                        parent
                    )
                homeBottomRowViewHolder.couponButton.setOnClickListener(PurchasePlansClickListener(this, 0))
                // A null contractInfo shows the coupon button; INVISIBLE rather than GONE keeps
                // its space in the row.
                homeBottomRowViewHolder.couponButton.visibility =
                    if (contractInfo == null || contractInfo!!.canUseCoupons()) View.VISIBLE else View.INVISIBLE
                // Kind 0 goes to the coupon button and kind 1 to the partner-user button, so
                // PurchasePlansClickListener tells them apart by kind.
                homeBottomRowViewHolder.partnerUserButton.setOnClickListener(PurchasePlansClickListener(this, 1))
                return homeBottomRowViewHolder
            }
            // The status container is shown only for trial sessions and, like the header, is set
            // once at creation.
            ITEM_TYPE_SUBSCRIPTION -> {
                val subHolder = ItemViewHolder(
                    inflater.inflate(R.layout.list_item_membership_pro_subscription, parent, false)
                )
                val container = subHolder.itemView.findViewById<ViewGroup>(R.id.container)!!
                // If not trial, hide the pro subscription status details.
                if (SessionManager.isTrial) {
                    container.visibility = View.VISIBLE
                } else {
                    container.visibility = View.GONE
                }
                return subHolder
            }
            else -> {
                // ITEM_TYPE_PLAN and any unlisted type get a plan holder.
                return MembershipPlanViewHolder(
                    this,
                    inflater,
                    parent
                )
            }
        }
    }

    /**
     * Rows are always built in this order: header, subscription, at most one middle section,
     * buttons. The IAB error wins over the connection error, and plans show only when neither flag
     * is set. For example, two plans with no errors give types 5, 0, 1, 1, 4. With hasIabError
     * set, the same plans give 5, 0, 3, 4.
     */
    fun buildItems() {
        items.clear()
        items.add(PaymentPlanPair(ITEM_TYPE_OWL, null))
        items.add(PaymentPlanPair(ITEM_TYPE_SUBSCRIPTION, null))
        if (hasIabError) {
            items.add(PaymentPlanPair(ITEM_TYPE_ERROR_IAB, null))
        } else if (hasConnectionError) {
            items.add(PaymentPlanPair(ITEM_TYPE_ERROR_CONNECTION, null))
        } else if (paymentPlans != null) {
            for (plan in paymentPlans!!) {
                items.add(PaymentPlanPair(ITEM_TYPE_PLAN, plan))
            }
        }
        items.add(PaymentPlanPair(ITEM_TYPE_BUTTONS, null))
        // Rebinds every row, because the row count and the types can both change.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The values serve only as view types; the order of rows comes from buildItems, not from
         * these numbers.
         */
        const val ITEM_TYPE_OWL = 5
        const val ITEM_TYPE_SUBSCRIPTION = 0
        const val ITEM_TYPE_PLAN = 1
        const val ITEM_TYPE_ERROR_CONNECTION = 2
        const val ITEM_TYPE_ERROR_IAB = 3
        const val ITEM_TYPE_BUTTONS = 4
    }
}
