/*
 * Records the outcome of a multiple-choice study item and renders it as a JSON object holding the
 * chosen index and the list of choices. The choices, correctIndex and choiceMade values are
 * inherited from StudyItemResult, and this class adds the quiz-data layout. Instances are rebuilt
 * from a Parcel through CREATOR.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

@Serializable
class StudyItemMultipleChoiceResult : StudyItemResult {
    companion object {
        const val KEY_CHOICE_MADE = "choice_made"
        const val KEY_CHOICES = "choices"
        const val KEY_CHOICES_TEXT = "text"
        const val KEY_CHOICES_CORRECT = "correct"

        @JvmField
        val CREATOR: Parcelable.Creator<StudyItemMultipleChoiceResult> =
            object : Parcelable.Creator<StudyItemMultipleChoiceResult> {
                override fun createFromParcel(parcel: Parcel): StudyItemMultipleChoiceResult {
                    return StudyItemMultipleChoiceResult(parcel)
                }

                override fun newArray(size: Int): Array<StudyItemMultipleChoiceResult?> {
                    return arrayOfNulls(size)
                }
            }
    }

    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Builds one object per choice with its text, setting correct=true only on the entry at
     * correctIndex.
     */
    private fun buildChoicesArray(): JSONArray {
        val array = JSONArray()

        for (i in choices.indices) {
            val obj: MutableMap<String?, Any?> = JSONObject()
            obj[KEY_CHOICES_TEXT] = choices[i]
            if (correctIndex == i) {
                obj[KEY_CHOICES_CORRECT] = true
            }
            array.add(obj)
        }

        // Extra entry after the listed choices, marked correct when correctIndex is its position
        val obj: MutableMap<String?, Any?> = JSONObject()
        // For example, with three choices and correctIndex 3, only this extra entry is marked
        // correct. With any index outside 0..3, no entry is marked.
        if (correctIndex == choices.size) {
            obj[KEY_CHOICES_CORRECT] = true
        }
        array.add(obj)
        return array
    }

    override fun getQuizData(): JSONObject {
            val data = JSONObject()
            // A negative choiceMade leaves the choice_made key out entirely.
            if (choiceMade >= 0) {
                data[KEY_CHOICE_MADE] = choiceMade
            }
            data[KEY_CHOICES] = buildChoicesArray()
            return data
        }

    override fun describeContents(): Int {
        return 0
    }
}
