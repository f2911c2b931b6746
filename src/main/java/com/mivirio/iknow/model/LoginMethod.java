/*
 * Lists the supported login methods and exposes them to Kotlin callers as an EnumEntries list
 * built once from values().
 */
package com.mivirio.iknow.model;

public enum LoginMethod {
    DMM,
    EMAIL,
    PHONE,
    USERNAME;

    private static final kotlin.enums.EnumEntries<LoginMethod> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<LoginMethod> getEntries() {
        return entries;
    }
}
