/*
 * Has the same shape as ReportDrawnContentLambda but holds an h6.c content. On invoke it unboxes
 * changed and calls ReportDrawnKt.c for index 0 or ReportDrawnKt.g for any other index.
 */
package androidx.activity.compose;

import androidx.compose.runtime.Composer;

public final class ReportDrawnGroupLambda implements h6.e {

    public final int caseIndex;
    public final h6.c content;
    public final int arg1;


    /**
     * The constructor takes arg1 first, caseIndex second and content last, which differs from the
     * field order.
     */
    public ReportDrawnGroupLambda(int arg1, int caseIndex, h6.c content) {
        this.caseIndex = caseIndex;
        this.content = content;
        this.arg1 = arg1;
    }

    @Override // h6.e
    public final Object invoke(Object composerArg, Object changedArg) {
        int caseIndex = this.caseIndex;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (caseIndex) {
            case 0:
            return ReportDrawnKt.c(this.content, this.arg1, composer, changed);
          default:
            return ReportDrawnKt.g(this.content, this.arg1, composer, changed);
        }
    }
}
