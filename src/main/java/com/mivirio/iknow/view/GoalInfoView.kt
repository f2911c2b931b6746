/*
 * Shows a course's title, item and sentence counts, and HTML description on a rounded, tinted card
 * inflated from a layout. The constructor inflates and looks up the child views once; bind fills
 * them from a Course and can be called again to rebind.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.utils.HtmlUtils

class GoalInfoView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    val titleView: TextView
    val itemCountView: TextView
    val sentenceCountView: TextView
    val descriptionView: TextView
    val hideTranslationsView: TextView

    init {
        // Inflating first is required, because the lookups below read views from this layout.
        View.inflate(context, R.layout.view_goal_info, this)
        setBackground(
            AppCompatResources.getDrawable(context, R.drawable.rounded_background)
        )
        backgroundTintList = AppCompatResources.getColorStateList(
            context,
            R.color.background_secondary
        )

        titleView = findViewById(R.id.course_title)
        itemCountView = findViewById(R.id.course_item_count_text)
        sentenceCountView = findViewById(R.id.course_sentence_count_text)
        descriptionView = findViewById(R.id.course_description)

        hideTranslationsView = findViewById(R.id.course_info_hide_translations)

        // Clicks on the add-to-studying button and on the hide-translations text go to separate
        // EventClickListener instances, each given its own integer.
        findViewById<View>(R.id.course_info_add_to_studying).setOnClickListener(
            EventClickListener(3)
        )
        hideTranslationsView.setOnClickListener(
            EventClickListener(4)
        )
    }

    fun bind(data: Course) {
        titleView.text = data.title
        itemCountView.text = context.getString(
            R.string.course_info_items, data.itemsCount
        )
        sentenceCountView.text = context.getString(
            R.string.course_info_sentences, data.sentencesCount
        )
        // The description is parsed as HTML; making it clickable with LinkMovementMethod lets the
        // links in it respond to taps.
        val descriptionText = HtmlUtils.fromHtml(data.description)
        descriptionView.text = descriptionText
        descriptionView.isClickable = true
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }
}
