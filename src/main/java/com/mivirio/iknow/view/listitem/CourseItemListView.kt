package com.mivirio.iknow.view.listitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.view.screen.TextBinder
import de.greenrobot.event.EventBus

/**
 * Row of the course info list showing one course item: its texts, sentence count, progress and a
 * checkbox that posts [CourseItemCheckedEvent] with the row's position.
 */
class CourseItemListView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null
) : FrameLayout(context, set), TextBinder {
    val textView: TextView
    val transliterationView: TextView
    val responseTextView: TextView
    val partOfSpeechView: TextView
    val transcriptionView: TextView
    val sentenceCountView: TextView
    val checkBox: CheckBox
    val expandIcon: ImageView
    val progressBar: ProgressBar
    /** Adapter position of the bound item; the checkbox event carries it. */
    var position = 0

    init {
        inflate(context, R.layout.list_course_info_item, this)
        textView = findViewById(R.id.course_item_text)
        transliterationView = findViewById(R.id.course_item_transliteration)
        responseTextView = findViewById(R.id.course_item_translation)
        partOfSpeechView = findViewById(R.id.course_item_part_of_speech)
        transcriptionView = findViewById(R.id.course_item_transcription)
        sentenceCountView = findViewById(R.id.course_item_sentence_count)
        checkBox = findViewById(R.id.course_item_check)
        expandIcon = findViewById(R.id.course_item_expand)
        progressBar = findViewById(R.id.course_item_progress)
        checkBox.setOnClickListener { EventBus.getDefault().post(CourseItemCheckedEvent(position)) }
    }

    /** The expand icon shows only when sentences can be shown; [expanded] also checks the row. */
    fun setExpandState(showSentences: Boolean, expanded: Boolean) {
        expandIcon.visibility = if (showSentences) View.VISIBLE else View.GONE
        expandIcon.isSelected = expanded
        checkBox.isChecked = expanded
    }

    /** [scheduled] marks an item whose next review is set. */
    fun setProgress(show: Boolean, progress: Int, scheduled: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        progressBar.progress = progress
        progressBar.isActivated = scheduled
    }

    fun setDimmed(dimmed: Boolean) {
        alpha = if (dimmed) 0.5f else 1f
    }

    override fun setText2(view: TextView, text: String?) {
        a_2.h(view, text)
    }

    class CourseItemCheckedEvent(n: Int) {
        /**
         * Carries only the position of the checked item.
         */
        val position: Int = n
    }
}
