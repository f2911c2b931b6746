/*
 * Lookup table, filled once when the class loads, that lets a switch over CourseAction work by
 * ordinal.
 */
package com.mivirio.iknow.fragment;

import com.mivirio.iknow.model.ext.CourseAction;

public abstract class CourseActionMapping {
    // Maps CourseAction ordinals to switch case numbers
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the runtime enum, so every constant other than START_STUDYING keeps 0, which
        // matches no case and falls to the switch's default. If START_STUDYING itself is absent at
        // runtime, the NoSuchFieldError is swallowed and it stays 0 too.
        int[] mapping = new int[CourseAction.values().length];
        try {
            mapping[CourseAction.START_STUDYING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
