/*
 * Holds one membership plan row, inflated unattached into the optional parent, and exposes its
 * title, campaign title, description and price text views. It also keeps a reference to its
 * MembershipPlanAdapter, and each !! fails construction if the layout lacks that id.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import adapter.ContextViewHolder

class MembershipPlanViewHolder(
    val adapter: MembershipPlanAdapter,
    inflater: LayoutInflater,
    container: ViewGroup?
): ContextViewHolder(
    inflater.inflate(R.layout.list_item_membership_plan, container, false)
) {
    val planTitle = itemView.findViewById<TextView>(R.id.plan_title)!!
    val planCampaignTitle = itemView.findViewById<TextView>(R.id.plan_campaign_title)!!
    val planDescription = itemView.findViewById<TextView>(R.id.plan_description)!!
    val planPrice = itemView.findViewById<TextView>(R.id.plan_price)!!
}
