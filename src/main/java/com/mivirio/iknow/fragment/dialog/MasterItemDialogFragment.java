/*
 * Asks the user to confirm the master-item action: confirm goes to DialogClickListener with this
 * fragment and 2, and cancel goes to DialogClickListener2 with 2.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui.DialogClickListener;
import app.ui.DialogClickListener2;

@StabilityInferred(parameters = 0)
public final class MasterItemDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the error dialogs, it does not call setCancelable(false), so the back button can
        // close it without either button listener running.
        return new MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue).setTitle(R.string.dialog_title_master_item).setMessage(R.string.dialog_message_master_item).setPositiveButton(R.string.dialog_button_confirm, new DialogClickListener(this, 2)).setNegativeButton(R.string.dialog_button_cancel, new DialogClickListener2(2)).create();
    }
}
