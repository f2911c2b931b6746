/*
 * Forwards a tap to RapidChoiceQuizScreen.onChoiceMade. It passes 0 for type 0 and 1 for every
 * other type, so one class covers both choices.
 */
package com.mivirio.iknow.view.screen;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {
    public final int type;
    public final RapidChoiceQuizScreen screen;

    public ModeClickListener(RapidChoiceQuizScreen rapidChoiceQuizScreen, int n) {
        this.type = n;
        this.screen = rapidChoiceQuizScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            default: {
                this.screen.onChoiceMade(1);
                return;
            }
            case 0: 
        }
        this.screen.onChoiceMade(0);
    }
}
