/*
 * Lists saved courses, one SavedCourseViewHolder per course in courses. Each bind fills the title,
 * the progress and three stats, and sets the click listeners. A click posts a CourseStartEvent on
 * the default EventBus, and a long click is handled by CourseLongClickListener.
 */
package com.mivirio.iknow.view.adapters

import de.greenrobot.event.EventBus
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.FadeInAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.eventbus.events.CourseStartEvent
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.utils.HtmlUtils
import com.mivirio.iknow.utils.StringUtils
import java.util.Locale

class SavedCoursesAdapter : FadeInAdapter()
{
    /**
     * Must be assigned before RecyclerView asks for the item count, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var courses: List<Course>

    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val inflater = LayoutInflater.from(parent.context)
        return SavedCourseViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        holder as SavedCourseViewHolder
        val course = courses[position]

        // Title
        holder.titleView.text = course.title

        // Progress bar and text.
        val progress = course.itemsProgress
        // Exactly 100 swaps the percent text for the check icon; 42 shows "42%".
        if (progress == 100) {
            holder.progressText.visibility = View.GONE
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.checkIcon.visibility = View.GONE
            holder.progressText.visibility = View.VISIBLE
            holder.progressText.text = String.format(Locale.US, "%d%%", progress)
        }
        // Primary and secondary progress are set to the same value.
        holder.progressBar.progress = progress
        holder.progressBar.secondaryProgress = progress

        // Stats
        val studiedItems = course.studiedItemsCount
        val studiableItems = course.studiableItemsCount
        // With 12 of 40 items studied, this renders 12 with a smaller "/40".
        holder.statsItem1Value.text = HtmlUtils.fromHtml(String.format("%d<small>/%d</small>", studiedItems, studiableItems))

        val studyTime = course.studyTime
        holder.statsItem2Value.text = StringUtils.formatDuration(studyTime)

        val weakItemCount = course.weakItemCount
        // A study time of 0 is treated as not started, so the ready-items count is not shown.
        if (studyTime == 0L) { // Replace with 'See next' information.
            holder.statsItem3Label.setText(R.string.course_see_next_at)
            holder.statsItem3Value.setText(R.string.course_next_study_not_started)
        } else {
            holder.statsItem3Label.setText(R.string.course_ready_items)
            // weakItemCount picks the plural form and also fills the count in it.
            holder.statsItem3Value.text = HtmlUtils.fromHtml(holder.resources.getQuantityString(R.plurals.course_ready_items_count, weakItemCount, weakItemCount))
        }

        // Click listeners
        holder.itemView.setOnClickListener {
            EventBus.getDefault().post(CourseStartEvent(course.courseId))
        }
        holder.itemView.setOnLongClickListener(CourseLongClickListener(course, 2))

        // Called last, after all of the row's content is set.
        super.onBindViewHolder(holder, position)
    }
}
