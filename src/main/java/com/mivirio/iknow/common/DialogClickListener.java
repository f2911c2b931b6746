/*
 * Handles a dialog click according to the action code given at construction; target and item mean
 * different things for each code. Code 0 asks the PermissionRequester target to request the
 * PermissionMessage item, then dismisses the dialog. Code 1 reports POST_NOTIFICATIONS as not
 * granted through the requester's result callback. Any other code picks a language from the list
 * target and posts a StudyAllEvent.
 */
package com.mivirio.iknow.common;

import de.greenrobot.event.EventBus;
import android.content.DialogInterface;

import com.mivirio.iknow.activity.MainActivity;
import com.mivirio.iknow.activity.StudyConfiguration;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;
    public final Object item;

    public DialogClickListener(final int action, final Object target, final Object item) {
        this.action = action;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int action = this.action;
        final Object target = this.target;
        final Object item = this.item;
        switch (action) {
            default:
                // which is the clicked list position, used as an index into target. For example,
                // which=1 picks the second StudyLanguage.
                final String newLanguage = ((StudyLanguage) ((List) target).get(which)).language;
                final StudyConfiguration config = (StudyConfiguration) item;
                final EventBus eventDispatcher = EventBus.getDefault();
                // A null item falls back to a default StudyConfiguration. Every other setting is
                // copied unchanged and only the language is replaced.
                final StudyConfiguration base = config == null ? new StudyConfiguration() : config;
                final StudyConfiguration newConfig = base.copy(newLanguage, base.getMode(), base.getItemCount(),
                        base.getItemType(), base.getQuizTypeCodes(), base.getSkipWelcome(), base.getAllowSettingsChange());
                eventDispatcher.post(new MainActivity.StudyAllEvent(newConfig));
                return;
            case 0:
                ((PermissionRequester) target).requestPermissions(new PermissionMessage[]{(PermissionMessage) item});
                // The dialog is dismissed only after the permission request has been issued.
                dialog.dismiss();
                return;
            case 1:
                final PermissionRequester req = (PermissionRequester) target;
                final Function1<PermissionResult, Unit> callback = req.resultCallback;
                // This path reports the refusal but makes no dismiss call.
                callback.invoke(new PermissionResult("android.permission.POST_NOTIFICATIONS", PermissionResultCode.PERMISSION_NOT_GRANTED));
                return;
        }
    }

}
