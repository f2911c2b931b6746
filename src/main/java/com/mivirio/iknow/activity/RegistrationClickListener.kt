/*
 * With actionType 0, runs the activity's register and then hides the keyboard for the clicked
 * view. Any other value opens the terms of use link through an ACTION_VIEW intent.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.DateUtils
import listener.BaseClickListener

class RegistrationClickListener(
    val activity: RegistrationActivity,
    val actionType: Int
) : BaseClickListener() {
    override fun onClick(view: View) {
        when (actionType) {
            // also runs after register returns, so the keyboard hides only once register has been
            // called.
            0 -> activity.register().also { DateUtils.hideKeyboard(view) }
            else -> activity.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(
                        activity.getString(R.string.terms_of_use_link)
                    )
                )
            )
        }
    }
}
