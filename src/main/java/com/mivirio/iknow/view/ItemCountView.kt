/*
 * Shows a count next to a label: setItemCounts writes the count as plain decimal text and chooses
 * the ready-items label when typeReady is true, or the new-items label when it is false.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.mivirio.iknow.R

class ItemCountView(context: Context) : FrameLayout(context) {

    /**
     * These views are lateinit and are not assigned here, so whoever builds this view must set
     * them before setItemCounts runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var titleTextView: TextView
    lateinit var itemValueTextView: TextView
    lateinit var itemLabelTextView: TextView

    fun setItemCounts(itemReadyCount: Int, typeReady: Boolean) {
        itemLabelTextView.text = resources.getString(
            when (typeReady) {
                true -> R.string.home_screen_ready_items
                else -> R.string.home_screen_new_items
            }
        )
        itemValueTextView.text = itemReadyCount.toString()
    }
}
