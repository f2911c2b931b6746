package com.mivirio.iknow.view.screen

import android.view.View

/**
 * The result of the chosen handler is returned as is. Returning true consumes the long click, so
 * no click follows.
 */
class ContentLongClickListener(private val screen: SentenceTrainerResultScreen, private val mode: Int):
    View.OnLongClickListener{
    override fun onLongClick(view: View?): Boolean {
        // Modes 0 and 1 let the screen handle the long click, the others forward it to the content container
        return when (mode) {
            0, 1 -> screen.onContentLongClicked()
            else -> screen.contentContainer.performLongClick()
        }
    }
}
