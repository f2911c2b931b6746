/*
 * Lookup table from a SpellLetterData.HighlightMode ordinal to a branch number: YELLOW gives 1,
 * RED gives 2 and NONE gives 3, and any other slot stays 0.
 */
package com.mivirio.iknow.view;

public abstract class HighlightModeSwitchMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[SpellLetterData.HighlightMode.values().length];
        try {
            iArr[1] = 1;
        } catch (NoSuchFieldError ignored1) {
        }
        try {
            iArr[2] = 2;
        } catch (NoSuchFieldError ignored2) {
        }
        try {
            iArr[0] = 3;
        } catch (NoSuchFieldError ignored3) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
