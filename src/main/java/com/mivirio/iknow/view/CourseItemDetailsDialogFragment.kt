/*
 * Shows a dialog with one course item's id, part of speech, language and memory stats as
 * tab-separated text. The item must arrive in the arguments under "arg:CourseItem". onCreate reads
 * it before onCreateView formats it.
 */
package com.mivirio.iknow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.model.CourseItem

class CourseItemDetailsDialogFragment : DialogFragment() {

    lateinit var courseItem : CourseItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the bundle or key is absent, the !! operator throws NullPointerException before any
        // view is created.
        courseItem = arguments?.getParcelable("arg:CourseItem")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.course_item_details_view, container)
        val textView: TextView = view.findViewById(R.id.info_text_view)
        // Inside with(courseItem), names such as memory refer to the item's own properties.
        textView.text = with (courseItem) {
            "Item\n\n" +
            "Content id:\t\t${contentId}\n" +
            "Part of speech:\t\t${partOfSpeech}\n" +
            "Language:\t\t${language}\n" +
            "\n" +
            "Memory\n\n" +
            "Progress:\t\t${memory.progress}\n" +
            "Skipped:\t\t${memory.skipped}\n" +
            "See next at:\t\t${memory.seeNextAt}\n" +
            "Last study:\t\t${memory.lastStudyTime}\n" +
            "Current retention:\t\t${memory.currentRetention}\n"
        }
        return view
    }
}
