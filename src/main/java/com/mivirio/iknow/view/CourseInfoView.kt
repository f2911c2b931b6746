/*
 * Shows one course's title, progress and item counts inside a rounded panel with three action
 * rows. The constructor inflates the layout, sets the background and its tint, and attaches click
 * listeners to the action rows. bindCourse then fills the views from a Course and can be called
 * again to rebind. The count rows and the focus row are refreshed only when the course has a
 * courseMemory. For a course without one, they keep whatever an earlier bind put there.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.utils.StringUtils
import java.util.Locale

class CourseInfoView : ConstraintLayout {
    val titleView : TextView
    val percentageView : TextView
    val completeIcon : ImageView
    val progressBar : StudyProgressBar
    val learningCountView : TextView
    val familiarCountView : TextView
    val masteredCountView : TextView
    val hideTranslationsView : TextView
    val removeFromStudyView : TextView

    internal constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_course_info, this)

        background = AppCompatResources.getDrawable(context, R.drawable.rounded_background)
        backgroundTintList = AppCompatResources.getColorStateList(context, R.color.background_secondary)

        titleView = findViewById(R.id.course_title)
        percentageView = findViewById(R.id.course_item_percentage)
        completeIcon = findViewById(R.id.course_item_progress_complete_icon)
        progressBar = findViewById(R.id.course_item_progress_bar)

        learningCountView = findViewById(R.id.items_learning)
        familiarCountView = findViewById(R.id.items_familiar)
        masteredCountView = findViewById(R.id.items_mastered)

        hideTranslationsView = findViewById(R.id.course_info_hide_translations)
        removeFromStudyView = findViewById(R.id.course_info_remove_from_studying)

        // Each action row gets an EventClickListener with its own index (0, 1 or 2). The listeners
        // are set once here, not on every bind.
        findViewById<View>(R.id.course_info_edit_items).setOnClickListener(EventClickListener(0))
        findViewById<View>(R.id.course_info_hide_translations).setOnClickListener(EventClickListener(1))
        findViewById<View>(R.id.course_info_remove_from_studying).setOnClickListener(EventClickListener(2))
    }

    fun bindCourse(course : Course?) {
        // A null course returns at once and leaves every view as it was.
        if (course == null) { return }
        this.titleView.text = course.title

        val progress = course.itemsProgress
        // Exactly 100 replaces the percentage text with the complete icon. Any other value, such
        // as 42, is shown as "42%", formatted with Locale.US so the output does not depend on the
        // device locale.
        if (progress == 100) {
            this.percentageView.visibility = View.GONE
            this.completeIcon.visibility = View.VISIBLE
        } else {
            this.percentageView.visibility = View.VISIBLE
            this.completeIcon.visibility = View.GONE
            this.percentageView.text = String.format(Locale.US, "%d%%", progress)
        }
        this.progressBar.setProgress(progress)

        if (course.courseMemory != null) {
            val learning = course.learningItemsCount
            val familiar = course.familiarItemsCount
            val mastered = course.masteredItemsCount
            this.learningCountView.text = "$learning"
            // Each toast text is resolved now from a plural resource using its count, and the
            // container's click listener captures it. A later tap therefore shows the count from
            // this bind.
            val learningToast = StringUtils.getQuantityString(R.plurals.toast_items_learning_message, learning)
            findViewById<View>(R.id.items_started_container).setOnClickListener { showToast(learningToast) }
            this.familiarCountView.text = "$familiar"
            val familiarToast = StringUtils.getQuantityString(R.plurals.toast_items_familiar_message, familiar)
            findViewById<View>(R.id.items_familiar_container).setOnClickListener { showToast(familiarToast) }
            this.masteredCountView.text = "$mastered"
            val masteredToast = StringUtils.getQuantityString(R.plurals.toast_items_mastered_message, mastered)
            findViewById<View>(R.id.items_mastered_container).setOnClickListener { showToast(masteredToast) }

            val focused = course.isFocused
            // A focused course offers removal, with the remove icon and the remove-from-focus
            // label; any other course offers adding to focus.
            val icon = if (focused) {
                R.drawable.ic_remove_circle_outline_bluegray_24dp
            } else {
                R.drawable.ic_add_circle_outline_bluegray_24dp
            }
            this.removeFromStudyView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            this.removeFromStudyView.setText(if (focused) {
                R.string.menu_remove_from_focus
            } else {
                R.string.menu_add_to_focus
            })
        }
    }

    private fun showToast(text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
