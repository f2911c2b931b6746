/*
 * Login states with display strings. There is no getter, so mValue can be read only from within
 * this package.
 */
package com.mivirio.iknow.analytics;

public enum LoginStatus {
    LOGGED_IN("Logged In"),
    LOGGED_OUT("Logged Out")
    ;

    String mValue;

    LoginStatus(String value) {
        mValue = value;
    }
}
