/*
 * Shows a loading dialog that cannot be cancelled, built around a LoadingOwlView that shows the
 * message passed under "arg:Message". Cancelling is blocked on the fragment, on the built dialog
 * and for outside touches. onStart then clears the window background, so only the view's own
 * drawing shows.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.R
import com.mivirio.iknow.view.LoadingOwlView

class LoadingDialogFragment : BaseDialogFragment() {
    private lateinit var loadingOwlView: LoadingOwlView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            LoadingOwlView(requireContext(), null).also {
                it.setMessage(requireArguments().getString("arg:Message"))
            }.also {
                loadingOwlView = it
            }.let { view ->
                MaterialAlertDialogBuilder(
                        requireActivity(),
                        R.style.ThemeOverlay_App_MaterialAlertDialog_NoBackground
                ).run {
                    setView(view)
                    setCancelable(false)
                    create()
                }
            }.apply {
                setCanceledOnTouchOutside(false)
            }

    override fun onDestroyView() {
        dialog.let {
            // For a retained instance the dismiss message is cleared before the view is torn down,
            // so tearing down does not deliver a dismissal for this dialog.
            if (it != null && retainInstance) {
                it.setDismissMessage(null)
            }
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
