/*
 * Builds two general study-help question-and-answer entries once, when the class is first loaded.
 */
package com.mivirio.iknow.fragment.dialog;

import com.mivirio.iknow.R;
import com.mivirio.iknow.preference.StudyPreference;

import java.util.Arrays;

import analytics.AnalyticsHelper;

public abstract class StudyHelpEntries {
    public static final HelpQa studyHelpGeneral1;
    public static final HelpQa studyHelpGeneral2;

    static {
        String string = AnalyticsHelper.getString(R.string.study_help_general_q1);
        String string2 = AnalyticsHelper.getString(R.string.study_help_general_a1);
        studyHelpGeneral1 = new HelpQa(string, string2, 12);
        String string3 = AnalyticsHelper.getString(R.string.study_help_general_q2);
        String string4 = AnalyticsHelper.getString(R.string.study_help_general_a2);
        // The second answer is formatted with the translated current slow-sound trigger and that
        // setting's title. Being static, it keeps the trigger value read at class load and misses
        // later changes.
        studyHelpGeneral2 = new HelpQa(string3, String.format(string4, Arrays.copyOf(new Object[]{AnalyticsHelper.getTranslated((String) StudyPreference.slowSoundTrigger.getValue(), "settings_slow_sound_trigger_"), AnalyticsHelper.getString(R.string.settings_slow_sound_trigger_title)}, 2)), 12);
    }
}
