/*
 * Draws a multiple-choice answer as a text view with an optional answer icon on the right and a
 * small counter in the top-right corner. The counter shows the view's String tag plus one. It is
 * drawn while counterVisible is true, and setClickable and setEnabled each overwrite that flag
 * with their argument, so the last of those calls decides. The icon is loaded lazily: set
 * correctIconRes first, then iconPending, and the next onDraw sizes the drawable and attaches it
 * once.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.view.screen.TextBinder

class MultipleChoiceButton(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, android.R.attr.textViewStyle), TextBinder {

    @DrawableRes
    var correctIconRes : Int = 0

    var counterVisible : Boolean
    var iconPending : Boolean
    val counterPaint : TextPaint = TextPaint().apply {
        color = ResourcesCompat.getColor(resources, R.color.label_study_inverse, null)
        textSize = resources.getDimension(R.dimen.small_text_size)
    }


    init {
        isFocusable = true

        counterVisible = true
        iconPending = false
        // In the layout editor preview the correct-answer icon is shown, so the button can be seen
        // with it.
        if (this.isInEditMode) {
            correctIconRes = R.drawable.ic_answer_correct
            iconPending = true
            invalidate()
        }
    }

    override fun setText2(view: TextView, value: String?) {
        a_2.h(view, value)
    }

    fun getCounterText() : String {
        // A tag of "0" gives "1". A null or non-String tag gives an empty string, and a String tag
        // that is not a whole number makes toInt throw.
        return (tag as? String)?.let { (it.toInt() + 1).toString() } ?: ""
    }

    override fun onDraw(canvas: Canvas) {
        if(iconPending) {
            ResourcesCompat.getDrawable(resources, correctIconRes, null)?.let {
                val intrinsicHeight = it.intrinsicHeight
                // The icon is a square no taller than the content height, capped at its intrinsic
                // height: a height of 120 with padding of 20 and 20 gives 80, and an intrinsic
                // height of 48 brings it down to 48.
                var size = (height - (paddingTop + paddingBottom))
                if(size > intrinsicHeight) {
                    size = intrinsicHeight
                }
                it.setBounds(0,0,size,size)
                it.invalidateSelf()
                setCompoundDrawables(null, null, it, null)
            }
            // Clearing the flag keeps the drawable from being loaded and attached again on every
            // later draw.
            iconPending = false
        }
        if(this.counterVisible && getCounterText().isNotEmpty()) {

            val padding = DensityUtils.dpToPx(8f)
            val counterText = getCounterText()
            // The text is right-aligned one padding in from the right edge. The y value is the
            // baseline: two paddings down plus the font's bottom extent.
            val xPosition = width.toFloat() - (padding + counterPaint.measureText(getCounterText()))
            val yPosition = padding.times(2) + counterPaint.fontMetrics.bottom
            canvas.drawText(counterText, xPosition, yPosition, counterPaint)
        }
        // The counter is drawn before super.onDraw, so the button's own text and icon paint over
        // it where they overlap.
        super.onDraw(canvas)
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        counterVisible = clickable
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isFocusable = enabled
        counterVisible = enabled
        invalidate()
    }
}
