/*
 * Holds the outcome and phase timings of one study item, and turns them into a parcel or a JSON
 * object. A factory picks the concrete subclass from the quiz type. Callers stamp the start with
 * markAsShown or reset, then call the finish methods as each phase ends. Each finish method
 * measures from the shared shownTime and subtracts the other three phases. The parcel and JSON
 * outputs are built from these fields, and each subclass adds its own quiz data.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.mivirio.iknow.quiz.QuizSequencer.Quiz.QuizType
import com.mivirio.iknow.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.Serializable
import net.minidev.json.JSONObject
import serialization.DateSerializer

/**
 * Each subclass must give a getQuizData body and a CREATOR, and any parcel fields it has must come
 * after the base ones.
 */
@Serializable
sealed class StudyItemResult() : Parcelable {
    companion object {
        private const val KEY_CONTENT_ID = "content_id"
        private const val KEY_COURSE_ID = "goal_id"
        private const val KEY_CONTENT_DOMAIN = "content_domain"
        private const val KEY_QUIZ_TYPE = "le_quiz_type"
        private const val KEY_RECALL_TIME = "recall_time_millis"
        private const val KEY_QUIZ_TIME = "quiz_time_millis"
        private const val KEY_STUDY_TIME = "study_time_millis"
        private const val KEY_CONFIRMATION_TIME = "confirmation_time_millis"
        private const val KEY_QUIZ_RESULT = "le_quiz_result"
        private const val KEY_QUIZ_DATA = "quiz_data"
        private const val KEY_OCCURRED_AT = "occurred_at"

        /**
         * The when is used as an expression, so it has to cover every QuizType; STUDY with
         * LISTENING and SENTENCE_SPELL with SENTENCE_BUILDER each share one result class.
         */
        fun createWith(quizType: QuizType) = when(quizType) {
            QuizType.STUDY, QuizType.LISTENING ->
                StudyItemStudyResult()
            QuizType.MULTIPLE_CHOICE ->
                StudyItemMultipleChoiceResult()
            QuizType.SPELLING ->
                StudyItemSpellResult()
            QuizType.RAPID_CHOICE ->
                StudyItemRapidChoiceResult()
            QuizType.SENTENCE_SPELL, QuizType.SENTENCE_BUILDER ->
                StudyItemSentenceTrainerResult()
            QuizType.SELF_ASSESSMENT ->
                StudyItemSelfAssessmentResult()
        }
    }

    /**
     * toString returns code, so the JSON holds the code text, for example "TimeOutFailure" for
     * TIMEOUT.
     */
    enum class ResultType(val code: kotlin.String) {
        INCORRECT("Incorrect"),
        ALMOST_CORRECT("AlmostCorrect"),
        OK("Ok"),
        EASY("Easy"),
        HARD("Hard"),
        CORRECT("Correct"),
        CORRECT_WITH_HINT("CorrectWithHint"),
        SEEN("Seen"),
        YIELD_ON_RECALL("YieldOnRecall"),
        YIELD_ON_QUIZ("YieldOnQuiz"),
        TIMEOUT("TimeOutFailure");

        override fun toString() = code
    }

    @JvmField
    var contentId: Int = 0
    @JvmField
    var courseId: Int = 0
    @JvmField
    var contentDomain: String? = null
    @JvmField
    var quizType: String? = null
    @JvmField
    var resultType: ResultType? = null
    var answerTimedOut: Boolean = false
    @JvmField
    @Serializable(with = DateSerializer::class)
    var occurredAt: Date? = null
    @JvmField
    var studyTime: Long = 0
    @JvmField
    var recallTime: Long = 0
    @JvmField
    var quizTime: Long = 0
    @JvmField
    var confirmationTime: Long = 0

    /**
     * Both stay at -1 until a caller sets them.
     */
    @JvmField
    var choiceMade: Int = -1
    @JvmField
    var correctIndex: Int = -1
    @JvmField
    var choices: Array<String> = emptyArray()

    /**
     * This is an elapsedRealtime reading, so the phase lengths do not move when the wall clock
     * changes.
     */
    private var shownTime: Long = 0

    /**
     * The reads must follow the exact order and types of writeToParcel, or every field after the
     * first mismatch comes back wrong.
     */
    protected constructor(parcel: Parcel) : this() {
        contentId = parcel.readInt()
        courseId = parcel.readInt()
        contentDomain = parcel.readString()
        quizType = parcel.readString()
        @Suppress("DEPRECATION")
        resultType = parcel.readSerializable() as ResultType?
        answerTimedOut = parcel.readByte() != 0.toByte()
        // 0 is written for a missing date
        occurredAt = parcel.readLong().let { if (it == 0L) null else Date(it) }
        studyTime = parcel.readLong()
        recallTime = parcel.readLong()
        quizTime = parcel.readLong()
        confirmationTime = parcel.readLong()
        choiceMade = parcel.readInt()
        correctIndex = parcel.readInt()
        choices = parcel.createStringArray() ?: emptyArray()
        shownTime = parcel.readLong()
    }

    /**
     * This is empty, not null, when resultType is unset.
     */
    open val quizResult: String get() = resultType?.toString().orEmpty()
    /**
     * After the finish calls run in order, this equals the time from shownTime to the last finish
     * call.
     */
    val totalStudyTime: Long get() = studyTime + recallTime + quizTime + confirmationTime

    open fun hasResult(): Boolean {
        return resultType != null
    }

    open fun includeRecallTime(): Boolean {
        return recallTime > 0
    }

    fun includeQuizTime(): Boolean {
        return quizTime > 0
    }

    open fun includeConfirmationTime(): Boolean {
        return confirmationTime > 0
    }


    /**
     * Only the first call sets the start, so showing the item again does not restart its timing;
     * use reset for that.
     */
    fun markAsShown() {
        if (occurredAt == null) {
            occurredAt = DateUtils.getNowWithOffset()
            shownTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Each finish method gives its phase the time since shownTime minus the three other phases.
     * For example, if shown at 1000, finishStudy at 4000 gives 3000, and finishQuiz at 6500 then
     * gives 6500-1000-3000 = 2500. Calling the same finish method again lengthens that phase up to
     * now.
     */
    fun finishStudy() {
        studyTime = SystemClock.elapsedRealtime() - shownTime - (recallTime + quizTime + confirmationTime)
    }

    fun finishRecall() {
        recallTime = SystemClock.elapsedRealtime() - shownTime - (studyTime + quizTime + confirmationTime)
    }

    fun finishQuiz() {
        quizTime = SystemClock.elapsedRealtime() - shownTime - (studyTime + recallTime + confirmationTime)
    }

    fun finishConfirmation() {
        confirmationTime = SystemClock.elapsedRealtime() - shownTime - (studyTime + recallTime + quizTime)
    }

    /**
     * Unlike markAsShown, this always restarts the clock and clears the result, so a retry is
     * timed from zero.
     */
    open fun reset() {
        resultType = null
        occurredAt = DateUtils.getNowWithOffset()
        shownTime = SystemClock.elapsedRealtime()
        studyTime = 0L
        recallTime = 0L
        quizTime = 0L
        confirmationTime = 0L
    }

    /**
     * The recall, quiz and confirmation keys appear only when their include methods return true;
     * in the base class that means the phase length is above zero.
     */
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            this[KEY_CONTENT_ID] = contentId
            this[KEY_CONTENT_DOMAIN] = contentDomain
            this[KEY_COURSE_ID] = courseId
            this[KEY_QUIZ_TYPE] = quizType
            this[KEY_OCCURRED_AT] = occurredAt?.let {
                // This writes UTC with a literal Z and milliseconds, for example
                // 2000-01-01T09:30:00.000Z. A missing date stores null under the key.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).run {
                    timeZone = TimeZone.getTimeZone("GMT")
                    format(it)
                }
            }
            // The study_time key carries the sum of all four phases, not studyTime alone.
            this[KEY_STUDY_TIME] = totalStudyTime
            if(includeRecallTime()) {
                this[KEY_RECALL_TIME] = recallTime
            }
            if(includeQuizTime()) {
                this[KEY_QUIZ_TIME] = quizTime
            }
            if(includeConfirmationTime()) {
                this[KEY_CONFIRMATION_TIME] = confirmationTime
            }
            this[KEY_QUIZ_RESULT] = quizResult
            this[KEY_QUIZ_DATA] = getQuizData()
        }
    }

    abstract fun getQuizData(): JSONObject

    override fun toString(): String {
        return "StudyItemResult{" +
                "contentId=" + contentId +
                ", courseId=" + courseId +
                ", quizType='" + quizType + '\'' +
                ", resultType=" + resultType +
                ", occurredAt=" + occurredAt +
                ", shownTime=" + shownTime +
                ", studyTime=" + studyTime +
                ", recallTime=" + recallTime +
                ", quizTime=" + quizTime +
                ", confirmationTime=" + confirmationTime +
                '}'
    }

    override fun describeContents() =
        0

    /**
     * Subclasses call this first and then append their own fields, which matches the order their
     * parcel constructors read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(contentId)
        dest.writeInt(courseId)
        dest.writeString(contentDomain)
        dest.writeString(quizType)
        dest.writeSerializable(resultType)
        dest.writeByte((if (answerTimedOut) 1 else 0).toByte())
        dest.writeLong(occurredAt?.time ?: 0)
        dest.writeLong(studyTime)
        dest.writeLong(recallTime)
        dest.writeLong(quizTime)
        dest.writeLong(confirmationTime)
        dest.writeInt(choiceMade)
        dest.writeInt(correctIndex)
        dest.writeStringArray(choices)
        dest.writeLong(shownTime)
    }
}
