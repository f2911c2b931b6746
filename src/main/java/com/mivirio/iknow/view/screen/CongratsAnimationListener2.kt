/*
 * Chains the course-completed animations: when the first one ends, it fades in the title and the
 * floating items, shows them, and refreshes the screen.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.mivirio.iknow.common.AnimationListenerAdapter

internal class CongratsAnimationListener2(
    private val screen: CourseCompletedScreen,
    private val congratsFadeIn: AlphaAnimation,
    private val floatingFadeIn: AlphaAnimation
) : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        screen.completedTitleView.startAnimation(congratsFadeIn)
        screen.floatingItemsView.startAnimation(floatingFadeIn)
        screen.floatingItemsView.visibility = View.VISIBLE
        // Set before updateScreen, so the flag is already true when the refresh runs.
        screen.hasAnimated = true
        screen.studyActivity.updateScreen()
    }
}
