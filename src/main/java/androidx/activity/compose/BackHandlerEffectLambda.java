/*
 * Captures a back handler and its enabled flag for a lifecycle start/stop effect that is invoked
 * with that effect's scope. Index 0 casts the handler to ComposeBackHandler and calls
 * BackHandlerKt.b. Every other index casts it to ComposePredictiveBackHandler and calls
 * PredictiveBackHandlerKt.a.
 */
package androidx.activity.compose;

import androidx.activity.compose.internal.BackHandlerCompat;
import androidx.lifecycle.compose.LifecycleStartStopEffectScope;

public final class BackHandlerEffectLambda implements h6.c {

    public final int caseIndex;
    public final BackHandlerCompat backHandler;
    public final boolean enabled;


    /**
     * caseIndex decides which concrete handler type backHandler must have, and the constructor
     * does not check the pairing.
     */
    public BackHandlerEffectLambda(BackHandlerCompat backHandler, boolean enabled, int caseIndex) {
        this.caseIndex = caseIndex;
        this.backHandler = backHandler;
        this.enabled = enabled;
    }

    @Override // h6.c
    public final Object invoke(Object scope) {
        switch (this.caseIndex) {
            case 0:
                return BackHandlerKt.b((ComposeBackHandler) this.backHandler, this.enabled, (LifecycleStartStopEffectScope) scope);
           default:
                return PredictiveBackHandlerKt.a((ComposePredictiveBackHandler) this.backHandler, this.enabled, (LifecycleStartStopEffectScope) scope);
        }
     }
}
