package com.mivirio.iknow.manager

import com.mivirio.iknow.preference.StudyPreference
import media.parseMediaOption

internal object VersionUpgradeUpdateAction : () -> Unit {
    /**
     * Reads the old media option and stores its parsed value under the new key.
     */
    override fun invoke(): Unit =
        StudyPreference.OLD_MEDIA_OPTION.get()
            .let { parseMediaOption(it) }
            .let { StudyPreference.MEDIA_OPTION.set(it.value) }
}
