/*
 * Applies an item-count toggle. It plays a click, parses the label as an integer, stores it for
 * the view's current mode and reloads the study.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class IKnowWelcomeScreenViewOnViewCreated1(private val view: IKnowWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        // toInt throws on a non-numeric label, before anything is saved.
        val newValue = it.label.toInt()
        AppPreferences.setItemCount(view.currentMode(), newValue)
        view.studyActivity.reloadStudy()
    }
}
