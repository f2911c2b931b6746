/*
 * Holds one version's release notes, which are loaded as a JSON list from a localized raw
 * resource, passed between Android components as a Parcelable and rendered as styled text.
 * readFromFile decodes the whole list in one call. writeToParcel and Creator must handle the
 * fields in the same order: version, features, fixes, other, then recent as an int. format turns
 * the three lists into one Spannable, with a heading for each non-empty section followed by its
 * bulleted lines.
 */
package com.mivirio.iknow.model

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.util.Locale

@Serializable
data class ReleaseNotes(
    val version: String,
    val features: List<String>,
    val fixes: List<String>,
    val other: List<String>,
    val recent: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReleaseNotes> = Creator()

        fun readFromFile(): List<ReleaseNotes> {
            val text = AppUtils.readRawResource(
                CustomApplication.instance,
                R.raw.release_notes,
                Locale.getDefault()
            )
            // The !! throws if the resource text comes back null, and decoding throws if the JSON
            // does not match these five fields.
            return Json.decodeFromString(ListSerializer(serializer()), text!!)
        }
    }

    class Creator : Parcelable.Creator<ReleaseNotes> {
        override fun createFromParcel(source: Parcel): ReleaseNotes {
            // Reads the fields in the exact order writeToParcel writes them, and any nonzero int
            // becomes recent = true.
            return ReleaseNotes(
                source.readString()!!,
                source.createStringArrayList()!!,
                source.createStringArrayList()!!,
                source.createStringArrayList()!!,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReleaseNotes?> {
            return Array(size) { null }
        }
    }
    
    /** The tab title: the version, marked when these are the latest notes. */
    fun formatTitle(): String =
        CustomApplication.instance.getString(
            if (recent) R.string.release_notes_title_recent else R.string.release_notes_title,
            version
        )

    override fun describeContents(): Int {
        return 0
    }
    
    fun format(): Spannable {
        val formatted = SpannableStringBuilder()
        // Appends one section to the shared builder, and an empty list adds nothing at all, not
        // even its heading.
        fun formatArray(@StringRes section: Int, values: List<String>) {
            if (values.isEmpty()) {
                return
            }
            val boldStart = formatted.length
            val boldSpan = StyleSpan(Typeface.BOLD)
            val labelColorStart = formatted.length
            val labelColorSpan = ForegroundColorSpan(CustomApplication.instance.getColor(R.color.label))
            val largeStart = formatted.length
            val largeSpan = RelativeSizeSpan(1.2f)
            formatted.append(CustomApplication.instance.getString(section))
            // The three heading spans share one range because all their start offsets were taken
            // before the heading text was appended.
            formatted.setSpan(largeSpan, largeStart, formatted.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            formatted.setSpan(labelColorSpan, labelColorStart, formatted.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            formatted.setSpan(boldSpan, boldStart, formatted.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            formatted.append("\n")
            for (line in values) {
                // Each item is preceded by its own newline, so items are separated by blank lines;
                // features ["A", "B"] appends heading + "\n\nA\n\nB\n\n".
                formatted.append("\n")
                val otherLabelColorSpan = ForegroundColorSpan(CustomApplication.instance.getColor(R.color.label))
                val otherLabelColorStart = formatted.length
                // The argument is the gap, in pixels, between the bullet and the text.
                val bulletSpan = BulletSpan(10)
                val bulletStart = formatted.length
                formatted.append("$line\n")
                formatted.setSpan(
                    bulletSpan,
                    bulletStart,
                    formatted.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                formatted.setSpan(
                    otherLabelColorSpan,
                    otherLabelColorStart,
                    formatted.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            formatted.append("\n")
        }
        // Sections always appear in this order: features, fixes, other.
        formatArray(R.string.release_notes_features, features)
        formatArray(R.string.release_notes_fixes, fixes)
        formatArray(R.string.release_notes_other, other)
        return formatted
    }
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        dest.writeStringList(features)
        dest.writeStringList(fixes)
        dest.writeStringList(other)
        // A Boolean is written as 1 or 0, and createFromParcel reads it back by comparing with
        // zero.
        dest.writeInt(if (recent) 1 else 0)
    }
}
