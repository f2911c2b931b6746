package com.mivirio.iknow.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.mivirio.iknow.R;
import com.mivirio.iknow.fragment.dialog.DialogHelper;
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment;
import com.mivirio.iknow.helper.DialogShortcuts;

/**
 * Abstract base activity that locks the orientation to portrait when configured to, and shows
 * alert and progress dialogs.
 */
public abstract class DialogActivity extends AppCompatActivity {
    private static final String TAG_ERROR_ALERT_DIALOG = "dialog:ActivityAlertDialogFragment";
    private static final String TAG_PROGRESS_DIALOG = "dialog:ProgressDialogFragment";

    /**
     * Displays an alert dialog.  If there is already an alert dialog
     * displayed, it is dismissed before this one is shown.
     *
     * @param title The title of the error message
     * @param message The error message
     */
    public final void showAlertDialog(@StringRes int title, @StringRes int message) {
        // Any alert already shown under this tag is removed first, so only one alert with this tag
        // is on screen at a time.
        DialogHelper.dismissFragmentByTag(this, TAG_ERROR_ALERT_DIALOG);
        DialogShortcuts.INSTANCE.showAlertWithTag(this, TAG_ERROR_ALERT_DIALOG, title, message, R.style.IKnow_Study_Dialog);
    }

    /**
     * Dismisses the loading spinner, if one is shown.
     */
    public final void dismissProgressDialog() {
        DialogHelper.dismissFragmentByTag(this, TAG_PROGRESS_DIALOG);
    }

    /**
     * Displays a loading spinner with accompanying message.
     *
     * @param message Displayed message to accompany progress spinner.  If null or 0, no message
     *                will be displayed.
     */
    public final void showProgressDialogWithMessage(@Nullable @StringRes Integer message) {
        // Null and 0 both mean "no message". Resource id 0 is never valid, so getString is never
        // called with it.
        final String messageText =
                (message == null || message == 0) ? null : getString(message);

        // With no message the bundle stays empty, and the fragment gets no "arg:Message" key.
        final Bundle args = new Bundle();
        if (messageText != null)
            args.putString("arg:Message", messageText);
        final LoadingDialogFragment dialog = new LoadingDialogFragment();
        dialog.setArguments(args);
        DialogHelper.showDialog(this, dialog, TAG_PROGRESS_DIALOG);
    }

    /**
     * Subclasses must call through to this method, or the portrait lock is skipped.
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read from resources, so it can differ by device configuration. The lock is
        // requested after super.onCreate.
        if (getResources().getBoolean(R.bool.force_portrait))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
