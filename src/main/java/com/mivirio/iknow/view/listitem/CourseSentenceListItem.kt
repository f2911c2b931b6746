package com.mivirio.iknow.view.listitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.Group
import androidx.documentfile.provider.a_2
import app.image.RoundedCornersTransform
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.HtmlUtils
import com.mivirio.iknow.view.screen.TextBinder
import com.squareup.picasso.Picasso

/**
 * Custom view for use with list view adapters. This view is designed to display
 * a course sentence.
 *
 * @param context The context the view is running in, through which it can
 * access the current theme, resources, etc.
 *
 * @param set The attributes of the XML tag that is inflating the view.
 */
@StabilityInferred(parameters = 0)
class CourseSentenceListItem(
    context: Context,
    set: AttributeSet?
) : FrameLayout(context, set), TextBinder {
    /**
     * Subtext and image views are resolved once, after the layout is inflated into this item.
     */
    val sentenceView: TextView
    val transliterationView: TextView
    val translationView: TextView
    val imageSpinner: View
    val imageView: ImageView
    val imageGroup: Group

    init {
        // The layout is inflated into this view, so this must run before the findViewById lookups
        // below.
        inflate(context, R.layout.list_course_info_sentence, this)
        sentenceView = findViewById(R.id.course_item_sentence)
        transliterationView = findViewById(R.id.course_item_transliteration)
        translationView = findViewById(R.id.course_item_translation)
        imageSpinner = findViewById(R.id.sentence_image_spinner)
        imageView = findViewById(R.id.sentence_image)
        imageGroup = findViewById(R.id.sentence_image_group)
    }

    fun setSubtextHidden(hidden: Boolean) {
        // GONE means setSentence found no distinct transliteration, so showing subtext must not
        // bring back an empty row.
        if (transliterationView.visibility != View.GONE) {
            // INVISIBLE rather than GONE keeps the subtext's space, so the item height does not
            // change when toggled.
            transliterationView.visibility = if (hidden) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        translationView.visibility = if (hidden) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Updates the sentence image. If [url] is empty, then the image
     * group and image view spinner will be hidden.
     *
     * @param url URL to load the image from
     */
    fun loadSentenceImage(url: String?) {
        // Set image states
        if (url.isNullOrEmpty()) {
            // Both are GONE so an item without an image takes no space and shows no spinner.
            imageGroup.visibility = View.GONE
            imageSpinner.visibility = View.GONE
        } else {
            imageGroup.visibility = View.VISIBLE
            imageSpinner.visibility = View.VISIBLE

            // Compute image corner radius
            val radius = resources.getDimension(R.dimen.rounded_image_corner_radius_5)

            // Compute url
            val urlToLoad = AppUtils.transcodeImageUrl(
                resources, url,
                R.dimen.sentence_item_max_asset_size
            )

            // Load image
            val request = Picasso.with(context)
                .load(urlToLoad)
                .transform(RoundedCornersTransform(radius))
            request.fit()
            request.into(imageView, ImageLoadCallback(this, 8))
        }
    }

    fun setContentDimmed(dimmed: Boolean) {
        // All four views share one alpha, so a dimmed item fades evenly and 1.0 fully restores it.
        val targetAlpha = if (dimmed) {
            0.4f
        } else {
            1.0f
        }
        sentenceView.alpha = targetAlpha
        transliterationView.alpha = targetAlpha
        translationView.alpha = targetAlpha
        imageView.alpha = targetAlpha
    }

    fun setSentence(sentence: String, transliteration: String?, translation: String?) {
        sentenceView.text = HtmlUtils.fromHtml(sentence)

        // A transliteration equal to the sentence would only repeat it, so it is hidden like a
        // missing one.
        if (transliteration.isNullOrEmpty() || transliteration == sentence) {
            transliterationView.visibility = View.GONE
        } else {
            transliterationView.visibility = View.VISIBLE
            transliterationView.text = HtmlUtils.fromHtml(transliteration)
        }

        // Unlike the sentence and transliteration, the translation is set as plain text without
        // HTML parsing.
        translationView.text = translation
    }

    override fun setText2(view: TextView, text: String?) {
        a_2.h(view, text)
    }
}
