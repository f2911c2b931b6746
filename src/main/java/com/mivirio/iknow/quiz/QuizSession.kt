/*
 * Runs one study quiz session over the courses in courseIds: it holds the loaded study items, a
 * QuizItemState with a sequencer for each, the current item and its pending result, caches of
 * courses and course items, and a progress value. setItems loads the items, then saveSession
 * either downloads their assets or starts the session directly; startQuizSession runs the session
 * loop on the IO dispatcher. After each answer, nextQuiz reshapes the current item's queue
 * according to the result type, advances progress, stores the result and picks the next item
 * through selectNextItem. selectNextItem also chooses a sentence and may swap in a simpler quiz.
 * Screens are requested by posting LoadScreenEvent on EventBus, and a current item must be set
 * before currentItem, currentResult or nextQuiz are read, otherwise IKnowException is thrown.
 */
package com.mivirio.iknow.quiz

import de.greenrobot.event.EventBus
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.AchievementEarned
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.SessionAssetDownloader
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.exception.IKnowException
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivirio.iknow.loader.StudyResultData
import logging.Logger2
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.ContentRetrievable
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.tasks.UpdateMemorySkippedTask
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.DateUtils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the screens through getQuizScreen and getNextScreen; all other session state
 * and logic lives here.
 */
abstract class QuizSession(
    @JvmField val applicationType: StudyMode,
    @JvmField val domain: String?,
    @JvmField var courseIds: IntArray
) {
    /**
     * completeResult posts this screen directly, without going through getNextScreen.
     */
    @JvmField
    val finishedScreen: ScreenType.Finished = ScreenType.Finished
    open val maxProgress: Int = 100

    /** The screen shown when the session is over. */
    abstract fun getQuizScreen(): ScreenType

    /**
     * Runs from 0 to 100: updateProgress moves it toward 100, and endSession and completeResult
     * set it to exactly 100.
     */
    @JvmField
    var progress = 0f

    @JvmField
    var currentCourse: Course? = null

    /**
     * Keyed by course id and guarded by synchronizing on the array itself in getCourse;
     * submitMemories evicts entries so later reads reload the course from the database.
     */
    @JvmField
    val courseCache = SparseArray<Course>()

    /**
     * Keyed by content id alone, so the course id matters only on a cache miss; it is guarded by
     * the instance lock through the synchronized getCourseItem.
     */
    @JvmField
    val itemCache = SparseArray<CourseItem>()

    /**
     * Computed once from the constructor's courseIds; assigning courseIds later does not change
     * it.
     */
    @JvmField
    val multipleCourses: Boolean = courseIds.size > 1

    /**
     * A LinkedHashMap, so iteration follows the order in which setItems received the items.
     */
    @JvmField
    var itemsById: MutableMap<Int, StudyItem> = LinkedHashMap()

    /**
     * Every item of the session; activeItems filters this list, and updateProgress sums the
     * remaining quizzes over it.
     */
    @JvmField
    var quizItems = ArrayList<QuizItemState>()
    open var isFinished = false

    /**
     * Loads the first course through getCourse on first access; it has no thread-safety mode and
     * throws if courseIds is empty.
     */
    @JvmField
    val lazyCourse: Lazy<Course> = lazy(LazyThreadSafetyMode.NONE) { getCourse(courseIds[0]) }

    @JvmField
    var currentQuizItem: QuizItemState? = null
    val currentItem: QuizItemState
        get() = currentQuizItem
            ?: throw IKnowException("QuizItem not supplied. Make sure startQuizSession() is being called.")
    /**
     * Creates the result on demand from the current quiz and study item, then caches it on the
     * item until commitResult clears it, so repeated reads during one quiz share a single result.
     */
    val currentResult: StudyItemResult
        get() {
            if (currentItem.studyItemResult != null) {
                return currentItem.studyItemResult!!
            }
            val result = StudyItemResult.createWith(currentQuiz.quizType)
            result.contentId = currentItem.studyItem!!.contentId
            result.courseId = currentItem.studyItem!!.courseId
            result.contentDomain = currentItem.studyItem!!.contentDomain
            result.quizType = currentQuiz.code
            currentItem.studyItemResult = result
            return result
        }
    /**
     * The sentence is used only when one was chosen for this item and the quiz's quizContent is 4;
     * otherwise the course item is the content.
     */
    val currentContent: ContentRetrievable
        get() = if (currentSentence != null && currentQuiz.quizContent == 4) {
            currentSentence!!
        } else {
            currentCourseItem
        }

    @JvmField
    var retryCount = 0

    @JvmField
    var results = ArrayList<StudyItemResult>()

    /**
     * Read by isOnCompletedCourse.
     */
    @JvmField
    val completedCourseIds = ArrayList<Int>()

    @JvmField
    var sessionIndex = 0

    /**
     * Incremented once per nextQuiz call; it is passed to QuizUtils.selectNextItem and stored as
     * the chosen sequencer's currentIndex.
     */
    @JvmField
    var quizCount = 0

    /**
     * Counts consecutive timeouts; markTimedOut(false) resets it to 0.
     */
    @JvmField
    var timeoutCount = 0

    @JvmField
    var pendingCount = 0

    /** True when every memory of the session's courses is already completed. */
    @JvmField
    val noItemsLeft: Boolean

    /**
     * Counts CourseMemory rows of these courses that are not completed. A count of zero sets
     * noItemsLeft; an empty courseIds or an SQLException leaves it false, and the helper is
     * released in every case.
     */
    init {
        var allCompleted = false
        val ids = courseIds
        if (ids.isNotEmpty()) {
            val helper = DatabaseHelper.getHelper()
            val noneOpen = try {
                val dao: Dao<CourseMemory, *> = helper.getDao(CourseMemory::class.java)
                val builder = dao.queryBuilder()
                val where = builder.where()
                where.`in`("courseId", AppUtils.toArrayList(ids))
                where.and().eq("completed", false)
                builder.countOf() == 0L
            } catch (e: SQLException) {
                Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
                false
            } finally {
                OpenHelperManager.releaseHelper()
            }
            if (noneOpen) {
                allCompleted = true
            }
        }
        noItemsLeft = allCompleted
    }

    /**
     * While true, isAllLearned returns false.
     */
    var sessionActive = false

    @JvmField
    val pendingItems = ArrayList<QuizItemState>()

    /**
     * Set only when saveSession starts a download.
     */
    @JvmField
    var saveTask: SessionAssetDownloader? = null

    @JvmField
    val scope = CoroutineScope(Dispatchers.Main)

    abstract fun getNextScreen(): ScreenType

    /**
     * Records "courseId contentId" (for example "12 345") as a Crashlytics key, so crash reports
     * show the last item presented.
     */
    fun setCurrentItem(value: QuizItemState) {
        val studyItem = value.studyItem
        if (studyItem != null) {
            val formatted = "${studyItem.courseId} ${studyItem.contentId}"
            FirebaseCrashlytics.getInstance().setCustomKey("Last Course/Item", formatted)
        }
        currentQuizItem = value
    }

    open val currentSentence: Sentence?
        get() = currentItem.sentence

    /**
     * Builds a fresh list on each read, so callers may change it. An item counts as active while
     * quizzes remain in its sequence and it is neither skipped nor completed.
     */
    val activeItems: ArrayList<QuizItemState>
        get() {
            val arr = ArrayList<QuizItemState>()
            for (item in quizItems) {
                if (item.sequencer!!.quizSequence.size > 0 && !item.isSkipped && !item.completed) {
                    arr.add(item)
                }
            }
            return arr
        }

    val currentQuiz: QuizSequencer.Quiz
        get() = currentItem.quiz!!

    /**
     * Goes through the item cache and throws if no course item exists for the current study item.
     */
    val currentCourseItem: CourseItem
        get() = getCourseItem(
            currentItem.studyItem!!.contentId,
            currentItem.studyItem!!.courseId
        )!!

    /** Achievements earned in this session, from the results upload; each gets its screen. */
    @JvmField
    val achievements = ArrayList<AchievementEarned>()

    /** The screen after the achievements: the one that ends the session. */
    fun navigateToNextScreen(): ScreenType = getQuizScreen()

    /** Loaded items not started yet; the preview screen shows them. */
    val previewItems: List<StudyItem>
        get() = itemsById.values.filter { it.memory == null }

    /**
     * Number of items with no memory yet, the same ones previewItems lists.
     */
    val newItems: Int
        get() = previewItems.size

    /** Started items whose retention fell under 85 %, so they are due. */
    val readyItems: Int
        get() = itemsById.values.count { it.memory != null && it.memory.currentRetention < 0.85f }

    /**
     * The complement of readyItems among started items; a retention of exactly 0.85 counts as
     * strong. Together with newItems, the two add up to itemsById.size.
     */
    val strongItems: Int
        get() = itemsById.values.count { it.memory != null && it.memory.currentRetention >= 0.85f }

    /** Takes the loaded study items, keyed by content id in their loaded order. */
    fun setItems(data: StudyResultData) {
        // When a content id repeats, the later item replaces the earlier one but keeps the earlier
        // map position. Entries that are not StudyItem are dropped.
        val items = LinkedHashMap<Int, StudyItem>()
        data.studyItems.filterIsInstance<StudyItem>().forEach { items[it.contentId] = it }
        itemsById = items
    }

    /**
     * With network, the asset downloader receives this session and every loaded item; without
     * network, the download is skipped and the session starts at once.
     */
    fun saveSession() {
        if (HttpClient.isNetworkAvailable) {
            val items = itemsById.values.toList()
            val task = SessionAssetDownloader(this, items)
            task.start()
            saveTask = task
        } else {
            forceStartSession()
        }
    }

    /**
     * On a cache miss, loads the course from the database and caches it; the non-null assertion
     * throws if no course was found.
     */
    fun getCourse(courseId: Int): Course {
        synchronized(courseCache) {
            var course = courseCache[courseId]
            if (course == null) {
                course = DatabaseQueries.getCourse(courseId, true)
                courseCache.put(courseId, course)
            }
            return course!!
        }
    }

    @Synchronized
    fun getCourseItem(contentId: Int, courseId: Int): CourseItem? {
        // A null result is stored, but SparseArray treats it as missing, so the next call queries
        // the database again.
        var item = itemCache[contentId]
        if (item == null) {
            item = DatabaseQueries.getCourseItem(contentId, courseId)
            itemCache.put(contentId, item)
        }
        return item
    }

    /**
     * Logs the study_session analytics event with the course count, the loaded item count, the app
     * type and how the session ended.
     */
    fun logSessionEvent(canceled: Boolean, finishedEarly: Boolean) {
        val courseCount = courseIds.size
        val itemCount = itemsById.size
        val appType = applicationType.appType()
        val bundle = Bundle()
        bundle.putInt("course_count", courseCount)
        bundle.putInt("item_count", itemCount)
        bundle.putString("app_type", appType)
        bundle.putBoolean("canceled", canceled)
        bundle.putBoolean("finished_early", finishedEarly)
        AnalyticsLogger.firebaseAnalytics.logEvent("study_session", bundle)
    }

    /**
     * The order of steps matters. quizCount rises first, so selectNextItem stores the new count.
     * choices is a snapshot taken before the queue changes and is recomputed after requeueing or
     * clearing. updateProgress runs before commitResult, which clears the item's result.
     */
    open fun nextQuiz(): QuizItemState? {
        quizCount++
        var choices = activeItems
        val sequencer = currentItem.sequencer
        // Every finished quiz is appended, and refillQueue stops advancing once more than five
        // have collected.
        sequencer!!.extraQuizzes.add(currentItem.quiz)
        // Reading currentResult creates a result if none exists, so commitResult always records
        // one here.
        val result = currentResult
        when (result.resultType) {
            StudyItemResult.ResultType.INCORRECT,
            StudyItemResult.ResultType.ALMOST_CORRECT,
            StudyItemResult.ResultType.HARD,
            StudyItemResult.ResultType.TIMEOUT -> {
                requeueQuiz()
                choices = activeItems
            }

            StudyItemResult.ResultType.YIELD_ON_RECALL,
            StudyItemResult.ResultType.YIELD_ON_QUIZ -> {
                // Emptying the sequence drops the item out of activeItems, so the recomputed
                // choices no longer include it.
                currentItem.sequencer!!.quizSequence.clear()
                currentItem.sequencer!!.replayEnabled = true
                choices = activeItems
            }

            StudyItemResult.ResultType.EASY -> refillQueue(choices)
            else -> {}
        }
        updateProgress()
        commitResult()
        return selectNextItem(choices, currentItem)
    }

    /**
     * Puts the current quiz back into the item's own sequencer, so the item stays active in the
     * recomputed choices.
     */
    open fun requeueQuiz() {
        currentItem.sequencer!!.insertQuiz(currentItem.quiz, true)
    }

    /**
     * Groups the known content ids by course and sends one UpdateMemorySkippedTask per course. Ids
     * missing from itemsById are ignored, and a Memory is created for items that have none.
     * Example: ids 5 and 7 in course 3 and id 9 in course 4 start two tasks, [5, 7] and [9].
     */
    open fun submitMemories(contentDomain: String?, skipped: Boolean, vararg contentIds: Int) {
        val memoryTable = SparseArray<MutableList<Int>>()
        val studyItems = contentIds.toList()
            .mapNotNull { id -> itemsById[id] }
        for (mem in studyItems) {
            var memory = mem.memory
            if (memory == null) {
                memory = Memory()
            }
            memory.contentDomain = contentDomain
            memory.contentId = mem.contentId
            memory.courseId = mem.courseId
            val courseId = memory.courseId
            memory.skipped = skipped
            mem.memory = memory
            // Copies the course's existing list, appends the id, and puts the copy back under the
            // same course key.
            val list = if (memoryTable.indexOfKey(courseId) >= 0)
                memoryTable[mem.courseId].toMutableList()
            else ArrayList()
            list.add(mem.contentId)
            memoryTable.put(mem.courseId, list)
        }
        for (i in 0 until memoryTable.size()) {
            val courseId = memoryTable.keyAt(i)
            val contentArray = memoryTable.valueAt(i)
            val task = UpdateMemorySkippedTask(
                courseId,
                contentDomain,
                contentArray.toTypedArray(),
                skipped,
                true
            )
            task.start()
            // Evicts the course so later getCourse calls, such as in isAllLearned, reread its
            // counts.
            courseCache.remove(courseId)
        }
    }

    /**
     * Advances the sequencer only when the current item has no quizzes left, another active item
     * exists, pickCount is at most 2 and at most five extra quizzes have collected.
     */
    open fun refillQueue(choices: ArrayList<QuizItemState>) {
        if (currentItem.sequencer!!.quizSequence.isEmpty() &&
            choices.size > 1 && currentItem.sequencer!!.pickCount <= 2 &&
            currentItem.sequencer!!.extraQuizzes.size <= 5
        ) {
            currentItem.sequencer!!.advance()
        }
    }

    /**
     * Repairs invalid fields before storing the result: a missing occurredAt becomes the current
     * time with offset, and negative times become 0, each logged. The result is then appended to
     * results. The item's result is cleared even when it was null, so the next read of
     * currentResult starts fresh.
     */
    open fun commitResult() {
        val result = currentItem.studyItemResult
        if (result != null) {
            if (result.occurredAt == null) {
                Logger2.error(
                    QuizSession::class.java,
                    "Invalid presentation: $result",
                    IllegalStateException("Occurred At must not be null")
                )
                result.occurredAt = DateUtils.getNowWithOffset()
            }
            if (result.confirmationTime < 0) {
                Logger2.error(
                    QuizSession::class.java,
                    "Invalid presentation: $result",
                    IllegalStateException("Confirmation Time must not be less than 0")
                )
                result.confirmationTime = 0
            }
            if (result.quizTime < 0) {
                Logger2.error(
                    QuizSession::class.java,
                    "Invalid presentation: $result",
                    IllegalStateException("Quiz Time must not be less than 0")
                )
                result.quizTime = 0
            }
            if (result.recallTime < 0) {
                Logger2.error(
                    QuizSession::class.java,
                    "Invalid presentation: $result",
                    IllegalStateException("Recall Time must not be less than 0")
                )
                result.recallTime = 0
            }
            if (result.studyTime < 0) {
                Logger2.error(
                    QuizSession::class.java,
                    "Invalid presentation: $result",
                    IllegalStateException("Study Time must not be less than 0")
                )
                result.studyTime = 0
            }
            results.add(result)
        }
        currentItem.studyItemResult = null
    }

    /**
     * Moves progress a share of the remaining distance to 100 that shrinks as more quizzes remain.
     * Example: at 0 with 4 queued, it adds 100 / 6 ≈ 16.7; with 3 queued next, it adds 83.3 / 4.75
     * ≈ 17.5, reaching ≈ 34.2. With 0 queued it jumps to exactly 100.
     */
    open fun updateProgress() {
        var totalQuizCount = 0
        for (item in quizItems) {
            totalQuizCount += item.sequencer!!.quizSequence.size
        }
        progress += ((100 - progress) / (totalQuizCount * 1.25f + 1))
    }

    /**
     * Always false for LISTENING and SENTENCE_TRAINER. Otherwise it sums the counts of all courses
     * and is true only with no weak items, every item studied or skipped, and no active session.
     * Example: 10 items, 7 studied and 3 skipped give 0 unstudied.
     */
    val isAllLearned: Boolean
        get() {
            if (applicationType === StudyMode.LISTENING || applicationType === StudyMode.SENTENCE_TRAINER) {
                return false
            }
            val courses: MutableList<Course> = ArrayList(courseIds.size)
            for (courseId in courseIds) {
                courses.add(getCourse(courseId))
            }
            var weakItems = 0
            for (c in courses) {
                weakItems += c.weakItemCount
            }
            val weakComplete = weakItems == 0
            var totalItemCount = 0
            for (c in courses) {
                totalItemCount += c.itemsCount
            }
            var studiedItems = 0
            for (c in courses) {
                studiedItems += c.studiedItemsCount
            }
            var skippedItems = 0
            for (c in courses) {
                skippedItems += c.skippedItemsCount
            }
            val unstudied = totalItemCount - (studiedItems + skippedItems)
            val itemsComplete = unstudied == 0
            if (weakComplete && itemsComplete && !sessionActive) {
                return true
            }
            return false
        }

    /**
     * Applies only to single-course sessions that still have open items; reading lazyCourse loads
     * that course if needed.
     */
    val isOnCompletedCourse: Boolean
        get() {
            if (!noItemsLeft && courseIds.size <= 1) {
                val course = lazyCourse.value
                val currentId = course.courseId
                return completedCourseIds.contains(currentId)
            }
            return false
        }

    /**
     * Launches on the Main dispatcher in a new scope rather than in scope.
     */
    fun forceStartSession() {
        CoroutineScope(Dispatchers.Main).launch { forceStartSessionCoroutine() }
    }

    /**
     * nextQuiz records the current result before deciding; a null next item finishes the session
     * and logs it as neither canceled nor finished early.
     */
    open fun endSession() {
        if (nextQuiz() == null) {
            isFinished = true
            currentQuizItem = null
            progress = 100f
            logSessionEvent(canceled = false, finishedEarly = false)
            EventBus.getDefault().post(StudyActivity.LoadScreenEvent(ScreenType.Finished))
        } else {
            loadCurrentScreen()
        }
    }

    fun loadCurrentScreen() {
        EventBus.getDefault().post(StudyActivity.LoadScreenEvent(getNextScreen()))
    }

    /**
     * Suspends the caller until the session loop finishes on the IO dispatcher.
     */
    open suspend fun startQuizSession() {
        withContext(Dispatchers.IO) { startQuizSessionLoop() }
    }

    /**
     * Returns null, leaving the current item unchanged, when QuizUtils picks nothing. Otherwise it
     * takes the first quiz from the chosen sequencer, picks a random sentence whose sound is
     * cached (requirement 16) and whose responseText is non-empty (requirement 32), then checks
     * the quiz against the item's content.
     */
    open fun selectNextItem(
        choices: ArrayList<QuizItemState>,
        prev: QuizItemState?
    ): QuizItemState? {
        val next = QuizUtils.selectNextItem(choices, quizItems, prev, quizCount) ?: return null
        var sentence: Sentence? = null
        val studyItem = next.studyItem!!
        val item = getCourseItem(studyItem.contentId, studyItem.courseId)
        val sequencer = next.sequencer!!
        sequencer.currentIndex = quizCount
        val picked = sequencer.quizSequence.removeAt(0)
        next.quiz = picked
        if (picked != null && item != null) {
            val sentences = item.sentences
            if (!sentences.isNullOrEmpty()) {
                val candidates = ArrayList<Sentence>()
                for (candidate in sentences) {
                    if (QuizUtils.hasRequirement(picked, 16)) {
                        val sound = candidate.sound
                        val soundReady = !sound.isNullOrBlank() &&
                            AssetCacheHelper.isAssetCached(sound, candidate.courseId.toString())
                        if (!soundReady) {
                            continue
                        }
                    }
                    if (QuizUtils.hasRequirement(picked, 32) && TextUtils.isEmpty(candidate.responseText)) {
                        continue
                    }
                    candidates.add(candidate)
                }
                if (candidates.isNotEmpty()) {
                    candidates.shuffle()
                    sentence = candidates[0]
                }
            }
        }
        next.sentence = sentence
        val quiz = next.quiz
        if (quiz != null && item != null) {
            val courseId = item.courseId
            // Items of these two courses keep their quiz unchanged
            if (courseId != 24666 && courseId != 24667) {
                val hasSentence = sentence != null
                // A quiz needing content the item lacks falls back to a simpler quiz
                if (!QuizUtils.hasRequirement(quiz, 8) || hasSentence) {
                    // Requirement 1 needs the item's sound in the asset cache; if it is missing,
                    // the fallback quiz is returned at once, skipping the transliteration checks.
                    if (QuizUtils.hasRequirement(quiz, 1)) {
                        val sound = item.sound
                        val soundReady = !sound.isNullOrBlank() &&
                            AssetCacheHelper.isAssetCached(sound, item.courseId.toString())
                        if (!soundReady) {
                            next.quiz = fallbackQuiz(quiz)
                            setCurrentItem(next)
                            return next
                        }
                    }
                    val text = item.text
                    val transliteration = item.transliteration
                    val empty = TextUtils.isEmpty(transliteration)
                    // Requirement 2 needs a transliteration that differs from the item text.
                    // Requirement 4 needs any transliteration, and on screen 3 also at least four
                    // romanization choices.
                    if (!QuizUtils.hasRequirement(quiz, 2) || !empty && transliteration != text) {
                        if (QuizUtils.hasRequirement(quiz, 4)) {
                            if (!empty) {
                                val transliterationChoices = next.romanizations
                                val required = if (quiz.screen == 3) 4 else 0
                                if (required > 0 &&
                                    (transliterationChoices == null || transliterationChoices.size < required)
                                ) {
                                    next.quiz = fallbackQuiz(quiz)
                                }
                            } else {
                                next.quiz = fallbackQuiz(quiz)
                            }
                        }
                    } else {
                        next.quiz = fallbackQuiz(quiz)
                    }
                } else {
                    next.quiz = fallbackQuiz(quiz)
                }
            }
        }
        setCurrentItem(next)
        return next
    }

    /**
     * Screen 4 quizzes fall back to ReverseSpelling; all others fall back to MultipleChoiceFive.
     */
    private fun fallbackQuiz(quiz: QuizSequencer.Quiz): QuizSequencer.Quiz {
        return if (quiz.screen == 4) QuizSequencer.Quiz.ReverseSpelling else QuizSequencer.Quiz.MultipleChoiceFive
    }

    /**
     * Reading currentResult creates the result if none exists yet, so the flag is never lost.
     */
    fun markTimedOut(timeout: Boolean) {
        if (timeout) {
            timeoutCount++
        } else {
            timeoutCount = 0
        }
        currentResult.answerTimedOut = timeout
    }

    /**
     * Closes the result early: a study quiz finishes its study phase, and another quiz is finished
     * only if it already has a result type. The finished screen is then shown without calling
     * nextQuiz.
     */
    open fun completeResult() {
        val studyResult = currentItem.studyItemResult
        if (studyResult != null) {
            if (currentQuiz.study) {
                studyResult.finishStudy()
                commitResult()
            } else if (studyResult.resultType != null) {
                studyResult.finishConfirmation()
                commitResult()
            }
        }
        progress = 100f
        EventBus.getDefault().post(StudyActivity.LoadScreenEvent(finishedScreen))
    }

    companion object {
        @JvmStatic
        fun createQuizItem(item: StudyItem): QuizItemState {
            val current = QuizItemState()
            current.studyItem = item
            current.sequencer = QuizSequenceState(item.quizSequence, item.extraQuizzes)
            val memory = item.memory
            if (memory != null) {
                current.attempts = memory.progress
                current.flagged = memory.currentRetention >= 85f
            } else {
                current.attempts = 0
                current.flagged = false
            }
            return current
        }

        @JvmStatic
        fun buildChoices(answer: Int, attractor: String?, choices: List<String?>?): List<String?> {
            val loadingChoices = ArrayList<String?>()
            if (choices != null) {
                loadingChoices.addAll(choices)
            }
            val numPadding = loadingChoices.size until 5
            for (pad in numPadding) {
                loadingChoices.add("")
            }
            loadingChoices.shuffle()
            val output = loadingChoices.subList(0, 5)
            if (answer in 0 until output.size) {
                output[answer] = attractor
            }
            return output
        }
    }
}
