/*
 * Provider bound to a Transition: id 0 returns Transition.c of it, and any other id returns
 * Transition.d of it.
 */
package androidx.compose.animation.core;

import functions.DefaultValueProvider;

public final class n implements DefaultValueProvider {
    public final int c;
    public final Transition e;

    public n(Transition transition, int id) {
        c = id;
        e = transition;
    }

    @Override
    public final Object invoke() {
        switch (c) {
            case 0:
                return Transition.c(e);
            default:
                return Transition.d(e);
        }
    }
}
