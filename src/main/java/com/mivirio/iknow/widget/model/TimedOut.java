/*
 * Singleton widget state with no fields. Any TimedOut equals any other, so a copy made by
 * deserialization still matches INSTANCE. The fixed hashCode agrees with that equality. Its
 * serializer is created lazily from TimedOutSerializerProvider the first time serializer is
 * called, and then reused.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
@StabilityInferred(parameters = 0)
public final class TimedOut extends WidgetState {
    public static final TimedOut INSTANCE = new TimedOut();
    public static final Object lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedOut)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -570470100;
    }

    public final KSerializer<TimedOut> serializer() {
        return (KSerializer) ((kotlin.Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "TimedOut";
    }

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = kotlin.LazyKt.lazy(lazyThreadSafetyMode, TimedOutSerializerProvider.INSTANCE);
    }
}
