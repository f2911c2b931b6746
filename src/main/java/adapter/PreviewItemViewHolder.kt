/*
 * Fills a preview row from a ParcelableCue. bind casts the cue, draws it through bindItem, and
 * wires a media click on the row and a remove click on the icon that carries this adapter and
 * holder. Flagged cues show a banner with hint and answer; other cues show a percentage bar
 * instead.
 */
package adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.ParcelableCue
import java.util.Locale

class PreviewItemViewHolder(
    val adapter: PreviewItemAdapter,
    view: View
) : SessionItemViewHolder(view) {
    val cueView: TextView = view.findViewById(R.id.item_cue)
    val newBanner: View = view.findViewById(R.id.banner_new_item)
    val translationView: TextView = view.findViewById(R.id.item_translation)
    val transliterationView: TextView = view.findViewById(R.id.item_transliteration)
    val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
    val progressText: TextView = view.findViewById(R.id.progress_text)
    val removeIcon: ImageView = view.findViewById(R.id.icon_remove)

    override fun bind(d1: BaseCue) {
        // Throws ClassCastException for any BaseCue that is not a ParcelableCue.
        val d = d1 as ParcelableCue
        val data = d
        bindItem(data)
        itemView.setOnClickListener(MediaClickListener(data, 0))
        removeIcon.setOnClickListener(PreviewItemClickListener(adapter, data, this))
    }

    fun bindItem(data: ParcelableCue) {
        val text = data.cueText
        val progress = data.totalCount
        cueView.setText(text)
        translationView.text = data.hint
        transliterationView.text = data.answer
        if (data.flagged) {
            newBanner.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            progressText.visibility = View.GONE
            translationView.visibility = View.VISIBLE
            // The answer line appears only when it is non-empty and differs from the cue text, so
            // it is hidden when both hold the same string.
            transliterationView.visibility = if (!data.answer.isNullOrEmpty() && data.answer != data.cueText) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            newBanner.visibility = View.GONE
            translationView.visibility = View.GONE;
            transliterationView.visibility = View.GONE;
            progressBar.visibility = View.VISIBLE
            progressText.visibility = View.VISIBLE
            progressBar.progress = progress
            // A totalCount of 42 shows as "42%"; Locale.US keeps the digits the same whatever the
            // device locale.
            progressText.text = String.format(Locale.US, "%d%%", progress)
        }
        // Selected cues are dimmed. The else branch resets alpha because RecyclerView reuses
        // holders for other rows.
        if (adapter.selectedItems.contains(data)) {
            itemView.alpha = 0.3f
        } else {
            itemView.alpha = 1.0f
        }
    }
}
