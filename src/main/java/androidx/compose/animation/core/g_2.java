/*
 * Zero-argument provider whose id picks one call on the held object: id 0 runs
 * InfiniteTransition$run$1$1.b with it as a CoroutineScope, and any other id runs
 * SeekableTransitionState.a on it.
 */
package androidx.compose.animation.core;

import kotlinx.coroutines.CoroutineScope;

import functions.DefaultValueProvider;

public final class g_2 implements DefaultValueProvider {
    public final int c;
    public final Object e;

    public g_2(Object target, int id) {
        c = id;
        e = target;
    }

    @Override
    public final Object invoke() {
        switch (c) {
            case 0:
                return InfiniteTransition$run$1$1.b((CoroutineScope) e);
            default:
                return SeekableTransitionState.a((SeekableTransitionState) e);
        }
    }
}
