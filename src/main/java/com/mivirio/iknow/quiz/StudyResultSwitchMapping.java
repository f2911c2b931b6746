/*
 * Builds an int table indexed by ResultType ordinal that assigns seven result types the values 1
 * through 7 and leaves 0 for every other type.
 */
package com.mivirio.iknow.quiz;

import com.mivirio.iknow.model.ext.StudyItemResult;

public abstract class StudyResultSwitchMapping
{
    public static final int[] $EnumSwitchMapping$0 = initializeMapping();

    private static int[] initializeMapping()
    {
        // The table is sized from values() so every ordinal is a valid index, and indexing by
        // ordinal() keeps the entries correct if constants are reordered.
        int[] mapping = new int[StudyItemResult.ResultType.values().length];
        mapping[StudyItemResult.ResultType.ALMOST_CORRECT.ordinal()] = 1;
        mapping[StudyItemResult.ResultType.TIMEOUT.ordinal()] = 2;
        mapping[StudyItemResult.ResultType.INCORRECT.ordinal()] = 3;
        mapping[StudyItemResult.ResultType.EASY.ordinal()] = 4;
        mapping[StudyItemResult.ResultType.HARD.ordinal()] = 5;
        mapping[StudyItemResult.ResultType.YIELD_ON_QUIZ.ordinal()] = 6;
        mapping[StudyItemResult.ResultType.YIELD_ON_RECALL.ordinal()] = 7;
        return mapping;
    }
}
