/*
 * Configures the quick review welcome screen for self-assessment study. It reports SELF_ASSESSMENT
 * as the mode and QuickReviewSelfCheckWelcome as the screen type, and offers item counts of 5, 10,
 * 20 and 50. It lists eight sentence, audio and feedback preferences, and hides the left
 * navigation button.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.common.ScreenType;
import com.mivirio.iknow.common.StudyMode;
import com.mivirio.iknow.preference.StudyPreference;
import com.mivirio.iknow.view.StudyNavigationBar;

import java.util.List;

public final class SelfCheckScreen
        extends QuickReviewBaseScreen {
    public final StudyMode mode;
    public final String[] options;
    public final ScreenType.QuickReviewSelfCheckWelcome screenType4;

    public SelfCheckScreen(StudyActivity studyActivity) {
        super(studyActivity);
        this.screenType4 = ScreenType.QuickReviewSelfCheckWelcome.INSTANCE;
        this.mode = StudyMode.SELF_ASSESSMENT;
        this.options = new String[]{"5", "10", "20", "50"};
    }

    @Override
    public StudyNavigationBar.StudyButtonType getLeftButtonType() {
        // Overrides the base class so this screen always reports the left button as HIDDEN.
        return StudyNavigationBar.StudyButtonType.HIDDEN;
    }

    @Override
    public StudyMode getStudyMode() {
        return this.mode;
    }

    @Override
    public String[] getItemsCountOptions() {
        // Returns the shared array built in the constructor, not a copy.
        return this.options;
    }

    @Override
    public List getPreferenceList() {
        StudyPreference.Companion companion = StudyPreference.Companion;
        // The eight preferences are returned in this order, from a new list built on each call.
        return kotlin.collections.CollectionsKt.listOf(new StudyPreference[]{StudyPreference.showSentenceTranslations, StudyPreference.showSentenceTransliterations, StudyPreference.showSentenceImages, StudyPreference.autoPlayContentAudio, StudyPreference.playbackRate, StudyPreference.slowSoundTrigger, StudyPreference.enableSoundEffects, StudyPreference.enableQuizFeedback});
    }

    @Override
    public ScreenType getScreenType() {
        return this.screenType4;
    }
}
