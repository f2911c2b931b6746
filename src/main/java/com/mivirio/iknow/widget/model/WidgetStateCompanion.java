package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

/**
 * Returns the WidgetState serializer, built only when it is first requested.
 */
public final class WidgetStateCompanion {
    public final KSerializer<WidgetState> serializer() {
        return (KSerializer) ((kotlin.Lazy) WidgetState.lazySerializer).getValue();
    }
}
