package tooltip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.mivirio.iknow.R
import java.util.concurrent.TimeUnit

/**
 * A bubble with the study counts and time of [summary]; its arrow (R.id.arrow_bottom) is placed by
 * the caller.
 */
class StudyTipPopup(@JvmField val context: Context, summary: StudyTipSummary) : PopupWindow(
    View.inflate(context, R.layout.popup_study_tip, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        isOutsideTouchable = true
        val title = contentView.findViewById<TextView>(R.id.study_tip_title)
        title.text = summary.title
        title.visibility = if (summary.title == null) View.GONE else View.VISIBLE
        contentView.findViewById<TextView>(R.id.study_tip_items).text =
            context.getString(R.string.study_tip_items, summary.itemCount)
        contentView.findViewById<TextView>(R.id.study_tip_sentences).text =
            context.getString(R.string.study_tip_sentences, summary.sentenceCount)
        contentView.findViewById<TextView>(R.id.study_tip_time).text =
            context.getString(R.string.study_tip_time, TimeUnit.MILLISECONDS.toMinutes(summary.studyTime))
    }
}
