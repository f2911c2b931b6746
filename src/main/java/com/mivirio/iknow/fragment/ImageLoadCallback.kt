/*
 * Picasso callback that uses an integer kind to cast its untyped target to a particular view
 * holder, screen or ProgressBar, then updates it when an image load finishes. On success it hides
 * the loading indicator, and on an earned-achievement screen whose congratulations have not yet
 * been shown it also bounces the badge image. On error only kinds 3 to 7 react: they hide the
 * image and spinner, or ask the study activity to update its screen. Kinds 0 to 2 and unknown
 * kinds do nothing on error. A kind that does not match the target's real type fails with a cast
 * exception.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.widget.ProgressBar
import anim.BounceAnimation
import com.mivirio.iknow.view.AchievementBadgeView
import com.mivirio.iknow.view.ListeningItemView
import com.mivirio.iknow.view.listitem.CourseSentenceListItem
import com.mivirio.iknow.view.screen.AchievementAnimationListener
import com.mivirio.iknow.view.screen.AchievementEarnedScreen
import com.mivirio.iknow.view.screen.SentenceTrainerRecallScreen
import com.mivirio.iknow.view.screen.SentenceTrainerResultScreen
import com.squareup.picasso.Callback

/**
 * kind should be one of the KIND_ codes below. Any value outside 0 to 7 falls to the sentence list
 * item branch on success and is ignored on error.
 */
class ImageLoadCallback(
    private val target : Any?,
    private val kind: Int
) : Callback.EmptyCallback() {
    // An AchievementBadgeView passes only itself.
    constructor(target: Any?) : this(target, KIND_ACHIEVEMENT_BADGE)

    override fun onSuccess() {
        when (kind) {
            KIND_COURSE_CARD -> {
                val holder = target as CourseCardViewHolder
                holder.progressSpinner.visibility = View.GONE
            }
            KIND_CHARACTER_GOAL -> {
                val holder = target as GoalViewHolder
                holder.imageSpinner.visibility = View.GONE
            }
            KIND_ACHIEVEMENT_BADGE -> {
                val holder = target as AchievementBadgeView
                holder.progressSpinner.visibility = View.GONE
            }
            KIND_LISTENING_ITEM -> {
                val holder = target as ListeningItemView
                holder.progressSpinner.visibility = View.GONE
            }
            KIND_ACHIEVEMENT_EARNED -> {
                val holder = target as AchievementEarnedScreen
                holder.progressView.visibility = View.GONE

                // Do completion animations
                if (!holder.congratsShown) {
                    val imageView: View = holder.achievementImage

                    // Passing false lets each child keep its own interpolator, so the bounce keeps
                    // OvershootInterpolator(3.0f), and fillAfter holds the final animated state
                    // once it ends.
                    val animationSet = AnimationSet(false)
                    animationSet.fillAfter = true
                    val fadeIn = AlphaAnimation(0.0f, 1.0f)
                    fadeIn.duration = 500
                    val bounce = BounceAnimation()
                    bounce.duration = 1500
                    bounce.interpolator = OvershootInterpolator(3.0f)
                    // The fade-in is never added to the set. It goes to
                    // AchievementAnimationListener together with the screen, and that listener
                    // receives the bounce's events.
                    bounce.setAnimationListener(AchievementAnimationListener(
                        holder, fadeIn))
                    animationSet.addAnimation(bounce)

                    imageView.startAnimation(animationSet)
                }
            }
            KIND_SPINNERS -> {
                val spinner = target as ProgressBar
                spinner.visibility = View.GONE
            }
            KIND_SENTENCE_TRAINER_CHALLENGE -> {
                val holder = target as SentenceTrainerRecallScreen
                holder.progressView.visibility = View.GONE
            }
            KIND_SENTENCE_TRAINER_RESULT -> {
                val holder = target as SentenceTrainerResultScreen
                holder.progressView.visibility = View.GONE
            }
            else -> {
                // Any unlisted kind, for example 8 or -1, is treated as a CourseSentenceListItem.
                val holder = target as CourseSentenceListItem
                holder.imageSpinner.visibility = View.GONE
            }
        }
    }

    override fun onError() {
        when (kind) {
            KIND_LISTENING_ITEM -> {
                val holder = target as ListeningItemView
                holder.sentenceImage.visibility = View.GONE
                holder.progressSpinner.visibility = View.GONE
            }
            KIND_ACHIEVEMENT_EARNED -> {
                val holder = target as AchievementEarnedScreen
                // Here a failed badge image does not hide any views; the screen's study activity
                // is asked to update its screen instead.
                holder.studyActivity.updateScreen()
            }
            KIND_SPINNERS -> {
                val spinner = target as ProgressBar
                spinner.visibility = View.GONE
            }
            KIND_SENTENCE_TRAINER_CHALLENGE -> {
                val holder = target as SentenceTrainerRecallScreen
                holder.sentenceImageView.visibility = View.GONE
                holder.progressView.visibility = View.GONE
            }
            KIND_SENTENCE_TRAINER_RESULT -> {
                val holder = target as SentenceTrainerResultScreen
                holder.sentenceImageView.visibility = View.GONE
                holder.progressView.visibility = View.GONE
            }
        }
    }

    /**
     * Kind codes taken by the primary constructor. The one-argument constructor supplies
     * KIND_ACHIEVEMENT_BADGE.
     */
    companion object {
        private const val KIND_COURSE_CARD = 0
        private const val KIND_CHARACTER_GOAL = 1
        private const val KIND_ACHIEVEMENT_BADGE = 2
        private const val KIND_LISTENING_ITEM = 3
        private const val KIND_ACHIEVEMENT_EARNED = 4
        private const val KIND_SPINNERS = 5
        private const val KIND_SENTENCE_TRAINER_CHALLENGE = 6
        private const val KIND_SENTENCE_TRAINER_RESULT = 7
    }
}
