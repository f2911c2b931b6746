/*
 * A cue with progress counts and flags that can travel in a Parcel; writeToParcel writes every
 * field in one fixed sequence, and whatever reads the Parcel must follow that sequence.
 */
package com.mivirio.iknow.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A cue that can be written to a Parcel.
 */
class ParcelableCue(
    cueIndex: Int,
    cueLevel: Int,
    cueText: String,
    answer: String?,
    hint: String?,
    cueLanguage: String,
    answerLanguage: String?,
    extra: String?,
    enabled: Boolean,

    val flagged: Boolean,
    val totalCount: Int,
    val doneCount: Int,
    val reverse: Boolean,
    val note: String?

) : BaseCue(
    cueIndex = cueIndex,
    cueLevel = cueLevel,
    cueText = cueText,
    answer = answer,
    hint = hint,
    cueLanguage = cueLanguage,
    answerLanguage = answerLanguage,
    extra = extra,
    enabled = enabled
), Parcelable {

    /**
     * Computed once at construction, e.g. totalCount 10 and doneCount 4 give 6; it is not written
     * to the Parcel.
     */
    val remaining: Int = totalCount - doneCount

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.cueIndex)
        dest.writeInt(this.cueLevel)
        dest.writeString(this.cueText)
        // hint is written before answer, the reverse of the constructor order.
        dest.writeString(this.hint)
        dest.writeString(this.answer)
        dest.writeString(this.cueLanguage)
        dest.writeString(this.answerLanguage)
        dest.writeString(this.extra)
        // Booleans go out as ints, 1 for true and 0 for false.
        dest.writeInt(if(this.enabled) {1} else {0})
        dest.writeInt(if(this.flagged) {1} else {0})
        dest.writeInt(this.totalCount)
        dest.writeInt(this.doneCount)
        dest.writeInt(if(this.reverse) {1} else {0})
        dest.writeString(this.note)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ParcelableCue?> = ParcelableCreator(1) as Parcelable.Creator<ParcelableCue?>
    }
}
