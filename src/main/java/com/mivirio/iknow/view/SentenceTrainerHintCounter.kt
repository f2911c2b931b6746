package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import com.mivirio.iknow.R

/**
 * Shows the hints of a sentence trainer quiz: one ring per hint allowed, filled for each hint used.
 */
class SentenceTrainerHintCounter(context: Context, attrs: AttributeSet?)
    : DictationIconsView(context, attrs) {

    override val iconResource: Int
        get() = R.drawable.ic_ring_white_36dp

    override val emptyColor: Int
        get() = R.color.border

    override val filledColor: Int
        get() = R.color.study_correct
}
