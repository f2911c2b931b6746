/*
 * Invokes the stored Kotlin function on each click. Both the default branch and case 0 make the
 * same call, so the type does not change the outcome.
 */
package com.mivirio.iknow.view.screen;

import android.view.View;

public final class ActivityResultClickListener implements View.OnClickListener {
    public final int type;
    public final kotlin.jvm.functions.Function0<?> launcher;

    public ActivityResultClickListener(kotlin.jvm.functions.Function0<?> callback, int n) {
        this.type = n;
        this.launcher = callback;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function0<?> callback = this.launcher;
        switch (this.type) {
            default: {
                callback.invoke();
                return;
            }
            case 0: 
        }
        callback.invoke();
    }
}
