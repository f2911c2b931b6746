/*
 * Default bodies for VectorizedDurationBasedAnimationSpec, with the receiver passed as _this. a
 * and b compute the total play time in nanoseconds from the spec's delay and duration. c obtains
 * its vector from t.a, and d reports the answer of v_2.a.
 */
package androidx.compose.animation.core;

public abstract class u {
    public static long a(
        VectorizedDurationBasedAnimationSpec _this,
        AnimationVector initialValue,
        AnimationVector targetValue,
        AnimationVector initialVelocity) {
        int delayMillis = _this.getDelayMillis();
        // The three vectors are ignored: a duration of 300 ms and a delay of 100 ms give 400 *
        // 1000000 = 400000000 ns, with the sum done in int before the long multiply.
        return (_this.getDurationMillis() + delayMillis) * 1000000L;
    }

    public static long b(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return a(vectorizedDurationBasedAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static AnimationVector c(VectorizedDurationBasedAnimationSpec _this,
                                    AnimationVector initialValue,
                                    AnimationVector targetValue,
                                    AnimationVector initialVelocity) {
        return t.a(_this, initialValue, targetValue, initialVelocity);
    }

    public static boolean d(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec) {
        return v_2.a(vectorizedDurationBasedAnimationSpec);
    }
}
