/*
 * Styles a word pill once at construction, with 16sp bold text and padding from dimension
 * resources. Each bindData call then copies the parcel's text and state and picks the background
 * from that state.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.AnswerTextParcel
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState

/**
 * One word pill of a built sentence: its text and state come from an AnswerTextParcel.
 */
class SentenceBuilderWordView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Stays LOCKED until the first bindData call.
     */
    var state: AnswerTextViewState = AnswerTextViewState.LOCKED

    init {
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.sentence_trainer_builder_pill_padding_horizontal)
        val paddingVertical = resources.getDimensionPixelSize(R.dimen.sentence_trainer_builder_pill_padding_vertical)
        // Horizontal padding is the same on both sides, and vertical padding the same at top and
        // bottom.
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }

    fun bindData(data: AnswerTextParcel) {
        text = data.text
        state = data.state
        // Only INCORRECT gets the wrong-answer background; every other state, ALWAYS_SHOW
        // included, gets the normal one. The background is set on every bind, so a rebound pill
        // loses an earlier red look.
        setBackgroundResource(
            if (state == AnswerTextViewState.INCORRECT) R.drawable.sentence_word_answer_wrong_background
            else R.drawable.sentence_word_answer_background
        )
    }
}
