/*
 * Carries seven optional strings as a Parcelable. writeToParcel writes them in declaration order
 * and CREATOR reads them back in that same order, so the two lists must change together or the
 * fields come back shifted.
 */
package com.mivirio.iknow.view.screen

import android.os.Parcel
import android.os.Parcelable

class StudyItemDetails(
    val first: String?,
    val second: String?,
    val third: String?,
    val fourth: String?,
    val fifth: String?,
    val sixth: String?,
    val seventh: String?,
) : Parcelable {
    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(first)
            writeString(second)
            writeString(third)
            writeString(fourth)
            writeString(fifth)
            writeString(sixth)
            writeString(seventh)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyItemDetails> = object : Parcelable.Creator<StudyItemDetails> {
            override fun createFromParcel(source: Parcel): StudyItemDetails {
                // Each readString call consumes the next value written, so the argument order maps
                // back to first through seventh, and nulls written by writeString come back as
                // null.
                return StudyItemDetails(source.readString(),
                                        source.readString(),
                                        source.readString(),
                                        source.readString(),
                                        source.readString(),
                                        source.readString(),
                                        source.readString())
            }

            override fun newArray(size: Int): Array<StudyItemDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
