package com.mivirio.iknow.view.screen

import android.view.View
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.ext.ContentRetrievable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper function for checking and updating [BaseItemScreenView]'s sound
 * warning.
 *
 * The warning icon is shown when the item has an audio file URL, but
 * AssetCacheHelper.finalizeDownload returns false for it.
 */
suspend fun BaseItemScreenView.checkForMissingAudio(courseItem: CourseItem) {
    withContext(Dispatchers.IO) {
        val item: ContentRetrievable = courseItem
        val audioFileURL = item.sound
        // A blank or missing sound URL means the item has no audio, so no warning is shown.
        val isMissingAudio = if (audioFileURL.isNullOrBlank()) {
            false
        } else {
            // A false result from finalizeDownload for this URL and course id counts as missing
            // audio.
            !AssetCacheHelper.finalizeDownload(audioFileURL, item.courseId.toString())
        }
        // The lookup runs on IO, but the icon's visibility must be set on the main thread.
        withContext(Dispatchers.Main) {
            warningIcon.visibility = if (isMissingAudio) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
