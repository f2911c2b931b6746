/*
 * Returns NotificationData's serializer by delegating to its Kotlin companion object.
 */
package com.mivirio.iknow.helper;

import kotlinx.serialization.KSerializer;

public final class NotificationDataCompanion {
    public KSerializer<NotificationData> serializer() {
        return NotificationData.Companion.serializer();
    }
}
