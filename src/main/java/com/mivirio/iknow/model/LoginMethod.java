package com.mivirio.iknow.model;

public enum LoginMethod {
    DMM,
    EMAIL,
    PHONE,
    USERNAME;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final a6.a_2 entries = kotlin.enums.a_2.a(values());

    public static a6.a_2 getEntries() {
        return entries;
    }
}
