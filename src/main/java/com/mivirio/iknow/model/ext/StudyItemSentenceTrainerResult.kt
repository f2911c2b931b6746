/*
 * Records one sentence-spelling or sentence-building attempt, adding hint counts and the entered
 * and target text to the shared result. The parcel methods append these fields after the base ones
 * in the same order. reset folds the current hint count into a running total so a retry starts
 * fresh. getQuizData reports the current attempt's hints and texts.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable
import net.minidev.json.JSONObject

class StudyItemSentenceTrainerResult : StudyItemResult {
    companion object {
        const val KEY_HINT_USED = "hints_used"
        const val KEY_ENTERED_TEXT = "entered_text"
        const val KEY_TARGET_TEXT = "target_text"

        @JvmField
        val CREATOR: Parcelable.Creator<StudyItemSentenceTrainerResult> = object : Parcelable.Creator<StudyItemSentenceTrainerResult> {
            override fun createFromParcel(parcel: Parcel): StudyItemSentenceTrainerResult {
                return StudyItemSentenceTrainerResult(parcel)
            }

            override fun newArray(size: Int): Array<StudyItemSentenceTrainerResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    var hintsCount: Int = 0
    var mistakeCount: Int = 0
    var gaveUp: Boolean = false

    /**
     * This keeps the hints from attempts already ended by reset; for example, 2 hints and then 3
     * gives a total of 5.
     */
    var totalHintsUsed: Int = 0

    var enteredText: String? = null
    var targetText: String? = null

    constructor() : super()

    /**
     * The read order must match the writes after super.writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        hintsCount = parcel.readInt()
        mistakeCount = parcel.readInt()
        gaveUp = parcel.readByte() != 0.toByte()
        totalHintsUsed = parcel.readInt()
        enteredText = parcel.readString()
        targetText = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(hintsCount)
        parcel.writeInt(mistakeCount)
        parcel.writeByte(if (gaveUp) 1 else 0)
        parcel.writeInt(totalHintsUsed)
        parcel.writeString(enteredText)
        parcel.writeString(targetText)
    }

    /**
     * This builds a new result from the fields assigned below; occurredAt is assigned by
     * reference, so both copies hold the same Date object.
     */
    fun copy() = StudyItemSentenceTrainerResult().also {
        it.contentId = contentId
        it.courseId = courseId
        it.contentDomain = contentDomain
        it.quizType = quizType
        it.resultType = resultType
        it.studyTime = studyTime
        it.recallTime = recallTime
        it.quizTime = quizTime
        it.confirmationTime = confirmationTime
        it.occurredAt = occurredAt

        it.hintsCount = hintsCount
        it.enteredText = enteredText
        it.targetText = targetText
    }

    /**
     * Both overrides return true, so recall_time_millis and confirmation_time_millis are always
     * written, even when they are zero.
     */
    override fun includeRecallTime() = true

    override fun includeConfirmationTime() = true

    override fun reset() {
        super.reset()
        totalHintsUsed += hintsCount
        hintsCount = 0
    }

    /**
     * Null texts are sent as empty strings, and the hint count covers only the current attempt,
     * not totalHintsUsed.
     */
    override fun getQuizData(): JSONObject {
        return JSONObject().apply {
            put(KEY_HINT_USED, hintsCount)
            put(KEY_ENTERED_TEXT, enteredText.orEmpty())
            put(KEY_TARGET_TEXT, targetText.orEmpty())
        }
    }
}
