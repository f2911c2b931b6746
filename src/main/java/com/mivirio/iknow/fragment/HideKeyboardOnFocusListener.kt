/*
 * When a view gains focus, its focused descendant, or the view itself, is passed to
 * DateUtils.showKeyboard; losing focus does nothing.
 */
package com.mivirio.iknow.fragment

import android.view.View
import com.mivirio.iknow.utils.DateUtils

class HideKeyboardOnFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val focused: View = view.findFocus()
            DateUtils.showKeyboard(focused)
        }
    }

}
