/*
 * Reserves a gap under each RecyclerView row and paints a divider drawable into it. getItemOffsets
 * adds the divider's intrinsic height below every row, and onDraw paints the divider inside that
 * gap. onDraw respects the parent's padding clip and follows each row's vertical translation, so
 * dividers move with rows during item animations.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

class SessionResultItemDecoration(context : Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.session_result_item_divider)!!
    /**
     * Reused for every child so that drawing allocates no new Rect.
     */
    private val bounds: Rect = Rect()

    override fun getItemOffsets(outRect : Rect, view: View, parent: RecyclerView, state : RecyclerView.State) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c : Canvas, parent : RecyclerView, state : RecyclerView.State) {
        // Without a layout manager there are no laid-out children to decorate.
        if (parent.layoutManager == null) {
            return
        }
        // save and restore keep the padding clip from affecting later drawing on the same canvas.
        c.save()
        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        val childCount = parent.childCount
        // The last child gets no divider.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // bounds.bottom already includes the offset from getItemOffsets, so the divider fills
            // that gap; with bounds.bottom 100, translationY 2.4 and height 1, the divider spans y
            // 101 to 102.
            val top = bounds.bottom + Math.round(child.translationY)
            val bottom = top - divider.intrinsicHeight
            divider.setBounds(left, bottom, right, top)
            divider.draw(c)
        }
        c.restore()
    }
}
