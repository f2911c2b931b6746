package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import com.mivirio.iknow.R

/**
 * Supplies DictationIconsView with its drawing resources: a white cross, the border colour and the
 * incorrect colour.
 */
class SentenceTrainerAttemptCounter(context: Context, attrs: AttributeSet?)
    : DictationIconsView(context, attrs) {

    override val crossIconRes: Int
        get() = R.drawable.ic_cross_white_36dp

    override val borderColorRes: Int
        get() = R.color.border

    override val incorrectColorRes: Int
        get() = R.color.study_incorrect
}
