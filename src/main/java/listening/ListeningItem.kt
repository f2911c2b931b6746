/*
 * Immutable value bundling a sentence with its position and playback settings; copy() yields
 * changed states.
 */
package listening

import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.model.Sentence

public data class ListeningItem(
    val sentence: Sentence,
    val index: Int,
    val timesPlayed: Int,
    val isShadowing: Boolean,
    val volume: Float,
    val playbackRate: PlaybackRate,
    val isRemoved: Boolean,
)
