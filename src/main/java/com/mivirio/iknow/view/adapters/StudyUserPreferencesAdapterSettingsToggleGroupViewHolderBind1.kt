package com.mivirio.iknow.view.adapters

import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.view.ToggleBarButton

private class StudyUserPreferencesAdapterSettingsToggleGroupViewHolderBind1(
    private val pref: ListStudyPreference,
    private val holder: StudyUserPreferencesAdapter.SettingsToggleGroupViewHolder
) : (ToggleBarButton) -> Unit {
    /**
     * Plays a click, then saves the holder's conversion of the button value rather than the raw
     * value.
     */
    override fun invoke(it: ToggleBarButton)
    {
        SoundEffectPlayer.play(SoundEffectPlayer.SoundEffect.CLICK, musicMode = true)
        pref.save(holder.toValue(it.value))
    }
}
