/*
 * Returns the shared serializer object for Start states.
 */
package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

public final class LayoutCompanion {
    public final KSerializer<Start> serializer() {
        return WidgetStateStartSerializer.INSTANCE;
    }
}
