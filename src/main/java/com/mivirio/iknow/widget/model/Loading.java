/*
 * Content state that holds a string resource id for a loading message. The no-argument constructor
 * picks process_loading. Equality and hashCode use only messageId, so two Loading values with the
 * same id are interchangeable.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
@StabilityInferred(parameters = 1)
public final class Loading extends ContentState {

    public static final LoadingCompanion Companion = new LoadingCompanion();
    public final int messageId;

    // Deserialization constructor; fails when messageId was not present.
    public Loading(int seenFields, int messageId) {
        // Bit 0 of seenFields marks messageId; for example seenFields 0 gives 0 & 1 = 0, which
        // raises a missing-field error, while seenFields 1 passes.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, WidgetStateLoadingSerializer.INSTANCE.getDescriptor());
        }
        this.messageId = messageId;
    }

    public Loading() {
        this.messageId = R.string.process_loading;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Loading)) {
            return false;
        }
        return this.messageId == ((Loading) obj).messageId;
    }

    @Override
    public final int hashCode() {
        return this.messageId;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Loading(messageId=").append(this.messageId).append(')').toString();
    }
}
