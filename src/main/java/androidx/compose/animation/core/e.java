/*
 * Default bodies for FloatAnimationSpec, with the receiver passed as _this. a and d give the end
 * velocity of an animation between two values, while b, c and e produce a vectorized form of the
 * spec: b goes through the spec's own vectorize_2, and c and e build a
 * VectorizedFloatAnimationSpec directly.
 */
package androidx.compose.animation.core;

public abstract class e {

    public static float a(
        FloatAnimationSpec _this,
        float initialValue,
        float targetValue,
        float initialVelocity) {
        // The end velocity is the velocity sampled at the spec's own total duration for these same
        // three inputs.
        return _this.getVelocityFromNanos(
            _this.getDurationNanos(initialValue, targetValue, initialVelocity),
            initialValue,
            targetValue,
            initialVelocity);
    }

    public static float d(FloatAnimationSpec floatAnimationSpec, float initialValue,
                          float targetValue, float initialVelocity) {
        return a(floatAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static VectorizedFloatAnimationSpec e(FloatAnimationSpec _this, TwoWayConverter converter) {
        return c(_this, converter);
    }

    public static VectorizedFloatAnimationSpec c(
        FloatAnimationSpec _this,
        TwoWayConverter converter) {
        // The converter is never consulted; the wrapper receives only the spec.
        return new VectorizedFloatAnimationSpec<AnimationVector>(_this);
    }

    public static VectorizedAnimationSpec b(FloatAnimationSpec _this, TwoWayConverter converter) {
        return _this.vectorize_2(converter);
    }
}
