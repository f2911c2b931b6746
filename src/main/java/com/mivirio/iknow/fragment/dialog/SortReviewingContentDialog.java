/*
 * Sort dialog for reviewing content, differing from its base only in the fixed tag it reports.
 */
package com.mivirio.iknow.fragment.dialog;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class SortReviewingContentDialog extends SortContentDialog {

    @Override
    public final String getDialogTag() {
        return "dialog:SortReviewingContentDialog";
    }
}
