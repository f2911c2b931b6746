/*
 * Pairs a permission dialog's title string resource with its message string resource.
 */
package com.mivirio.iknow.common;

public final class PermissionMessage {

    public final int titleRes;
    public final int messageRes;

    public PermissionMessage(int title, int message) {
        titleRes = title;
        messageRes = message;
    }

}
