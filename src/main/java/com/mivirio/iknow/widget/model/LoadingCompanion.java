package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for Loading states.
 */
public final class LoadingCompanion {
    public final KSerializer<Loading> serializer() {
        return WidgetStateLoadingSerializer.INSTANCE;
    }
}
