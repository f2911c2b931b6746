/*
 * Drives the course-completed animation: at its start it plays the completion sound and hides the
 * title and floating items, and at its end it shows the title again and runs the fade-in passed
 * in. The floating items are not made visible again here.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.mivirio.iknow.common.AnimationListenerAdapter
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer

class CongratsAnimationListener(
    val screen: CourseCompletedScreen,
    val fadeIn: AlphaAnimation
) : AnimationListenerAdapter() {

    override fun onAnimationStart(animation: Animation) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.COURSE_COMPLETED, true)
        // INVISIBLE rather than GONE keeps the title's layout space for the fade-in at the end.
        screen.completedTitleView.visibility = View.INVISIBLE
        screen.floatingItemsView.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        screen.completedTitleView.visibility = View.VISIBLE
        screen.completedTitleView.startAnimation(fadeIn)
    }
}
