/*
 * Handles taps on the toggle bar buttons of the study settings screen, with the type given at
 * construction choosing what the tapped button's label sets. Every type plays a click sound first.
 * Type 0 stores the label as the listening item count and reloads the study, type 1 stores a
 * playback rate, and any other type stores the listening item play count.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import util.StudyUtils
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer.SoundEffect
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBarButton
import app.prefs.AppPreferences

class ToggleBarButtonHandler(
    private val screen: StudySettingsScreen,
    private val type: Int
) : (ToggleBarButton) -> Unit {
    override fun invoke(button: ToggleBarButton) {
        when (type) {
            0 -> {
                SoundEffectManager.playSoundEffect(SoundEffect.CLICK, true)
                // The label must be an integer string, or toInt throws NumberFormatException.
                val parsedItem = button.label.toInt()
                AppPreferences.setItemCount(StudyMode.LISTENING, parsedItem)
                screen.studyActivity.reloadStudy()
            }

            1 -> {
                SoundEffectManager.playSoundEffect(SoundEffect.CLICK, true)
                // The label is parsed into a rate, and that rate's label is stored.
                val parsedRate = StudyUtils.parsePlaybackRate(button.label)
                StudyPreference.listeningPlaybackRate.set(parsedRate.label)
            }

            else -> {
                SoundEffectManager.playSoundEffect(SoundEffect.CLICK, true)
                val parsedItem = button.label.toInt()
                StudyPreference.listeningItemPlayCount.set(parsedItem)
            }
        }
    }
}
