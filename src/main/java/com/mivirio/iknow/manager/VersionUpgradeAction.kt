/*
 * Runs the action of every upgrade task whose forVersion is greater than previousVersion. It then
 * sets ManagerRegistry.enabled, which is true only when a first contact date is stored and the
 * registry check below passes.
 */
package com.mivirio.iknow.manager

import app.prefs.AppPreferences

/**
 * Handle some special cases of version upgrade
 */
class VersionUpgradeAction : (Int, Int) -> Unit {
    override fun invoke(previousVersion: Int, newVersion: Int) {
        for (task in VersionUpgradeManager.UpdateTask.entries) {
            if (task.forVersion() > previousVersion) {
                task.action().invoke()
            }
        }
        // Only applies once a first contact date has been recorded
        var offline = false
        if (AppPreferences.getPreferences(AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME).getLong("first_contact_date", -1) != -1L) {
            offline = true
            // If newVersion is above 50231, every manager is skipped and offline stays true.
            // Otherwise the first manager sets offline to previousVersion < 50229 and the loop
            // ends. An empty registry leaves offline true.
            for (manager in ManagerRegistry.MANAGERS) {
                if (newVersion > 50231) {
                    continue
                }
                offline = previousVersion < 50229
                break
            }
        }
        ManagerRegistry.enabled = offline
    }
}
