/*
 * Returns the shared StartStudyOnLoadSerializer instance on every call, never a new one.
 */
package com.mivirio.iknow.fragment;

import kotlinx.serialization.KSerializer;

public final class ItemSerializerProvider {
    public final KSerializer<StartStudyOnLoad> serializer() {
        return StartStudyOnLoadSerializer.INSTANCE;
    }
}
