/*
 * Default bodies for SharedTransitionScope.SharedContentConfig members, with the receiver passed
 * as _this: a returns null for any state, rectangle and canvas value, while b and c always return
 * true.
 */
package androidx.compose.animation;

import androidx.compose.ui.geometry.Rect;

public abstract class c {
    public static Rect a(
        SharedTransitionScope.SharedContentConfig _this,
        SharedTransitionScope.SharedContentState _this2,
        Rect rect,
        long canvas) {
        return null;
    }

    public static boolean b(
        SharedTransitionScope.SharedContentConfig _this) {
        return true;
    }

    public static boolean c(
        SharedTransitionScope.SharedContentConfig _this,
        SharedTransitionScope.SharedContentState _this2) {
        return true;
    }
}
