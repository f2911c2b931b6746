/*
 * Finds the sentence views in an inflated layout once and records which optional sections were
 * visible at that moment.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import android.widget.TextView
import com.mivirio.iknow.R

class SentenceViewHolder(view: View) {
    val contentContainer: View = view.findViewById(R.id.content_container)
    val sentenceText: TextView = view.findViewById(R.id.sentence_text)
    val sentenceTransliteration: TextView = view.findViewById(R.id.sentence_transliteration)
    val divider: View = view.findViewById(R.id.divider)
    val sentenceTranslation: TextView = view.findViewById(R.id.sentence_translation)
    val sentenceImageContainer: View = view.findViewById(R.id.sentence_image_container)
    /**
     * Like the two flags below, this is read once at construction; later visibility changes to the
     * views do not update it.
     */
    val imageVisible = sentenceImageContainer.visibility == View.VISIBLE
    val transliterationVisible = sentenceTransliteration.visibility == View.VISIBLE
    val translationVisible = sentenceTranslation.visibility == View.VISIBLE
}
