/*
 * Selects a study mode on the fragment when its button is clicked, with kind choosing the mode.
 */
package com.mivirio.iknow.fragment.dialog;

import android.view.View;

import com.mivirio.iknow.common.StudyMode;

public final class StudyModeClickListener implements View.OnClickListener {

    public final int kind;

    public final StudyModeDialogFragment fragment;

    public StudyModeClickListener(StudyModeDialogFragment studyModeDialogFragment, int i) {
        this.kind = i;
        this.fragment = studyModeDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 3 map to IKNOW, RAPID_CHOICE, SELF_ASSESSMENT and SENTENCE_TRAINER, and every
        // other value, such as 4 or -1, selects LISTENING.
        switch (this.kind) {
            case 0:
                this.fragment.selectMode(StudyMode.IKNOW);
                return;
            case 1:
                this.fragment.selectMode(StudyMode.RAPID_CHOICE);
                return;
            case 2:
                this.fragment.selectMode(StudyMode.SELF_ASSESSMENT);
                return;
            case 3:
                this.fragment.selectMode(StudyMode.SENTENCE_TRAINER);
                return;
            default:
                this.fragment.selectMode(StudyMode.LISTENING);
                return;
        }
    }
}
