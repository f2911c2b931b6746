/*
 * Callback bound to a SeekableTransitionState that takes a boxed Long: id 0 passes it to
 * SeekableTransitionState.c, and any other id to SeekableTransitionState.b, each with the state
 * first.
 */
package androidx.compose.animation.core;

import functions.ActionCallback;

public final class i implements ActionCallback {
    public final int c;
    public final SeekableTransitionState e;

    public i(SeekableTransitionState state, int id) {
        c = id;
        e = state;
    }

    @Override
    public final Object invoke(Object value) {
        int selector = c;
        // The cast runs before the switch, so a non-Long argument fails for every id, and a null
        // argument fails at unboxing.
        Long boxed = (Long) value;
        switch (selector) {
            case 0:
                {
                    long longValue = boxed;
                    return SeekableTransitionState.c(e, longValue);
                }
            default:
                {
                    long longValue = boxed;
                    return SeekableTransitionState.b(e, longValue);
                }
        }
    }
}
