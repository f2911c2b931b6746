package com.mivirio.iknow.fragment.preferences

import com.mivirio.iknow.tasks.UserInfoTask
import kotlinx.coroutines.launch

/**
 * Handed to the unlink listener. It reloads account data on the main thread without blocking the
 * caller, in the fragment's scope, so nothing runs once the fragment is destroyed.
 */
class RefreshDataCallback(val fragment: AccountPreferenceFragment) : () -> Unit {
    override fun invoke() {
        fragment.uiScope.launch {
            UserInfoTask().startAndAwait()
            fragment.configUserPreferences()
        }
    }
}
