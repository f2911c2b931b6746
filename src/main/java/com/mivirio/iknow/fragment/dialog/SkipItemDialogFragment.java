/*
 * Confirms skipping the current item or sentence, picking the title and message from the
 * arg:ContentDomain argument.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui.DialogClickListener2;

@StabilityInferred(parameters = 0)
public final class SkipItemDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // requireArguments throws if the fragment was created without arguments, and a missing key
        // gives null.
        String contentDomain = requireArguments().getString("arg:ContentDomain");
        DialogClickListener2 dialogClickListener = new DialogClickListener2(4);
        // Only the exact value items selects the item texts; null or any other value selects the
        // sentence texts. Both buttons share one listener.
        return new MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue)
                .setTitle("items".equals(contentDomain) ? R.string.dialog_title_skip_item : R.string.dialog_title_skip_sentence)
                .setMessage("items".equals(contentDomain) ? R.string.dialog_message_skip_item : R.string.dialog_message_skip_sentence)
                .setPositiveButton(R.string.dialog_button_confirm, dialogClickListener)
                .setNegativeButton(R.string.dialog_button_cancel, dialogClickListener).create();
    }
}
