/*
 * Defers a report-drawn composable call, built from an h6.a_2 content value and an int, until a
 * Composer and a changed value are given. Index 0 calls ReportDrawnKt.f and any other index calls
 * ReportDrawnKt.a, both with the same argument list.
 */
package androidx.activity.compose;

import androidx.compose.runtime.Composer;

public final class ReportDrawnContentLambda implements h6.e {

    public final int caseIndex;
    public final h6.a_2 content;
    public final int arg1;


    public ReportDrawnContentLambda(int arg1, int caseIndex, h6.a_2 content) {
        this.caseIndex = caseIndex;
        this.content = content;
        this.arg1 = arg1;
    }

    @Override // h6.e
    public final Object invoke(Object composerArg, Object changedArg) {
        int caseIndex = this.caseIndex;
        Composer composer = (Composer) composerArg;
        // changed is unboxed before the switch, so a value that is not an Integer fails before any
        // branch is chosen.
        int changed = ((Integer) changedArg).intValue();
        switch (caseIndex) {
            case 0:
            return ReportDrawnKt.f(this.content, this.arg1, composer, changed);
          default:
            return ReportDrawnKt.a(this.content, this.arg1, composer, changed);
        }
    }
}
