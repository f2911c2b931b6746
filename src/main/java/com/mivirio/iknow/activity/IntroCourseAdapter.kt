/*
 * Feeds a RecyclerView with one header row followed by one row per intro course. Position 0 has
 * view type 0 and gets a PageViewHolder with nothing bound. Every later position p shows items[p -
 * 1] in a CourseItemViewHolder, filling in title, examples and difficulty text coloured by level.
 * It also attaches a click listener built from the activity and that course.
 */
package com.mivirio.iknow.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.documentfile.provider.a_2
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.IntroCourseData
import com.mivirio.iknow.utils.AppUtils
import app.AppContext

class IntroCourseAdapter(
    val activity: IntroCourseActivity,
    list: ArrayList<IntroCourseData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: ArrayList<IntroCourseData>

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * the adapter.
     */
    init {
        val arrayList = ArrayList<IntroCourseData>()
        this.items = arrayList
        arrayList.addAll(list)
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty course list still gives a count of 1.
        return items.size + 1
    }

    // Position 0 is the header, so item ids are shifted by one.
    override fun getItemId(position: Int): Long {
        return if (position == 0) -1 else (position - 1).toLong()
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (position == 0) {
            return
        }
        // Turns the adapter position into a list index, so position 3 maps to id 2 and binds
        // items[2].
        val position = getItemId(position).toInt()

        val item = items.get(position)
        val viewHolder: CourseItemViewHolder = holder as CourseItemViewHolder
        val difficultyView = viewHolder.difficultyView
        val examplesView = viewHolder.examplesView
        viewHolder.titleView.setText(item.title)
        examplesView.setText(item.examples)
        difficultyView.setText(item.difficultyStringRes)
        val color: Int = AppUtils.getDifficultyColor(item.difficultyLevel)
        difficultyView.setTextColor(AppContext.getContext().getColor(color))
        val language = item.language
        a_2.h(examplesView, language)
        holder.itemView.setOnClickListener(IntroCourseClickListener(activity, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.getContext())
        // View types must agree with getItemViewType: 0 inflates the header layout, and any other
        // value inflates a course row.
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.list_header_intro_course, parent, false)
            return PageViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_intro_course, parent, false)
            return CourseItemViewHolder(view)
        }
    }
}
