/*
 * Returns the shared serializer object for SessionFinished values.
 */
package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

public final class ItemCompanion {
    public final KSerializer<SessionFinished> serializer() {
        return SessionFinishedSerializer.INSTANCE;
    }
}
