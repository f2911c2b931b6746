/*
 * Extends AppPreference with settings-screen data: a view type, a title string resource and an
 * optional summary resource. The default is fixed at construction and wrapped in a lambda, so each
 * read returns that same value when the key is unset. The companion holds the study, quiz and
 * listening settings, all in the general preferences file. Boolean settings use viewType 0, the
 * ListStudyPreference settings use 1 or 2, and the one RangeStudyPreference uses 3. Each entry is
 * built once, when the companion first initializes, including any labels and defaults computed for
 * it.
 */
package com.mivirio.iknow.preference

import androidx.annotation.StringRes

import app.prefs.AppPreferences

import com.mivirio.iknow.R
import com.mivirio.iknow.media.PlaybackRate

import playback.PlaybackDefaults

import analytics.AnalyticsHelper

/**
 * Preference used during a quiz.
 */
open class StudyPreference<out T>(
    key: String,
    defaultValue: T,
    preferenceFile: String,
    val viewType: Int,
    @StringRes val title: Int,
    @StringRes private val summary: Int = 0,
) : AppPreference<@UnsafeVariance T>(key, { defaultValue }, preferenceFile) {

    // isDmmEnabled skips AppPreference and reads and writes its key directly through
    // AppPreferences in the general file, defaulting to false.
    companion object {
        /** Whether the DMM course features are turned on on this device. */
        var isDmmEnabled: Boolean
            get() = AppPreferences.getBoolean("preference_dmm_enabled", AppPreferences.PREFERENCES_NAME, false)
            set(value) = AppPreferences.putBoolean("preference_dmm_enabled", AppPreferences.PREFERENCES_NAME, value)

        /**
         * Defaults to true, so the spell quiz is shown until the setting is turned off.
         */
        @JvmField
        val showSpellQuiz = StudyPreference(
            key = "preference_show_spell_quiz",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_spell_title,
            summary = R.string.settings_quiz_show_spell_description
        )

        @JvmField
        val showAudioQuiz = StudyPreference(
            key = "preference_show_audio_quiz",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_listening_title,
            summary = R.string.settings_quiz_show_listening_description
        )

        /**
         * This entry and the next two pass no summary, so their summary stays 0.
         */
        @JvmField
        val showSentenceTranslations = StudyPreference(
            key = "preference_study_show_sentence_translations",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_sentence_translation_title
        )

        @JvmField
        val showSentenceTransliterations = StudyPreference(
            key = "preference_study_show_sentence_transliterations",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_sentence_transliteration_title
        )

        @JvmField
        val showSentenceImages = StudyPreference(
            key = "preference_show_sentence_images",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_images_title
        )

        /**
         * Defaults to true, so content audio plays by itself unless the setting is turned off.
         */
        @JvmField
        val autoPlayContentAudio = StudyPreference(
            key = "preference_study_automatically_play_content_audio",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_automatically_play_content_audio_title,
            summary = R.string.settings_quiz_automatically_play_content_audio_description
        )

        @JvmField
        val enableStudyAnimations = StudyPreference(
            key = "preference_enable_study_animations",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_animations_title
        )

        /**
         * The trailing comma is allowed here; summary again falls back to 0.
         */
        @JvmField
        val enableSoundEffects = StudyPreference(
            key = "preference_enable_sound_effects",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_audio_play_effects_title,
        )

        @JvmField
        val enableTypingSound = StudyPreference(
            key = "preference_enable_typing_sound",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_audio_typing_sounds_title,
            summary = R.string.settings_audio_typing_sounds_description
        )

        /**
         * Unlike most switches here it defaults to false, so vibration feedback is off until
         * enabled.
         */
        @JvmField
        val enableQuizFeedback = StudyPreference(
            key = "preference_enable_quiz_feedback",
            defaultValue = false,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_enable_vibrate_title,
            summary = R.string.settings_quiz_enable_vibrate_description
        )

        /**
         * Stores a Float under its own key, separate from contentPlaybackRate's label key, even
         * though both share the same title resource.
         */
        @JvmField
        val playbackRate = RangeStudyPreference<Float>(preferenceFile = AppPreferences.PREFERENCES_NAME)

        /**
         * Keys are rate labels, not numeric rates, and each label maps to
         * AnalyticsHelper.formatRate of its rate. The spread turns the list of pairs into varargs
         * for linkedMapOf, so the options keep the order 1x, 1.5x, 2x.
         */
        @JvmField
        val contentPlaybackRate = ListStudyPreference(
            key = "preference_content_reading_playback_rate",
            defaultValue = PlaybackRate.RATE_1X.label,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 1,
            title = R.string.settings_content_reading_playback_rate_title,
            optionMap = linkedMapOf(
                *listOf(
                    PlaybackRate.RATE_1X,
                    PlaybackRate.RATE_1_5X,
                    PlaybackRate.RATE_2X
                ).map { rate -> rate.label to AnalyticsHelper.formatRate(rate.rate) }.toTypedArray()
            )
        )

        /**
         * Keys are the stored strings and the values are localized labels, fetched once when the
         * companion initializes. The default "long_press" matches the last key.
         */
        @JvmField
        val slowSoundTrigger = ListStudyPreference(
            key = "preference_study_slow_sound_trigger",
            defaultValue = "long_press",
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 1,
            title = R.string.settings_slow_sound_trigger_title,
            optionMap = linkedMapOf(
                "disable" to AnalyticsHelper.getString(R.string.settings_slow_sound_trigger_disable),
                "second_tap" to AnalyticsHelper.getString(R.string.settings_slow_sound_trigger_second_tap),
                "long_press" to AnalyticsHelper.getString(R.string.settings_slow_sound_trigger_long_press),
            )
        )

        /**
         * Holds one of three strings; isNativeKeyboardEnabled below tests only for "native", so
         * "default" and "simplified" both count as not native.
         */
        @JvmField
        val keyboardType = ListStudyPreference(
            key = "preference_keyboard_type",
            defaultValue = "default",
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 1,
            title = R.string.settings_keyboard_type_title,
            optionMap = linkedMapOf(
                "default" to AnalyticsHelper.getString(R.string.settings_keyboard_type_default),
                "simplified" to AnalyticsHelper.getString(R.string.settings_keyboard_type_simplified),
                "native" to AnalyticsHelper.getString(R.string.settings_keyboard_type_native),
            )
        )

        /** Whether spelling uses the device's own keyboard instead of the app's. */
        fun isNativeKeyboardEnabled(): Boolean = keyboardType.value == "native"

        /**
         * Defaults to false, so automatic input type stays off until enabled.
         */
        @JvmField
        val keyboardAutomaticInputType = StudyPreference(
            key = "preference_keyboard_automatic_input_type",
            defaultValue = false,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_automatic_input_type_title,
            summary = R.string.settings_automatic_input_type_description
        )

        /**
         * Defaults to true, like most of the display switches above.
         */
        @JvmField
        val rapidChoiceShowTransliterations = StudyPreference(
            key = "preference_rapid_choice_show_transliterations",
            defaultValue = true,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_show_transliterations_title
        )

        /**
         * Values are Int, so AppPreference reads and writes them with getInt and putInt, and the
         * display labels are plain digits. Its viewType is 2 rather than the 1 used by the string
         * lists.
         */
        @JvmField
        val listeningItemPlayCount = ListStudyPreference(
            key = "preference_listening_item_play_count",
            defaultValue = 1,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 2,
            title = R.string.study_listening_option_play_count,
            optionMap = linkedMapOf(
                1 to "1",
                2 to "2",
                3 to "3",
            )
        )

        /**
         * The default comes from PlaybackDefaults.defaultRate() and is computed once when the
         * companion initializes, not on each read. The option list adds 0.5x and 0.75x to the
         * three used by contentPlaybackRate.
         */
        @JvmField
        val listeningPlaybackRate = ListStudyPreference(
            key = "preference_listening_playback_rate",
            defaultValue = PlaybackDefaults.defaultRate(),
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 1,
            title = R.string.study_listening_option_playback_speed,
            optionMap = linkedMapOf(
                *listOf(
                    PlaybackRate.RATE_0_5X,
                    PlaybackRate.RATE_0_75X,
                    PlaybackRate.RATE_1X,
                    PlaybackRate.RATE_1_5X,
                    PlaybackRate.RATE_2X
                ).map { rate -> rate.label to AnalyticsHelper.formatRate(rate.rate) }.toTypedArray()
            )
        )

        /**
         * Defaults to false, so no shadowing time is added until enabled.
         */
        @JvmField
        val listeningItemShadow = StudyPreference(
            key = "preference_listening_item_shadow",
            defaultValue = false,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.study_listening_option_add_shadow_time
        )

        /**
         * Defaults to false, so the device may sleep during study unless this is turned on.
         */
        @JvmField
        val keepDeviceAwake = StudyPreference(
            key = "preference_keep_device_awake",
            defaultValue = false,
            preferenceFile = AppPreferences.PREFERENCES_NAME,
            viewType = 0,
            title = R.string.settings_quiz_prevent_sleep_title
        )
    }
}
