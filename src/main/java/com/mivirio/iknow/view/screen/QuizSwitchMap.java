/*
 * Table sized to QuizSequencer.Quiz. Slot 12 gets case label 1, slot 11 gets label 2, and the rest
 * stay 0.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.quiz.QuizSequencer;

// Ordinal lookup table for switches over the quiz type
public abstract class QuizSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[QuizSequencer.Quiz.values().length];
        try {
            // Reading Quiz.Study throws NoSuchFieldError if that constant is missing, which skips
            // the store. The table needs at least 13 slots.
            QuizSequencer.Quiz quiz = QuizSequencer.Quiz.Study;
            mapping[12] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            QuizSequencer.Quiz quiz = QuizSequencer.Quiz.Study;
            mapping[11] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
