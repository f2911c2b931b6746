/*
 * Long-click handler that copies a formatted form of its text to the system clipboard and confirms
 * with a Snackbar. A null clip, a SecurityException or an IllegalStateException ends it early with
 * no message, and every path returns true, so the long press is always consumed.
 */
package com.mivirio.iknow.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.StringUtils
import analytics.AnalyticsHelper
import com.google.android.material.snackbar.Snackbar

class CopyCueLongClickListener(private val text: String) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // Get context
        val context = v.context

        // The formatted text, not the raw constructor argument, is both copied and shown in the
        // message.
        val cueText = AnalyticsHelper.formatText(text)

        // Copy content
        try {
            val clip = ClipData.newPlainText(cueText, cueText) ?: return true
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            try {
                manager.setPrimaryClip(clip)
            } catch (e: SecurityException) {
                return true
            }
        } catch (e: IllegalStateException) {
            return true
        }

        // Show confirmation message
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // The Snackbar appears only up to API level S_V2, since later Android versions show
            // their own clipboard confirmation.
            Snackbar.make(
                v,
                StringUtils.getStringFormatted(R.string.toast_copy_content, cueText), Snackbar.LENGTH_SHORT).show()
        }
        return true
    }

}
