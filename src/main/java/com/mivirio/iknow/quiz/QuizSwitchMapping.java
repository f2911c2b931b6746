/*
 * Builds an int table indexed by Quiz ordinal that gives ordinals 13, 15, 14 and 16 the values 1
 * to 4 and every other ordinal 0.
 */
package com.mivirio.iknow.quiz;

public abstract class QuizSwitchMapping
{
    public static final int[] $EnumSwitchMapping$0 = initializeMapping();

    private static int[] initializeMapping()
    {
        // Indexed by QuizSequencer.Quiz ordinal
        int[] mapping = new int[QuizSequencer.Quiz.values().length];
        mapping[13] = 1;
        mapping[15] = 2;
        mapping[14] = 3;
        mapping[16] = 4;
        return mapping;
    }
}
