/*
 * Hands each new notification token to registerNotificationToken on a background coroutine, so the
 * caller is not blocked.
 */
package com.mivirio.iknow.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationTokenHandler : (String) -> Unit {

    override fun invoke(newToken: String) {
        // A new scope is made per call and not kept, so invoke returns before the registration
        // runs.
        CoroutineScope(Dispatchers.IO).launch {
            registerNotificationToken(newToken)
        }
    }
}
