/*
 * Turns a click in one of several dialogs into a post on the default EventBus, chosen by kind.
 * Kinds 0, 2, 4 and 5 post a DialogClickEvent tagged with the dialog's name and carrying which.
 * Kind 1 and any kind above 5 or below 0 post FinishStudyActivityEvent, and kind 3 only dismisses
 * the dialog.
 */
package app.ui;

import de.greenrobot.event.EventBus;
import android.content.DialogInterface;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    // Selects which dialog this listener answers for.
    public final int kind;
    public DialogClickListener2(int kind) {
        this.kind = kind; } @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                EventBus.getDefault().post(new BaseDialogFragment.DialogClickEvent("dialog:AppReviewDialog",which,null));
                return;
            case 1:
                EventBus.getDefault().post(new StudyActivity.FinishStudyActivityEvent());
                return;
            case 2:
                EventBus.getDefault().post(new BaseDialogFragment.DialogClickEvent("dialog:MasterItemDialogFragment",which,null));
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                EventBus.getDefault().post(new BaseDialogFragment.DialogClickEvent("dialog:RemoveCurrentStudyItemDialogFragment",which,null));
                return;
            case 5:
                EventBus.getDefault().post(new BaseDialogFragment.DialogClickEvent("dialog:RetryUploadDialogFragment",which,null));
                return;
            // Unlisted kinds break out of the switch to reach the post below; every listed kind
            // returns first.
            default: break;
        }
        EventBus.getDefault().post(new StudyActivity.FinishStudyActivityEvent());
    }
}
