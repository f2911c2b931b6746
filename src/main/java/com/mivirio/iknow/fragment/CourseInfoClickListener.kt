/*
 * Click handler for a course row that reads the Course at its fixed adapter position and navigates
 * to the course info screen. It passes the course id and the enrollment state as navigation
 * arguments.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Course
import listener.BaseClickListener

class CourseInfoClickListener(
    private val adapter: CourseDirectoryAdapter,
    private val position: Int
) : BaseClickListener() {
    override fun onViewClick(v: View) {
        // Get adapter item
        val items = adapter.items
        // A stale position, such as 5 when only 5 items remain, throws instead of navigating.
        if (position < 0 || position >= items.size)
            throw IndexOutOfBoundsException("Position can't be less than 0 or " +
                "equal/higher than the data size.")
        // The cast throws ClassCastException if the item at this position is not a Course.
        val item = items[position] as Course

        // Bundle up data
        val controller = Navigation.findNavController(v)
        val bundle = Bundle()
        bundle.putInt("arg:CourseId", item.courseId)
        bundle.putBoolean("arg:enrolled_course", item.isEnrolled)

        // Launch new fragment
        controller.navigate(R.id.action_course_to_course_info, bundle)
    }
}
