/*
 * On click, posts a SupportHelpSelectedEvent with its fixed position to the default EventBus,
 * leaving the reaction to whichever subscribers are registered.
 */
package com.mivirio.iknow.fragment.dialog;

import android.view.View;

import de.greenrobot.event.EventBus;

public final class SupportHelpClickListener implements View.OnClickListener {

    public final int position;

    public SupportHelpClickListener(int position) {
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EventBus.getDefault().post(new SupportHelpDialogFragment.SupportHelpSelectedEvent(this.position));
    }
}
