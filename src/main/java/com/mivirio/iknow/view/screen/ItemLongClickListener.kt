/*
 * Starts a drag in SentenceBuilderScreen from the long-pressed view's truncated x and y position,
 * whatever the kind value, and consumes the long press.
 */
package com.mivirio.iknow.view.screen

import android.view.View

public class ItemLongClickListener(
    val owner: SentenceBuilderScreen,
    val kind: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> owner.startDragView(v.x.toInt(), v, v.y.toInt())
            1 -> owner.startDragView(v.x.toInt(), v, v.y.toInt())
            else -> owner.startDragView(v.x.toInt(), v, v.y.toInt())
        }
        return true
    }
}
