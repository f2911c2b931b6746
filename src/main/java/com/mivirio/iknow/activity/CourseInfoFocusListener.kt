package com.mivirio.iknow.activity

import android.view.View
import com.mivirio.iknow.utils.DateUtils

/**
 * CourseInfoFocusListener<p>
 *
 * View.OnFocusChangeListener implementation for use with the search field
 * in the [CourseInfoActivity].
 *
 * @property activity The [CourseInfoActivity] instance which instantiated this listener.
 */
class CourseInfoFocusListener(private val activity: CourseInfoActivity) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {

        // Show the keyboard when we receive focus
        if (hasFocus)
            // The keyboard is shown only on gaining focus.
            DateUtils.showKeyboard(view.findFocus())

        // Search mode follows focus both ways: it is entered on gain and left on loss.
        activity.setSearchMode(hasFocus)
    }
}
