package com.mivirio.iknow.common

import de.greenrobot.event.EventBus
import android.util.SparseArray
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.model.ext.StudySessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collects the audio assets needed by the items of a study session and hands the ones
 * which are not cached yet over for download.
 *
 * @param studySessionManager The [StudySessionManager] whose items are looked up.
 * @param studyItems The [StudyItem]s of the session.
 * @param lock Receives the assets which need to be downloaded, grouped by course ID.
 */
class SessionAssetDownloader(
    private val studySessionManager: StudySessionManager,
    private val studyItems: List<StudyItem>,
    private val lock: AssetLock
) {
    /**
     * Volatile so a value set from another thread is seen at the next check inside the IO block.
     */
    @Volatile
    private var cancelled: Boolean = false

    /**
     * Cancellation is only checked between the three stages below, so a stage that has already
     * started always runs to its end.
     */
    suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        val map = SparseArray<MutableList<String>>()
        when (studySessionManager.sessionType) {
            StudySessionType.LEARNING_WORDS,
            StudySessionType.LEARN_NEW_WORDS,
            StudySessionType.REVIEW_WORDS -> doInBackgroundForCards(map)
            StudySessionType.LEARNING_SENTENCES,
            StudySessionType.LEARN_SENTENCES -> doInBackgroundForSentences(map)
        }
        if (cancelled) {
            return@withContext OperationResult(17)
        }

        val toDownload = SparseArray<List<String>>()
        var numAssets = 0
        // Each course's cache listing is fetched once, then every collected URL of that course is
        // checked against it.
        for (i in 0 until map.size()) {
            val courseId = map.keyAt(i)
            val urls = map[courseId]!!
            val cacheList: List<String> = AssetCacheHelper.getCachedAssetNames(courseId.toString())
            val downloads: MutableList<String> = ArrayList()
            for (url in urls) {
                val name: String = AssetCacheHelper.getAssetName(url)
                // Matching is by the asset name derived from the URL, not the full URL. A URL
                // collected twice is added and counted twice.
                if (!cacheList.contains(name)) {
                    downloads.add(url)
                }
            }
            if (!downloads.isEmpty()) {
                toDownload.put(courseId, downloads)
                numAssets += downloads.size
            }
        }
        if (cancelled) {
            return@withContext OperationResult(17)
        }

        // With zero missing assets nothing is posted or handed to lock, and the result is still
        // 100.
        if (numAssets != 0) {
            // The count is posted before the assets are handed to lock.
            EventBus.getDefault().post(RequiredAssetsEvent(numAssets))

            lock.downloadAssets(toDownload)
        }

        if (cancelled) {
            return@withContext OperationResult(17)
        }
        OperationResult(100)
    }

    /**
     * Collects the sounds of the course items and of their sentences.
     * @param map a map of all of the assets which need to be downloaded
     */
    private fun doInBackgroundForCards(map: SparseArray<MutableList<String>>) {
        for (item in studyItems) {
            val card: CourseItem? = studySessionManager.getCourseItem(
                item.contentId,
                item.courseId
            )
            if (card != null) {
                // A list is created for every course with a found card, even if it gets no sounds.
                // Such empty lists are dropped at the cache check.
                var courseIdSet: MutableList<String>? = map[item.courseId]
                if (courseIdSet == null) {
                    courseIdSet = ArrayList()
                    map.put(item.courseId, courseIdSet)
                }

                val cueUrl: String? = card.sound
                // Null and empty sound URLs are skipped.
                if(!cueUrl.isNullOrEmpty()) {
                    courseIdSet.add(cueUrl)
                }

                for (sentence in card.sentences) {
                    val url: String? = sentence.sound
                    if (!url.isNullOrEmpty()) {
                        courseIdSet.add(url)
                    }
                }
            }
        }
    }

    /**
     * Collects the sounds of the sentences.
     * @param map a map of all of the assets which need to be downloaded
     */
    private fun doInBackgroundForSentences(map: SparseArray<MutableList<String>>) {
        for (item in studyItems) {
            // Sentence sessions look items up through DatabaseQueries, not through the session
            // manager.
            val sentence: Sentence? = DatabaseQueries.getSentence(
                item.contentId,
                item.courseId
            )
            if (sentence != null) {
                var courseIdSet: MutableList<String>? = map[item.courseId]
                if (courseIdSet == null) {
                    courseIdSet = ArrayList()
                    map.put(item.courseId, courseIdSet)
                }

                val url: String? = sentence.sound
                if (!url.isNullOrEmpty()) {
                    courseIdSet.add(url)
                }
            }
        }
    }

    /**
     * A payload which contains the number of assets which need to be downloaded.
     */
    class RequiredAssetsEvent(val assetCount: Int)
}
