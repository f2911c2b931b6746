/*
 * Handles the keyboard's send action on a password field. Kind 0 submits the login on
 * LoginActivity, and any other kind registers on RegistrationActivity; both then hide the
 * keyboard. Returning true consumes the action, while other action ids return false so that
 * default handling applies.
 */
package com.mivirio.iknow.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import base.BaseActivity
import com.mivirio.iknow.utils.DateUtils

/**
 * PasswordEditorActionListener<p>
 *
 * TextView.OnEditorActionListener implementation for LoginActivity and
 * RegistrationActivity. Submits the form on the send action.
 */
class PasswordEditorActionListener(
    private val owner: BaseActivity,
    private val kind: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        return when (kind) {

            // LoginActivity
            0 -> {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    (owner as LoginActivity).submitLogin()
                    // A null view throws here, after the login has already been submitted.
                    DateUtils.hideKeyboard(view!!)
                    true
                } else {
                    false
                }
            }

            // RegistrationActivity
            else -> {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    (owner as RegistrationActivity).register()
                    DateUtils.hideKeyboard(view!!)
                    true
                } else {
                    false
                }
            }
        }
    }
}
