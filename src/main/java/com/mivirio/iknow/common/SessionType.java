package com.mivirio.iknow.common;

/**
 * Labels differ from constant names: RECOMMENDED maps to "All" and STARTED_ONLY to "Review".
 */
public enum SessionType {
    RECOMMENDED("All"),
    NEW_ONLY("New"),
    STARTED_ONLY( "Review");

    public final String type;

    /**
     * Initializes a new entry in {@link SessionType}.
     *
     * @param type the string to use to represent the session type.
     */
    SessionType(String type) {
        this.type = type;
    }
}
