/*
 * Shows the support menu from SupportMenuAdapter in a list dialog and defines the event that
 * carries a chosen position.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

@StabilityInferred(parameters = 0)
public final class SupportHelpDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item listener is null, so the dialog itself reacts to no list tap and any handling
        // comes from the adapter's views; outside touches cancel it.
        Dialog alertDialog = new MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog_Blue).setAdapter(new SupportMenuAdapter(), null).create();
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    public static final class SupportHelpSelectedEvent {

        public final int position;

        public SupportHelpSelectedEvent(int position) {
            this.position = position;
        }
    }
}
