/*
 * Serializable Throwable that carries only a string resource id for the message shown to the user.
 * Four shared constants cover a server failure, missing study data, no loaded user and a trial
 * user. Equality and hashCode use messageId alone, so a deserialized error equals the constant
 * with the same id. The Throwable message and stack trace play no part in equals and are not
 * written by write$Self.
 */
package com.mivirio.iknow.widget.model;

import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
@StabilityInferred(parameters = 0)
public final class WidgetError extends Throwable {

    public static final WidgetErrorCompanion Companion = new WidgetErrorCompanion();

    public static final WidgetError SERVER_ERROR = new WidgetError(R.string.error_message_server_error);

    public static final WidgetError NO_STUDY_DATA = new WidgetError(R.string.widget_no_study_data);

    public static final WidgetError NO_USER_LOADED = new WidgetError(R.string.widget_no_user_loaded);

    public static final WidgetError TRIAL_USER = new WidgetError(R.string.widget_trial_user);

    /**
     * Android string resource id; it is the only value that is serialized or compared.
     */
    @StringRes
    private final int messageId;

    // Deserialization constructor; fails when messageId was not present.
    public WidgetError(int seenFields, int messageId) {
        // Bit 0 of seenFields marks messageId; without it deserialization fails instead of
        // producing an error with no message id.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, WidgetErrorSerializer.INSTANCE.getDescriptor());
        }
        this.messageId = messageId;
    }

    /**
     * Writes messageId as element 0 of the descriptor, the same index the deserialization
     * constructor checks through bit 0.
     */
    public static final void write$Self(WidgetError widgetError, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        compositeEncoder.encodeIntElement(serialDescriptor, 0, widgetError.messageId);
    }

    public final int getMessageId() {
        return this.messageId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetError)) {
            return false;
        }
        return this.messageId == ((WidgetError) obj).messageId;
    }

    @Override
    public final int hashCode() {
        return this.messageId;
    }

    @Override
    public final String toString() {
        return new StringBuilder("WidgetError(messageId=").append(this.messageId).append(')').toString();
    }

    /**
     * Constructor used by the shared constants and other callers; it performs no check on the id.
     */
    public WidgetError(int messageId) {
        this.messageId = messageId;
    }
}
