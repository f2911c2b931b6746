/*
 * Default bodies for VectorizedFiniteAnimationSpec, with the receiver passed as _this: a, and c
 * through it, return false for every spec, and b forwards its three vectors unchanged to t.a.
 */
package androidx.compose.animation.core;

public abstract class v_2 {
    public static boolean a(
        VectorizedFiniteAnimationSpec _this) {
        return false;
    }

    public static AnimationVector b(VectorizedFiniteAnimationSpec _this,
                                    AnimationVector initialValue,
                                    AnimationVector targetValue,
                                    AnimationVector initialVelocity) {
        return t.a(_this, initialValue, targetValue, initialVelocity);
    }

    public static boolean c(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec) {
        return a(vectorizedFiniteAnimationSpec);
    }
}
