/*
 * Builds the study items for a session and wraps them, with counts, in a LoaderResult.
 * loadInBackground either goes straight to loadSession, which mixes new items and low-retention
 * memories from the local database, or first asks the API. If the API returns nothing and
 * needsRefresh() is true, the session is reset and the request is made once more. If
 * needsRefresh() is false, the loader falls back to loadSession. Otherwise the server's items are
 * counted as new, weak or on track. buildStudyItem turns each content item into a StudyItem with
 * one weighted-random quiz per sequence step plus extras.
 */
package com.mivirio.iknow.loader

import android.util.SparseArray
import api.json.ApiRequests
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.common.IntPair
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.SessionType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.QuizSequence
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import session.StudySession
import kotlin.math.max
import kotlin.math.min

/**
 * Loads Study Items.
 */
internal class StudyItemLoader(activity: StudyActivity, private val ids: IntArray,
                             private val config: StudyConfiguration,
                             private val recommendedOnly: Boolean) : ResultLoader(activity) {
    /**
     * Reads studyMode while the object is being built, so a configuration with a null mode fails
     * here.
     */
    private val studySession = StudySession(studyMode, config.itemCount)
    private val quizTypes by lazy { config.quizTypeCodes }

    /**
     * Groups quiz-sequence rows by sequence number and filters them by the configured quiz codes.
     * A sequence with a single row becomes preferred; with several rows, one is picked by weight
     * and the others become extras.
     */
    fun buildStudyItem(courseId: Int, contentId: Int, contentDomain: String,
                       isReview: Boolean): StudyItem {
        val coursePrefs = DatabaseQueries.getQuizSequences(courseId, contentId, contentDomain,
                isReview, studyMode.quizSetId())
        val seqSequenceMap = SparseArray<MutableList<QuizSequence>>()
        var maxSequence = 0

        coursePrefs.forEach {
            maxSequence = max(it.sequence, maxSequence)
            val quizzes = seqSequenceMap[it.sequence]
            if (quizzes == null) {
                seqSequenceMap.put(it.sequence, mutableListOf(it))
            } else {
                quizzes += it
            }
        }

        // No rows means a bare item with no quizzes assigned, not even the session default.
        if (maxSequence == 0) {
            return StudyItem().apply {
                this.contentId = contentId
                this.courseId = courseId
                this.contentDomain = contentDomain
            }
        }

        val preferredQuizzes = mutableListOf<Quiz>()
        val extraQuizzes = mutableListOf<Quiz>()

        for (sequence in 1..maxSequence) {
            // Every sequence number from 1 to maxSequence must have at least one row; a gap throws
            // on the `!!`. Without quiz codes in the configuration every quiz is allowed.
            val quizzes: List<QuizSequence> = seqSequenceMap[sequence]!!.filter { quizTypes.isEmpty() || quizTypes.contains(Quiz.quizzesById[it.quiz]?.code) }

            if (quizzes.isNotEmpty()) {
                if (quizzes.size == 1) {
                    preferredQuizzes += Quiz.quizzesById[quizzes[0].quiz]
                } else {
                    // One quiz per sequence is picked by weight; the others become extra quizzes
                    val randTotal = (Math.random() * quizzes.sumBy { it.weight }).toInt()
                    // With weights 1, 1 and 2, randTotal is 0..3. Value 0 picks the first row, 1
                    // the second, and 2 or 3 the third, so the third is chosen half the time.
                    var randTotalTemp = randTotal
                    var preferredAdded = false

                    quizzes.forEach {
                        val quiz = Quiz.quizzesById[it.quiz]
                        randTotalTemp -= it.weight

                        if (randTotalTemp < 0 && !preferredAdded) {
                            preferredQuizzes += quiz
                            preferredAdded = true
                        } else {
                            extraQuizzes += quiz
                        }
                    }
                }
            }
        }

        // Happens when every sequence was filtered out by quiz code.
        if (preferredQuizzes.isEmpty()) {
            preferredQuizzes += studySession.defaultQuiz()
        }

        return StudyItem().apply {
            this.contentId = contentId
            this.courseId = courseId
            this.contentDomain = contentDomain
            this.quizSequence = preferredQuizzes
            this.extraQuizzes = extraQuizzes
        }
    }

    val studyMode: StudyMode
        get() = config.mode!!

    /**
     * Names that match no SessionType count as RECOMMENDED. RECOMMENDED prioritizes both new and
     * started items; NEW_ONLY and STARTED_ONLY each prioritize one.
     */
    fun loadSession(): LoaderResult {
        val sessionType = studySession.sessionTypeName()
            .let { sessionType -> SessionType.values().find { it.type == sessionType } }
            ?: SessionType.RECOMMENDED
        val prioritizeNew = sessionType == SessionType.NEW_ONLY
                || sessionType == SessionType.RECOMMENDED
        val prioritizeStarted = sessionType == SessionType.STARTED_ONLY
                || sessionType == SessionType.RECOMMENDED
        val studyItems = mutableListOf<StudyItem>()
        val goodMemories = mutableListOf<Memory>()
        val lowestRetentionStarted = mutableListOf<Memory>()
        val weekAgoMemories = mutableListOf<Memory>()
        val totalToLoad = studySession.itemLimit()
        // This caps new items. For a limit of 20, RECOMMENDED reserves 20/5 = 4 new slots,
        // NEW_ONLY allows 20 and STARTED_ONLY allows 0. It is later overwritten with the number of
        // new items actually loaded.
        var maxNewItems = if (prioritizeNew) {
            if (prioritizeStarted) totalToLoad / 5 else totalToLoad
        } else {
            0
        }
        var numStartedItemsRequested = 0
        var numWeakItemsRequested = 0

        if (prioritizeStarted) {
            // Fetches at most totalToLoad memories. Those under 0.85 retention are weak; the rest
            // are kept as a last-resort filler.
            val partitioned = DatabaseQueries.getLowestRetentionMemories(ids, studyMode.contentType(),
                    totalToLoad.toLong()).partition { it.currentRetention < 0.85f }
            goodMemories.addAll(partitioned.second)
            val lowRetention = partitioned.first
            // Weak memories fill every slot not reserved for new items. For limit 20 with 4
            // reserved and 20 weak memories, 16 load now and 4 are held back in weekAgoMemories.
            // With only 10 weak memories, all 10 load and none are held back.
            val mustLoad = min(totalToLoad - maxNewItems, lowRetention.size)
            lowestRetentionStarted.addAll(lowRetention.subList(0, mustLoad))
            weekAgoMemories.addAll(lowRetention.subList(mustLoad, lowRetention.size))
            numWeakItemsRequested += lowestRetentionStarted.size
            numStartedItemsRequested += lowestRetentionStarted.size
        }

        if (prioritizeNew) {
            // New items fill whatever the weak ones left, e.g. 20 − 16 = 4, or all 20 under
            // NEW_ONLY. Only the "items" and "sentences" content types fetch anything.
            val toLoad = totalToLoad - numWeakItemsRequested
            val pairs: List<IntPair> = when (studyMode.contentType()) {
                "items" -> DatabaseQueries.getRandomCourseItems(toLoad, ids)
                "sentences" -> DatabaseQueries.getRandomSentences(toLoad, ids)
                else -> emptyList()
            }
            pairs.forEach {
                // Pairs are read as contentId in first and courseId in second.
                val item = buildStudyItem(it.second, it.first, studyMode.contentType(), false)
                studyItems += item
            }
            // From here numWeakItemsRequested counts new items too, so the remainder below is
            // measured against both.
            numWeakItemsRequested += studyItems.size
            maxNewItems = studyItems.size
        }

        var altWeakItemsRequested = 0
        val numRemainingToLoad = totalToLoad - numWeakItemsRequested

        if (prioritizeStarted && numRemainingToLoad > 0) {
            // Tops up from the held-back weak memories when fewer new items came back than
            // requested. For example, with 16 weak and 1 new out of 20, 3 of the 4 held-back
            // memories are added.
            val moreWeakMemories = weekAgoMemories.subList(0, min(weekAgoMemories.size,
                    numRemainingToLoad))
            lowestRetentionStarted.addAll(moreWeakMemories)
            numStartedItemsRequested += moreWeakMemories.size

            val numMoreToLoad = totalToLoad - (moreWeakMemories.size + numWeakItemsRequested)
            // Good-retention memories are used only when no started item was picked at all.
            if (numStartedItemsRequested == 0 && numMoreToLoad > 0) {
                val altMemories = goodMemories.subList(0, min(goodMemories.size, numMoreToLoad))
                lowestRetentionStarted.addAll(altMemories)
                altWeakItemsRequested = altMemories.size
            }
        }

        // Started items are built as reviews with their memory attached and follow the new items
        // in the list.
        studyItems.addAll(lowestRetentionStarted.map {
            val item = buildStudyItem(it.courseId, it.contentId, studyMode.contentType(), true)
            item.memory = it
            item
        })

        // The operation code depends only on whether any item was built.
        val operationResult = if (studyItems.isNotEmpty()) OperationResult(100) else OperationResult(15)
        // Unlike the API path, the counts passed here are new-item count, started-item count and
        // filler-memory count, with the flag set to true.
        return LoaderResult(100, 4,
                listOf(StudyResultData(operationResult, studyItems, true,
                        maxNewItems, numStartedItemsRequested, altWeakItemsRequested)))
    }

    override fun loadInBackground(): Any {
        return if (recommendedOnly) {
            loadSession()
        } else {
            // Pending requests are sent before study items are fetched.
            ApiRequests.sendPendingRequests()

            val multipleIds = ids.size > 1
            // Only the single-course request uses this. It is true when the local database reports
            // no eligible goal items for the ids.
            val willBeNewForUser = !DatabaseQueries.hasEligibleGoalItems(ids)

            var result = if (multipleIds) {
                ApiRequests.getStudyItemsWithSettings(config.language!!, ids, studySession)
            } else {
                ApiRequests.getCourseStudyItemsWithSettings(ids.first(), willBeNewForUser,
                        studySession)
            }

            // This retry happens once; a second empty result goes through the checks below
            // unchanged.
            if (result.needsRefresh() && result.entities.isEmpty()) {
                studySession.reset()
                result = if (multipleIds) {
                    ApiRequests.getStudyItemsWithSettings(config.language!!, ids, studySession)
                } else {
                    ApiRequests.getCourseStudyItemsWithSettings(ids.first(), willBeNewForUser,
                            studySession)
                }
            }

            val code = result.resultType

            // These two codes are passed straight back with the raw API result, skipping both the
            // local fallback and the counting.
            if (5 == code || 8 == code) {
                return LoaderResult(code, 4, listOf(StudyResultData(result)))
            }

            // When needsRefresh() is false, the server result is dropped and the session is built
            // locally instead.
            if (!result.needsRefresh()) {
                return loadSession()
            }

            val studyResult = result.entities as List<StudyItem>
            var numNewItems = 0
            var numWeakItems = 0
            var numOnTrackItems = 0

            // No memory counts as new; otherwise isWeak() splits weak from on-track. Each item is
            // counted exactly once.
            for (item in studyResult) {
                val memory = item.memory
                if (memory == null) {
                    numNewItems++
                } else if (memory.isWeak()) {
                    numWeakItems++
                } else {
                    numOnTrackItems++
                }

            }
            LoaderResult(100, 4, listOf(StudyResultData(
                    OperationResult(100), studyResult, false, numNewItems, numWeakItems,
                    numOnTrackItems)))
        }
    }
}
