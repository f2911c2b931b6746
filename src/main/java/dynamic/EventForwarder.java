/*
 * Forwards each event to a remote listener by calling its u(...) with the same timestamp, bundle
 * and strings. A RemoteException from the listener is caught rather than propagated, and it is
 * logged only when the service holds an AppMeasurement instance.
 */
package dynamic;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventForwarder implements OnEventListener {
    public final AppMeasurementDynamiteService service;
    public final com.google.android.gms.internal.measurement.v0_2 listener;

    public EventForwarder(AppMeasurementDynamiteService appMeasurementDynamiteService, com.google.android.gms.internal.measurement.v0_2 listener) {
        this.service = appMeasurementDynamiteService;
        this.listener = listener;
    }

    @Override
    public final void onEvent(long j, Bundle bundle, String str, String str2) {
        try {
            this.listener.u(j, bundle, str, str2);
        } catch (RemoteException e) {
            // When the service's a field is null, the exception is dropped with no log; otherwise
            // the logger passes through AppMeasurement.checkInitialized before the error is
            // written.
            AppMeasurement appMeasurement = this.service.a;
            if (appMeasurement != null) {
                Logger2 logger2 = appMeasurement.logger;
                AppMeasurement.checkInitialized(logger2);
                logger2.errors.log(e, "Event listener threw exception");
            }
        }
    }
}
