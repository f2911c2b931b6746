/*
 * Shows an invalid-token error that the user can leave only through its OK button.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui.DialogClickListener2;

@StabilityInferred(parameters = 0)
public final class InvalidTokenDialogFragment extends BaseDialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back presses and outside touches leave it open, and the OK listener,
        // DialogClickListener2 with 1, is the only way the user closes it.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue).setTitle(R.string.error_title_invalid_token).setMessage(R.string.error_message_invalid_token).setPositiveButton(android.R.string.ok, new DialogClickListener2(1)).create();
    }
}
