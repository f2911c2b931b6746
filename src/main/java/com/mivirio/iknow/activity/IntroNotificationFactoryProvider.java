/*
 * Wraps the intro notification activity's default view model factory as a Kotlin function that is
 * called lazily. The factory is fetched again on every invoke rather than captured at
 * construction.
 */
package com.mivirio.iknow.activity;

import kotlin.jvm.functions.Function0;

public final class IntroNotificationFactoryProvider implements Function0<Object> {
    public final IntroNotificationActivity activity;

    public IntroNotificationFactoryProvider(IntroNotificationActivity introNotificationActivity) {
        this.activity = introNotificationActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
