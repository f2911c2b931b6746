/*
 * A function object that picks one of several behaviours by an integer kind, using the captured
 * value as context and the call argument as input. Kinds 13, 16 and 17 act on activities, screens
 * or preferences and return Unit. Kinds 14 and 15 turn quiz state into cue objects, kind 21
 * returns a Boolean text match, and kinds 22 and 23 forward to a captured function. Each branch
 * casts captured and arg to the types it expects, so a mismatched pair fails with a cast error
 * instead of returning a value.
 */
package app.lambda

import app.courseinfo.CourseInfoAdapter
import app.prefs.AppPreferences
import app.prefs.StudyModeMapping

import analytics.AnalyticsTracker

import com.mivirio.iknow.R
import com.mivirio.iknow.activity.IntroCourseActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.BasicDialogItem
import com.mivirio.iknow.common.ExtendedCue
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.loader.StudyItemDetailLoader
import com.mivirio.iknow.loader.StudySessionItemLoader
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.ext.IntroCourseData
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.quiz.QuizItemState
import com.mivirio.iknow.quiz.StudyResultSwitchMapping
import com.mivirio.iknow.view.ToggleBarButton
import com.mivirio.iknow.view.screen.QuickReviewBaseScreen
import com.mivirio.iknow.view.screen.SentenceTrainerWelcomeScreen

/**
 * The caller must pair kind with a captured value of the type that branch casts to; the
 * constructor does not check this, so a wrong pairing only fails when invoke runs.
 */
class DispatchLambda(
    val captured: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * The outer when handles kinds 13 and 14 directly and hands every other kind to the nested
     * when.
     */
    override fun invoke(arg: Any?): Any? {
        // Any kind outside 13 to 23, including negative values, reaches the final else of the
        // inner when and is rejected.
        return when (kind) {
            // Intro course: start studying once storage is ready, otherwise report that storage is unavailable.
            13 -> {
                // The pair must hold the course data first and the activity second; swapping them
                // fails the casts.
                val helper = captured as Pair<*, *>
                val success = arg as Boolean
                val activity = helper.second as IntroCourseActivity
                val data = helper.first as IntroCourseData
                if (success) {
                    // The reload flag is set before the launch call, so it is already true when
                    // StudyLauncher.start runs.
                    SessionManager.needsReload = true
                    AnalyticsTracker.trackCourseStart(data.id, "Onboarding")
                    // The launcher receives a one-element array holding only this course id.
                    StudyLauncher.start(
                        activity,
                        IntArray(1) { data.id },
                        StudyConfiguration(data.language, StudyMode.IKNOW),
                    )
                } else {
                    activity.showAlertDialog(
                        R.string.error_title_storage_unavailable,
                        R.string.error_message_storage_unavailable,
                    )
                }
                // Both the success and the failure path return Unit.
                Unit
            }
            14 -> {
                val loader = captured as StudySessionItemLoader
                val quiz = arg as QuizItemState
                // A quiz with no sentence throws here, before either cue type is built.
                val sentence = quiz.sentence!!
                // Only type 0 yields the basic item; any other type, negative values included,
                // takes the sentence trainer path.
                if (loader.type == 0) {
                    BasicDialogItem(
                        sentence.courseId,
                        sentence.sentenceId,
                        sentence.text!!,
                        sentence.transliteration ?: "",
                        sentence.responseText ?: "",
                        sentence.language!!,
                        sentence.responseLanguage ?: "",
                        sentence.sound ?: "",
                        quiz.isSkipped(),
                    )
                } else {
                    // This path requires the quiz result to be a sentence trainer result; a null
                    // or any other result type throws.
                    val result = quiz.studyItemResult as StudyItemSentenceTrainerResult
                    ExtendedCue(
                        sentence.courseId,
                        sentence.sentenceId,
                        sentence.text!!,
                        sentence.transliteration ?: "",
                        sentence.responseText ?: "",
                        sentence.language!!,
                        sentence.responseLanguage ?: "",
                        sentence.sound ?: "",
                        quiz.isSkipped(),
                        result.mistakeCount,
                        result.gaveUp,
                    )
                }
            }
            else -> when (kind) {
                // Kinds 18 to 20 have no branch in this when and are rejected like any other
                // unlisted kind.
                15 -> {
                    val loader = captured as StudyItemDetailLoader
                    val quiz = arg as QuizItemState
                    val studyItem = quiz.studyItem
                    val courseId = studyItem.courseId
                    // A content id with no matching course item throws here.
                    val courseItem = loader.studySessionManager.getCourseItem(studyItem.contentId, courseId)!!
                    // An item with no memory record gets mastery level 0.
                    val masteryLevel = studyItem.memory?.progress ?: 0
                    val attemptsLeft = quiz.attempts
                    // Only the first result with a matching content id is used; later duplicates
                    // are ignored.
                    val result = loader.studySessionManager.results.firstOrNull { it.contentId == courseItem.itemId }
                    // Study results always count; other results count unless their type maps to 1, 2 or 3.
                    val hasCountedResult = if (result != null) {
                        if (result.quizType != "STUDY") {
                            val resultType = result.resultType
                            // A missing result type becomes -1, which is not 1, 2 or 3, so such a
                            // result counts.
                            val typeIndex = if (resultType == null) -1 else StudyResultSwitchMapping.`$EnumSwitchMapping$0`[resultType.ordinal]
                            !(typeIndex == 1 || typeIndex == 2 || typeIndex == 3)
                        } else {
                            true
                        }
                    } else {
                        false
                    }

                    // Unlike the kind 14 cues, a missing response language throws here instead of
                    // becoming an empty string.
                    ParcelableCue(
                        courseId,
                        courseItem.itemId,
                        courseItem.text!!,
                        courseItem.transliteration ?: "",
                        courseItem.responseText ?: "",
                        courseItem.language!!,
                        courseItem.responseLanguage!!,
                        courseItem.sound ?: "",
                        quiz.isSkipped(),
                        false,
                        masteryLevel,
                        attemptsLeft,
                        hasCountedResult,
                        courseItem.partOfSpeech,
                    )
                }
                16 -> {
                    val screen = captured as QuickReviewBaseScreen
                    val toggle = arg as ToggleBarButton
                    // The click sound plays first, even when the mode index leads to no preference
                    // write.
                    SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
                    val quizType = toggle.label
                    val mode = screen.studyMode
                    // A null study mode maps to -1, so neither preference key is written, but the
                    // study still reloads.
                    val modeIndex = if (mode == null) -1 else StudyModeMapping.`$EnumSwitchMapping$0`[mode.ordinal]
                    when (modeIndex) {
                        // The toggle label is stored as is; mode indexes 2 and 3 each write it
                        // under their own key.
                        2 -> AppPreferences.putString("preference_rapid_choice_quiz_type", quizType, AppPreferences.PREFERENCES_NAME)
                        3 -> AppPreferences.putString("preference_self_assessment_quiz_type", quizType, AppPreferences.PREFERENCES_NAME)
                        else -> {}
                    }
                    screen.studyActivity.reloadStudy()
                    Unit
                }
                17 -> {
                    val screen = captured as SentenceTrainerWelcomeScreen
                    val toggle = arg as ToggleBarButton
                    SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
                    // A label such as "10" stores 10; a non-numeric label throws here, before the
                    // count is saved and before the reload.
                    val value = toggle.label.toInt()
                    AppPreferences.setItemCount(StudyMode.SENTENCE_TRAINER, value)
                    screen.studyActivity.reloadStudy()
                    Unit
                }
                21 -> {
                    val probe = captured as String
                    val courseItem = arg as CourseItem
                    // The three fields are checked in the order text, responseText,
                    // transliteration, and checking stops at the first match.
                    CourseInfoAdapter.containsIgnoreCase(courseItem.text, probe)
                        || CourseInfoAdapter.containsIgnoreCase(courseItem.responseText, probe)
                        || CourseInfoAdapter.containsIgnoreCase(courseItem.transliteration, probe)
                }
                // The argument is ignored; the captured function's result is returned unchanged.
                22 -> (captured as () -> Any?).invoke()
                // A null argument is passed through as null; a non-null value that is not an Int
                // fails the cast.
                23 -> (captured as (Int?) -> Any?).invoke(arg as Int?)
                else -> throw IllegalArgumentException("kind $kind")
            }
        }
    }
}
