/*
 * Resolves the answer, question and tip prefixes once at class load, so they keep the strings
 * available at that moment.
 */
package com.mivirio.iknow.fragment.dialog;

import com.mivirio.iknow.R;

import analytics.AnalyticsHelper;

public abstract class StudyHelpPrefixes {
    public static final String answerPrefix = AnalyticsHelper.getString(R.string.study_help_answer_prefix);
    public static final String questionPrefix = AnalyticsHelper.getString(R.string.study_help_question_prefix);
    public static final String tipPrefix = AnalyticsHelper.getString(R.string.study_help_tip_prefix);
}
