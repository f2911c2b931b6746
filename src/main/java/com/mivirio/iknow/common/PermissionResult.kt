/*
 * Pairs a permission name with its grant outcome, as sent to PermissionRequester callbacks.
 */
package com.mivirio.iknow.common

data class PermissionResult(
    val permissionId: String,
    val resultCode: PermissionResultCode
)
