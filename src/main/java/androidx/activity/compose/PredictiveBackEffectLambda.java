/*
 * Binds a back-handler dispatcher to a ComposePredictiveBackHandler and runs one of two effect
 * bodies when the effect scope arrives. Index 0 expects a DisposableEffectScope and calls
 * PredictiveBackHandlerKt.f. Any other index expects a LifecycleStartStopEffectScope and calls
 * PredictiveBackHandlerKt.b.
 */
package androidx.activity.compose;

import androidx.activity.compose.internal.BackHandlerDispatcherCompat;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.compose.LifecycleStartStopEffectScope;

public final class PredictiveBackEffectLambda implements h6.c {

    public final int caseIndex;
    public final BackHandlerDispatcherCompat dispatcher;
    public final ComposePredictiveBackHandler handler;


    /**
     * Dispatcher and handler are fixed at construction; only the scope differs between
     * invocations.
     */
    public PredictiveBackEffectLambda(BackHandlerDispatcherCompat dispatcher, ComposePredictiveBackHandler handler, int caseIndex) {
        this.caseIndex = caseIndex;
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override // h6.c
    public final Object invoke(Object scope) {
        switch (this.caseIndex) {
            case 0:
                return PredictiveBackHandlerKt.f(this.dispatcher, this.handler, (DisposableEffectScope) scope);
            default:
                return PredictiveBackHandlerKt.b(this.dispatcher, this.handler, (LifecycleStartStopEffectScope) scope);
        }
     }
}
