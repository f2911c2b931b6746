package com.mivirio.iknow.media

import com.mivirio.iknow.R

/**
 * Holder of the study sound effects; [SoundEffectManager] loads and plays them.
 */
object SoundEffectPlayer {

    /**
     * Each effect keeps the SoundPool sound id it was loaded under (0 = not loaded) and the
     * stream id of its last play (0 = none).
     */
    enum class SoundEffect(private val resourceId: Int) {
        CLICK(R.raw.sound_click),
        TYPING(R.raw.sound_typing),
        CORRECT(R.raw.sound_correct),
        INCORRECT(R.raw.sound_incorrect),
        SPELL_CORRECT(R.raw.sound_spell_correct),
        SPELL_INCORRECT(R.raw.sound_spell_incorrect),
        RAPID_CHOICE_CORRECT(R.raw.sound_rapid_choice_correct),
        RAPID_CHOICE_INCORRECT(R.raw.sound_rapid_choice_incorrect),
        RECALL(R.raw.sound_recall),
        TIMEOUT(R.raw.sound_timeout),
        DONE(R.raw.sound_done),
        WELCOME(R.raw.sound_welcome),
        COURSE_COMPLETED(R.raw.sound_course_completed);

        private var soundId = 0
        private var streamId = 0

        fun resourceId(): Int = resourceId

        fun soundId(): Int = soundId

        fun setSoundId(id: Int) {
            soundId = id
        }

        fun clearSoundId() {
            soundId = 0
        }

        fun streamId(): Int = streamId

        fun setStreamId(id: Int) {
            streamId = id
        }

        fun clearStreamId() {
            streamId = 0
        }

        /** A stream counts as playing until it is stopped. */
        fun isPlaying(): Boolean = streamId != 0
    }
}
