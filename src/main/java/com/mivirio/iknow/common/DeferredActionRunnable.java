/*
 * Runs a deferred action chosen by an integer kind. Only kind 0 is handled; any other kind throws
 * IllegalArgumentException. Kind 0 shows a toast whose text is target, cast to String, and whose
 * duration is value. It records the toast in Toaster.lastToast so the next toast can cancel it.
 * Toaster posts kind 0 to the main thread when it is called from another thread.
 */
package com.mivirio.iknow.common;

import android.widget.Toast;

import com.mivirio.iknow.CustomApplication;

import java.lang.ref.WeakReference;

import app.AppContext;

public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public int value;

    public DeferredActionRunnable(final Object target, final int value, final int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final Object target = this.target;
        final int value = this.value;
        switch (kind) {
            // The other kinds of this merged class belonged to library code.
            default:
                throw new IllegalArgumentException("Unknown deferred action " + kind);
            case 0:
                final CustomApplication app = CustomApplication.INSTANCE;
                final Toast toast = Toast.makeText(AppContext.getContext(), (String) target, value);
                // Must be recorded before show so that a later showToast can find and cancel this
                // toast.
                Toaster.lastToast = new WeakReference<Toast>(toast);
                toast.show();
                return;
        }
    }
}
