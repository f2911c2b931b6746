/*
 * Holds the arguments of a composable back-handler call so it can be run again later with a
 * Composer and an Integer changed value. Case 0 forwards to BackHandlerKt.c and any other index to
 * BackHandler_androidKt.b. Both get enabled, content and the two stored ints unchanged.
 */
package androidx.activity.compose;

import androidx.compose.material3.internal.BackHandler_androidKt;
import androidx.compose.runtime.Composer;

public final class BackHandlerContentLambda implements h6.e {

    public final int caseIndex;
    public final boolean enabled;
    public final h6.a_2 content;
    public final int arg1;
    public final int arg2;


    public BackHandlerContentLambda(boolean enabled, h6.a_2 content, int arg1, int arg2, int caseIndex) {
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
            // changed must arrive as a boxed Integer, since it is unboxed here; a null or other
            // type throws.
            return BackHandlerKt.c(this.enabled, this.content, this.arg1, this.arg2, (Composer) composer, ((Integer) changed).intValue());
          default:
            return BackHandler_androidKt.b(this.enabled, this.content, this.arg1, this.arg2, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
