/*
 * Reacts to view layout changes according to type. The target must be a StudyScreen when type is 0
 * and a CarouselLayoutManager otherwise, because each branch casts it.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import com.google.android.material.carousel.CarouselLayoutManager

class ScreenLayoutChangeListener(val target: Any, val type: Int) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        when(type) {
            0 -> logv("${(target as StudyScreen).screenType} onLayout")
            else -> {
                val layoutManager = target as CarouselLayoutManager
                // Only react when the bounds actually changed
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Posting defers the relayout request until after the current layout pass.
                    view.post { layoutManager.requestLayout() }
                }
            }
        }
    }
}
