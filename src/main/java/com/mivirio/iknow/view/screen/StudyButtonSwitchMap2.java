/*
 * Table sized to StudyButtonType. Only slot 18 gets case label 1, and every other slot stays 0.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.view.StudyNavigationBar;

// Ordinal lookup table for switches over StudyButtonType
public abstract class StudyButtonSwitchMap2 {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[StudyNavigationBar.StudyButtonType.values().length];
        try {
            // Touching NONE makes a missing constant throw NoSuchFieldError, which skips the
            // store.
            StudyNavigationBar.StudyButtonType type = StudyNavigationBar.StudyButtonType.NONE;
            mapping[18] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
