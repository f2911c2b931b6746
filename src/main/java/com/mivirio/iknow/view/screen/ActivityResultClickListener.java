package com.mivirio.iknow.view.screen;

import android.view.View;

public final class ActivityResultClickListener implements View.OnClickListener {
    public final int type;
    public final androidx.activity.result.b_2 launcher;

    public ActivityResultClickListener(androidx.activity.result.b_2 callback, int n) {
        this.type = n;
        this.launcher = callback;
    }

    @Override
    public final void onClick(View view) {
        androidx.activity.result.b_2 callback = this.launcher;
        // Type 0 and every other value both call invoke, so type does not change behaviour.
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
