/*
 * Click handler whose mode picks one of two actions on an ItemPackage's cue text. Mode 0 opens
 * CharacterViewerActivity with the text as the arg:Characters extra, and any other mode copies the
 * text to the clipboard. The copy path works like CopyCueLongClickListener, except that it copies
 * the raw cue text unformatted, takes its context and Snackbar anchor from the hosting fragment,
 * and returns quietly on any clipboard failure.
 */
package com.mivirio.iknow.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.CharacterViewerActivity
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.utils.StringUtils
import com.google.android.material.snackbar.Snackbar

/**
 * @property fragment `fragment:` The Fragment that hosts this click listener.
 */
class CueActionClickListener(
    private val fragment: ItemDetailsFragment,
    private val itemPackage: ItemPackage,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            0 -> {
                // Open the character viewer for the cue text
                val activity = fragment.requireActivity()
                val characters = itemPackage.cue.text
                val intent = Intent(activity, CharacterViewerActivity::class.java)
                intent.putExtra("arg:Characters", characters)
                activity.startActivity(intent)
            }
            else -> {
                // Get context
                val context = fragment.requireContext()

                // Get sentence
                val sentence = itemPackage.cue.text

                // The view is required before copying, so a fragment without a view throws here
                // before the clipboard is touched.
                val rootView = fragment.requireView()

                // Copy content
                try {
                    // The sentence serves as both clip label and content, and a null clip skips
                    // both the copy and the message.
                    val clip = ClipData.newPlainText(sentence, sentence) ?: return
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    try {
                        manager.setPrimaryClip(clip)
                    } catch (e: SecurityException) {
                        return
                    }
                } catch (e: IllegalStateException) {
                    return
                }

                // Show confirmation message
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    // The confirmation appears only up to API level S_V2, and it is anchored to
                    // the fragment's root view rather than the clicked view.
                    Snackbar.make(
                        rootView,
                        StringUtils.getStringFormatted(R.string.toast_copy_content, sentence),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
