package com.mivirio.iknow.view.adapters

import android.os.Bundle
import android.view.View
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.view.TipClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeAdapter {

    class HeaderClickEvent(val adapterPosition: Int) {
        init {
            Bundle()
        }
    }
}

/**
 * Reads the primary action on the calling coroutine, then switches to Main because view changes
 * must run on the UI thread.
 */
private suspend fun HomeCourseViewHolder.bindCourse(course: Course) {
    val action = course.getPrimaryAction()
    withContext(Dispatchers.Main) {
        when(action){
            // DOWNLOAD shows only the spinner; every other action shows only the start icon. The
            // download icon is hidden in both cases.
            CourseAction.DOWNLOAD -> {
                this@bindCourse.startIcon.visibility = View.GONE
                this@bindCourse.downloadIcon.visibility = View.GONE
                this@bindCourse.downloadSpinner.visibility = View.VISIBLE
            }
            else -> {
                this@bindCourse.startIcon.visibility = View.VISIBLE
                this@bindCourse.downloadIcon.visibility = View.GONE
                this@bindCourse.downloadSpinner.visibility = View.GONE
            }
        }
        // The listeners keep the action read at bind time and replace any listeners from a
        // previous bind.
        this@bindCourse.startButton.setOnClickListener(
            TipClickListener(
                1,
                course,
                action
            )
        )
        this@bindCourse.startButton.setOnLongClickListener(
            CourseLongClickListener(
                course,
                1
            )
        )
    }
}
