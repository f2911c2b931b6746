/*
 * Reacts to a remote binder dying: after logging, it fails each pending call of the owner with a
 * RemoteException naming the service, empties the pending list, and calls owner.onBinderDied while
 * holding owner.lock.
 */
package app.binder;

import android.os.IBinder;
import android.os.RemoteException;

import app.task.ExceptionCallback;

import firebase.Logger;

import java.util.ArrayList;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final BinderOwner owner;

    public BinderDeathRecipient(BinderOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void binderDied()
    {
        BinderOwner owner = this.owner;
        Logger logger = owner.logger;
        logger.log("reportBinderDeath");
        // Fails when a death listener is registered
        if (owner.deathListener.get() != null) {
            throw new ClassCastException();
        }
        owner.logger.log("%s : Binder has died.", owner.serviceName);
        ArrayList pendingCalls = owner.pendingCalls;
        int size = pendingCalls.size();
        // Each pending call gets its own exception; calls with a null callback get no notice but
        // are still dropped by the clear below.
        for (int index = 0; index < size; index++) {
            CallbackRunnable call = (CallbackRunnable) pendingCalls.get(index);
            // String.valueOf turns a null serviceName into the text null.
            RemoteException e = new RemoteException(String.valueOf(owner.serviceName).concat(" : Binder has died."));
            ExceptionCallback callback = call.callback;
            if (callback != null) {
                callback.onError(e);
            }
        }
        owner.pendingCalls.clear();
        synchronized (owner.lock) {
            owner.onBinderDied();
        }
    }
}
