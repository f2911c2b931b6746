/*
 * Holds one sentence row's CourseSentenceListItem, found once by id, whose imageSpinner
 * ImageLoadCallback's fallback branch hides.
 */
package com.mivirio.iknow.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.view.listitem.CourseSentenceListItem

class SentenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val sentenceView: CourseSentenceListItem = itemView.findViewById(R.id.sentence_view)
}
