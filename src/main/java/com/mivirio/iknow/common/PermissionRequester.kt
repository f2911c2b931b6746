/*
 * Asks the user for the notification permission and reports every outcome as a PermissionResult
 * through the callback given to the constructor. onCreate registers the launcher with the registry
 * and must run before any request, since the lateinit launcher is read when a request is launched
 * on API 33 and up. requestPermission checks the current grant, shows an explanation dialog when
 * Android asks for one, and otherwise goes straight to requestPermissions. The system's answer
 * comes back through the callback registered in onCreate.
 */
package com.mivirio.iknow.common

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mivirio.iknow.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Helper class to streamline requesting the notification permission.
 *
 * Add it as a lifecycle observer so that the permission launcher is registered in onCreate, then
 * call [requestPermission]. Results are delivered to the callback passed to the constructor.
 */
class PermissionRequester : DefaultLifecycleObserver {
    private val registry: ActivityResultRegistry
    @JvmField
    val resultCallback: (PermissionResult) -> Unit
    /**
     * Set only in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    constructor(registry: ActivityResultRegistry, resultCallback: (PermissionResult) -> Unit) {
        this.registry = registry
        this.resultCallback = resultCallback
    }

    /**
     * Whatever PermissionMessage values are passed, only POST_NOTIFICATIONS is reported or
     * requested.
     */
    fun requestPermissions(permissions: Array<PermissionMessage>) {
        // The filter ignores the element. Below API 33, every message reports NOT_GRANTED. From 33
        // on, none do, and only then does the launch below run.
        val pre13Permissions = permissions.filter { Build.VERSION.SDK_INT < 33 }
        for(p in pre13Permissions) {
            resultCallback.invoke(
                PermissionResult(
                    Manifest.permission.POST_NOTIFICATIONS,
                    PermissionResultCode.PERMISSION_NOT_GRANTED
                )
            )
        }
        if (Build.VERSION.SDK_INT < 33) return
        // The array has one POST_NOTIFICATIONS entry per message; the callback sees one result per
        // distinct permission in the returned map.
        val startArray = Array<String>(permissions.size) {Manifest.permission.POST_NOTIFICATIONS}
        requestPermissionLauncher.launch(startArray)
    }

    /**
     * An already granted permission is reported as GRANTED at once, without a prompt. The dialog
     * cannot be cancelled, so the user must press the positive button, which starts the request,
     * or the negative button, which reports NOT_GRANTED.
     */
    fun requestPermission(activity: Activity, permission: PermissionMessage) {

        if ((ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )) == PackageManager.PERMISSION_GRANTED
        ) {
            resultCallback.invoke(PermissionResult(Manifest.permission.POST_NOTIFICATIONS, PermissionResultCode.PERMISSION_GRANTED))
        } else if(activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            // Explain why the permission is needed before asking for it
            MaterialAlertDialogBuilder(activity, 0)
                .setCancelable(false)
                .setTitle(permission.titleRes)
                .setMessage(permission.messageRes)
                .setPositiveButton(R.string.nav_button_next) { _, _ ->
                    requestPermissions(arrayOf(permission))
                }
                .setNegativeButton(R.string.dialog_button_cancel) { _, _ ->
                    resultCallback.invoke(PermissionResult(Manifest.permission.POST_NOTIFICATIONS, PermissionResultCode.PERMISSION_NOT_GRANTED))
                }
                .create()
                .show()
        } else {
            requestPermissions(arrayOf(permission))
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The fixed key ties this launcher to its registry entry; each granted flag in the
        // returned map becomes a GRANTED or NOT_GRANTED result for that permission.
        requestPermissionLauncher = registry.register(
            "key:permission",
            owner,
            ActivityResultContracts.RequestMultiplePermissions(),
            ActivityResultCallback { results ->
                for ((permissionId, granted) in results) {
                    resultCallback.invoke(
                        PermissionResult(
                            permissionId,
                            if (granted) PermissionResultCode.PERMISSION_GRANTED else PermissionResultCode.PERMISSION_NOT_GRANTED
                        )
                    )
                }
            }
        )
    }
}
