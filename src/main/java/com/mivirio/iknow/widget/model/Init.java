/*
 * Singleton content state with no fields, used as the starting value. Its equals treats any Init
 * as equal to any other, so an extra instance made during deserialization still compares equal to
 * INSTANCE. The constant hashCode agrees with that equality. The serializer is created lazily from
 * InitSerializerProvider.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
@StabilityInferred(parameters = 0)
public final class Init extends ContentState {
    public static final Init INSTANCE = new Init();
    public static final Object lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Init)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -699045406;
    }

    public final KSerializer<Init> serializer() {
        return (KSerializer) ((kotlin.Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "Init";
    }

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = kotlin.LazyKt.lazy(lazyThreadSafetyMode, InitSerializerProvider.INSTANCE);
    }
}
