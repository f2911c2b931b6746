/*
 * Paid or free user types. Their strings are package-private fields with no getter.
 */
package com.mivirio.iknow.analytics;

public enum UserType {
    FREE("free"),
    PAID("paid")
    ;

    String mValue;

    UserType(String value) {
        mValue = value;
    }
}
