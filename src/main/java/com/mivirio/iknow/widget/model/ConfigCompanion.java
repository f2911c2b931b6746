/*
 * Hands out the shared serializer object for WidgetStateError values.
 */
package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

public final class ConfigCompanion {
    public final KSerializer<WidgetStateError> serializer() {
        return WidgetStateErrorSerializer.INSTANCE;
    }
}
