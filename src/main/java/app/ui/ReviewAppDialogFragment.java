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
        // The dialog is retained across configuration changes and cannot be cancelled, so it
        // closes only through one of its two buttons.
        this.setRetainInstance(true);
        this.setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // "Later" reports its click with the AppReviewDialog tag through DialogClickListener2 kind
        // 0.
        return new v2.b_2(this.requireContext(), R.style.Widget_App_AlertDialog_Blue).l(R.string.dialog_title_review_app).d(R.string.dialog_message_review_app).i(R.string.dialog_button_review, new FragmentDialogClickListener(this, 0)).f(R.string.dialog_button_later, new DialogClickListener2(0)).create();
    }
}
