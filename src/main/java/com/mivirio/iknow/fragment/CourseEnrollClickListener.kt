package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.View
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.tasks.AddToFocusTask
import com.mivirio.iknow.tasks.IKnowCoroutineTask
import com.mivirio.iknow.tasks.RemoveFromLibraryTask
import listener.BaseClickListener
import analytics.AnalyticsTracker

/**
 * Reads Add/Remove Tasks from [CourseDirectoryCourseFragment] instead
 * of taking them in a Constructor.
 *
 * @param fragment `fragment:` The Fragment that owns this View and the onCLickListeners on it.
 */
class CourseEnrollClickListener(
    private val adapter: CourseDirectoryAdapter,
    private val position: Int,
    private val holder: CourseViewHolder,
    fragment: CourseDirectoryCourseFragment
) : BaseClickListener() {
    override fun onViewClick(v: View) {
        // Get adapter item
        val items = adapter.items
        // position is fixed when the listener is built, so it is checked against the current item
        // list on every click.
        if (position < 0 || position >= items.size)
            throw IndexOutOfBoundsException("Position can't be less than 0 or " +
                "equal/higher than the data size.")
        val item = items[position] as Course

        // Setup region
        holder.itemView.isEnabled = false
        // The row is disabled and the toggle swapped for the progress bar before either branch, so
        // this also holds for the early returns below.
        holder.toggleAddRemoveView.visibility = View.GONE
        holder.addRemoveProgressBar.visibility = View.VISIBLE

        // An enrolled course is removed from the library; any other course is added to focus.
        if (item.isEnrolled) {
            // Ignore if there's already a matching task in process
            if (CourseDirectoryCourseFragment.pendingTasks.get(position) is IKnowCoroutineTask &&
                9 == CourseDirectoryCourseFragment.pendingTasks.get(position)!!.getTaskCode()) {
                // If the pending task at this position has code 9, it is left running and this
                // click is dropped.
                return
            } else {
                // Cancel the previous task
                CourseDirectoryCourseFragment.pendingTasks.get(position)?.cancel()
                // Any other pending task for this position is cancelled and dropped before its
                // replacement is registered.
                CourseDirectoryCourseFragment.pendingTasks.remove(position)

                // Create bundle extras
                val bundle = Bundle()
                bundle.putInt("extra:ItemPosition", position)

                // Create task
                val task = RemoveFromLibraryTask(item.courseId, bundle)
                task.start()
                // The task is registered under the same position, so the checks above see it on
                // the next click.
                CourseDirectoryCourseFragment.pendingTasks.append(position, task)

                // Remove from memory cache
                SessionManager.removeCourse(item.courseId)
                item.courseMemory = null
            }
        } else {
            // Ignore if there's already a task in process
            if (CourseDirectoryCourseFragment.pendingTasks.get(position) is IKnowCoroutineTask &&
                7 == CourseDirectoryCourseFragment.pendingTasks.get(position)!!.getTaskCode()) {
                // This follows the same rule as the remove branch, but with code 7.
                return
            } else {
                // Cancel the previous task
                CourseDirectoryCourseFragment.pendingTasks.get(position)?.cancel()
                CourseDirectoryCourseFragment.pendingTasks.remove(position)

                // Create bundle extras
                val bundle = Bundle()
                bundle.putInt("extra:ItemPosition", position)

                // Create task
                val task = AddToFocusTask(item.courseId, bundle)
                task.start()
                CourseDirectoryCourseFragment.pendingTasks.append(position, task)

                // Log the enroll event
                AnalyticsTracker.logEnroll("Search")

                SessionManager.focusCourse(item)
            }
        }
    }
}
