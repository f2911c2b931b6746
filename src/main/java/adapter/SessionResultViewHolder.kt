/*
 * Draws one session result row from a ParcelableCue. bind casts the cue and fills the views
 * through bindItem. It then passes the adapter, the cue and answer languages and the three text
 * views to a helper, and attaches a check-icon handler, a media click and a long-press removal
 * listener. bindItem either dims an enabled cue and hides its progress widgets, or shows progress,
 * a signed change and a matching bar style.
 */
package adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.view.adapters.StudyRemoveLongClickListener
import java.util.Locale

class SessionResultViewHolder(
    val adapter: SessionResultAdapter,
    view: View
) : SessionItemViewHolder(view) {
    /**
     * Progress is a percentage out of 100. Reaching it disables the check icon and selects the
     * completed bar style.
     */
    val maxProgress = 100
    val progressFormat = "%d%%"
    val diffFormat = "+%d%%"
    val cueView: TextView = view.findViewById(R.id.item_cue)
    val transliterationView: TextView = view.findViewById(R.id.item_transliteration)
    val translationView: TextView = view.findViewById(R.id.item_translation)
    val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
    val progressText: TextView = view.findViewById(R.id.progress_text)
    val progressDiffText: TextView = view.findViewById(R.id.progress_diff_text)
    val checkIcon: ImageView = view.findViewById(R.id.icon_check)
    val partOfSpeechView: TextView = view.findViewById(R.id.item_part_of_speech)

    override fun bind(d1: BaseCue) {
        val d = d1 as ParcelableCue
        val data = d
        val cueLanguage = data.cueLanguage
        val answerLanguage = data.answerLanguage
        bindItem(data)
        androidx.documentfile.provider.a_2.i(
            adapter,
            cueLanguage,
            answerLanguage,
            cueView,
            transliterationView,
            translationView
        )
        checkIcon.setOnClickListener(androidx.navigation.ui.a_2(5, data, this))
        itemView.setOnClickListener(MediaClickListener(data, 1))
        itemView.setOnLongClickListener(StudyRemoveLongClickListener(data, adapter, this, 1))
    }

    fun bindItem(data: ParcelableCue) {
        val text = data.cueText
        val pron = data.answer
        cueView.text = text
        transliterationView.text = pron
        translationView.text = data.hint
        val progress = data.totalCount
        // The check icon is enabled only below 100: at 99 it is enabled, at 100 it is disabled.
        val isActive = progress < maxProgress
        checkIcon.isEnabled = isActive
        transliterationView.visibility = if (!pron.isNullOrEmpty() && pron != text) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A null or empty label hides the part-of-speech line instead of leaving a blank gap.
        val partOfSpeech = QuizUtils.getPartOfSpeechLabel(CustomApplication.instance, data.note)
        if (partOfSpeech.isNullOrEmpty()) {
            partOfSpeechView.visibility = View.GONE
        } else {
            partOfSpeechView.text = partOfSpeech
            partOfSpeechView.visibility = View.VISIBLE
        }
        // Enabled cues are dimmed to 0.3 alpha and their progress widgets set INVISIBLE rather
        // than GONE, so they keep their space and rows stay aligned.
        if (data.enabled) {
            itemView.alpha = 0.3f
            progressBar.visibility = View.INVISIBLE
            progressText.visibility = View.INVISIBLE
            progressDiffText.visibility = View.INVISIBLE
            checkIcon.visibility = View.INVISIBLE
        } else {
            itemView.alpha = 1f
            progressBar.visibility = View.VISIBLE
            progressText.visibility = View.VISIBLE
            progressDiffText.visibility = View.VISIBLE
            checkIcon.visibility = View.VISIBLE
            progressText.text = String.format(Locale.US, progressFormat, progress)
            val diffText: String
            val color: Int
            val progressDrawable: Drawable?
            val diff = data.remaining
            // A negative change already carries its minus sign, so the plain format gives, for
            // example, "-5%" in yellow. Zero or more gets a plus sign, for example "+0%" in green.
            if (diff < 0) {
                diffText = String.format(Locale.US, progressFormat, diff)
                color = ResourcesCompat.getColor(resources, R.color.app_yellow, null)
                progressDrawable = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.progressbar_review,
                    null
                )
                progressBar.progress = progress
            } else {
                diffText = String.format(Locale.US, diffFormat, diff)
                color = ResourcesCompat.getColor(resources, R.color.progress_green, null)
                // Only exactly 100 uses the completed drawable. Progress 100 with change 0 shows
                // "100%", "+0%" and a full completed bar, while 99 keeps the review drawable.
                if (progress == maxProgress) {
                    progressDrawable = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.progressbar_review_completed,
                        null
                    )
                    progressBar.progress = maxProgress
                } else {
                    progressDrawable = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.progressbar_review,
                        null
                    )
                    progressBar.progress = progress
                }
            }
            // Colour and drawable are set on every bind because RecyclerView recycles holders
            // across rows.
            progressDiffText.text = diffText
            progressDiffText.setTextColor(color)
            progressBar.progressDrawable = progressDrawable
        }
    }
}
