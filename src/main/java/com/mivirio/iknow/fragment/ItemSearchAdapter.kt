/*
 * Binds search results to rows. Each row shows the cue text and, below it, the response text,
 * prefixed with a part-of-speech label in parentheses when one exists. The adapter also acts as
 * the TextBinder, and its setText2 applies the same a_2.h call used on both row texts. Each row
 * opens item details for its position through the owning fragment.
 */
package com.mivirio.iknow.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.documentfile.provider.a_2
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.SearchItem
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.view.screen.TextBinder

class ItemSearchAdapter(
    private val fragment: ItemSearchFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    TextBinder {
    /** Data **/
    internal val items = ArrayList<SearchItem>()

    //region TextBinder

    override fun setText2(view: TextView, language: String?) {
        // Same call the bind step applies to the cue and details texts, here for any view and
        // language passed in.
        a_2.h(view, language)
    }

    //endregion

    //region RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only CueViewHolder rows, so this cast always holds.
        val viewHolder = holder as CueViewHolder
        val item = items[position]

        // Text
        viewHolder.cueText.text = item.cue.text
        val responseText = item.response.text

        // Part of speech label
        val label = QuizUtils.getPartOfSpeechLabel(
            fragment.requireContext(),
            item.cue.partOfSpeech
        )
        // For example, the label "noun" and the response "dog" give "(noun) dog", while a null
        // label leaves just "dog".
        viewHolder.detailsText.text = if (label != null) "($label) $responseText" else responseText

        // Font, RTL/LTR
        a_2.h(viewHolder.cueText, item.cue.language)
        a_2.h(viewHolder.detailsText, item.response.language)

        // Open details
        viewHolder.itemView.setOnClickListener(OpenItemDetailsClickListener(this, position, fragment))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_search_items_result, parent, false
        )
        return CueViewHolder(view)
    }

    //endregion
}
