/*
 * Records the outcome of one spelling quiz item on top of the shared StudyItemResult fields:
 * whether a hint was used, the typed text, the target text and per-letter view data. Instances
 * travel between Android components as a Parcelable. getQuizData exports only the three scalar
 * fields to JSON; the letter list is parcelled but never sent.
 */
package com.mivirio.iknow.model.ext

import android.os.Parcel
import android.os.Parcelable

import com.mivirio.iknow.view.SpellLetterData as SpellLetter

import net.minidev.json.JSONObject

class StudyItemSpellResult : StudyItemResult {
    var hintUsed = false
    var enteredText: String? = null
    var targetText: String? = null

    /**
     * Defaults to an empty list, so readers never see null even when the parcel held no list.
     */
    var spellLetterData: List<SpellLetter> = emptyList()

    constructor() : super()

    /**
     * Reads fields in the same order writeToParcel writes them: the base fields, flag byte, entered
     * text, target text, letter list. Changing one side without the other corrupts every field after it.
     */
    constructor(parcel: Parcel) : super(parcel) {
        hintUsed = parcel.readByte() != 0.toByte()
        enteredText = parcel.readString()
        targetText = parcel.readString()
        // A null list read back from the parcel becomes an empty list.
        spellLetterData = parcel.createTypedArrayList(SpellLetter.CREATOR) ?: emptyList()
    }

    override fun getQuizData(): JSONObject {
        val data = JSONObject()
        val targetText = this.targetText
        // With a null or blank target, the returned object stays empty, so no spell fields are
        // sent at all.
        if (!targetText.isNullOrBlank()) {
            data[KEY_HINT_USED] = hintUsed
            data[KEY_ENTERED_TEXT] = enteredText
            data[KEY_TARGET_TEXT] = this.targetText
        }
        return data
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, type: Int) {
        super.writeToParcel(dest, type)
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((if (hintUsed) 1 else 0).toByte())
        dest.writeString(enteredText)
        dest.writeString(targetText)
        dest.writeTypedList(spellLetterData)
    }

    companion object {
        const val KEY_HINT_USED = "hint_used"
        const val KEY_ENTERED_TEXT = "entered_text"
        const val KEY_TARGET_TEXT = "target_text"

        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyItemSpellResult> {
            override fun createFromParcel(parcel: Parcel): StudyItemSpellResult =
                StudyItemSpellResult(parcel)

            override fun newArray(size: Int): Array<StudyItemSpellResult?> =
                arrayOfNulls(size)
        }
    }
}
