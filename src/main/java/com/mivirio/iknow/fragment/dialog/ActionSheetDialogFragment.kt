/*
 * Shows a bottom sheet with one inflated row per ActionItem passed in the arguments, each row
 * showing the item's icon and title. All rows go into a single vertical LinearLayout, which
 * becomes the sheet's content. A tap on a row goes to DismissAndInvokeListener, which receives
 * both this fragment and the item.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.StringUtils

/**
 * A fragment for displaying a simple menu of actions.
 */
class ActionSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Filled in onCreateView from the arguments; reading it earlier throws.
     */
    private lateinit var actions: List<ActionItem>

    /**
     * Lazily-initialized `LinearLayout` holding the action items to show.
     */
    private val actionsView by lazy {
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments or a missing list give an empty list, so the sheet shows an empty
        // layout.
        actions = arguments?.getParcelableArrayList("arg:Actions") ?: listOf()
        for (item in actions) {
            // Inflated with attachToRoot false to take the parent's layout params, then added once
            // on the next line.
            val view = inflater.inflate(R.layout.sheet_dialog_action_item, actionsView, false) as LinearLayout
            actionsView.addView(view)
            val icon = view.findViewById<ImageView?>(R.id.action_icon)
            icon?.setImageResource(item.iconRes)
            view.findViewById<TextView?>(R.id.action_title)?.apply {
                text = StringUtils.getString(item.titleRes)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.label))
            }
            view.setOnClickListener(DismissAndInvokeListener(this, item))
        }
        return actionsView
    }
}
