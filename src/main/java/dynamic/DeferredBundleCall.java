/*
 * Wraps a deferred call into the measurement binder's service so an executor can run it later.
 * When call() runs, it invokes j0() on the service and then returns the service's o(...) result
 * for the stored bundle and settings.
 */
package dynamic;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class DeferredBundleCall implements Callable {
    public final int variant;
    public final SessionSettings settings;
    public final Bundle bundle;
    public final MeasurementBinder binder;

    public DeferredBundleCall(MeasurementBinder measurementBinder, SessionSettings sessionSettings, Bundle bundle, int i) {
        this.variant = i;
        this.settings = sessionSettings;
        this.bundle = bundle;
        this.binder = measurementBinder;
    }

    @Override
    public final Object call() {
        // Both branches call j0() on the service before o(), so that order holds for every variant
        // value.
        switch (this.variant) {
            case 0:
                MeasurementBinder measurementBinder = this.binder;
                measurementBinder.service.j0();
                com.google.android.gms.measurement.internal.b_2 service = measurementBinder.service;
                SessionSettings sessionSettings = this.settings;
                return service.o(this.bundle, sessionSettings);
            default:
                MeasurementBinder measurementBinder2 = this.binder;
                measurementBinder2.service.j0();
                com.google.android.gms.measurement.internal.b_2 service2 = measurementBinder2.service;
                SessionSettings sessionSettings2 = this.settings;
                return service2.o(this.bundle, sessionSettings2);
        }
    }
}
