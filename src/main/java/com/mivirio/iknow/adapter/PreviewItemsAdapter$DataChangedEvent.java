package com.mivirio.iknow.adapter;

/**
 * Carries no data; the event type alone signals the change.
 */
public final class PreviewItemsAdapter$DataChangedEvent {
        public PreviewItemsAdapter$DataChangedEvent() {
            super();
        }
    }
