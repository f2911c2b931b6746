package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared serializer object for WidgetError values.
 */
public final class WidgetErrorCompanion {
    public final KSerializer<WidgetError> serializer() {
        return WidgetErrorSerializer.INSTANCE;
    }
}
