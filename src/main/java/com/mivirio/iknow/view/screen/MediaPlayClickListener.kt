/*
 * Click listener that plays audio for a fixed content id and index at the playback rate read from
 * StudyUtils on each click.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import listener.BaseClickListener
import com.mivirio.iknow.media.AudioManager2
import util.StudyUtils

class MediaPlayClickListener constructor(
    private val contentId: String,
    private val index: Int
) : BaseClickListener() {
    override fun onClick(view: View) {
        val rate = StudyUtils.getPlaybackRate()
        AudioManager2.play(contentId, index, rate)
    }
}
