/*
 * Returns NotificationMeta's serializer by delegating to its Kotlin companion object.
 */
package com.mivirio.iknow.helper;

import kotlinx.serialization.KSerializer;

public final class NotificationMetaCompanion {
    public KSerializer<NotificationMeta> serializer() {
        return NotificationMeta.Companion.serializer();
    }
}
