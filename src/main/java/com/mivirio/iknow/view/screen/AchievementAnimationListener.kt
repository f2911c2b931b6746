/*
 * Runs the celebration for an earned achievement. When the achievement image's fade-in starts, it
 * plays the completion sound, hides the message and spinner, and fires confetti. When the fade-in
 * ends, it fades the congratulations text in, marks it as shown and asks the activity to refresh
 * the screen.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

class AchievementAnimationListener(val screen: AchievementEarnedScreen,
                                   val fadeInAnimation: AlphaAnimation) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.COURSE_COMPLETED, true)

        screen.run {
            congratsMessage.visibility = View.INVISIBLE
            achievementImage.visibility = View.VISIBLE
            progressView.visibility = View.GONE
        }
        screen.confettiView.run {
            visibility = View.VISIBLE
            val colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def)
            // Emits for one second at 100 particles per second. Position.Relative values are
            // fractions of the view's size, so this burst starts at the left edge, 40% of the way
            // down.
            val party = Party(
                spread = 100,
                speed = 10f,
                colors = colors,
                position = Position.Relative(0.0, 0.4),
                emitter = Emitter(1L, TimeUnit.SECONDS).perSecond(100)
            )
            // A second burst from the opposite edge
            start(listOf(party, party.copy(angle = party.angle - 90, position = Position.Relative(1.0, 0.4))))
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        screen.run {
            congratsMessage.visibility = View.VISIBLE
            congratsMessage.startAnimation(fadeInAnimation)
            // Set before updateScreen, so the refresh sees true and confirmButtonType switches
            // from HIDDEN to PLAIN_NEXT.
            congratsShown = true
            studyActivity.updateScreen()
        }
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}
