/*
 * Second binder proxy for module queries, built like ModuleLoaderProxy: both methods pass context
 * through d.b, write moduleId and minRemoteVersion, pass cursor through d.b, and read a
 * RemoteObject from the returned parcel's strong binder. They differ only in the code passed to f,
 * 2 for queryModuleWithFallback and 3 for queryModuleSecondary.
 */
package app.module;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class ModuleLoaderProxyV2 extends com.google.android.gms.internal.common.a_2 {
    public ModuleLoaderProxyV2(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }

    public final RemoteObject queryModuleWithFallback(RemoteObjectStub context, String moduleId, int minRemoteVersion, RemoteObjectStub cursor) throws RemoteException {
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        parcel.writeInt(minRemoteVersion);
        // The receiver reads values in write order, so moving cursor ahead would misalign what it
        // reads.
        com.google.android.gms.internal.common.d.b(parcel, cursor);
        parcel = this.f(parcel, 2);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    public final RemoteObject queryModuleSecondary(RemoteObjectStub context, String moduleId, int minRemoteVersion, RemoteObjectStub cursor) throws RemoteException {
        Parcel parcel = this.K();
        com.google.android.gms.internal.common.d.b(parcel, context);
        parcel.writeString(moduleId);
        parcel.writeInt(minRemoteVersion);
        com.google.android.gms.internal.common.d.b(parcel, cursor);
        parcel = this.f(parcel, 3);
        RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }


}
