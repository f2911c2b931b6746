/*
 * Chooses between two single-argument calls by a fixed index. Index 0 passes the input to
 * ReportDrawnComposition.a as an h6.a_2. Any other index passes it to LocalActivityKt.a as a
 * CompositionLocalAccessorScope.
 */
package androidx.activity.compose;

import androidx.compose.runtime.CompositionLocalAccessorScope;

public final class LocalActivityLambda implements h6.c {


    public LocalActivityLambda(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;

    @Override // h6.c
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
            return ReportDrawnComposition.a((h6.a_2) input);
          default:
            return LocalActivityKt.a((CompositionLocalAccessorScope) input);
        }
    }
}
