package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for Quiz values.
 */
public final class ResultStateCompanion {
    public final KSerializer<Quiz> serializer() {
        return QuizSerializer.INSTANCE;
    }
}
