package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import app.ui.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mivirio.iknow.R

/**
 * The study screen's options for the current item; a pick posts a [StudyOptionSelectedEvent].
 */
class StudyOptionsDialogFragment : BaseDialogFragment() {

    enum class StudyOption(@StringRes val title: Int, @StringRes val description: Int) {
        KEEP_LEARNING(R.string.study_option_remove_item_title, R.string.study_option_remove_item_description),
        MARK_INCORRECT(R.string.study_option_mark_incorrect_title, R.string.study_option_mark_incorrect_description)
    }

    class StudyOptionSelectedEvent(val option: StudyOption)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = StudyOptionsAdapter()
        return MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog_Blue)
            .setAdapter(adapter, DialogClickListener(adapter, 4))
            .create()
    }
}
