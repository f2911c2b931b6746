package com.mivirio.iknow.activity

import android.content.Context
import android.content.Intent
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Object interface for methods for starting a [StudyActivity].
 */
abstract class StudyLauncher // shouldn't be able to instantiate
{
    companion object {
        /**
         * Creates an [Intent] that starts a [StudyActivity].
         *
         * @param context The [Context].
         * @param courseIds The course IDs to study.
         * @param config The [StudyConfiguration] to study with.
         */
        fun createIntent(context: Context, courseIds: IntArray, config: StudyConfiguration): Intent {
            // The configuration travels as a JSON string, so StudyConfiguration must stay
            // serializable.
            val intent = Intent(context, StudyActivity::class.java)
            intent.putExtra("extra:CourseIds", courseIds)
            intent.putExtra("extra:StudyConfiguration", Json.encodeToString(config))
            return intent
        }

        fun start(context: Context, courseIds: IntArray, config: StudyConfiguration) {
            // For example, [12, 34] is recorded as "12,34", and an empty array as "".
            FirebaseCrashlytics.getInstance().setCustomKey("Last Studied Course",
                courseIds.joinToString(separator = ",", prefix = "", postfix = ""))
            // contentEquals compares element by element in order, so [1, 2] and [2, 1] count as
            // different and still set reloadPending.
            if (!courseIds.contentEquals(StudyActivity.DEFAULT_COURSE_IDS)) {
                StudyActivity.reloadPending = true
            }
            // The welcome sound plays only when the welcome step is not skipped.
            if (!config.skipWelcome) {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.WELCOME, true)
            }
            context.startActivity(createIntent(context, courseIds, config))
        }
    }
}
