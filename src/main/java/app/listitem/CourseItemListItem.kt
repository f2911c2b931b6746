package app.listitem

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.view.listitem.CourseItemListView
import com.mivirio.iknow.view.screen.TextBinder
import de.greenrobot.event.EventBus

/**
 * Row of a course item in the course info list: the text with its transliteration, transcription,
 * part of speech and translation, the count of its sentences, its progress and whether its
 * sentences are expanded. The adapter binds the texts; [position] is the row's position.
 */
class CourseItemListItem(context: Context) : FrameLayout(context), TextBinder {
    val textView: TextView
    val transliterationView: TextView
    val transcriptionView: TextView
    val partOfSpeechView: TextView
    val responseTextView: TextView
    val sentenceCountView: TextView
    val progressView: ProgressBar
    val expandView: CheckBox
    var position = 0

    init {
        inflate(context, R.layout.list_course_info_item, this)
        textView = findViewById(R.id.course_item_text)
        transliterationView = findViewById(R.id.course_item_transliteration)
        transcriptionView = findViewById(R.id.course_item_transcription)
        partOfSpeechView = findViewById(R.id.course_item_part_of_speech)
        responseTextView = findViewById(R.id.course_item_response)
        sentenceCountView = findViewById(R.id.course_item_sentence_count)
        progressView = findViewById(R.id.course_item_progress)
        expandView = findViewById(R.id.course_item_expand)
        expandView.setOnClickListener { EventBus.getDefault().post(CourseItemListView.CourseItemCheckedEvent(position)) }
    }

    /** The expand box shows only while sentences are shown; checked when they are expanded. */
    fun setExpandState(enabled: Boolean, expanded: Boolean) {
        expandView.visibility = if (enabled) View.VISIBLE else View.GONE
        expandView.isChecked = expanded
    }

    /** A memory without a next review has no progress yet, so its bar stays empty. */
    fun setProgress(visible: Boolean, progress: Int, scheduled: Boolean) {
        progressView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        progressView.progress = if (scheduled) progress else 0
    }

    fun setDimmed(dimmed: Boolean) {
        alpha = if (dimmed) 0.4f else 1.0f
    }

    override fun setText2(view: TextView, text: String?) {
        a_2.h(view, text)
    }
}
