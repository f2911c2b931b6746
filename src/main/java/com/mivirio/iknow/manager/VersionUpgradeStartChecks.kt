package com.mivirio.iknow.manager

import app.prefs.AppPreferences

internal object VersionUpgradeStartChecks : (Int, Int) -> Unit {

    override fun invoke(oldVersionCode: Int, newVersionCode: Int) {
        //do updates
        VersionUpgradeManager.UpdateTask.updateTasks.filter { it.version() > oldVersionCode }
            .forEach {
                // action() returns the update to run, so it is called twice.
                it.action()()
            }

        //check if first time
        val firstContact = AppPreferences
            .getPreferences(AppPreferences.PREFERENCES_NAME)
            .getLong("first_contact_date", -1) != -1L

        // Not needed only when a check applies (new version up to 50231) and the old version is 50229 or later
        val needsUpdate =
            if (firstContact)
                // Example: old 50229 and new 50230 give false; old 50228 gives true.
                VersionUpgradeManager.checks.firstOrNull { newVersionCode <= 50231 }
                    ?.let { oldVersionCode < 50229 } ?: true
            else false
        VersionUpgradeManager.needsUpgradeCheck = needsUpdate
    }
}
