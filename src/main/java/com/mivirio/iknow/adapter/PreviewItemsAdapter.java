package com.mivirio.iknow.adapter;

/**
 * Events of the preview items list.
 */
public final class PreviewItemsAdapter {
/**
 * Carries no data; the event type alone signals the change.
 */
public static final class DataChangedEvent {
        public DataChangedEvent() {
            super();
        }
    }
}
