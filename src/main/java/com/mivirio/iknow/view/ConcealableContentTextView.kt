/*
 * Hides its text behind white rounded rectangles, one per laid-out line, and can reveal it again
 * with a short animation. animateConcealment(true) waits for the next pre-draw, measures the line
 * boxes into rects and sets concealed. animateConcealment(false) then starts the animator, whose
 * frames redraw the view and whose end clears both concealed and rects. onDraw paints the masks
 * while concealed and draws the text over them only while the reveal runs.
 */
package com.mivirio.iknow.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.OneShotPreDrawListener

// An AppCompatTextView whose contents can be hidden using opaque rectangles
class ConcealableContentTextView : AppCompatTextView {
    @JvmField var concealed : Boolean = false
    @JvmField var animating : Boolean = false
    val maskPaint : Paint = Paint().also {
        it.color = Color.WHITE
        it.isAntiAlias = true
    }
    val rects : ArrayList<RectF> = ArrayList()
    /**
     * Only the frames and the end are used: each update invalidates the view, and the end returns
     * it to plain text after 250 ms.
     */
    val animator : ValueAnimator = ValueAnimator.ofInt(200, 0).also { va ->
        va.duration = 250
        va.addUpdateListener {
            this@ConcealableContentTextView.invalidate()
        }
        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@ConcealableContentTextView.concealed = false
                this@ConcealableContentTextView.rects.clear()
                this@ConcealableContentTextView.invalidate()
            }
        })
    }

    val cornerRadius : Float
        get() {
            val lt = layout ?: return 0f
            if (lt.lineCount == 0) { return 0f }
            // Half the first line's height less 4 px, using integer division. A line from 0 to 51
            // gives (51 - 4) / 2 = 23, so the radius is 23f.
            return ((lt.getLineBottom(0) - lt.getLineTop(0) - 4) / 2).toFloat()
        }

    internal constructor(context : Context, attributeSet : AttributeSet) : super(context, attributeSet)

    fun animateConcealment(animate : Boolean) {
        if (animate) {
            // Masks every laid-out line once the text has been measured
            OneShotPreDrawListener.add(this) {
                val lt = layout
                rects.clear()
                if (lt != null) {
                    for (line in 0 until lt.lineCount) {
                        rects.add(RectF(
                                totalPaddingLeft + lt.getLineLeft(line),
                                (totalPaddingTop + lt.getLineTop(line)).toFloat(),
                                totalPaddingLeft + lt.getLineRight(line),
                                (totalPaddingTop + lt.getLineBottom(line)).toFloat()))
                    }
                }
                concealed = true
                invalidate()
            }
        } else if (this.concealed) {
            if (!this.animator.isRunning) { this.animator.start() }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (this.concealed) {
            this.rects.forEach {
                canvas.drawRoundRect(it, this.cornerRadius, this.cornerRadius, this.maskPaint)
            }
            // The text is drawn after the masks, so during the reveal it shows on top of them.
            if (this.animator.isRunning) {
                super.onDraw(canvas)
            }
        } else {
            super.onDraw(canvas)
        }
    }
}
