/*
 * Backs a list with two fixed study options, keep learning and mark incorrect, reusing
 * StudyOptionItemView rows and filling each with the option's title and description.
 */
package com.mivirio.iknow.fragment.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.mivirio.iknow.fragment.dialog.StudyOptionsDialogFragment.StudyOption

class StudyOptionsAdapter : BaseAdapter() {
    val options: List<StudyOption?>
    override fun getCount() = options.size

    override fun getItem(i: Int) = options[i]

    /**
     * The id equals the position; e.g. row 1 is MARK_INCORRECT with id 1.
     */
    override fun getItemId(i: Int) = i.toLong()

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        // Only a null view creates a new row; a recycled view must be a StudyOptionItemView for
        // the cast below.
        if (view == null) {
            view = StudyOptionItemView(viewGroup.context)
        }
        val itemView = view as StudyOptionItemView
        val option = options[i]
        if (option != null) {
            itemView.titleView.setText(option.title)
            itemView.subtitleView.setText(option.description)
        }
        return itemView
    }

    init {
        options = listOf(
            StudyOption.KEEP_LEARNING,
            StudyOption.MARK_INCORRECT
        )
    }
}
