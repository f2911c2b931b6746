/*
 * Shows the owl image with a circular progress indicator and an optional message, and animates the
 * owl as soon as it is built. pulse grows the image to 1.3 times its size over 700 ms through the
 * view's animator, then hands a DeferredScreenAction to run at the end. When onAnimationEnd is
 * called, the image jumps to 1.5 times its size, and two springs pull each axis back to 1,
 * bouncing on the way.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.support.DeferredScreenAction
import com.mivirio.iknow.R
import com.google.android.material.progressindicator.CircularProgressIndicator

class LoadingOwlView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Animation.AnimationListener {
    val owlImages = listOf<Int>(
        R.drawable.ic_owl_normal,
        R.drawable.ic_owl_happy,
        R.drawable.ic_owl_thumbs_up,
        R.drawable.ic_owl_rocket)

    @JvmField val loadingImage: ImageView
    val scaleXAnimation: SpringAnimation
    val scaleYAnimation: SpringAnimation

    init {
        inflate(context, R.layout.view_loader_progress_owl, this)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams = params
        orientation = VERTICAL
        gravity = Gravity.CENTER

        loadingImage = findViewById<ImageView>(R.id.loading_image)
        val progressIndicator = findViewById<CircularProgressIndicator>(R.id.progress_indicator)

        // Create a spring with medium stiffness and low damping ratio.
        scaleXAnimation = SpringAnimation(loadingImage, DynamicAnimation.SCALE_X, 1f).apply {
            // With a damping ratio of 0.2 the spring is underdamped, so from a start of 1.5 it
            // overshoots below 1 and swings a few times before settling at 1.
            spring.stiffness = 1500f
            spring.dampingRatio = 0.2f
            // Only the X spring gets the end listener, so it is called once when the X axis
            // settles, not once for each axis.
            addEndListener(LoadingOwlAnimationEndListener(this@LoadingOwlView))
        }


        // Create a spring with medium stiffness and low damping ratio.
        scaleYAnimation = SpringAnimation(loadingImage, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.stiffness = 1500f
            spring.dampingRatio = 0.2f
        }
        // Starts the first pulse during construction, so no caller has to start it.
        pulse()
    }

    fun pulse() {
        val action = DeferredScreenAction(this, 15)
        loadingImage.animate()
            .setDuration(700L)
            .scaleX(1.3f)
            .scaleY(1.3f)
            .withEndAction(action)
            .start()
    }

    fun setMessage(message: String?) {
        val label = findViewById<TextView>(R.id.message_label)
        if (message != null) {
            label.text = message
            label.visibility = VISIBLE
        } else {
            label.visibility = GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // The scale is set straight to 1.5 before the springs start, so they always begin from
        // that value, whatever scale the pulse left behind.
        loadingImage.scaleX = 1.5f
        loadingImage.scaleY = 1.5f
        scaleXAnimation.start()
        scaleYAnimation.start()
    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
