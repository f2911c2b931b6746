/*
 * Loads a sentence image into an ImageView through Picasso, rounding its corners and drawing a
 * border whose sizes and color come from app resources. The class also implements
 * PlaybackListener2 with empty bodies, so a subclass can override only the playback events it
 * cares about.
 */
package com.mivirio.iknow.media

import android.content.Context
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import app.image.RoundedCornersTransform
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.AppUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

open class ImageLoader : PlaybackListener2 {
    override fun onPrepared() {}
    override fun onStarted() {}
    override fun onPlayingChanged(isPlaying: Boolean, positionMs: Long) {}
    override fun onPaused() {}
    override fun onStopped() {}
    override fun onEnded() {}
    override fun onError(error: Exception) {}

    companion object {
        /**
         * When no image will be loaded, because the URL is null or sentence images are turned off,
         * callback.onSuccess() is still called so the caller always gets an answer.
         */
        fun loadImage(context: Context, imageView: ImageView, imageUrl: String?, callback: Callback) {
            // Radius, border width and color are read from resources on every call, even when no
            // image ends up being loaded.
            val radius       = context.resources.getDimension(R.dimen.rounded_image_corner_radius_5)
            val borderWidth  = context.resources.getDimension(R.dimen.border_width_normal)
            val borderColor  = ResourcesCompat.getColor(context.resources, R.color.background_study_secondary, null)

            if(imageUrl != null) {
                if(StudyPreference.showSentenceImages.value) {
                    // The URL goes through AppUtils.transcodeImageUrl with the sentence item max
                    // asset size dimension before Picasso loads it.
                    val creator = Picasso.with(context)
                                    .load(AppUtils.transcodeImageUrl(context.resources, imageUrl, R.dimen.sentence_item_max_asset_size))
                    // Both the transform and the target are set on the same request creator, so
                    // the rounded border applies to this load; Picasso then reports success or
                    // failure to the callback.
                    creator.transform(RoundedCornersTransform(radius, borderWidth, borderColor))
                    creator.into(imageView, callback)
                } else {
                    callback.onSuccess()
                }
            } else {
                callback.onSuccess()
            }
        }
    }
}
