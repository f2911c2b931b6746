/*
 * Gives self-assessment a result type with no extra fields, so its quiz_data is an empty object.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable
import net.minidev.json.JSONObject

class StudyItemSelfAssessmentResult : StudyItemResult {
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun getQuizData() = JSONObject()

    /**
     * Android needs this CREATOR to rebuild the object from a parcel through the base-class
     * reader.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyItemSelfAssessmentResult> = object : Parcelable.Creator<StudyItemSelfAssessmentResult> {
            override fun createFromParcel(parcel: Parcel): StudyItemSelfAssessmentResult {
                return StudyItemSelfAssessmentResult(
                    parcel
                )
            }

            override fun newArray(size: Int): Array<StudyItemSelfAssessmentResult?> {
                return arrayOfNulls(size)
            }
        }
    }


}
