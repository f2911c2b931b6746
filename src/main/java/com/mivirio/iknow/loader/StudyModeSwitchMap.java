/*
 * Maps each StudyMode ordinal to a case number from 1 to 5, for example LISTENING to 1; modes not
 * listed stay 0. Each entry catches NoSuchFieldError, so the table still builds if a constant is
 * absent at run time.
 */
package com.mivirio.iknow.loader;

import com.mivirio.iknow.common.StudyMode;

public abstract class StudyModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[StudyMode.values().length];
        try {
            mapping[StudyMode.LISTENING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[StudyMode.SENTENCE_TRAINER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[StudyMode.RAPID_CHOICE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[StudyMode.SELF_ASSESSMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[StudyMode.IKNOW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
