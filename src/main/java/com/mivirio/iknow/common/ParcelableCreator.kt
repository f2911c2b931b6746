package com.mivirio.iknow.common

import android.os.Parcel
import android.os.Parcelable

/**
 * type picks the class: 0 is AchievementEarned, 1 is ParcelableCue, and anything else is
 * AnswerTextParcel.
 */
internal class ParcelableCreator(private val type: Int) : Parcelable.Creator<Any> {

    /**
     * Create a new instance of the Parcelable class, instantiating it
     * from the given Parcel whose data had previously been written by
     * Parcelable.writeToParcel().
     *
     * @param source The Parcel to read the object's data from.
     *
     * @return Returns a new instance of the Parcelable class.
     */
    override fun createFromParcel(source: Parcel): Any {
        return when(type) {
            // The read order must match AchievementEarned.writeToParcel: enum, int, string.
            0 -> {
                val type: AchievementEarned.AchievementType = source.readSerializable() as AchievementEarned.AchievementType
                val value: Int = source.readInt()
                val imageUrl: String? = source.readString()
                // A null imageUrl throws here.
                AchievementEarned(type, value, imageUrl!!)
            }
            1 -> {
                val courseId: Int = source.readInt()
                val contentId: Int = source.readInt()
                // Null strings are read back as "".
                var cueName: String = source.readString() ?: ""
                val cueHiragana: String = source.readString() ?: ""
                var answerName: String = source.readString() ?: ""
                val answerHiragana: String = source.readString() ?: ""
                val audio: String = source.readString() ?: ""
                val image: String = source.readString() ?: ""
                // Booleans are stored as ints. Only 1 is true.
                val showAudio: Boolean = (source.readInt() == 1)
                val showImage: Boolean = (source.readInt() == 1)
                val questionType: Int = source.readInt()
                val itemOrder: Int = source.readInt()
                val isKatakana: Boolean = (source.readInt() == 1)
                val ichi: String = source.readString() ?: ""
                // The constructor order differs from the read order: answerName comes before
                // cueHiragana.
                ParcelableCue(
                    courseId, contentId, cueName, answerName, cueHiragana, answerHiragana,
                    audio, image, showAudio, showImage, questionType, itemOrder, isKatakana, ichi
                )
            }
            else -> {
                AnswerTextParcel(source)
            }
        }
    }

    /**
     *
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry initialized to null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when(type) {
            // The element type follows type, so the unchecked cast gives a correctly typed array.
            0 -> arrayOfNulls<AchievementEarned>(size)
            1 -> arrayOfNulls<ParcelableCue>(size)
            else -> arrayOfNulls<AnswerTextParcel>(size)
        } as Array<Any?>
    }
}
