/*
 * Rebuilds a predictive back-handler composable call once a Composer and changed flags are
 * supplied. Case 0 forwards to PredictiveBackHandlerKt.d and any other index to
 * BackHandler_androidKt.a. Each gets the stored enabled flag, content and both ints.
 */
package androidx.activity.compose;

import androidx.compose.material3.internal.BackHandler_androidKt;
import androidx.compose.runtime.Composer;

public final class PredictiveBackContentLambda implements h6.e {

    public final int caseIndex;
    public final boolean enabled;
    public final h6.e content;
    public final int arg1;
    public final int arg2;


    public PredictiveBackContentLambda(boolean enabled, h6.e content, int arg1, int arg2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.enabled = enabled;
        this.content = content;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override // h6.e
    public final Object invoke(Object composer, Object changed) {
        switch (this.caseIndex) {
            case 0:
            // Unlike BackHandlerContentLambda, content here is an h6.e, so this class pairs with
            // the predictive variants. The boxed changed value is unboxed before the call.
            return PredictiveBackHandlerKt.d(this.enabled, this.content, this.arg1, this.arg2, (Composer) composer, ((Integer) changed).intValue());
          default:
            return BackHandler_androidKt.a(this.enabled, this.content, this.arg1, this.arg2, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
