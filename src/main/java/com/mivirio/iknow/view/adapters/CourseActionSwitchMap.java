/*
 * Fills one table indexed by CourseAction ordinal. COURSE_DOWNLOADING gets case label 1 and every
 * other action stays 0.
 */
package com.mivirio.iknow.view.adapters;

import com.mivirio.iknow.model.ext.CourseAction;

// Ordinal lookup table for switches over CourseAction
public abstract class CourseActionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[CourseAction.values().length];
        // A NoSuchFieldError for an absent constant leaves that slot at 0 instead of failing class
        // setup.
        try {
            mapping[CourseAction.COURSE_DOWNLOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
