/*
 * Shows a fixed intro screen for the weekly review inside the study flow. The left navigation
 * button is hidden, the confirm button is NEXT, and the keyboard and timer are off. Back only
 * refreshes the activity. NEXT sends the activity on to the session results screen.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.view.StudyNavigationBar

class IntroWeeklyReviewScreen(studyActivity: StudyActivity) : StudyScreen(studyActivity) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_intro_weekly_review, container, false)
    }

    override val screenType: ScreenType get() {
        return ScreenType.IKnowIntroWeeklyReview
    }

    override val leftButtonType: StudyNavigationBar.StudyButtonType get() {
        return StudyNavigationBar.StudyButtonType.HIDDEN
    }

    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() {
        return StudyNavigationBar.StudyButtonType.NEXT
    }

    override val isKeyboardEnabled: Boolean get() {
        return false
    }

    override val isTimerEnabled: Boolean get() {
        return false
    }

    /**
     * Returning true consumes the back press, and its only effect is a screen refresh, so this
     * screen stays shown.
     */
    override fun handleBackPressed(): Boolean {
        studyActivity.updateScreen()
        return true
    }

    /**
     * Only NEXT is handled; any other button type returns false, so the caller sees it as
     * unhandled.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        if (type == StudyNavigationBar.StudyButtonType.NEXT) {
            studyActivity.showScreen(ScreenType.IKnowSessionResults)
            return true
        }
        return false
    }
}
