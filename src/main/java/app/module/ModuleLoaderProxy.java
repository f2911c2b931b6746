/*
 * Client proxy for module queries over the binder given at construction. Each method takes the
 * parcel returned by K, hands context (and cursor, where present) to d.b, writes the other
 * arguments in a fixed order, passes the parcel with a method-specific code to f, and turns the
 * strong binder read from the returned parcel into a RemoteObject through
 * RemoteObjectStub.asInterface before recycling that parcel. The methods differ only in arguments
 * and in codes 4, 2, 8 and 7.
 */
package app.module;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class ModuleLoaderProxy extends com.google.android.gms.internal.common.a_2 {
    public ModuleLoaderProxy(IBinder dynamiteLoader, String descriptor, int flags) {
        super(dynamiteLoader, descriptor, flags);
    }

    public final RemoteObject queryModuleSecondary(RemoteObjectStub context, String moduleId, int minRemoteVersion) throws RemoteException {
        // The receiver reads parcel values in write order, so the order context, moduleId,
        // minRemoteVersion must not change.
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        parcel.writeInt(minRemoteVersion);
        parcel = this.f(parcel, 4);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    public final RemoteObject queryModule(RemoteObjectStub context, String moduleId, int minRemoteVersion) throws RemoteException {
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        parcel.writeInt(minRemoteVersion);
        parcel = this.f(parcel, 2);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    public final RemoteObject queryModuleWithTarget(RemoteObjectStub context, String moduleId, int minRemoteVersion, RemoteObjectStub cursor) throws RemoteException {
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        parcel.writeInt(minRemoteVersion);
        com.google.android.gms.internal.common.d.b(parcel, cursor);
        parcel = this.f(parcel, 8);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    public final RemoteObject queryModuleWithVersion(RemoteObjectStub context, String moduleId, boolean highestAllowed, long cachedProvider) throws RemoteException {
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        // The boolean goes out as an int, 1 for true and 0 for false, followed by the long.
        parcel.writeInt(highestAllowed ? 1 : 0);
        parcel.writeLong(cachedProvider);
        parcel = this.f(parcel, 7);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }
}
