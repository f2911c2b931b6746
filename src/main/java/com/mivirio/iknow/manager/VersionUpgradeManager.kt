package com.mivirio.iknow.manager

/**
 * The upgrade steps run when the installed version is newer than the stored one.
 */
object VersionUpgradeManager {
    val checks: List<*> get() = ManagerRegistry.MANAGERS
    var needsUpgradeCheck: Boolean
        get() = ManagerRegistry.enabled
        set(value) { ManagerRegistry.enabled = value }

    enum class UpdateTask(private val version: Int, private val action: () -> Unit) {
        PLAYBACK_RATE(50229, VersionUpgradeUpdateAction);

        fun forVersion(): Int = version
        fun version(): Int = version
        fun action(): () -> Unit = action

        companion object {
            val updateTasks: List<UpdateTask> get() = entries
        }
    }
}
