/*
 * Holds the bottom row of a membership list, inflated unattached into the optional parent, and
 * exposes its coupon and partner user buttons; each !! fails construction if its id is missing.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.mivirio.iknow.R
import adapter.ContextViewHolder

class MembershipBottomRowViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup?
): ContextViewHolder(
    inflater.inflate(R.layout.list_item_membership_bottom_row, container, false)
) {
    val couponButton = itemView.findViewById<Button>(R.id.coupon_button)!!
    val partnerUserButton = itemView.findViewById<Button>(R.id.dmm_user_button)!!
}
