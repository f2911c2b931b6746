/*
 * Configures the quick review welcome screen for rapid-choice study. It reports RAPID_CHOICE as
 * the study mode and QuickReviewRapidChoiceWelcome as the screen type. It offers item counts of
 * 10, 20, 50 and 100 as strings, and lists four study preferences: transliterations, content
 * auto-play, playback rate and sound effects.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.common.ScreenType;
import com.mivirio.iknow.common.StudyMode;
import com.mivirio.iknow.preference.StudyPreference;

import java.util.List;

public final class RapidChoiceScreen
        extends QuickReviewBaseScreen {
    public final StudyMode mode;
    public final String[] options;
    public final ScreenType.QuickReviewRapidChoiceWelcome screenType3;

    public RapidChoiceScreen(StudyActivity studyActivity) {
        super(studyActivity);
        this.screenType3 = ScreenType.QuickReviewRapidChoiceWelcome.INSTANCE;
        this.mode = StudyMode.RAPID_CHOICE;
        this.options = new String[]{"10", "20", "50", "100"};
    }

    @Override
    public StudyMode getStudyMode() {
        return this.mode;
    }

    @Override
    public String[] getItemsCountOptions() {
        // The same array is returned on every call, so a caller that writes into it changes what
        // later callers see.
        return this.options;
    }

    @Override
    public List getPreferenceList() {
        StudyPreference.Companion companion = StudyPreference.Companion;
        // The list is built fresh on each call from the shared StudyPreference instances.
        return kotlin.collections.CollectionsKt.listOf(new StudyPreference[]{StudyPreference.rapidChoiceShowTransliterations, StudyPreference.autoPlayContentAudio, StudyPreference.playbackRate, StudyPreference.enableSoundEffects});
    }

    @Override
    public ScreenType getScreenType() {
        return this.screenType3;
    }
}
