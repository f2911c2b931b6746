/*
 * Records freehand strokes. Each touch-down starts a new Path at the touch point, and each move
 * extends the latest path and redraws. onDraw strokes every stored path with a round-capped 20 px
 * pen in the label colour.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.mivirio.iknow.R

class DrawingCanvasView : View {
    val paint : Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.label)
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 20f
    }
    @JvmField val paths : ArrayList<Path> = ArrayList()

    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.paths.forEach {
            canvas.drawPath(it, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops parents from intercepting the gesture, for example to scroll, until the
                // finger lifts.
                this.parent.requestDisallowInterceptTouchEvent(true)
                // At 100 strokes the touch-down is refused. The rest of that gesture is then not
                // delivered, and no stroke is added.
                if (this.paths.size == 100) { return false }
                this.paths += Path().apply { moveTo(event.x, event.y) }
            }
            MotionEvent.ACTION_MOVE -> {
                this.paths.last().lineTo(event.x, event.y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }
}
