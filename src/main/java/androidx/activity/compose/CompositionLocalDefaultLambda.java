/*
 * Each instance is built with a fixed index and, when invoked with no arguments, returns the value
 * of one of six static calls.
 */
package androidx.activity.compose;

public final class CompositionLocalDefaultLambda implements h6.a_2 {


    public CompositionLocalDefaultLambda(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;

    @Override
    public final Object invoke() {
        // Indices 0 through 4 each select their own call. An index of 5, or any larger or negative
        // value, falls to ReportDrawnKt.e.
        switch (this.caseIndex) {
            case 0:
            return ComposeBackHandler.a();
          case 1:
            return ActivityResultRegistryKt.c();
          case 2:
            return LocalActivityResultRegistryOwner.a();
          case 3:
            return LocalFullyDrawnReporterOwner.a();
          case 4:
            return LocalOnBackPressedDispatcherOwner.a();
          default:
            return ReportDrawnKt.e();
        }
    }
}
