package com.mivirio.iknow.manager

import com.mivirio.iknow.preference.StudyPreference
import util.StudyUtils

internal object VersionUpgradeUpdateAction : () -> Unit {
    /**
     * Reads the old playback rate option (a label) and stores its parsed rate under the new key.
     */
    override fun invoke(): Unit =
        StudyPreference.contentPlaybackRate.get()
            .let { StudyUtils.parsePlaybackRate(it) }
            .let { StudyPreference.playbackRate.set(it.rate) }
}
