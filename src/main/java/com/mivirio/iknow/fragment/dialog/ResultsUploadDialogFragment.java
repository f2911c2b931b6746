/*
 * Tells the user a results upload was only partly saved and offers try again or later, with both
 * buttons routed to one DialogClickListener2 made in the constructor. The fragment also acts as a
 * DialogInterface, so it can be passed where one is expected, and its cancel is forwarded to its
 * own dialog.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui.DialogClickListener2;

@StabilityInferred(parameters = 0)
public final class ResultsUploadDialogFragment extends BaseDialogFragment implements DialogInterface {

    public final DialogClickListener2 clickListener;
    
    public ResultsUploadDialogFragment() {
        this.clickListener = new DialogClickListener2(5);
    }
    
    @Override
    public final void cancel() {
        Dialog dialog = this.getDialog();
        // Before the dialog exists or after it is gone, cancel does nothing.
        if (dialog != null) {
            dialog.cancel();
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made non-cancelable on both the fragment and the builder. The shared listener can tell
        // the two buttons apart only by the which value it receives.
        return new MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog_Blue).setCancelable(false).setTitle(R.string.dialog_title_results_upload_partial_save).setMessage(R.string.dialog_message_results_upload_partial_save).setPositiveButton(R.string.dialog_button_try_again, this.clickListener).setNegativeButton(R.string.dialog_button_later, this.clickListener).create();
    }
}
