package com.mivirio.iknow.fragment.preferences

import com.mivirio.iknow.tasks.UserInfoTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handed to the unlink listener. It reloads account data on the main thread without blocking the
 * caller.
 */
class RefreshDataCallback(val fragment: AccountPreferenceFragment) : () -> Unit {
    override fun invoke() {
        CoroutineScope(Dispatchers.Main).launch {
            UserInfoTask().startAndAwait()
            fragment.configUserPreferences()
        }
    }
}
