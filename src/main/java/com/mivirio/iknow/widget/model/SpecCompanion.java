package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for Answered values.
 */
public final class SpecCompanion {
    public final KSerializer<Answered> serializer() {
        return AnsweredSerializer.INSTANCE;
    }
}
