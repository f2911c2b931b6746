/*
 * Carries one question and answer pair for the study help list, plus the prefix shown before each,
 * writable into a Parcel so lists pass through fragment arguments.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Parcel
import android.os.Parcelable

/**
 * A model class that holds the essential data for [HelpQaItemView].
 */
data class HelpQa(
    val question: String,
    val answer: String,
    val questionPrefix: String,
    val answerPrefix: String,
) : Parcelable {
    /**
     * The answer prefix is kept only when the bit with value 8 is set in flags: flags 12 keeps it,
     * flags 4 gives an empty prefix.
     */
    constructor(
        question: String,
        answer: String,
        flags: Int
    ) : this(
        question = question,
        answer = answer,
        questionPrefix = StudyHelpPrefixes.questionPrefix,
        answerPrefix = if ((flags and 8) == 0) "" else StudyHelpPrefixes.answerPrefix
    )

    override fun describeContents() = 0

    /**
     * Writes the four strings in declaration order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(question)
        dest.writeString(answer)
        dest.writeString(questionPrefix)
        dest.writeString(answerPrefix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpQa> = TypedParcelableCreator(1)
    }
}
