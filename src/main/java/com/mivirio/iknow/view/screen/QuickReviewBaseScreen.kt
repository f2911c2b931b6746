/*
 * Base for quick-review welcome screens: it inflates the quick-review welcome layout, keeps the
 * quiz-direction toggle bar in step with the quiz type stored for the current studyMode, and stops
 * sound effects when the screen pauses. Subclasses cannot change these three steps because they
 * are final.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.view.ToggleBar
import app.prefs.AppPreferences

abstract class QuickReviewBaseScreen(
    studyActivity: StudyActivity
) : StudyWelcomeScreen(studyActivity) {
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toggle = view.findViewById<ToggleBar>(R.id.quiz_direction_toggle_bar)
        val quizType = AppPreferences.getQuizType(studyMode)
        // The toggle starts on the stored quiz type, and each later selection is written back
        // under the same studyMode, so the choice is kept separately for each study mode.
        toggle.selectByLabel(quizType)
        val listener = ToggleBar.SelectionListener(
            { id -> AppPreferences.putQuizTypePreference(studyMode, id) }
        )
        toggle.selectionListener = listener
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.screen_view_quick_review_welcome,
            container,
            false)
    }

    final override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
    }
}
