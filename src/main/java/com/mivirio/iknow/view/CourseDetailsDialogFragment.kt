/*
 * Shows a dialog with a course's id, cue language and item-goal memory stats as tab-separated
 * text. The course must arrive in the fragment arguments under "arg:Course". onCreate reads it
 * before onCreateView builds the text, so the lateinit field is set by the time the view uses it.
 */
package com.mivirio.iknow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Course

class CourseDetailsDialogFragment : DialogFragment() {

    lateinit var course : Course

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key throws NullPointerException here through the !!
        // operator.
        course = arguments?.getParcelable("arg:Course")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.course_item_details_view, container)
        val textView: TextView = view.findViewById(R.id.info_text_view)
        // with(course) lets the template read the course's fields directly, and each value is
        // shown through its string form.
        textView.text = with (course) {
            "Item\n\n" +
            "Content id:\t\t${courseId}\n" +
            "Language:\t\t${cueLanguage}\n" +
            "\n" +
            "Memory (Items)\n\n" +
            "Progress:\t\t${courseMemory.itemsGoalMemory.progress}\n" +
            "Skipped count:\t\t${courseMemory.itemsGoalMemory.skippedItemsCount}\n" +
            "See next at:\t\t${courseMemory.itemsGoalMemory.seeNextAt}\n" +
            "Last study:\t\t${courseMemory.itemsGoalMemory.lastStudyTime}\n" +
            "Average retention:\t\t${courseMemory.itemsGoalMemory.averageCurrentRetention}\n"
        }
        return view
    }
}
