/*
 * Supplies either the intro notification activity's view model store or its default creation
 * extras as a lazily called Kotlin function. The kind given at construction chooses which one.
 */
package com.mivirio.iknow.activity;

import kotlin.jvm.functions.Function0;

public final class IntroNotificationStoreProvider implements Function0<Object> {
    // 0 supplies the view model store, any other value the default creation extras
    public final int kind;
    public final IntroNotificationActivity activity;

    public IntroNotificationStoreProvider(IntroNotificationActivity introNotificationActivity, int kind) {
        this.kind = kind;
        this.activity = introNotificationActivity;
    }

    @Override
    public final Object invoke() {
        // For example, kind 0 returns the store, while kind 1 and kind -1 both return the creation
        // extras.
        switch (this.kind) {
            case 0:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
