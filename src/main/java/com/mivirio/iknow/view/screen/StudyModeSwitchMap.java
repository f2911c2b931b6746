/*
 * Fills three tables in one static block. The button table sets slot 24 to 1 and slot 3 to 2. The
 * mode table maps IKNOW, RAPID_CHOICE, SELF_ASSESSMENT, SENTENCE_TRAINER and LISTENING to labels 1
 * through 5 by ordinal. The event table sets slot 0 to 1 and slot 1 to 2.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.common.StudyMode;
import com.mivirio.iknow.view.StudyNavigationBar;

// Ordinal lookup tables for switches over StudyButtonType, StudyMode and StudyDataEvent.Type
public abstract class StudyModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] buttonMapping = new int[StudyNavigationBar.StudyButtonType.values().length];
        try {
            // Each store has its own try, so one missing constant leaves only its own slot at 0
            // while the others are still filled. The button table needs more than 24 slots.
            StudyNavigationBar.StudyButtonType type = StudyNavigationBar.StudyButtonType.NONE;
            buttonMapping[24] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StudyNavigationBar.StudyButtonType type = StudyNavigationBar.StudyButtonType.NONE;
            buttonMapping[3] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = buttonMapping;
        // Mode slots are located by ordinal, so the labels stay attached to the right constants
        // even if the enum's order changes.
        int[] modeMapping = new int[StudyMode.values().length];
        try {
            modeMapping[StudyMode.IKNOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[StudyMode.RAPID_CHOICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[StudyMode.SELF_ASSESSMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[StudyMode.SENTENCE_TRAINER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[StudyMode.LISTENING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = modeMapping;
        // The event table needs at least two slots, because only NoSuchFieldError is caught.
        int[] eventMapping = new int[StudyActivity.StudyDataEvent.Type.values().length];
        try {
            StudyActivity.StudyDataEvent.Type type = StudyActivity.StudyDataEvent.Type.UPDATED;
            eventMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StudyActivity.StudyDataEvent.Type type = StudyActivity.StudyDataEvent.Type.UPDATED;
            eventMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$2 = eventMapping;
    }
}
