/*
 * Holds one action sheet entry: a title string resource, an icon resource and the callback to run,
 * writable into a Parcel so lists can travel in arguments.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ActionItem(
    val titleRes: Int,
    val iconRes: Int,
    val action: () -> Unit
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes title, icon, then action; the creator that rebuilds an item must read them in that
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleRes)
        dest.writeInt(iconRes)
        dest.writeSerializable(action as Serializable)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionItem> = TypedParcelableCreator(0)
    }
}
