/*
 * Handles dialog buttons for the coupon input: kind 0 hides the keyboard and cancels the dialog,
 * and any other kind hides the keyboard and starts a RedeemCouponTask with the typed text.
 */
package com.mivirio.iknow.fragment.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivirio.iknow.utils.AppUtils;

public final class CouponInputClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final EditText input;

    public CouponInputClickListener(EditText editText, int i) {
        this.kind = i;
        this.input = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                EditText editText = this.input;
                AppUtils.hideKeyboard(editText);
                dialogInterface.cancel();
                return;
            default:
                EditText editText2 = this.input;
                AppUtils.hideKeyboard(editText2);
                // The text goes out as typed, with no trimming or empty check, so an empty field
                // still starts a task.
                String obj = editText2.getText().toString();
                new RedeemCouponTask(obj).start();
                return;
        }
    }
}
