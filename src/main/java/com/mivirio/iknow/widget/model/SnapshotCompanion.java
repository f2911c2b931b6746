package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for QuizState values.
 */
public final class SnapshotCompanion {
    public final KSerializer<QuizState> serializer() {
        return QuizStateSerializer.INSTANCE;
    }
}
