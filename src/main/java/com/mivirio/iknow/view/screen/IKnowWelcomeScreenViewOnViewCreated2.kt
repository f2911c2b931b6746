/*
 * Applies an item-type toggle. It plays a click, saves the raw button label as the item type for
 * the current mode, then reloads the study through the view's activity.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class IKnowWelcomeScreenViewOnViewCreated2(private val view: IKnowWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        val newValue = it.label
        AppPreferences.setItemType(view.currentMode(), newValue)
        view.activity.reloadStudy()
    }
}
