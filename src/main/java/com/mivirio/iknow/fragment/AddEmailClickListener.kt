/*
 * Handles clicks on the add-email dialog. Only the positive button with a non-null dialog view
 * goes further. The edit_text content is then checked against Android's email pattern, and a valid
 * address is passed to the fragment's addEmailRequest on a background coroutine. Every path
 * returns Unit.
 */
package com.mivirio.iknow.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import android.util.Patterns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Add email dialog positive button click listener
 */
class AddEmailClickListener(
    private val fragment: ManageEmailsFragment
) : (Any?, Any?) -> Any?
{
    override fun invoke(t: Any?, u: Any?): Any? {
        // t must be a DialogClickEvent; any other type throws ClassCastException.
        val event = t as BaseDialogFragment.DialogClickEvent
        val dialogView = u as View?

        if (event.which != DialogInterface.BUTTON_POSITIVE || dialogView == null) {
            return Unit
        }

        val editText = dialogView.findViewById<EditText>(R.id.edit_text) ?: return Unit
        val text = editText.text.toString()
        // matches() requires the whole text to fit the pattern, and the text is not trimmed, so
        // leading or trailing spaces make it invalid.
        val isValidEmail = Patterns.EMAIL_ADDRESS.matcher(text).matches()

        if (!isValidEmail) {
            Toaster.showShortResource(R.string.error_title_invalid_email)
            return Unit
        }
        // A new scope on Dispatchers.IO runs addEmailRequest off the main thread, and nothing
        // keeps a reference to that scope.
        CoroutineScope(Dispatchers.IO).launch { fragment.addEmailRequest(text) }
        return Unit
    }
}
