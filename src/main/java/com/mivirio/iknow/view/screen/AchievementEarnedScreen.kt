/*
 * Shows one earned achievement: the first one queued in the quiz session, or the one restored from
 * saved state. It loads the image with Picasso. When the load succeeds, it starts a fade-in whose
 * listener plays the celebration and then reveals the message. congratsShown gates the navigation
 * bar: the next button stays hidden until the animation ends or the image fails to load. Pressing
 * next removes the achievement from the queue and shows either another achievement screen or the
 * quiz's next screen.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.AchievementEarned
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.utils.AppUtils as ImageUtils
import com.mivirio.iknow.view.KonfettiViewCompat
import com.mivirio.iknow.view.StudyNavigationBar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class AchievementEarnedScreen(activity: StudyActivity) : StudyScreen(activity) {
    override val screenType: ScreenType = ScreenType.AchievementEarned
    override val isTimerEnabled: Boolean = false
    override val isKeyboardEnabled: Boolean = false

    lateinit var congratsMessage: TextView
    lateinit var achievementImage: ImageView
    lateinit var progressView: ProgressBar
    /**
     * Assigned in onViewCreated. onStart, showNextScreen and onSaveInstanceState all read it, so
     * they rely on onViewCreated having run first.
     */
    lateinit var achievementEarned: AchievementEarned
    /**
     * False for a fresh screen and true when restored from saved state, so a recreated screen
     * shows the next button at once.
     */
    var congratsShown = false
    lateinit var confettiView: KonfettiViewCompat

    // region Initializers
    // ---- Initializers ----------------------------------------------------------------------- /
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_achievement_earned, container, false)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        congratsMessage = view.findViewById(R.id.congratulations_text)
        achievementImage = view.findViewById(R.id.achievement_image)
        progressView = view.findViewById(R.id.progress_spinner)
        confettiView = view.findViewById(R.id.confetti_view)
        if (savedState == null) {
            // If the session has no queued achievement, firstOrNull()!! throws a
            // NullPointerException.
            achievementEarned = studyActivity.quizSession.achievements.firstOrNull()!!
            congratsShown = false
        } else {
            achievementEarned = savedState.getParcelable(KEY_ACHIEVEMENT_EARNED)!!
            congratsShown = true
        }
    }

    override fun onStart() {
        super.onStart()

        // Skipped on a restored screen, so the image and message keep the visibility the layout
        // gives them.
        if (!congratsShown) {
            congratsMessage.visibility = View.INVISIBLE
            achievementImage.visibility = View.INVISIBLE
            achievementImage.clearAnimation()
        }
        studyActivity.apply {
            // The image loads on every onStart, restored or not, and its success callback starts
            // the fade-in and celebration each time.
            Picasso.with(this)
                    .load(ImageUtils.transcodeImageUrl(resources, achievementEarned.imageUrl, R.dimen.achievements_image_size))
                    .into(achievementImage, ImageLoadCallback())
        }
    }
    // endregion

    // region Button Handlers
    // ---- Button Handlers -------------------------------------------------------------------- /
    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() {
        return when {
            // Next appears only after the celebration ends or the image load fails; both paths set
            // congratsShown and call updateScreen.
            congratsShown -> StudyNavigationBar.StudyButtonType.PLAIN_NEXT
            else -> StudyNavigationBar.StudyButtonType.HIDDEN
        }
    }

    override val leftButtonType: StudyNavigationBar.StudyButtonType get() {
        return StudyNavigationBar.StudyButtonType.HIDDEN
    }

    fun showNextScreen() {
        studyActivity.apply {
            // Removal comes first, so isNotEmpty sees only the achievements still waiting. With
            // two queued, the first press shows another AchievementEarned screen and the second
            // press moves on.
            quiz.run { achievements.remove(achievementEarned) }
            when {
                quiz.achievements.isNotEmpty() -> showScreen(ScreenType.AchievementEarned)
                else -> showScreen(quiz.navigateToNextScreen())
            }
        }
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.PLAIN_NEXT -> {
                showNextScreen()
            }
            else -> return false
        }
        return true
    }
    // endregion

    // region Misc
    // ---- Misc ------------------------------------------------------------------------------- /
    private inner class ImageLoadCallback : Callback {
        override fun onSuccess() {
            progressView.visibility = View.GONE
            achievementImage.visibility = View.VISIBLE

            // Fade the Congrats Text in after the image fades in.
            val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                // This animation is only handed to the listener, which starts it when the image
                // fade ends. The message therefore appears after the 600 ms image fade.
                fillAfter = true
                duration = FADE_IN_DURATION
                interpolator = LinearInterpolator()
            }

            // When the achievement Image loads successfully, animate it onto the screen.
            AlphaAnimation(0.0f, 1.0f).apply {
                fillAfter = true
                duration = FADE_IN_DURATION
                interpolator = LinearInterpolator()
                setAnimationListener(AchievementAnimationListener(this@AchievementEarnedScreen, fadeInAnimation))
            }.also { animation ->
                (achievementImage.parent as View).post {
                    // Runs through post on the parent view, so the animation starts in a later
                    // main-thread message, after this callback returns.
                    achievementImage.startAnimation(animation)
                }
            }
        }

        override fun onError() {
            progressView.visibility = View.GONE
            // Marks the screen as shown without any animation, so updateScreen reveals the next
            // button and a failed image does not leave the user stuck.
            congratsShown = true
            studyActivity.updateScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the completion sound if the screen pauses mid-celebration.
        SoundEffectManager.stopAllSounds()
    }
    // endregion

    // region Data Storage
    // ---- Data Storage ----------------------------------------------------------------------- /
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the achievement is saved. congratsShown is not, because onViewCreated treats any
        // restored state as already shown.
        outState.putParcelable(KEY_ACHIEVEMENT_EARNED, achievementEarned)
    }
    // endregion

    companion object {
        private const val KEY_ACHIEVEMENT_EARNED = "key:AchievementEarned"
        /**
         * Milliseconds for both the image fade and the message fade, so the full sequence takes
         * about 1200 ms.
         */
        private const val FADE_IN_DURATION = 600L
    }
}
