/*
 * Shows one toast at a time, from any thread. showToast cancels and forgets the previous toast. It
 * then shows the new one directly on the main thread, or posts a kind-0 DeferredActionRunnable to
 * the main handler from any other thread. The short and long helpers remove any pending
 * ToastClearTask, show the toast, then schedule the clear task 2000 or 3500 ms later.
 */
package com.mivirio.iknow.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivirio.iknow.CustomApplication;
import com.mivirio.iknow.utils.StringUtils;

import java.lang.ref.WeakReference;

import app.AppContext;

public abstract class Toaster {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ToastClearTask clearToastTask = new ToastClearTask();
    public static WeakReference<Toast> lastToast;

    public static void showToast(final int length, final String text) {
        // A null text is ignored, and the previous toast stays on screen.
        if (text == null) {
            return;
        }
        if (lastToast != null) {
            final Toast lt = lastToast.get();
            if (lt != null) {
                lt.cancel();
            }
            // The reference is cleared even when the toast was already collected, so a stale
            // reference is never reused.
            lastToast.clear();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final CustomApplication app = CustomApplication.INSTANCE;
            final Toast toast = Toast.makeText(AppContext.getContext(), text, length);
            lastToast = new WeakReference<Toast>(toast);
            toast.show();
        } else {
            // The runnable carries the length as its value and the text as its target.
            mainHandler.post(new DeferredActionRunnable(text, length, 0));
        }
    }

    /** Show a short duration toast with resource text. */
    public static void showShortResource(final int res) {
        showShort(StringUtils.getString(res));
    }

    /** Show a short duration toast with string text. */
    public static void showShort(final String text) {
        // Removing the earlier timer first stops it from firing early and clearing the reference
        // to this new toast. Without that reference, the next call could not cancel the toast.
        mainHandler.removeCallbacks(clearToastTask);
        showToast(Toast.LENGTH_SHORT, text);
        mainHandler.postDelayed(clearToastTask, 2000);
    }

    /** Show a long duration toast with resource text. */
    public static void showLongResource(final int res) {
        showLong(StringUtils.getString(res));
    }

    /** Show a long duration toast with string text. */
    public static void showLong(final String text) {
        mainHandler.removeCallbacks(clearToastTask);
        showToast(Toast.LENGTH_LONG, text);
        mainHandler.postDelayed(clearToastTask, 3500);
    }

}
