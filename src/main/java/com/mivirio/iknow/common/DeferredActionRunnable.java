package com.mivirio.iknow.common;

import android.widget.Toast;

import com.mivirio.iknow.CustomApplication;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.slider.Slider;

import java.lang.ref.WeakReference;

import app.AppContext;
import widget.ListPositionSetter;

/**
 * One Runnable for several deferred actions, chosen by kind. The target's type must match the
 * kind, or run throws ClassCastException.
 */
public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public int value;

    public DeferredActionRunnable(final Object target, final int value, final int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * The Slider form always uses kind 2, with value -1 as the virtual view id.
     */
    public DeferredActionRunnable(final Slider target) {
        this.kind = 2;
        this.target = target;
        this.value = -1;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final Object target = this.target;
        final int value = this.value;
        switch (kind) {
            // Any kind other than 0, 1 or 2 treats target as a ListPositionSetter.
            default:
                ((ListPositionSetter) target).setPosition(value);
                return;
            // Kind 0: target is the toast text and value its duration. It records the toast in
            // Toaster.lastToast so the next toast can cancel it.
            case 0:
                final CustomApplication app = CustomApplication.INSTANCE;
                final Toast toast = Toast.makeText(AppContext.getContext(), (String) target, value);
                Toaster.lastToast = new WeakReference<Toast>(toast);
                toast.show();
                return;
            case 1:
                ((MaterialCalendar) target).q.smoothScrollToPosition(value);
                return;
            case 2:
                ((Slider) target).q.sendEventForVirtualView(value, 4);
                return;
        }
    }
}
