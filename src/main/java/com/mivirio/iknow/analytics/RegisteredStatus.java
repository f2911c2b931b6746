/*
 * Lists registration statuses, each constant keeping its text label in mValue.
 */
package com.mivirio.iknow.analytics;

public enum RegisteredStatus {
    REGISTERED("Registered")
    ;

    String mValue;

    RegisteredStatus(String value) {
        mValue = value;
    }
}
