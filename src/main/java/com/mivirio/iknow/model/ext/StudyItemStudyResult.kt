/*
 * Represents a study (seen) result that carries only the base StudyItemResult fields and adds no
 * state of its own. It always reports that a result exists, sends an empty JSON object as quiz
 * data and gives SEEN as its quiz result. It parcels through the base class alone.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable

import net.minidev.json.JSONObject

class StudyItemStudyResult : StudyItemResult {
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    /**
     * Builds a fresh instance and copies the ten named base fields one by one; any base field not
     * listed here keeps its default in the copy.
     */
    fun copy(): StudyItemStudyResult {
        val result = StudyItemStudyResult()
        result.contentId = contentId
        result.courseId = courseId
        result.contentDomain = contentDomain
        result.quizType = quizType
        result.resultType = resultType
        result.studyTime = studyTime
        result.occurredAt = occurredAt
        result.recallTime = recallTime
        result.quizTime = quizTime
        result.confirmationTime = confirmationTime
        return result
    }

    override fun hasResult(): Boolean = true

    override fun getQuizData(): JSONObject = JSONObject()

    override val quizResult: String get() = ResultType.SEEN.toString()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyItemStudyResult> {
            override fun createFromParcel(parcel: Parcel): StudyItemStudyResult =
                StudyItemStudyResult(parcel)

            override fun newArray(size: Int): Array<StudyItemStudyResult?> =
                arrayOfNulls(size)
        }
    }
}
