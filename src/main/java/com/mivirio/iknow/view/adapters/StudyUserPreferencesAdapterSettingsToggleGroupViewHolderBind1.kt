/*
 * Handles a tap on a toggle-group setting button. It plays the click sound, parses the button
 * label through the view holder and stores the result as the preference's value.
 */
package com.mivirio.iknow.view.adapters

import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.view.ToggleBarButton

private class StudyUserPreferencesAdapterSettingsToggleGroupViewHolderBind1(
    private val pref: ListStudyPreference<Any?>,
    private val holder: ListSettingViewHolder
) : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton)
    {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        pref.setValue(holder.parseValue(it.label))
    }
}
