/*
 * Binds two kinds of rows, goals and sentences, into a single RecyclerView. Each row's type code
 * drives getItemViewType, which picks the layout in onCreateViewHolder and the branch in
 * onBindViewHolder. Bound rows get an AdapterItemClickListener that calls back into onItemClick.
 * Text language is applied through setText2.
 */
package com.mivirio.iknow.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.a_2
import androidx.recyclerview.widget.RecyclerView
import app.image.RoundedCornersTransform
import com.mivirio.iknow.R
import com.mivirio.iknow.model.GoalItem
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.view.listitem.CourseSentenceListItem
import com.mivirio.iknow.view.screen.TextBinder
import com.squareup.picasso.Picasso

/**
 * Adapter for the goals list, mixing goal rows and sentence rows; each row's GoalItemRow.Type code is
 * its view type.
 */
class GoalItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TextBinder {

    /**
     * Callers fill and change this list directly; the adapter does not notify RecyclerView itself,
     * so changes need a matching notify call.
     */
    val items: MutableList<GoalItemRow> = ArrayList()

    /**
     * Must be assigned before any row is clicked, or AdapterItemClickListener throws
     * UninitializedPropertyAccessException when it invokes it.
     */
    lateinit var onItemClick: RowClickHandler

    override fun setText2(view: TextView, language: String?) {
        // Applies the font and text direction of the language to the view.
        a_2.h(view, language)
    }

    // The sentence and its transliteration are in the cue language, the translation in the
    // response language.
    private fun setSentenceLanguage(cueLanguage: String, responseLanguage: String, view: CourseSentenceListItem) {
        setText2(view.sentenceView, cueLanguage)
        setText2(view.transliterationView, cueLanguage)
        setText2(view.translationView, responseLanguage)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The same code values are switched on in onCreateViewHolder, so every row type in items
        // needs a case there.
        return items[position].rowType.code()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            GoalItemRow.Type.GOAL.code() -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_goal_item, parent, false)
                GoalViewHolder(v)
            }
            GoalItemRow.Type.SENTENCE.code() -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_goal_sentence, parent, false)
                SentenceViewHolder(v)
            }
            else -> {
                // Reached if a row carries a type code other than GOAL or SENTENCE.
                throw RuntimeException("No ViewHolder for viewType: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            getItemViewType(position) == GoalItemRow.Type.GOAL.code() -> {
                // A row whose type code is GOAL must be a GoalListRow, or this cast throws
                // ClassCastException.
                val goalItem = items[position] as GoalListRow
                val viewHolder = holder as GoalViewHolder

                val titleView: TextView = viewHolder.titleView
                val goal: GoalItem.Goal = goalItem.goal
                val imageSpinner: View = viewHolder.imageSpinner
                val imageGroup: View = viewHolder.imageGroup
                val imageView: ImageView = viewHolder.imageView
                titleView.text = goal.title
                // When the goal has no series, the text is set to null, which leaves the view
                // empty.
                viewHolder.seriesView.text = goal.series?.name
                goal.difficultyLevel?.let {
                    // The level is converted to an Int and used to look up both the label string
                    // and the text color resource.
                    val level = it.toInt()
                    val levelView: TextView = viewHolder.levelView
                    levelView.text = imageView.context.getText(AppUtils.getDifficultyLabel(level))
                    levelView.setTextColor(ContextCompat.getColor(levelView.context, AppUtils.getDifficultyColor(level)))
                }

                // With no icon, the image area and spinner are hidden. Otherwise both are shown
                // before the load starts, and the holder is handed to the load callback.
                if (goal.icon == null) {
                    imageGroup.visibility = View.GONE
                    imageSpinner.visibility = View.GONE
                } else {
                    imageGroup.visibility = View.VISIBLE
                    imageSpinner.visibility = View.VISIBLE
                    goal.icon?.let {
                        // getDimension returns pixels, so the corner radius matches the display
                        // density.
                        val imageCornerRadius: Float = imageView.context.resources.getDimension(R.dimen.rounded_image_corner_radius_5)
                        // The URL is derived from the icon value and the max asset size dimension;
                        // fit() scales the image to the view's measured size.
                        Picasso.with(imageView.context)
                            .load(
                                AppUtils.transcodeImageUrl(
                                    imageView.context.resources,
                                    it,
                                    R.dimen.sentence_item_max_asset_size,
                                ),
                            )
                            .transform(RoundedCornersTransform(imageCornerRadius))
                            .fit()
                            .into(imageView, ImageLoadCallback(viewHolder, 1))
                    }
                }

                // Title and series both take the goal's response language.
                this.setText2(titleView, goal.responseLanguage)
                this.setText2(viewHolder.seriesView, goal.responseLanguage)

                // A new listener is made on each bind, so a reused holder always reports its
                // current row; code 2 selects the goal branch.
                holder.itemView.setOnClickListener(AdapterItemClickListener(this, goalItem, 2))
            }
            getItemViewType(position) == GoalItemRow.Type.SENTENCE.code() -> {
                // A row whose type code is SENTENCE must be a SentenceListRow, or this cast throws
                // ClassCastException.
                val goalItem = items[position] as SentenceListRow
                val sentenceHolder = holder as SentenceViewHolder

                val sentence = goalItem.sentence
                val cueText = sentence.cue.text
                // The transliteration is looked up under the cue's own language and is null when
                // none exists; the call below then passes an empty string.
                val transliteration = sentence.cue.transliterations?.value(sentence.cue.language)
                val responseText = sentence.response?.text
                val sentenceView = sentenceHolder.sentenceView
                // With no response, the response text is null and the translation view falls back
                // to "en".
                val responseLanguage = sentence.response?.language ?: "en"
                sentenceView.setSentence(cueText, transliteration?: "", responseText)
                this.setSentenceLanguage(sentence.cue.language, responseLanguage, sentenceView)
                // These flags are set on every bind, so a reused holder does not keep a state left
                // over from another row.
                sentenceView.setSubtextHidden(false)
                sentenceView.loadSentenceImage(sentence.image)
                sentenceView.setContentDimmed(false)

                // Code 1 routes the click to the sentence branch of AdapterItemClickListener.
                holder.itemView.setOnClickListener(AdapterItemClickListener(this, goalItem, 1))
                // A long press hands only the cue text, not the translation, to
                // CopyCueLongClickListener.
                holder.itemView.setOnLongClickListener(CopyCueLongClickListener(cueText))
            }
            else -> {
                // No-op
            }
        }
    }
}
