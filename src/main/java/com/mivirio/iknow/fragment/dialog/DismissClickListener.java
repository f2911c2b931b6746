/*
 * Dismisses the given AlertDialog when clicked, whatever the kind. The dialog is only dismissed,
 * never cancelled, so cancel listeners are not run.
 */
package com.mivirio.iknow.fragment.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final int kind;

    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog alertDialog, int i) {
        this.kind = i;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
