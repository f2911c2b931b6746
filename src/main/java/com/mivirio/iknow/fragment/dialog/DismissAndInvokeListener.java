/*
 * Closes the action sheet and then runs the tapped item's action.
 */
package com.mivirio.iknow.fragment.dialog;

import android.view.View;

public final class DismissAndInvokeListener implements View.OnClickListener {

    public final ActionSheetDialogFragment dialogFragment;

    public final ActionItem actionItem;

    public DismissAndInvokeListener(ActionSheetDialogFragment actionSheetDialogFragment, ActionItem actionItem) {
        this.dialogFragment = actionSheetDialogFragment;
        this.actionItem = actionItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Dismissing first means the sheet is already on its way out even if the action throws or
        // opens another screen.
        this.dialogFragment.dismiss();
        this.actionItem.getAction().invoke();
    }
}
