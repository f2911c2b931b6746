/*
 * Packs one of two back-handler calls into an object that takes no arguments. The constructor
 * stores a handler, an enabled flag, a callback and a case index, and invoke later picks the call
 * by that index: case 0 goes to the plain back-handler call and any other index to the predictive
 * one.
 */
package androidx.activity.compose;

import androidx.activity.compose.internal.BackHandlerCompat;

public final class BackHandlerCallbackLambda implements h6.a_2 {

    public final int caseIndex;
    public final BackHandlerCompat backHandler;
    public final boolean enabled;
    public final v5.e callback;


    public BackHandlerCallbackLambda(BackHandlerCompat backHandler, boolean enabled, v5.e callback, int caseIndex) {
        this.caseIndex = caseIndex;
        this.backHandler = backHandler;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override // h6.a_2
    public final Object invoke() {
        // Each branch casts backHandler and callback, so both must match the chosen case. A
        // mismatched pair throws ClassCastException only when invoke runs.
        switch (this.caseIndex) {
            case 0:
            return BackHandlerKt.a((ComposeBackHandler) this.backHandler, this.enabled, (h6.a_2) this.callback);
          default:
            return PredictiveBackHandlerKt.c((ComposePredictiveBackHandler) this.backHandler, this.enabled, (h6.e) this.callback);
        }
     }
}
