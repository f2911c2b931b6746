/*
 * Shows one sentence as a list row, with an optional transliteration, translation and image, and
 * can be dimmed as concealed. The constructor inflates the layout into this FrameLayout and wires
 * the two concealable text views to click and long-click listeners tagged 0 and 1. bind then fills
 * every child from a Sentence, so it must be called before the row shows any content. Each bind
 * sets every child's text and visibility, replaces the touch listener and records the concealed
 * state, so nothing from an earlier sentence remains.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.screen.TextBinder
import logging.DebugLog
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.fragment.ImageLoadCallback
import gesture.ScrollGestureListener
import android.view.GestureDetector

class ListeningItemView(context: Context): FrameLayout(context, null), TextBinder {
    @JvmField val contentContainer: View
    val sentenceText: TextView
    val sentenceTransliteration: ConcealableContentTextView
    val divider: View
    val sentenceTranslation: ConcealableContentTextView
    val sentenceImage: ImageView
    val progressSpinner: View
    /**
     * Only bind writes this, and it matches the dimmed alpha applied at the end of that call.
     */
    var isConcealed = false
        private set

    init {
        inflate(context, R.layout.screen_view_listening_item_view, this)
        contentContainer = findViewById(R.id.content_container)
        sentenceText = findViewById(R.id.sentence_text)
        sentenceTransliteration = findViewById<ConcealableContentTextView>(R.id.sentence_transliteration).apply {
            // The last argument tells the shared listener classes which line was touched: 0 for
            // transliteration, 1 for translation.
            setOnClickListener(ConcealableClickListener(this, this@ListeningItemView, 0))
            setOnLongClickListener(ConcealableLongClickListener(this@ListeningItemView, 0))
        }
        divider = findViewById(R.id.divider)
        sentenceTranslation = findViewById<ConcealableContentTextView>(R.id.sentence_translation).apply {
            setOnClickListener(ConcealableClickListener(this, this@ListeningItemView, 1))
            setOnLongClickListener(ConcealableLongClickListener(this@ListeningItemView, 1))
        }
        sentenceImage = findViewById(R.id.sentence_image)
        progressSpinner = findViewById(R.id.progress_spinner)
    }

    fun bind(sentence: Sentence, concealed: Boolean) {
        this.isConcealed = concealed

        // Display texts
        val displayText = StringUtils.colorizeStyledText(sentence.text)
        val displayString = displayText.toString()
        with (sentenceText) {
            setText(displayText, TextView.BufferType.SPANNABLE)
            DebugLog.logTextView(this, displayString, sentence.courseId)
        }
        val transliteration = sentence.transliteration
        with (sentenceTransliteration) {
            // A transliteration identical to the shown sentence would only repeat it, so it is
            // hidden as if empty; otherwise it starts concealed when the user has turned
            // transliterations off.
            if (TextUtils.isEmpty(transliteration) || transliteration == displayString) {
                visibility = GONE
            } else {
                setText(StringUtils.colorizeStyledText(transliteration), TextView.BufferType.SPANNABLE)
                visibility = VISIBLE
                animateConcealment(!StudyPreference.showSentenceTransliterations.value)
            }
        }
        val translation = sentence.responseText
        with (sentenceTranslation) {
            // Only null or an exact copy of the sentence hides the translation, so an empty string
            // still shows the line; the divider always takes the translation's visibility.
            if (translation == null || translation == displayString) {
                divider.visibility = GONE
                visibility = GONE
            } else {
                setText(StringUtils.colorizeStyledText(translation), TextView.BufferType.SPANNABLE)
                divider.visibility = VISIBLE
                visibility = VISIBLE
                animateConcealment(!StudyPreference.showSentenceTranslations.value)
            }
        }

        // Apply languages
        a_2.i(
            this,
            sentence.language,
            sentence.responseLanguage ?: "",
            sentenceText,
            sentenceTransliteration,
            sentenceTranslation
        )

        // Display image
        (listOf(sentenceImage, progressSpinner)).forEach {
            // The image slot and spinner share one visibility and are shown only when the sentence
            // has an image.
            it.visibility = if (sentence.image != null) VISIBLE else GONE
        }
        val imageUrl = AppUtils.transcodeImageUrl(resources, sentence.image, R.dimen.sentence_item_max_asset_size)
        ImageLoader.loadImage(context, sentenceImage, imageUrl, ImageLoadCallback(this, 3))

        // Handle touch gestures on the content
        val activity = context
        // A fresh listener and GestureDetector are built on each bind, and setOnTouchListener
        // replaces the previous one; gestureHandler is set before the listener is attached, so no
        // touch reaches it without a detector.
        val touchListener = ScrollAwareTouchListener().apply {
            val scrollHandler = GestureDetector(activity, ScrollGestureListener(this))
            this@apply.gestureHandler = scrollHandler
        }
        contentContainer.setOnTouchListener(touchListener)

        // Display as concealed item
        alpha = if (concealed) 0.3f else 1f
    }

    override fun setText2(view: TextView, text: String) {
        a_2.h(view, text)
    }
}
