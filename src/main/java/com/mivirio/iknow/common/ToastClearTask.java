/*
 * When run, clears the weak reference to the last toast, if one exists.
 */
package com.mivirio.iknow.common;

public final class ToastClearTask implements Runnable {

    @Override
    public final synchronized void run() {
        if (Toaster.lastToast != null) {
            Toaster.lastToast.clear();
        }
    }

}
