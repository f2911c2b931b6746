/*
 * Reacts to a ToggleBarButton selection on StudyWelcomeScreen. Each selection plays a click sound,
 * stores the button label as a preference for the host's studyMode, and then refreshes the study
 * screen. Kind 0 stores the label as the item count; any other kind stores it as the item type.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.view.ToggleBarButton
import app.prefs.AppPreferences

internal class ButtonSelectionHandler(
    /** Kind of buttons this callback is called from (0 = item count, otherwise item type). */
    val kind: Int,
    val host: StudyWelcomeScreen
) : (ToggleBarButton) -> Unit {
    override fun invoke(button: ToggleBarButton) {
        when (kind) {
            0 -> {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
                // The label must be a decimal integer, so "10" stores 10; any other label makes
                // parseInt throw NumberFormatException before anything is saved.
                val itemCount = Integer.parseInt(button.label)
                AppPreferences.setItemCount(host.studyMode, itemCount)
                host.studyActivity.updateScreen()
            }
            else -> {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
                AppPreferences.setItemType(host.studyMode, button.label)
                host.studyActivity.updateScreen()
            }
        }
    }
}
