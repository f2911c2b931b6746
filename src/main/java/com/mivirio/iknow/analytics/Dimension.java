/*
 * Analytics dimension keys, each carrying the string that getValue returns.
 */
package com.mivirio.iknow.analytics;

public enum Dimension {
    USER_TYPE("user_type"),
    /**
     * This key's string is user_status, which differs from the constant's name.
     */
    LOGIN_STATUS("user_status"),
    REGISTRATION("registration")
    ;

    private String mValue;

    Dimension(String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }
}
