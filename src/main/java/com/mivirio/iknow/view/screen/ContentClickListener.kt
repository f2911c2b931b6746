package com.mivirio.iknow.view.screen

import android.view.View

/**
 * A click on the content (mode 0) or the spell field (mode 1) of the result screen; both let the
 * screen handle it.
 */
class ContentClickListener(private val screen: SentenceTrainerResultScreen, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        screen.onContentClicked()
    }
}
