/*
 * Carries an earned achievement's type, value and image URL across Android parcels. writeToParcel
 * writes the enum as a Serializable, then the int, then the string, and CREATOR, built from
 * ParcelableCreator with code 0, reads them back in that same order.
 */
package com.mivirio.iknow.common

import android.os.Parcel
import android.os.Parcelable

class AchievementEarned(
    val type: AchievementType,
    val value: Int,
    val imageUrl: String
) : Parcelable {

    enum class AchievementType {
        GLOBAL, DAILY, LANGUAGES_STUDIED,
        WORDS_ADDED, WORDS_LEARNED, MANUAL_TESTING, MULTIPLE_CHOICE_TESTING
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(type)
        dest.writeInt(value)
        dest.writeString(imageUrl)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<AchievementEarned> =
            ParcelableCreator(0) as Parcelable.Creator<AchievementEarned>
    }
}
