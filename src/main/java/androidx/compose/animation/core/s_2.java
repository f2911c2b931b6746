/*
 * Callback bound to a Transition that receives a DisposableEffectScope: id 0 passes both to
 * TransitionKt.i and any other id to TransitionKt.f, and the callee's result is returned.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.DisposableEffectScope;

import functions.ActionCallback;

public final class s_2 implements ActionCallback {
    public final int c;
    public final Transition e;

    public s_2(Transition transition, int id) {
        c = id;
        e = transition;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (c) {
            case 0:
                return TransitionKt.i(e, (DisposableEffectScope) scope);
            default:
                return TransitionKt.f(e, (DisposableEffectScope) scope);
        }
    }
}
