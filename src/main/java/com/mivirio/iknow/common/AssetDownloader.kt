/*
 * Downloads one asset into a cache file, or, when built from the second constructor, applies a
 * stored state to a bottom sheet when run. The constructor fixes kind, and run() branches on it:
 * kind 0 calls downloadWithRetries(), which calls tryDownload() up to three times. The four fields
 * change meaning with kind, so the casts in each method hold only for the matching constructor.
 */
package com.mivirio.iknow.common

import android.view.View
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.manager.HttpClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.FileOutputStream
import java.io.IOException
import javax.net.ssl.HttpsURLConnection
import logging.Logger2

/**
 * Downloads an asset to disk with retries. When built with a [BottomSheetBehavior], running it
 * applies the stored state to the given view instead.
 */
class AssetDownloader : Runnable {
    /**
     * 0 for a download, 1 for a sheet update; run() treats any value other than 0 as a sheet
     * update.
     */
    private val kind: Int

    private val code: Int
    private val payload: Any
    /**
     * Mutable because the retry loop may replace the URL with a copy stripped of control
     * characters.
     */
    private var target: Any

    constructor(assetId: Int, url: String, fileKey: String) {
        this.kind = 0

        this.code = assetId
        this.payload = fileKey
        this.target = url
    }

    constructor(behavior: BottomSheetBehavior<*>, view: View, state: Int) {
        this.kind = 1

        this.code = state
        this.payload = behavior
        this.target = view
    }

    /**
     * Returns true only when the status is below 300 and any written file passes the ETag check;
     * once the connection is open, every exit disconnects it, and a status of 300 or more is
     * reported to Crashlytics.
     */
    fun tryDownload(): Boolean {
        val httpUrl = (this.target as String).replace("http://", "https://")

        val connection: HttpsURLConnection
        try {
            connection = HttpClient.openConnection2(httpUrl, "get")
        } catch (e: IOException) {
            return false
        }

        val code = try {
            connection.responseCode
        } catch (e: IOException) {
            connection.disconnect()
            return false
        }

        try {
            if (code >= 300) {
                val msg = "Unable to download asset " + this.target + " (" + this.code + ")"
                FirebaseCrashlytics.getInstance().recordException(IOException(msg))
            } else {
                // With no cache file returned, nothing is written and a status below 300 still
                // yields true.
                val dest = AssetCacheHelper.getCachedFile(this.payload as String, this.code.toString())
                if (dest != null) {
                    val inputStream = connection.inputStream
                    inputStream.use { input ->
                        FileOutputStream(dest).use { outputStream ->
                            input.copyTo(outputStream);
                        }
                    }

                    val md5 = connection.getHeaderField("ETag")
                    // The ETag with its quotes stripped serves as the expected MD5; a mismatching
                    // file is deleted so it is not left in the cache.
                    val expected = md5?.replace("\"", "") ?: ""

                    if (!AssetCacheHelper.isMd5Matching(dest, expected)) {
                        dest.delete()
                        connection.disconnect()
                        return false
                    }
                }
            }
        } catch (e: IOException) {
            connection.disconnect()
            return false
        }

        return try {
            connection.disconnect()
            code < 300
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Allow this consumer to also be used as a Runnable
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                try {
                    this.downloadWithRetries()
                } catch (e: IOException) {
                    Logger2.error(AssetDownloader::class.java, "Error in download consumer", e)
                }
            }
            else -> {
                (payload as BottomSheetBehavior<*>).state = code
            }
        }
    }

    /**
     * Download the asset w/ automatic retries
     */
    @Throws(IOException::class)
    fun downloadWithRetries() {
        val maxTries = 3
        var count = 0
        // count is raised before each comparison, so the body runs for 1, 2 and 3: three attempts,
        // with an IOException swallowed on the first two and rethrown on the third.
        while (count++ < maxTries) {
            try {
                if (this.tryDownload()) {
                    return
                }
            } catch (e: IOException) {
                if (count < maxTries) {
                    // Try again
                } else {
                    // Propagate the error
                    throw e
                }
            } catch (e: IllegalArgumentException) {
                // Strip control characters from the URL and retry, unless there were none
                val original = this.target as String
                // The cleaned attempt still counts toward the three tries; an unchanged URL ends
                // the loop with an IOException carrying the URL.
                val target = Regex("[\\r\\n\\t]").replace(original, "")
                if (original == target) {
                    throw IOException(original)
                } else {
                    this.target = target
                }
            }

            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                // Ignored
            }
        }
    }
}
