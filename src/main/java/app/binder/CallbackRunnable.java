/*
 * Runnable base that runs execute and passes any Exception it throws to the callback; with the
 * no-argument constructor the callback is null and such failures are dropped.
 */
package app.binder;

import app.task.ExceptionCallback;

public abstract class CallbackRunnable implements Runnable {
    public final ExceptionCallback callback;

    public CallbackRunnable() {
        this.callback = null;
    }

    public CallbackRunnable(ExceptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.execute();
        }
        catch (Exception e) {
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }

    public abstract void execute();
}
