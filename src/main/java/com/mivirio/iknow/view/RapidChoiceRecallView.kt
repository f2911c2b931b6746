/*
 * Shows a recall card with a cue, an optional transliteration and a response, and switches text
 * sizes when a side shows a lone question mark. The text views are looked up in onFinishInflate,
 * so the view must be inflated from XML before any setter runs. Call setCue before
 * setTransliteration, because setTransliteration compares against the cue text already shown.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.screen.TextBinder
import com.mivirio.iknow.utils.StringUtils

class RapidChoiceRecallView(context: Context, attrs: AttributeSet)
    : ConstraintLayout(context, attrs), TextBinder {

    lateinit var cueTextView: TextView
    lateinit var transliterationTextView: TextView
    lateinit var responseTextView: TextView

    fun setCue(value: String) {
        if(value.equals("?")) {
            // getDimension returns pixels, so the size is set in pixel units to avoid scaling it
            // twice. Only a cue of exactly "?" gets the question-mark size.
            cueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.study_recall_screen_question_mark_text_size))
        } else {
            cueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.study_item_screen_page_item_cue_text_size))
        }
        cueTextView.text = value
    }

    fun setResponse(value: String) {
        if(value.equals("?")) {
            responseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.study_recall_screen_question_mark_text_size))
        } else {
            responseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.study_item_screen_page_item_response_text_size))
        }
        responseTextView.text = value
    }

    fun setTransliteration(value: String?) {
        // A null or blank value hides and clears the line. A value equal to the cue, or any value
        // while the preference is off, hides the line but keeps the text. For example, with a cue
        // of "abc", a transliteration of "abc" stays hidden.
        if(value == null || StringUtils.isBlank(value)) {
            transliterationTextView.visibility = GONE
            transliterationTextView.text = ""
        } else if(value.equals(cueTextView.text.toString()) || !StudyPreference.rapidChoiceShowTransliterations.value) {
            transliterationTextView.visibility = GONE
            transliterationTextView.text = value
        } else {
            transliterationTextView.visibility = VISIBLE
            transliterationTextView.text = value
        }
    }

    override fun setText2(view: TextView, value: String?) {
        a_2.h(view, value)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        cueTextView = findViewById(R.id.recall_cue)
        transliterationTextView = findViewById(R.id.recall_transliteration)
        responseTextView = findViewById(R.id.recall_response)
    }
}
