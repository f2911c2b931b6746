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

    override val iconResource: Int
        get() = R.drawable.ic_cross_white_36dp

    override val emptyColor: Int
        get() = R.color.border

    override val filledColor: Int
        get() = R.color.study_incorrect
}
