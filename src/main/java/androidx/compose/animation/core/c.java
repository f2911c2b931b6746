/*
 * Tests whether an Animation has finished at a given play time; b only forwards to a.
 */
package androidx.compose.animation.core;

public abstract class c {
    public static boolean a(
        Animation animation,
        long playTimeNanos) {
        // Equality counts as finished: a duration of 500 ns at a play time of 500 ns returns true.
        return animation.getDurationNanos() <= playTimeNanos;
    }

    public static boolean b(Animation animation, long playTimeNanos) {
        return a(animation, playTimeNanos);
    }
}
