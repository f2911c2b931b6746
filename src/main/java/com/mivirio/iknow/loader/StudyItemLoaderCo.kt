/*
 * Builds the item list for a study session on the IO dispatcher, first from the server and, if
 * that fails, from local memories and random local content. It sends pending requests, then asks
 * for items by course when exactly one id is given, and by language and id set otherwise. When the
 * config allows it, an empty successful answer gets one retry with the session settings. Result
 * types 5 and 8 become a LoadingError failure. Any other failure builds the session locally, and a
 * success counts new, review and overflow items from each item's memory.
 */
package com.mivirio.iknow.loader

import api.json.ApiRequests
import com.mivirio.iknow.activity.StudyItemsConfig
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.SessionType
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.quiz.QuizSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.SessionSettings
import kotlin.math.min

class StudyItemLoaderCo(
    val ids: IntArray,
    val config: StudyItemsConfig,
    val studySessionManager: QuizSession,
    val settings: SessionSettings,
) {
    /**
     * Extends Error so it can be carried by Result.failure. It holds the failing result type and
     * the data built from that response.
     */
    data class LoadingError(
        val type: Int,
        val result: StudyItemsResult,
    ) : Error()

    fun createStudyItem(courseId: Int, contentId: Int, applicationDomain: String, isReview: Boolean): StudyItem =
        StudyItem(courseId, contentId, applicationDomain, isReview)

    suspend fun loadInBackground(): Result<StudyItemsResult> = withContext(Dispatchers.IO) {
        ApiRequests.sendPendingRequests()
        val sessionType = settings

        /**
         * An empty array also takes this path, so ids.first() runs only when exactly one id is
         * present.
         */
        val useCourse = ids.size > 1 || ids.isEmpty()
        /**
         * Computed from the local database. It is used only on the single-id path, remotely and in
         * its retry.
         */
        val reviewOnly = !DatabaseQueries.hasEligibleGoalItems(ids)
        /**
         * Config values take priority. Empty quiz type codes or a null item type fall back to the
         * settings defaults.
         */
        val quizTypes = config.quizTypeCodes.ifEmpty { sessionType.defaultQuizTypes() }
        val itemType = config.itemType ?: sessionType.defaultSessionType()

        var result = if (useCourse) {
            ApiRequests.getStudyItems(
                config.language!!,
                ids,
                sessionType.sessionLimit(),
                sessionType.contentType,
                itemType,
                sessionType.excludedTypes().toTypedArray(),
                quizTypes.toTypedArray(),
            )
        } else {
            ApiRequests.getCourseStudyItems(
                ids.first(),
                sessionType.sessionLimit(),
                sessionType.contentType,
                itemType,
                reviewOnly,
                sessionType.excludedTypes().toTypedArray(),
                quizTypes.toTypedArray(),
            )
        }

        /**
         * The retry runs only after a successful but empty answer, and pending setting updates are
         * cleared before it. A failed first request is never retried.
         */
        if (result.isSuccess && result.entities.isEmpty() && config.allowSettingsChange) {
            sessionType.clearPendingUpdates()
            result = if (useCourse) {
                ApiRequests.getStudyItemsWithSettings(config.language!!, ids, sessionType)
            } else {
                ApiRequests.getCourseStudyItemsWithSettings(ids.first(), reviewOnly, sessionType)
            }
        }

        val operationResult = when (result.resultType) {
            5 -> {
                Result.failure(
                    LoadingError(
                        result.resultType,
                        StudyResultData(result)
                    )
                )
            }

            8 -> {
                Result.failure(
                    LoadingError(
                        result.resultType,
                        StudyResultData(result)
                    )
                )
            }

            // Remote loading failed: assemble the session from locally stored data
            else -> if (!result.isSuccess) {
                val type = sessionType.defaultSessionType()
                // The local session kind comes from the default session type, falling back to
                // RECOMMENDED when no SessionType matches.
                val session = SessionType.entries.firstOrNull { it.type == type }
                    ?: SessionType.RECOMMENDED

                // RECOMMENDED loads both new and started items, NEW_ONLY and STARTED_ONLY load one
                // kind each, and any other kind loads neither.
                val loadNewItems =
                    (session == SessionType.NEW_ONLY) || (session == SessionType.RECOMMENDED)
                val loadStartedItems =
                    (session == SessionType.STARTED_ONLY) || (session == SessionType.RECOMMENDED)

                val courseItems = ArrayList<StudyItem>()
                val sentenceItems = ArrayList<Memory>()
                val highlySentenceItems = ArrayList<Memory>()
                val weakSentenceItems = ArrayList<Memory>()
                val sessionLimit = sessionType.sessionLimit()

                // With a limit of 20, RECOMMENDED reserves 20/5 = 4 new slots and NEW_ONLY
                // reserves all 20. Integer division means a limit below 5 reserves no new slots in
                // RECOMMENDED.
                var newItemCount =
                    if (loadNewItems) { if (loadStartedItems) { sessionLimit / 5 } else { sessionLimit } } else 0
                var startedItemCount = 0
                var reviewItemCount = 0
                var overflowItemCount = 0

                if (loadStartedItems) {
                    val memories = DatabaseQueries.getLowestRetentionMemories(
                        ids,
                        studySessionManager.applicationDomain,
                        sessionLimit,
                    )

                    // Memories with retention below 0.85 count as weak, and the rest are held back
                    // as strong.
                    val (weakMemories, strongMemories) = memories.partition { it.currentRetention < 0.85f }
                    highlySentenceItems.addAll(strongMemories)

                    // Weak memories fill the limit minus the reserved new slots. With a limit of
                    // 20, 4 reserved and 25 weak, 16 are taken now and 9 are kept in
                    // weakSentenceItems.
                    val size = min(sessionLimit - newItemCount, weakMemories.size)
                    sentenceItems.addAll(weakMemories.subList(0, size))
                    weakSentenceItems.addAll(weakMemories.subList(size, weakMemories.size))

                    startedItemCount = sentenceItems.size
                    reviewItemCount = sentenceItems.size
                }

                if (loadNewItems) {
                    // New items fill whatever the started items left: with 16 started and a limit
                    // of 20, up to 4 are requested. For NEW_ONLY, startedItemCount is 0, so the
                    // full limit is asked for.
                    val count = sessionLimit - startedItemCount

                    val newItems = when (studySessionManager.applicationDomain) {
                        "items" -> DatabaseQueries.getRandomCourseItems(
                            count,
                            ids
                        )

                        "sentences" -> DatabaseQueries.getRandomSentences(
                            count,
                            ids
                        )

                        else -> emptyList()
                    }

                    val items = ArrayList<StudyItem>()
                    // Each pair's first component is used as the content id and its second as the
                    // course id.
                    for ((contentId, courseId) in newItems) {
                        val item = createStudyItem(courseId, contentId, studySessionManager.applicationDomain, false)
                        items.add(item)
                    }
                    courseItems.addAll(items)

                    // The reserved count is replaced by the number actually found, and
                    // startedItemCount becomes the total loaded so far.
                    newItemCount = courseItems.size
                    startedItemCount += newItemCount
                }

                // Room left by a shortfall of new items goes to the held-back weak memories. For
                // example, with 16 weak taken and only 1 new item, startedItemCount is 17, so up
                // to 3 more weak memories are added.
                val limit = sessionLimit - startedItemCount
                if (loadStartedItems && limit > 0) {
                    val items = weakSentenceItems.subList(0, min(weakSentenceItems.size, limit))
                    sentenceItems.addAll(items)
                    reviewItemCount += items.size
                    val loaded = items.size + startedItemCount
                    val remaining = sessionLimit - loaded
                    // Well-retained memories only fill the session when there is nothing to review
                    if (reviewItemCount == 0 && remaining > 0) {
                        val items2 =
                            highlySentenceItems.subList(0, min(highlySentenceItems.size, remaining))
                        sentenceItems.addAll(items2)
                        // Only these strong memories count as overflow.
                        overflowItemCount = items2.size
                    }
                }

                // Memories become review items with their memory attached, appended after the new
                // items.
                courseItems.addAll(
                    sentenceItems.map {
                        val item = createStudyItem(
                            it.courseId,
                            it.contentId,
                            studySessionManager.applicationDomain,
                            true
                        )
                        item.memory = it
                        item
                    }
                )

                // An empty session gives result type 15 but is still wrapped in Result.success,
                // with the flag set to true for locally built data.
                val finalResult = if (courseItems.isNotEmpty()) {
                    OperationResult(100)
                } else {
                    OperationResult(15)
                }

                Result.success(
                    StudyResultData(
                        finalResult,
                        courseItems,
                        true,
                        newItemCount,
                        reviewItemCount,
                        overflowItemCount
                    )
                )
            } else {
                // Server items with no memory count as new, weak memories count as review, and all
                // others count as overflow. The flag is false here.
                val entities = result.entities as List<StudyItem>
                var newItemCount = 0
                var reviewItemCount = 0
                var overflowItemCount = 0
                for (item in entities) {
                    val memory = item.memory
                    if (memory == null) {
                        ++newItemCount
                    } else if (memory.isWeak) {
                        ++reviewItemCount
                    } else {
                        ++overflowItemCount
                    }
                }
                Result.success(
                    StudyResultData(
                        OperationResult(100),
                        entities,
                        false,
                        newItemCount,
                        reviewItemCount,
                        overflowItemCount
                    )
                )
            }
        }
        operationResult
    }
}
