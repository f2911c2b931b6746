package app.ui;

import kotlin.Unit;

public final class ActionInvoker implements h6.a_2 {
    // Selects which action body this instance runs.
    public final int kind;
    /**
     * Kinds 0 and 1 run the menu item's onSelected before the extra action. Any other kind passes
     * action as a String to items.
     */
    public ActionInvoker(int kind, Object items, Object action) {
        this.kind = kind; this.items = items;
        this.action = action;
    }
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ((MenuItem2) this.items).onSelected.invoke();
                ((h6.a_2) this.action).invoke();
                break;
            case 1:
                ((MenuItem2) this.items).onSelected.invoke();
                ((h6.a_2) this.action).invoke();
                break;
            default:
                ((h6.c) this.items).invoke((String) this.action);
        }
        return Unit.INSTANCE;
    }

    public final Object items;
    public final Object action;
}
