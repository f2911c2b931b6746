/*
 * Shows the course-completed screen: it inflates the layout, fills in the course title, and on a
 * fresh start plays an image animation of about 5.7 seconds whose listeners receive the title fade
 * animations. hasAnimated links the steps. onViewCreated sets it from whether state is being
 * restored. onStart plays the animation only while it is false. The confirm button stays hidden
 * until it is true. Sounds stop when the screen pauses.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.view.FloatingItemAnimator
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import anim.BounceAnimation
import java.util.Random
import kotlin.LazyThreadSafetyMode

public class CourseCompletedScreen(studyActivity: StudyActivity) : StudyScreen(studyActivity) {
    val title: String = studyActivity.getString(R.string.study_course_completed_title)
    override val screenType: ScreenType = ScreenType.CourseCompleted
    /**
     * Built on first access without thread synchronization, so it must only be read from one
     * thread; the initializer object receives this screen.
     */
    val deferredData by lazy(LazyThreadSafetyMode.NONE, CourseCompletedScreenViewCourseItems2(this))

    /**
     * Stays false on a fresh creation and is set true on restore, so a recreated screen skips the
     * intro animation and shows the Next button right away.
     */
    var hasAnimated = false
    lateinit var completedTitleView: TextView
    lateinit var completedImageView: View
    lateinit var floatingItemsView: FloatingItemAnimator

    override val leftButtonType: StudyButtonType get() = StudyButtonType.HIDDEN
    override val isTimerEnabled: Boolean get() = false
    override val isKeyboardEnabled: Boolean get() = false

    override val confirmButtonType: StudyButtonType get() = when {
        hasAnimated -> StudyButtonType.PLAIN_NEXT
        else -> StudyButtonType.HIDDEN
    }

    /**
     * Returning true marks the click as handled; any other button returns false.
     */
    override fun handleButtonClick(button: StudyButtonType): Boolean = when (button) {
        StudyButtonType.PLAIN_NEXT -> {
            studyActivity.pushScreen(ScreenType.IKnowSessionResults)
            true
        }
        else -> false
    }

    override val quizName: String get() = title

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screen_view_course_completed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        completedTitleView = view.findViewById<View>(R.id.congratulations_text) as TextView
        completedImageView = view.findViewById(R.id.completed_image)
        floatingItemsView = view.findViewById<View>(R.id.floating_items) as FloatingItemAnimator
        (view.findViewById<View>(R.id.course_title) as TextView).text = studyActivity.quizSession.lazyCourse.value.title

        // No saved state means a first showing, so the floating items are cleared and the
        // animation is armed for onStart.
        if (savedInstanceState == null) {
            hasAnimated = false
            floatingItemsView.setContent(null)
        } else {
            hasAnimated = true
        }
    }

    override fun onStart() {
        super.onStart()
        if (!hasAnimated) {
            // shareInterpolator is false, so the bounce keeps its own overshoot curve; fillAfter
            // on the set keeps the final transform after the last child ends.
            val animation = AnimationSet(false).apply {
                fillAfter = true
            }
            val titleFadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 500L
                fillAfter = true
            }
            val titleFadeOut = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 500L
                fillAfter = true
            }
            val bounce = BounceAnimation().apply {
                duration = 1500L
                interpolator = OvershootInterpolator(3.0f)
                // The two fades are never started in this method; they are only handed to the
                // listeners on the bounce and on the hold.
                setAnimationListener(CongratsAnimationListener(this@CourseCompletedScreen, titleFadeIn))
            }
            // From and to are both 0.22 of the parent height, so for 4500 ms the image sits
            // shifted down by that amount while the bounce plays on top of it.
            val holdAnimation = TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.22f,
                Animation.RELATIVE_TO_PARENT,
                0.22f
            ).apply {
                duration = 4500L
                setAnimationListener(CongratsAnimationListener2(this@CourseCompletedScreen, titleFadeOut, titleFadeIn))
            }
            // Starts exactly when the hold ends (offset 4500 ms) and moves from 0 to -0.22 of the
            // parent height over 1200 ms. The set applies its fillAfter to its children, so 0.22 +
            // (-0.22) puts the image back at its layout position at 5700 ms.
            val titleSlideOut = TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -0.22f
            ).apply {
                duration = 1200L
                startOffset = 4500L
            }
            animation.addAnimation(bounce)
            animation.addAnimation(holdAnimation)
            animation.addAnimation(titleSlideOut)
            completedImageView.startAnimation(animation)
        }

        // The content is set on every start, including after a restore, with a new Random each
        // time.
        val random = Random()
        floatingItemsView.setContent(androidx.lifecycle.viewmodel.compose.a_2(19, this, random))
    }

    override fun onPause() {
        super.onPause()
        // Stops any sound effects so they do not keep playing once the screen is paused.
        SoundEffectManager.stopAllSounds()
    }
}
