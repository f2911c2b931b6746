/*
 * Forwards a view click to the SentenceTrainerResultScreen it was built with; whatever action code
 * is stored, both switch branches call onContentClicked on that screen.
 */
package com.mivirio.iknow.view.screen;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final SentenceTrainerResultScreen screen;
    public final int action;

    public ActionClickListener2(SentenceTrainerResultScreen screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                screen.onContentClicked();
                break;
            default:
                screen.onContentClicked();
                break;
        }
    }
}
