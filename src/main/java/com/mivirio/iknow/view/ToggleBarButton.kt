package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One choice of a [ToggleBar]: it shows its text and stands for its [label]. A click selects it
 * in the bar that holds it.
 */
class ToggleBarButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** The value this button stands for, e.g. "10" or a rate label. */
    var label: String = ""

    init {
        gravity = Gravity.CENTER
        isClickable = true
        setOnClickListener { (parent as? ToggleBar)?.select(this, true) }
    }
}
