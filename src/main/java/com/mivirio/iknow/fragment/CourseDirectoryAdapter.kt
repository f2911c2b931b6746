/*
 * One adapter serves all three directory lists. createItemViewHolder picks the holder type from
 * kind, and bindItem casts both the item and the holder from that same kind, so a kind that
 * doesn't match the items fails with a ClassCastException. Course rows look up
 * CourseDirectoryCourseFragment.pendingTasks by position to swap the add/remove toggle for a
 * progress bar. Category and series cards share bindCard for title, description and image. Clicks
 * are handed to ActionClickListener, CourseEnrollClickListener or CourseInfoClickListener.
 */
package com.mivirio.iknow.fragment

import adapter.ItemAdapter
import adapter.ItemViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Category
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.Series
import com.squareup.picasso.Picasso

/**
 * Rows of the course directory. [kind] 0 shows categories, 1 courses and 2 series; the items are
 * replaced by CourseLoaderCallbacksBase.
 */
class CourseDirectoryAdapter(private val fragment: BaseListFragment<*>, private val kind: Int) : ItemAdapter() {

    /**
     * Starts as RecyclerView.NO_POSITION, which is -1, so no row counts as selected.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * Every kind except 1 gets the card layout, and bindItem depends on this when it casts the
     * holder to CourseCardViewHolder.
     */
    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder =
        if (kind == 1) {
            CourseViewHolder(inflater.inflate(R.layout.list_item_course_directory_course, parent, false))
        } else {
            CourseCardViewHolder(inflater.inflate(R.layout.list_item_course_directory_card, parent, false))
        }

    override fun bindItem(holder: ItemViewHolder, position: Int, item: Any?) {
        when (kind) {
            0 -> {
                val category = item as Category
                val card = holder as CourseCardViewHolder
                // Falls back to iconImage only when mainImage is null. An empty mainImage is kept,
                // and bindCard then clears the image.
                bindCard(card, category.name, category.description, category.mainImage ?: category.iconImage)
                // Holders are recycled, and the series branch makes this view visible, so a
                // category card must hide it every time.
                card.difficultyLevelView.visibility = View.GONE
                card.courseCountView.text = category.courseCount.toString()
                card.itemView.setOnClickListener(ActionClickListener(category, 1))
            }
            1 -> {
                val course = item as Course
                val row = holder as CourseViewHolder
                row.titleView.text = course.title
                row.difficultyLevelView.setText(course.difficultyStringRes)
                row.userCountView.text = course.usersCount.toString()
                // The add/remove toggle shows while no task runs for this row.
                val pending = CourseDirectoryCourseFragment.pendingTasks.get(position) != null
                // A non-null pendingTasks entry at this position disables the row and hides the
                // toggle behind a progress bar while that task runs.
                row.itemView.isEnabled = !pending
                row.toggleAddRemoveView.visibility = if (pending) View.GONE else View.VISIBLE
                row.addRemoveProgressBar.visibility = if (pending) View.VISIBLE else View.GONE
                row.toggleAddRemoveView.isSelected = course.isEnrolled
                if (course.isEnrolled) {
                    row.progressContainer.visibility = View.VISIBLE
                    row.progressBar.progress = course.itemsProgress
                    // For example, itemsProgress 42 shows "42%". The doubled percent sign in the
                    // format prints one literal percent sign.
                    row.progressView.text = String.format("%d%%", course.itemsProgress)
                } else {
                    // Hidden so that a recycled row doesn't keep showing another course's
                    // progress.
                    row.progressContainer.visibility = View.GONE
                }
                // A new listener is made on each bind and captures this position and this holder.
                row.toggleAddRemoveView.setOnClickListener(
                    CourseEnrollClickListener(this, position, row, fragment as CourseDirectoryCourseFragment)
                )
                row.itemView.setOnClickListener(CourseInfoClickListener(this, position))
            }
            else -> {
                val series = item as Series
                val card = holder as CourseCardViewHolder
                // The short description and square icon win, and the plain description and icon
                // are used only when those are null.
                bindCard(card, series.name, series.shortDescription ?: series.description, series.squareIcon ?: series.icon)
                card.difficultyLevelView.visibility = View.VISIBLE
                card.difficultyLevelView.text = series.difficultyLevel.toString()
                card.courseCountView.text = series.courseCount.toString()
                card.itemView.setOnClickListener(ActionClickListener(series, 2))
            }
        }
    }

    private fun bindCard(card: CourseCardViewHolder, title: String?, description: String?, image: String?) {
        card.titleView.text = title
        card.descriptionView.text = description
        card.progressSpinner.visibility = View.GONE
        // A null or empty image clears the view, so a recycled card doesn't keep its old picture.
        // Otherwise Picasso loads the image into imageView asynchronously.
        if (image.isNullOrEmpty()) {
            card.imageView.setImageDrawable(null)
        } else {
            Picasso.with(card.context).load(image).into(card.imageView)
        }
    }
}
