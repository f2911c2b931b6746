/*
 * Builds the bottom sheet's content as a vertical list with one tappable row for each ActionItem
 * passed in the arguments under "arg:Actions". Each row shows the item's icon and title, and its
 * clicks go to an ActionClickListener that holds this fragment and that item. The container is
 * created lazily and calls requireContext, so it is first touched in onCreateView, when the
 * fragment is attached.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.dpToPx

@StabilityInferred(parameters = 0)
class ActionBottomSheetDialogFragment: F0.p_2() {
    /**
     * Created once per fragment instance and reused as the returned view; onCreateView adds the
     * rows to this same object.
     */
    private val linearLayout: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val padding = dpToPx(32f)
            setPadding(0, padding, 0, padding)
            background = ContextCompat.getDrawable(requireContext(), R.drawable.background_selectable)
        }
    }
    private lateinit var actions: List<ActionItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the arguments or the key are missing, the list is empty, so no rows are added and
        // only the padded container is shown.
        actions = arguments?.getParcelableArrayList("arg:Actions") ?: emptyList()

        linearLayout.apply {
            actions.forEach {
                // Passing this as parent with attachToRoot false gives the row LinearLayout layout
                // params, and the row is then added explicitly on the next line.
                val v = inflater.inflate(R.layout.sheet_dialog_action_item, this, false) as LinearLayout
                this.addView(v)

                with(v) {
                    // Safe calls mean a row layout without the icon or title id just skips that
                    // part instead of failing.
                    this.findViewById<ImageView>(R.id.action_icon)?.setImageResource(it.iconRes)
                    this.findViewById<TextView>(R.id.action_title)?.apply {
                        text = getString(it.titleRes)
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.label))
                    }
                    setOnClickListener(ActionClickListener(this@ActionBottomSheetDialogFragment, it))
                }
            }
        }
        return linearLayout
    }
}
