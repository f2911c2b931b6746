package playback

import com.mivirio.iknow.media.PlaybackRate

/** Playback settings used until the user picks others. */
object PlaybackDefaults {
    /** The label of the normal speed. */
    @JvmStatic
    fun defaultRate(): String = PlaybackRate.RATE_1X.label
}
