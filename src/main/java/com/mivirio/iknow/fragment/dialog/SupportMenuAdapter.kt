/*
 * Backs a two-row list with FAQ and support entries. Each row is an alert_list_row TextView with a
 * string and a tinted icon on its left. Views passed back by the list are rebound rather than
 * re-inflated. Each row gets a SupportHelpClickListener keyed by its position.
 */
package com.mivirio.iknow.fragment.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mivirio.iknow.R

internal class SupportMenuAdapter : BaseAdapter() {
    /**
     * Each pair is a string resource and an icon resource. A pair's position here is the index
     * given to the click listener.
     */
    private val items = listOf(
            R.string.menu_faq to R.drawable.ic_baseline_question_answer_24dp,
            R.string.menu_support to R.drawable.ic_mail_outline_24dp
    )

    override fun getCount() = items.size
    override fun getItem(i: Int) = items[i]
    override fun getItemId(i: Int) = i.toLong()

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val context = parent.context
        // A recycled view is reused and only rebound, and a null view inflates a new row.
        val textView = view as TextView? ?: run {
            LayoutInflater.from(context).inflate(R.layout.alert_list_row, parent, false) as TextView
        }
        val (stringResId, iconResId) = items[i]
        textView.text = context.getText(stringResId)
        textView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableCompat.wrap(
                        ContextCompat.getDrawable(context, iconResId)!!
                ).also {
                    DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.label))
                },
                null,
                null,
                null
        )
        textView.setOnClickListener(SupportHelpClickListener(i))
        return textView
    }
}
