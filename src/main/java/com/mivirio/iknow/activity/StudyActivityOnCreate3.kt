/*
 * Handles back presses on the study screen. During a transition the press is ignored. While
 * studying, a quiz, a session with items or one with a recorded result brings up a quit
 * confirmation dialog. Otherwise the session is finished and the study either closes or restarts.
 * Outside studying, the study simply closes.
 */
package com.mivirio.iknow.activity

import androidx.activity.OnBackPressedCallback
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DialogHelper
import com.mivirio.iknow.manager.Settings
import com.mivirio.iknow.quiz.QuizSession

class StudyActivityOnCreate3(val activity: StudyActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        val currentScreen = activity.currentScreenView
        when {
            // Dropped with no effect.
            currentScreen.isTransitioning -> Unit
            currentScreen.isStudying -> {
                when {
                    // Any one of the three conditions is enough to ask before quitting.
                    activity.currentSession() is QuizSession
                            || activity.currentSession().items.isNotEmpty()
                            || activity.currentSession().currentResult().hasResult() ->
                        DialogHelper.show(activity,
                                "dialog:QuitStudySession",
                                R.string.dialog_title_quit_session,
                                R.string.dialog_message_quit_session,
                                style = R.style.IKnow_Study_Dialog)
                    else -> {
                        // The static quitting flag is set before the session is finished.
                        StudyActivity.isQuitting = true
                        activity.currentSession().finish(true, true)
                        when {
                            Settings.useLegacyExit -> activity.finishStudy()
                            else -> {
                                // Mode and course id are read from the session after it has been
                                // finished, so the restart reuses the same values.
                                val mode = activity.currentSession().studyMode
                                val languageId = activity.currentSession().courseId
                                val courseIds = activity.courseIds
                                activity.startStudy(mode, languageId, courseIds)
                            }
                        }
                    }
                }
            }
            else -> activity.finishStudy()
        }
    }
}
