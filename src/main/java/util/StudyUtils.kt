package util

import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.preference.StudyPreference

/**
 * Playback-rate and collection helpers of the study screens.
 */
object StudyUtils {
    private val RATES = listOf(PlaybackRate.RATE_2X, PlaybackRate.RATE_1_5X, PlaybackRate.RATE_1X,
        PlaybackRate.RATE_0_75X, PlaybackRate.RATE_0_5X)

    /** The rate a slow replay (second tap or long press) plays at. */
    @JvmStatic
    val slowPlaybackRate: PlaybackRate = PlaybackRate.RATE_0_75X

    /** The study playback rate the user chose. */
    @JvmStatic
    fun getPlaybackRate(): PlaybackRate = PlaybackRate(StudyPreference.playbackRate.value)

    /** The rate whose label is [label]; an unknown label gives the normal rate. */
    @JvmStatic
    fun parsePlaybackRate(label: String?): PlaybackRate =
        RATES.firstOrNull { it.label == label } ?: PlaybackRate.RATE_1X

    /** A copy as an ArrayList, as Bundle and Intent extras need. */
    @JvmStatic
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)

    fun <T> sparseArrayOf(vararg pairs: Pair<Int, T>): android.util.SparseArray<T> =
        android.util.SparseArray<T>(pairs.size).apply { pairs.forEach { put(it.first, it.second) } }

    /** True when any of [keys] is in [changedKeys]. */
    @JvmStatic
    fun containsAny(changedKeys: Collection<String>?, keys: Collection<String>): Boolean =
        changedKeys != null && keys.any { it in changedKeys }

    @JvmStatic
    fun <K, V> singletonMap(pair: Pair<K, V>): Map<K, V> = mapOf(pair)
}
