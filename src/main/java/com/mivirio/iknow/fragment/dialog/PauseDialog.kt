/*
 * A dialog that shows the dialog_pause layout in the given theme and closes on any touch event it
 * receives, then still passes the event to the base handling.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import com.mivirio.iknow.R

class PauseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pause)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dismiss()
        return super.onTouchEvent(event)
    }
}
