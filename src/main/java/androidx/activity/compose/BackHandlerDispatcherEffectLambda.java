/*
 * Defers one of three effect bodies until invoke supplies the effect scope. Owner and handler are
 * typed Object so that one class can serve every case. Cases 0 and 1 read them as a back-handler
 * dispatcher and a ComposeBackHandler, for a disposable effect and a lifecycle start/stop effect.
 * Any other index reads them as a FullyDrawnReporter and an h6.a_2 callback.
 */
package androidx.activity.compose;

import androidx.activity.FullyDrawnReporter;
import androidx.activity.compose.internal.BackHandlerDispatcherCompat;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.compose.LifecycleStartStopEffectScope;

public final class BackHandlerDispatcherEffectLambda implements h6.c {

    public final int caseIndex;
    public final Object owner;
    public final Object handler;


    public BackHandlerDispatcherEffectLambda(int caseIndex, Object owner, Object handler) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.handler = handler;
    }

    @Override // h6.c
    public final Object invoke(Object scope) {
        // Each branch casts the scope to a different type, so the caller must pass the scope kind
        // that fits caseIndex.
        switch (this.caseIndex) {
            case 0:
                return BackHandlerKt.d((BackHandlerDispatcherCompat) this.owner, (ComposeBackHandler) this.handler, (DisposableEffectScope) scope);
            case 1:
                return BackHandlerKt.e((BackHandlerDispatcherCompat) this.owner, (ComposeBackHandler) this.handler, (LifecycleStartStopEffectScope) scope);
            default:
                return ReportDrawnKt.b((FullyDrawnReporter) this.owner, (h6.a_2) this.handler, (DisposableEffectScope) scope);
        }
     }
}
