/*
 * Sentence pager that plays an intro animation on the page at host.startPosition. The sentence
 * text and transliteration fade in over 1000 ms. An IngestionTask then receives the divider, the
 * translation and, if shown, the image container. The fields animationSequence, views, onFinished,
 * animating and animationDone are shared state. MediaPlaybackListener.onError and finishIfComplete
 * both reset them in the same way. setControlsVisible applies visibility while keeping hidden
 * parts collapsed, and it attaches the click handlers.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import android.view.ViewGroup
import androidx.navigation.ui.a_2
import animation.AnimationSequence
import animation.ViewAnimation
import callbacks.IngestionTask
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Sentence
import java.util.Collections

class SentencePagerAdapter(
    val host: ScreenContainer,
    sentences: List<Sentence>,
) : adapter.SentencePagerAdapter() {
    val animationSequence = AnimationSequence()
    /**
     * Holds the animated page's views. It is set when that page is instantiated and cleared when
     * the animation ends.
     */
    var views: SentenceViewHolder? = null
    /**
     * Called right after the start page's sequence is set up, not when the animation ends. It is
     * cleared when the animation finishes.
     */
    var onFinished: (() -> Unit)? = null
    var animating = false
    var animationDone = false

    init {
        setSentences(sentences, false)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View =
        super.instantiateItem(container, position).also { layout ->
            val startPosition = host.startPosition
            // Only the start page animates, and only when startPosition is above zero. For
            // example, startPosition 3 animates page 3 alone, while 0 animates nothing.
            if (startPosition > 0 && startPosition == position) {
                val views = SentenceViewHolder(layout)
                this.views = views

                // Animate text, then divider, translation, and image at the end
                val animation = ViewAnimation(
                    host.studyActivity,
                    listOf(
                        views.sentenceText,
                        views.sentenceTransliteration
                    ),
                    R.anim.fade_in,
                    1000,
                    "group1"
                )
                val otherViews = arrayListOf(
                    views.divider,
                    views.sentenceTranslation
                )
                // The image container joins the second group only when the image is shown.
                if (views.imageVisible) {
                    otherViews.add(views.sentenceImageContainer)
                }

                animationSequence.run {
                    // Clears any earlier sequence so this page's animation is the only one queued.
                    reset()
                    Collections.addAll(animations, animation)
                    onAnimationFinished = IngestionTask(
                        this@SentencePagerAdapter,
                        host,
                        otherViews,
                        views,
                        2
                    )
                    onFinished?.invoke()
                }
            }
        }

    fun finishIfComplete() {
        animating.let {
            // Acts only while an animation is running and not yet done. A second call does
            // nothing, because animationDone is then true.
            if (it && !animationDone) {
                animationSequence.reset()
                setControlsVisible(true)
                animating = false
                animationDone = true
                onFinished = null
                views = null
                host.studyActivity.updateScreen()
            }
        }
    }

    fun setControlsVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.INVISIBLE
        views?.run {
            // Every part first gets the same visibility. Disabled parts are then forced to GONE,
            // even when visible is true, so they take no space.
            sentenceText.apply { visibility = v }
            sentenceTransliteration.apply { visibility = v }
            divider.apply { visibility = v }
            sentenceTranslation.apply { visibility = v }
            sentenceImageContainer.apply { visibility = v }
            if (!imageVisible) {
                sentenceImageContainer.visibility = View.GONE
            }
            if (!transliterationVisible) {
                sentenceTransliteration.visibility = View.GONE
            }
            if (!translationVisible) {
                sentenceTranslation.visibility = View.GONE
                divider.visibility = View.GONE
            }
            contentContainer.apply {
                // The click and long-click listeners are attached again on every call, using the
                // current adapter and host.
                setOnClickListener(a_2(3, this@SentencePagerAdapter, host))
                setOnLongClickListener(ItemLongClickListener2(this@SentencePagerAdapter, host))
            }
        }
    }
}
