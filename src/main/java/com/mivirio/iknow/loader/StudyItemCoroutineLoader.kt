/*
 * Loads review study items off the main thread by taking the given ids' lowest-retention memories,
 * capped at the session's item limit, and turning each memory into a StudyItem that carries it.
 * buildStudyItem reads the quiz-sequence rows for one content item and groups them by sequence
 * number. It then drops quizzes whose codes are not in the configuration and keeps one preferred
 * quiz per sequence; the rest go into a list of extra quizzes. loadInBackground runs this on the
 * IO dispatcher and returns any exception as a failed Result.
 */
package com.mivirio.iknow.loader

import android.util.SparseArray
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.QuizSequence
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import session.StudySession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/*
 * Loads study items.
 */
internal class StudyItemCoroutineLoader(private val ids: IntArray,
                                        private val studyConfiguration: StudyConfiguration) {
    /**
     * Database reads run on the IO dispatcher so loadInBackground can be called from a main-thread
     * coroutine.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * This initializer calls the studyMode getter, so construction throws if the configuration's
     * mode is null.
     */
    private val studySession = StudySession(studyMode, studyConfiguration.itemCount)

    /**
     * Lazy, so the configuration's quiz codes are read on the first buildStudyItem call, not at
     * construction.
     */
    private val quizTypes by lazy { studyConfiguration.quizTypeCodes }

    fun buildStudyItem(courseId: Int, contentId: Int, contentDomain: String,
                       isReview: Boolean): StudyItem {
        val coursePrefs = DatabaseQueries.getQuizSequences(courseId, contentId, contentDomain,
                isReview, studyMode.quizSetId())
        // Maps each sequence number to every row that shares it; several rows under one number are
        // alternative quizzes for that step.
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

        // Stays 0 when no rows came back. The item then leaves quizSequence and extraQuizzes at
        // StudyItem's defaults and skips the default-quiz fallback below.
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
                    // With weights 3 and 1 the sum is 4 and randTotal falls in 0..3. For 0–2 the
                    // first row drives the count below 0 and becomes preferred; for 3 the count
                    // hits exactly 0, so the second row is chosen. The first quiz therefore wins 3
                    // times in 4. If every weight is 0, no row gets below 0 and all of them go to
                    // extras.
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

        // Happens when the quiz-code filter empties every sequence, so the item still has at least
        // one quiz.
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
        get() = studyConfiguration.mode!!

    /**
     * runCatching also catches the exception from a gap in sequence numbers, so one malformed item
     * makes the whole load fail. Every item is built as a review.
     */
    suspend fun loadInBackground(): Result<List<StudyItem>> = withContext(ioDispatcher) {
        runCatching {
            DatabaseQueries.getLowestRetentionMemories(ids, studyMode.contentType(),
                    studySession.itemLimit().toLong()).map {
                val item = buildStudyItem(it.courseId, it.contentId, studyMode.contentType(), true)
                item.memory = it
                item
            }
        }
    }
}
