/*
 * Runs a preferences-writing function directly on the given MutablePreferences, without
 * suspending.
 */
package com.mivirio.iknow.widget

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Applies [saver] to [preferences].
 */
internal fun runSaver(saver: (MutablePreferences) -> Unit, preferences: MutablePreferences) {
    saver(preferences)
}
