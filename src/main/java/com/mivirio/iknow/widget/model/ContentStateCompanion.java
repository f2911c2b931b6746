/*
 * Returns the ContentState serializer through ContentState's shared lazy holder, so it is built
 * only on first use.
 */
package com.mivirio.iknow.widget.model;

import kotlinx.serialization.KSerializer;

public final class ContentStateCompanion {
    public final KSerializer<ContentState> serializer() {
        return (KSerializer) ((kotlin.Lazy) ContentState.lazySerializer).getValue();
    }
}
