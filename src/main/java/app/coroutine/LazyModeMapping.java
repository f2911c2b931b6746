/*
 * Builds, once at class load, an int table sized to LazyThreadSafetyMode's value count, with
 * entries 1, 2 and 3 at indices 0 to 2. Each store sits in its own try, so a NoSuchFieldError
 * leaves that slot at 0.
 */
package app.coroutine;

import kotlin.LazyThreadSafetyMode;

// Switch mapping for LazyThreadSafetyMode values
public abstract class LazyModeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LazyThreadSafetyMode.values().length];
        try {
            LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
