/*
 * Asks the user to confirm logging out, showing the current account's email under the question.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.UserInfo;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui.DialogClickListener;

@StabilityInferred(parameters = 0)
public final class LogoutDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog_Blue).setTitle(R.string.dialog_title_logout_confirmation);
        String string = getString(R.string.dialog_message_logout_confirmation);
        String s = new StringBuilder().append(string).append("\n\n").toString();
        UserInfo userInfo = SessionManager.currentUser;
        String email = userInfo != null ? userInfo.getEmail() : null;
        // With no signed-in user or no email, the message simply ends after the blank line, that
        // is, the question followed by two newlines.
        if (email == null) {
            email = "";
        }
        // The cancel button has no listener and only closes the dialog, so logging out is left to
        // DialogClickListener with 1. An outside touch also cancels the dialog.
        Dialog dialog = alertDialogBuilder.setMessage(s + email).setPositiveButton(R.string.menu_logout, new DialogClickListener(this, 1)).setNegativeButton(R.string.dialog_button_cancel, null).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
