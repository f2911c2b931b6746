/*
 * Binds one dictation result cue into a reused row. bind fills the texts and icon through
 * bindTexts, then passes the languages and views to a_2.i and installs click and long-click
 * listeners tied to this cue. Because holders are recycled, every branch in bindTexts sets
 * visibility, image and alpha explicitly, so no state from a previous cue remains.
 */
package com.mivirio.iknow.view.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.documentfile.provider.a_2
import adapter.MediaClickListener
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.ExtendedCue
import com.mivirio.iknow.utils.StringUtils
import adapter.SessionItemViewHolder

class DictationItemViewHolder(
    private val adapter: DictationAdapter,
    view: View
): SessionItemViewHolder(view) {
    /**
     * Each !! makes construction fail at once if the row layout lacks that id.
     */
    val cueText = view.findViewById<TextView>(R.id.item_cue)!!
    val transliterationText = view.findViewById<TextView>(R.id.item_transliteration)!!
    val translationText = view.findViewById<TextView>(R.id.item_translation)!!
    val answerIcon = view.findViewById<ImageView>(R.id.icon_answer)!!
    override fun bind(itemData: BaseCue) {
        bindTexts(itemData)
        a_2.i(
            adapter,
            itemData.cueLanguage,
            itemData.answerLanguage,
            cueText,
            transliterationText,
            translationText
        )
        itemView.setOnClickListener(MediaClickListener(itemData, 5))
        itemView.setOnLongClickListener(StudyRemoveLongClickListener(itemData, adapter, this, 0))
    }

    fun bindTexts(data: BaseCue) {
        val display = StringUtils.colorizeStyledText(data.cueText)
        cueText.text = display
        val reference = data.answer
        val coloredReference = StringUtils.colorizeStyledText(reference)
        transliterationText.text = coloredReference
        val answer = data.hint
        translationText.text = answer
        // An answer equal to the cue text would only repeat it, so it is hidden then as well as
        // when it is null or empty.
        transliterationText.visibility = if (!reference.isNullOrEmpty() && reference != data.cueText) View.VISIBLE else View.GONE
        translationText.visibility = if (!answer.isNullOrEmpty()) View.VISIBLE else View.GONE
        when(data) {
            is ExtendedCue -> {
                answerIcon.visibility = View.VISIBLE
                // An ExtendedCue with enabledFlag set shows the wrong icon; otherwise priority 0
                // shows correct and any other value, such as 1 or -1, shows almost.
                answerIcon.setImageResource(
                    if(data.enabledFlag) {
                        R.drawable.ic_answer_wrong
                    } else {
                        when(data.priority) {
                            0 -> R.drawable.ic_answer_correct
                            else -> R.drawable.ic_answer_almost
                        }
                    }
                )
            }
            else -> {
                answerIcon.visibility = View.GONE
            }
        }
        // An enabled cue is dimmed to 30% opacity, and the else branch resets full opacity for a
        // reused row.
        if(data.enabled) {
            itemView.alpha = 0.3f
        } else {
            itemView.alpha = 1.0f
        }
    }
}
