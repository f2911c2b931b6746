/*
 * Widget state that holds a countdown as secondsRemaining out of totalSeconds. Neither constructor
 * checks that the remaining time lies within the total or is non-negative. Two Normal values are
 * equal only when both counts match, and hashCode mixes both counts in the usual 31-multiplier
 * way.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
@StabilityInferred(parameters = 1)
public final class Normal extends WidgetState {

    public static final NormalCompanion Companion = new NormalCompanion();
    public final int secondsRemaining;
    public final int totalSeconds;

    public Normal(int secondsRemaining, int totalSeconds) {
        this.secondsRemaining = secondsRemaining;
        this.totalSeconds = totalSeconds;
    }

    // Deserialization constructor; fails when either field was not present.
    public Normal(int seenFields, int secondsRemaining, int totalSeconds) {
        // Bits 0 and 1 mark the two fields, so both must be set; seenFields 1 (only
        // secondsRemaining) gives 1 & 3 = 1, which is not 3, so it throws.
        if (3 != (seenFields & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, NormalSerializer.INSTANCE.getDescriptor());
        }
        this.secondsRemaining = secondsRemaining;
        this.totalSeconds = totalSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Normal)) {
            return false;
        }
        Normal normal = (Normal) obj;
        if (this.secondsRemaining != normal.secondsRemaining) {
            return false;
        }
        return this.totalSeconds == normal.totalSeconds;
    }

    @Override
    public final int hashCode() {
        // For example, 10 seconds remaining out of 60 hashes to 10 * 31 + 60 = 370; very large
        // values simply wrap around in int arithmetic.
        return (this.secondsRemaining * 31) + this.totalSeconds;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Normal(secondsRemaining=").append(this.secondsRemaining).append(", totalSeconds=").append(this.totalSeconds).append(')').toString();
    }
}
