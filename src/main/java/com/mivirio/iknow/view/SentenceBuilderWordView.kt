package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.AnswerTextParcel
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState

/**
 * One word pill of a built sentence. A pill without text is a blank; only blanks and wrong words
 * take a dropped word.
 */
class SentenceBuilderWordView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var state: AnswerTextViewState = AnswerTextViewState.LOCKED

    val isBlank: Boolean
        get() = text.isNullOrEmpty()

    val isInteractive: Boolean
        get() = isBlank || state == AnswerTextViewState.INCORRECT

    fun bindData(data: AnswerTextParcel) {
        state = data.state
        text = data.text.orEmpty()
        setBackgroundResource(
            when {
                isBlank -> R.drawable.sentence_word_empty_selected_background
                state == AnswerTextViewState.INCORRECT -> R.drawable.sentence_word_answer_wrong_background
                else -> R.drawable.sentence_word_answer_background
            }
        )
    }

    /** Grows the pill a little while a dragged word is over it. */
    fun playScaleUpAnimation() {
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(150L).start()
    }
}
