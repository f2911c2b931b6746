/*
 * Shows a dialog asking for an app review. Its later button goes to DialogClickListener2 kind 0,
 * which posts a DialogClickEvent tagged for this dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment;

@StabilityInferred(parameters = 0)
public final class ReviewAppDialogFragment extends BaseDialogFragment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the fragment across configuration changes. Disabling cancel
        // means back presses and outside taps do not close it, so one of the two buttons must be
        // chosen.
        this.setRetainInstance(true);
        this.setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        return new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.requireContext(), R.style.Widget_App_AlertDialog_Blue).setTitle(R.string.dialog_title_review_app).setMessage(R.string.dialog_message_review_app).setPositiveButton(R.string.dialog_button_review, new DialogClickListener(this, 0)).setNegativeButton(R.string.dialog_button_later, new DialogClickListener2(0)).create();
    }
}
