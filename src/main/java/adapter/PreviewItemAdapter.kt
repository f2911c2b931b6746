/*
 * Preview list adapter that inflates list_preview_item rows; each PreviewItemViewHolder keeps a
 * reference back to this adapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.quiz.QuizSession

class PreviewItemAdapter(studySessionManager: QuizSession, data: List<BaseCue>) :
    BaseSessionAdapter(studySessionManager, data) {
    /**
     * PreviewItemViewHolder.bindItem draws cues in this list at 0.3 alpha; membership is tested
     * with the cue's equals.
     */
    @JvmField public val selectedItems: ArrayList<BaseCue> = ArrayList()

    override fun createItemViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_preview_item, parent, false)
        return PreviewItemViewHolder(this, view)
    }
}
