/*
 * Shows the premium screen during study, choosing its texts and buttons from the sessions
 * remaining reported by SessionManager. Views are bound in onViewCreated and filled in onStart, so
 * the lateinit text views must be set before onStart runs. A per-user first_session_complete flag
 * switches between the first-session texts and the count-based texts. Any button click sets that
 * flag, so the next showing uses the count-based texts.
 */
package com.mivirio.iknow.view.screen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.AppPreferences
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.view.StudyNavigationBar

class StudyPremiumScreen(activity: StudyActivity) : StudyScreen(activity) {
    override val screenType: ScreenType = ScreenType.Premium
    val title = activity.getString(R.string.study_premium_title)
    override val isTimerEnabled = false
    override val isKeyboardEnabled = false

    private lateinit var speechBubbleTextView: TextView
    private lateinit var titleMessageTextView: TextView
    private lateinit var descriptionMessageTextView: TextView

    /**
     * Only a count of exactly zero switches the buttons. A negative count keeps PREMIUM on the
     * left and NEXT on confirm, unlike the messages in onStart, which treat every count at or
     * below zero alike.
     */
    override val leftButtonType : StudyNavigationBar.StudyButtonType get() {
        return if (SessionManager.getSessionsRemaining() == 0) StudyNavigationBar.StudyButtonType.FINISH
                else StudyNavigationBar.StudyButtonType.PREMIUM
    }
    /**
     * At zero, PREMIUM moves to the confirm button, so it stays reachable after the left button
     * becomes FINISH.
     */
    override val confirmButtonType : StudyNavigationBar.StudyButtonType get() {
        return if (SessionManager.getSessionsRemaining() == 0) StudyNavigationBar.StudyButtonType.PREMIUM
        else StudyNavigationBar.StudyButtonType.NEXT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        speechBubbleTextView = view.findViewById<View>(R.id.speech_bubble) as TextView
        titleMessageTextView = view.findViewById<View>(R.id.title) as TextView
        descriptionMessageTextView = view.findViewById<View>(R.id.description) as TextView
    }

    override fun onStart() {
        super.onStart()
        val sessions = SessionManager.getSessionsRemaining()
        val userId = AppPreferences.getCurrentUser()
        // The key joins "first_session_complete:" with the user id, so each user has a separate
        // flag. Without a current user the flag is not read and counts as false.
        val firstSessionComplete = if (userId.isNullOrEmpty()) false
                else AppPreferences.getBoolean(AppPreferences.joinKey("first_session_complete:", userId),
                        AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME, false)
        if (!firstSessionComplete) {
            titleMessageTextView.setText(R.string.study_premium_top_message_session1)
            descriptionMessageTextView.setText(R.string.study_premium_bottom_message_session1)
        } else {
            titleMessageTextView.setText(when {
                // Int.MAX_VALUE also gets the first-session texts. Otherwise 2 gives session3, 1
                // gives session4, 0 or less gives session5, and 3 or more gives session2.
                sessions == Int.MAX_VALUE -> R.string.study_premium_top_message_session1
                sessions <= 0 -> R.string.study_premium_top_message_session5
                sessions == 1 -> R.string.study_premium_top_message_session4
                sessions == 2 -> R.string.study_premium_top_message_session3
                else -> R.string.study_premium_top_message_session2
            })
            descriptionMessageTextView.setText(when {
                sessions == Int.MAX_VALUE -> R.string.study_premium_bottom_message_session1
                sessions <= 0 -> R.string.study_premium_bottom_message_session5
                sessions == 1 -> R.string.study_premium_bottom_message_session4
                sessions == 2 -> R.string.study_premium_bottom_message_session3
                else -> R.string.study_premium_bottom_message_session2
            })
        }

        // Only 0 and 1 have their own owl strings. Every other count, including negatives and
        // Int.MAX_VALUE, is passed as the format argument of the general message; for example, 3
        // fills it with 3.
        val owlMessage = when (sessions) {
            0 -> studyActivity.getString(R.string.study_premium_owl_message_zero)
            1 -> studyActivity.getString(R.string.study_premium_owl_message_one)
            else -> studyActivity.getString(R.string.study_premium_owl_message, sessions)
        }
        speechBubbleTextView.text = owlMessage
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.PREMIUM -> {
                // PREMIUM both starts the purchase activity and calls goBack. NEXT and any other
                // type fall to the empty branch and do nothing here.
                studyActivity.startActivity(Intent(studyActivity, PurchasePlansActivity::class.java))
                studyActivity.goBack()
            }
            StudyNavigationBar.StudyButtonType.BACK -> {
                studyActivity.goBack()
            }
            StudyNavigationBar.StudyButtonType.FINISH -> {
                studyActivity.finishStudy()
            }
            else -> {}
        }
        // The flag is set after every button type, including NEXT. It is skipped only when there
        // is no current user, so that case keeps showing the first-session texts.
        val userId = AppPreferences.getCurrentUser()
        if (!userId.isNullOrEmpty()) {
            AppPreferences.putBoolean(AppPreferences.joinKey("first_session_complete:", userId), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME, true)
        }
        return true
    }
}
