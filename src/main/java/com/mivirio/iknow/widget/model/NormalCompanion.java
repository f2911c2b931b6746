package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for Normal states.
 */
public final class NormalCompanion {
    public final KSerializer<Normal> serializer() {
        return NormalSerializer.INSTANCE;
    }
}
