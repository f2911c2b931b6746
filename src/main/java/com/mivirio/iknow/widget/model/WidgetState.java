/*
 * Base type for the widget's timer states, such as Normal and TimedOut. Its serializer is built
 * lazily from DisplayTypeSerializerProvider and kept for later calls.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.LazyThreadSafetyMode;


@StabilityInferred(parameters = 1)
public abstract class WidgetState {
    public static final WidgetStateCompanion Companion = new WidgetStateCompanion();
    public static final Object lazySerializer;

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = kotlin.LazyKt.lazy(lazyThreadSafetyMode, DisplayTypeSerializerProvider.INSTANCE);
    }
}
