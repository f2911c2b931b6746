package app.ui;

import android.util.Log;


/**
 * Every kind invokes the wrapped action exactly once, and kind 2 logs a debug line first. The
 * action's own result is dropped, and Unit is always returned.
 */
public final class ActionRunner implements kotlin.jvm.functions.Function0 {
    // Selects which action body this instance runs.
    public final int kind;
    public ActionRunner(kotlin.jvm.functions.Function0 action, int kind) { this.kind = kind; this.action = action; }
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                this.action.invoke();
                break;
            case 1:
                action.invoke();
                break;
            case 2:
                String debugTag = "IKNOW WIDGET";
                String debugMessage = "Retry button tapped";
                Log.d(debugTag, debugMessage);
                this.action.invoke();
                break;
            case 3:
                this.action.invoke();
                break;
            case 4:
                action.invoke();
                break;
            default:
                this.action.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final kotlin.jvm.functions.Function0 action;
}
