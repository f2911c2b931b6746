/*
 * Two outcomes of a permission request: granted or not granted.
 */
package com.mivirio.iknow.common

enum class PermissionResultCode { PERMISSION_GRANTED, PERMISSION_NOT_GRANTED }
