package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DialogFactory

/**
 * Click listener of the manage-emails add button ([kind] 2): asks for a new address in an input
 * dialog, and AddEmailClickListener handles its positive button.
 */
class SearchClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment = target as ManageEmailsFragment
        val activity = fragment.requireActivity()
        val onClick = AddEmailClickListener(fragment)
        DialogFactory.showFragment(
            activity,
            "dialog:AddEmail",
            activity.getString(R.string.dialog_title_add_email),
            null,
            Bundle(),
            0,
            activity.getString(R.string.dialog_button_confirm),
            activity.getString(R.string.dialog_button_cancel),
            R.layout.dialog_add_email
        ) { event, view -> onClick.invoke(event, view) }
    }
}
