package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

@Serializable
class StudyItemRapidChoiceResult : StudyItemResult {
    companion object {
        const val KEY_CHOICE_MADE = "choice_made"
        const val KEY_CHOICES = "choices"
        const val KEY_CHOICES_TEXT = "text"
        const val KEY_CHOICES_CORRECT = "correct"

        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyItemRapidChoiceResult> {
            override fun createFromParcel(parcel: Parcel): StudyItemRapidChoiceResult = StudyItemRapidChoiceResult(parcel)
            override fun newArray(size: Int): Array<StudyItemRapidChoiceResult?> = arrayOfNulls(size)
        }
    }

    constructor() : super()
    /**
     * Everything is read by the superclass constructor, so this class adds no parcelled fields of
     * its own.
     */
    constructor(parcel: Parcel) : super(parcel)

    override fun includeRecallTime(): Boolean = true

    /**
     * Makes one object per choice, in index order, and flags only the entry at correctIndex. For
     * example, three choices with correctIndex 1 give [{text}, {text, correct:true}, {text}]. No
     * entry is flagged if correctIndex matches no index, and empty choices give an empty array.
     */
    private fun buildChoicesArray(): JSONArray = JSONArray().also { array ->
        for (i in choices.indices) {
            array += JSONObject().apply {
                put(KEY_CHOICES_TEXT, choices[i])
                if (correctIndex == i) {
                    put(KEY_CHOICES_CORRECT, true)
                }
            }
        }
    }

    /**
     * If no choice was made, choice_made is left out of the result rather than written as a
     * negative number.
     */
    override fun getQuizData(): JSONObject = JSONObject().apply {
        // A negative index means no choice was made.
        choiceMade.takeIf { it >= 0 }
                ?.let { put(KEY_CHOICE_MADE, it) }

        put(KEY_CHOICES, buildChoicesArray())
    }
}
