/*
 * Builds an alert dialog for one dictionary entry passed under "arg:DictionaryEntry": the entry,
 * its localized part of speech and its translation form the title, and a text field takes the
 * user's comment. Both buttons get listeners that are handed that text field.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.model.DictionaryEntry
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FeedbackDialogFragment : BaseDialogFragment() {

  class FeedbackEvent(val entry: DictionaryEntry)

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    /**
     * Throws if the fragment has no arguments or the entry is absent, so callers must always
     * supply it.
     */
    val entry = requireArguments().getParcelable<DictionaryEntry>("arg:DictionaryEntry")!!
    /**
     * For entry "inu", part of speech "noun" and translation "dog", the title reads "inu noun
     * dog".
     */
    val message = entry.entry + " " + entry.localizedPartOfSpeech + " " + entry.translation
    val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue)
      .setTitle(message)
      .setMessage(R.string.dialog_title_send_dictionary_feedback)

    // Comment
    val comment = EditText(builder.context)
    comment.setHintTextColor(ContextCompat.getColor(comment.context, R.color.label_study_secondary))
    comment.setHint(R.string.dialog_hint_send_dictionary_feedback)
    builder.setView(comment)

    builder.setPositiveButton(R.string.dialog_button_send,
      DialogClickListener(0, comment, entry))
    builder.setNegativeButton(R.string.dialog_button_cancel, CouponInputClickListener(comment, 0))
    return builder.create()
  }
}
