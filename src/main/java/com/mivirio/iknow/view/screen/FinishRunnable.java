/*
 * Runs a deferred step of RapidChoiceQuizScreen, chosen by type. Type 0 finishes confirmation of
 * the quiz session's current result and, when content auto-play is on, plays the cue sound. Other
 * types finish confirmation of the screen's own currentResult if there is one, then move to the
 * next question.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.model.ext.StudyItemResult;
import com.mivirio.iknow.preference.StudyPreference;

public final class FinishRunnable implements Runnable {
    public final int type;
    public final RapidChoiceQuizScreen screen;

    public FinishRunnable(RapidChoiceQuizScreen rapidChoiceQuizScreen, int n) {
        this.type = n;
        this.screen = rapidChoiceQuizScreen;
    }

    @Override
    public final void run() {
        RapidChoiceQuizScreen screen = this.screen;
        switch (this.type) {
            default: {
                StudyItemResult itemStudyResult = screen.currentResult;
                // currentResult may be null, so confirmation is skipped in that case, but
                // nextQuestion still runs.
                if (itemStudyResult != null) {
                    itemStudyResult.finishConfirmation();
                }
                screen.nextQuestion();
                return;
            }
            // Case 0 leaves the switch and runs the confirmation and auto-play code after it.
            case 0: 
        }
        screen.quizSession.getCurrentResult().finishConfirmation();
        if (((Boolean)StudyPreference.autoPlayContentAudio.getValue()).booleanValue()) {
            screen.playCueSound();
        }
    }
}
