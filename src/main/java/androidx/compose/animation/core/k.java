/*
 * Provider bound to an AnimationState: id 0 returns SuspendAnimationKt.d of it, and every other id
 * returns SuspendAnimationKt.j of it.
 */
package androidx.compose.animation.core;

import functions.DefaultValueProvider;

public final class k implements DefaultValueProvider {
    public final int c;
    public final AnimationState e;

    public k(int id, AnimationState state) {
        c = id;
        e = state;
    }

    @Override
    public final Object invoke() {
        switch (c) {
            case 0:
                return SuspendAnimationKt.d(e);
            default:
                return SuspendAnimationKt.j(e);
        }
    }
}
