package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The drawing area of the self-check recall screen: a canvas to draw the item on. */
class StudyDrawView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val canvasView = DrawingCanvasView(context, null)

    init {
        addView(canvasView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
