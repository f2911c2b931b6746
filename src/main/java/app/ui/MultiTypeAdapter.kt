/*
 * Supplies list rows for three kinds of data selected by kind: 0 is a list of StudyLanguage, 1 is
 * a list of HelpQa, and any other value is a DictionaryPopup whose entries are shown. getCount,
 * getItem and getView all cast data by the same kind, so data must match kind or the first call
 * fails with a ClassCastException. getView either reuses convertView or builds a new row, then
 * fills it from the item at position. Language rows show a display name and a count, help rows
 * delegate to HelpQaItemView, and dictionary rows are one TextView of styled spans whose opacity
 * follows whether the popup's target view is enabled.
 */
package app.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.StudyLanguage
import com.mivirio.iknow.fragment.dialog.HelpQa
import com.mivirio.iknow.fragment.dialog.HelpQaItemView
import com.mivirio.iknow.model.DictionaryEntry
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.ItemCountView
import dictionary.DictionaryPopup
import java.util.Locale

class MultiTypeAdapter(arg: Any?, val kind: Int) : BaseAdapter() {
    val data: Any? = arg

    /**
     * The list-only constructor always fixes kind 1.
     */
    constructor(data: List<HelpQa>) : this(data, 1)

    override fun getCount(): Int {
        when(kind) {
            0 -> return (data as List<StudyLanguage>).size
            1 -> return (data as List<HelpQa>).size
            else -> return (data as DictionaryPopup).entries.size
        }
    }

    override fun getItem(position: Int): Any? {
        when(kind) {
            0-> return (data as List<StudyLanguage>)[position]
            1 -> return (data as List<HelpQa>)[position]
            else -> return (data as DictionaryPopup).entries[position]
        }
    }

    override fun getItemId(position: Int): Long {
        // Kind 0 reports 0 for every row, while the other kinds use the position as the id.
        return when (kind) {
            0-> 0
            1 -> position.toLong()
            else -> position.toLong()
       }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        when(kind) {
            0 -> {
                // Only an ItemCountView is reused; anything else is replaced by a newly inflated
                // row whose three text views are looked up once and cached on it.
                var v = if (convertView is ItemCountView) convertView else null
                if (v == null) {
                    v = ItemCountView(parent.context)
                    LayoutInflater.from(v.context).inflate(R.layout.study_all_language_item, v)
                    v.titleTextView = v.findViewById(R.id.study_all_language_title)
                    v.itemValueTextView = v.findViewById(R.id.study_all_language_items_value)
                    v.itemLabelTextView = v.findViewById(R.id.study_all_language_items_label)
                }
                val studyLanguage = (data as List<StudyLanguage>)[position]
                val languageCode = studyLanguage.languageCode
                // Since an empty code is handled first, this branch covers one-character codes,
                // which are used whole; an empty code leaves the title untouched, so a reused view
                // keeps its earlier text.
                if (TextUtils.isEmpty(languageCode) || languageCode.length < 2) {
                    if (!TextUtils.isEmpty(languageCode)) {
                        var displayName = Locale(languageCode).getDisplayLanguage(Locale.getDefault())
                        v.titleTextView.text = displayName
                    }
                } else {
                    // Only the first two characters choose the language: "zh-Hans" becomes
                    // Locale("zh"), and its display name then gets the simplified-Chinese string
                    // appended, compared without regard to case.
                    val truncatedLanguageCode = languageCode.take(2)
                    var displayName = Locale(truncatedLanguageCode).getDisplayLanguage(Locale.getDefault())
                    if ("zh-Hans".equals(languageCode, ignoreCase = true)) {
                        displayName = displayName + " " + StringUtils.getString(R.string.chinese_simplified)
                    } else if ("zh-Hant".equals(languageCode, ignoreCase = true)) {
                        displayName = displayName + " " + StringUtils.getString(R.string.chinese_traditional)
                    }
                    v.titleTextView.text = displayName
                }
                // A positive primary count wins; otherwise the secondary count is shown with the
                // flag false, even when it is zero.
                if (studyLanguage.primaryCount > 0) {
                    v.setItemCounts(studyLanguage.primaryCount, true)
                } else {
                    v.setItemCounts(studyLanguage.secondaryCount, false)
                }
                return v
            }
            1-> {
                val v : View
                val qa = getItem(position)
                    // A new HelpQaItemView takes its item in the constructor, while a recycled one
                    // is assigned helpQA before bind() so that bind reads the new item.
                    v = if (convertView == null) {
                        val view = HelpQaItemView(parent.context, qa as HelpQa)
                       view
                    } else {
                        val iv = convertView as HelpQaItemView
                        val item = qa as HelpQa
                        iv.helpQA = item
                        iv.bind()
                        iv
                    }
                return v
            }
            else -> {
                val popup = data as DictionaryPopup
                val newTextView = convertView as TextView? ?: TextView(popup.context)
                // Alpha is 255 when the target view is enabled and 128 otherwise; 128 shl 24 or
                // 0xFFFFFF gives 0x80FFFFFF, white at about half opacity.
                var alpha = 255
                if (!popup.targetView.isEnabled)
                    alpha = 128
                newTextView.setTextColor(   alpha shl 24 or 16777215)
                var entry = this.getItem(position) as DictionaryEntry
                val builder = SpannableStringBuilder()
                val lemma = entry.lemma
                if (lemma != null) {
                    val start = builder.length
                    builder.append(lemma)
                    val lemmaStyleSpan = StyleSpan(Typeface.BOLD)
                    // The lemma is bold from its own start to the builder's current end.
                    builder.setSpan(lemmaStyleSpan, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (entry.audioUrl != null) {
                    val start = builder.length
                    // Two spaces are appended, and the image span covers only the second one
                    // (start + 1), so the first stays as a gap after the lemma.
                    builder.append("  ")
                    // An enabled target shows the volume-up icon and a disabled one the volume-off
                    // icon.
                    val drawableRes = if (popup.targetView.isEnabled) R.drawable.ic_volume_up_white_18dp else R.drawable.ic_volume_off_white_18dp
                    val imageSpan = ImageSpan(newTextView.context, drawableRes)
                    builder.setSpan(imageSpan, start + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                entry.getLocalizedPartOfSpeech()?.let {
                    val partOfSpeech = it
                    builder.append(" ")
                    var alpha = 255
                    if (!popup.targetView.isEnabled)
                        alpha = 128
                    val partOfSpeechColor = entry.getPartOfSpeechColor()
                    // The part-of-speech colour keeps its RGB bits but takes the same alpha as the
                    // rest of the row, e.g. 0xFF336699 becomes 0x80336699 when disabled.
                    val ctextColor = alpha shl 24 or (partOfSpeechColor and 16777215)
                    val start = builder.length
                    builder.append(partOfSpeech)
                    val foregroundColorSpan = ForegroundColorSpan(ctextColor)
                    builder.setSpan(foregroundColorSpan, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                var translation: String? = entry.translation
                // The translation, when present, follows unstyled after one space.
                if (translation != null) builder.append(" ").append(translation)
                newTextView.setText(builder)
                return newTextView
           }
        }
    }
}
