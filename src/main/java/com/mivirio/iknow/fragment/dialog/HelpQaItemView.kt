/*
 * Inflates a question and answer row and fills its two text views from a HelpQa, joining each
 * prefix to its text with a space.
 */
package com.mivirio.iknow.fragment.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.mivirio.iknow.R

/**
 * A single list item for a question and answer that is part of the list for
 * [StudyHelpDialogFragment].
 */
class HelpQaItemView(context: Context, var helpQA: HelpQa) : LinearLayout(context) {

    private val questionView: TextView
    private val answerView: TextView

    init {
        inflate(context, R.layout.list_dialog_item_help, this)
        questionView = findViewById(R.id.text1)
        answerView = findViewById(R.id.text2)

        bind()
    }

    /**
     * Can be called again after helpQA is replaced to refresh the row.
     */
    fun bind() {
        questionView.text = """${helpQA.questionPrefix} ${helpQA.question}"""
        // An empty answer clears and hides the answer view; e.g. prefix Q with question Why shows
        // Q Why and no second line.
        if (helpQA.answer.isNotEmpty()) {
            answerView.text = """${helpQA.answerPrefix} ${helpQA.answer}"""
            answerView.visibility = VISIBLE
        } else {
            answerView.text = null
            answerView.visibility = GONE
        }
    }
}
