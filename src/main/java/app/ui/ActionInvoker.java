/*
 * Runs one of two action bodies as a Kotlin Function0 and always returns Unit. Kinds 0 and 1 call
 * the MenuItem2's onSelected callback and then the wrapped action. Any other kind casts the action
 * to String and passes it to items, used as a Function1.
 */
package app.ui;


public final class ActionInvoker implements kotlin.jvm.functions.Function0 {
    // Selects which action body this instance runs.
    public final int kind;
    public ActionInvoker(int kind, Object items, Object action) {
        this.kind = kind; this.items = items;
        this.action = action;
    }
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ((MenuItem2) this.items).onSelected.invoke();
                ((kotlin.jvm.functions.Function0) this.action).invoke();
                break;
            case 1:
                ((MenuItem2) this.items).onSelected.invoke();
                ((kotlin.jvm.functions.Function0) this.action).invoke();
                break;
            default:
                ((kotlin.jvm.functions.Function1) this.items).invoke((String) this.action);
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object items;
    public final Object action;
}
