/*
 * Serves as a function-typed callback for StudyActivity whose behaviour is picked by the kind
 * passed in. Kind 0 takes the argument as a permission result and restarts the active session from
 * the listening settings screen. Any other kind takes it as a back-press callback and decides
 * whether to leave study, ask for confirmation or restart the session. Each branch casts the
 * argument without checking, so an argument that does not match its kind throws
 * ClassCastException.
 */
package com.mivirio.iknow.activity

import androidx.activity.OnBackPressedCallback
import app.prefs.AppPreferences
import com.mivirio.iknow.R
import com.mivirio.iknow.common.CommonMarker
import com.mivirio.iknow.common.PermissionResult
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.quiz.ListeningSessionManager
import com.mivirio.iknow.view.screen.StudySettingsScreen

class StudyCallback(
    private val activity: StudyActivity,
    private val kind: Int): (Any?) -> Unit {

    override operator fun invoke(argument: Any?) {
        when (kind) {
            // Acts only when the current screen is a CommonMarker. The cast to
            // StudySettingsScreen (the listening welcome screen) then throws if that screen is another kind.
            PERMISSION -> {
                val result = argument as PermissionResult
                val screen = activity.currentScreenView
                (screen as? CommonMarker)?.run {
                    val listeningScreen = this as StudySettingsScreen
                    // The flag is written before the session is cleared and restarted.
                    AppPreferences.putBoolean("already_used_listening_mode_in_session",
                        AppPreferences.PREFERENCES_NAME, true)
                    val screenActivity = listeningScreen.studyActivity
                    // Clears and restarts through the screen's own studyActivity rather than the
                    // activity held by this callback.
                    StudyActivity.clearSession(screenActivity)
                    screenActivity.restartActiveSession()
                }
            }

            else -> {
                val callback = argument as OnBackPressedCallback
                activity.run {
                    val screen = currentScreenView
                    // Back goes no further when the screen has handled it.
                    if (screen.handleBackPressed()) {
                        return
                    }
                    // When the screen's timer is off, study is exited without a confirmation
                    // dialog.
                    if (!screen.isTimerEnabled) {
                        exitStudy()
                        return
                    }
                    // Listening sessions, and sessions that already have recorded results or a
                    // current result, ask before quitting; the dialog tag names the response.
                    if (quizSession is ListeningSessionManager ||
                        quizSession.results.isNotEmpty() ||
                        quizSession.currentResult.hasResult()) {
                        DialogShortcuts.showConfirmDialog(activity, "dialog:QuitStudySession",
                            R.string.dialog_title_quit_session, R.string.dialog_message_quit_session)
                        return
                    }
                    // A timed session with nothing recorded yet is marked for reload and its event
                    // is logged. It is then either exited, when SessionManager.needsReload is set,
                    // or restarted with the same mode, domain and course ids.
                    StudyActivity.reloadPending = true
                    quizSession.logSessionEvent(true, true)
                    if (SessionManager.needsReload) {
                        exitStudy()
                    } else {
                        val mode = quizSession.applicationType
                        val direction = quizSession.domain
                        val courseIds = activity.courseIds
                        startSession(mode, direction, courseIds)
                    }
                }
            }
        }
    }

    companion object {
        /* ktlint-disable no-multi-spaces, spaces-around-equal-sign */
        private val PERMISSION = 0
        /* ktlint-enable no-multi-spaces, spaces-around-equal-sign */
    }
}
