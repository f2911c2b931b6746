package com.mivirio.iknow.common

import de.greenrobot.event.EventBus
import android.util.SparseArray
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.tasks.IKnowCoroutineTask
import com.mivirio.iknow.GlobalConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collects the audio assets needed by the items of a study session and hands the ones
 * which are not cached yet over for download.
 *
 * Implementation of [IKnowCoroutineTask] to run the study session asset
 * downloading process on a background task.
 *
 * @param studySessionManager The [QuizSession] whose items are looked up.
 * @param studyItems The [StudyItem]s of the session.
 */
class SessionAssetDownloader(
    @JvmField val studySessionManager: QuizSession,
    @JvmField val studyItems: List<StudyItem>,
) : IKnowCoroutineTask(null) {

    /**
     * 45 is this task's code.
     */
    override fun getTaskCode(): Int =
            45

    /**
     * Receives the assets which need to be downloaded, grouped by course ID. Signalled from
     * [cancel].
     */
    @JvmField
    val lock = AssetLock()

    /**
     * Words or sentences, as the session's items are.
     */
    private val sessionType: StudySessionType
        get() = if (studyItems.any { it.contentDomain == GlobalConstants.Content.ContentDomain.SENTENCES.value })
            StudySessionType.LEARN_SENTENCES else StudySessionType.LEARN_NEW_WORDS

    /**
     * Volatile so a value set from another thread is seen at the next check inside the IO block.
     */
    @Volatile
    @JvmField
    var cancelled: Boolean = false

    /**
     * Posts the started event before the download begins.
     */
    override fun onStart() {
        EventBus.getDefault().post(createStartedEvent())
    }

    /**
     * Cancellation is only checked between the three stages below, so a stage that has already
     * started always runs to its end.
     */
    override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        val map = SparseArray<MutableList<String>>()
        when (sessionType) {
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
            val cacheList: List<String?> = AssetCacheHelper.listCachedFiles(courseId.toString())
            val downloads: MutableList<String> = ArrayList()
            for (url in urls) {
                val name: String = AssetCacheHelper.urlToFileName(url)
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
     * Posts the finished event with the download result.
     */
    override fun onFinished(result: OperationResult) {
        EventBus.getDefault().post(createFinishedEvent(result))
    }

    /**
     * Marks the download as cancelled and signals the lock.
     */
    override fun cancel() {
        // The flag is set first, so it already reads true when the lock is signalled and when the
        // base cancel runs.
        cancelled = true
        val lock = this.lock
        if (!lock.isCancelled) {
            // The signal is sent while holding the lock's monitor, and only when the lock is not
            // cancelled yet.
            synchronized(lock) {
                lock.cancel()
            }
        }
        super.cancel()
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
