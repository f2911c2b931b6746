/*
 * A results screen for StudyActivity that differs from IKnowSessionResultsScreenView only in
 * reporting QuickReviewSessionResults as its screen type. It keeps that singleton in its own
 * field.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.common.ScreenType;

public final class QuickReviewResultsScreen
        extends IKnowSessionResultsScreenView {
    public final ScreenType.QuickReviewSessionResults screenType2;

    public QuickReviewResultsScreen(StudyActivity studyActivity) {
        super(studyActivity);
        this.screenType2 = ScreenType.QuickReviewSessionResults.INSTANCE;
    }

    @Override
    public ScreenType getScreenType() {
        return this.screenType2;
    }
}
