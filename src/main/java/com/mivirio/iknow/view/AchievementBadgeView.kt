/*
 * Builds a vertically stacked, horizontally centred badge from a layout holding a caption, a
 * progress spinner and an image. The caption is read from XML attributes once, at construction.
 * loadImage then takes one of two paths. For a missing or blank URL it shows the empty-badge
 * drawable at once. Otherwise it shows the spinner and lets Picasso load a transcoded URL into the
 * image, passing an ImageLoadCallback built on this view.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.utils.AppUtils
import com.squareup.picasso.Picasso

class AchievementBadgeView : LinearLayout {
    val progressSpinner : ProgressBar
    val imageView : AchievementImageView

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // inflate attaches the layout to this view, so the findViewById lookups below search its
        // children.
        val view = inflate(context, R.layout.achievement_badge_view, this)
        // Text comes from the PlainTextView styleable's text; with no attrs or no value it is
        // empty.
        val text = if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlainTextView)
            val value = typedArray.getString(R.styleable.PlainTextView_ptv_text) ?: ""
            typedArray.recycle()
            value
        } else {
            ""
        }
        val textView = view.findViewById<TextView>(R.id.text)
        textView.text = text
        this.progressSpinner = view.findViewById(R.id.progress_spinner)
        this.imageView = view.findViewById(R.id.image)
    }

    fun loadImage(url : String?) {
        // A blank string such as "  " counts as missing, so no request is made for it.
        if (url == null || url.isBlank()) {
            this.progressSpinner.visibility = View.GONE
            this.imageView.setImageResource(R.drawable.empty_achievement)
        } else {
            this.progressSpinner.visibility = View.VISIBLE
            Picasso.with(this.context)
                    .load(AppUtils.transcodeImageUrl(resources, url, R.dimen.achievements_image_size))
                    .placeholder(R.drawable.empty_achievement)
                    .into(this.imageView, ImageLoadCallback(this))
        }
    }
}
