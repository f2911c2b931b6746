/*
 * Callback whose id decides how both the held Invokable and the argument are cast: id 0 treats
 * them as a BinaryAction and an AnimationScope for SuspendAnimationKt.h, and any other id as an
 * ActionCallback and a Long for SuspendAnimationKt.e.
 */
package androidx.compose.animation.core;

import app.coroutine.Invokable;
import functions.ActionCallback;
import functions.BinaryAction;

public final class m implements ActionCallback {
    public final int c;
    public final Invokable e;

    public m(Invokable target, int id) {
        c = id;
        e = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (c) {
            case 0:
                return SuspendAnimationKt.h((BinaryAction) e, (AnimationScope) value);
            default:
                return SuspendAnimationKt.e((ActionCallback) e, (Long) value);
        }
    }
}
