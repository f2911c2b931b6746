package tooltip

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.google.android.gms.internal.measurement.x4_2
import com.mivirio.iknow.R

/**
 * Bubble over a day or a week of the study progress: the period, items and sentences seen and the
 * time studied. The arrow under the bubble is placed by StudyPopupRunnable.
 */
class StudyTipPopup(@JvmField val context: Context, summary: x4_2) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_study_tip, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        contentView.findViewById<TextView>(R.id.study_tip_date).apply {
            text = summary.date
            visibility = if (summary.date == null) View.GONE else View.VISIBLE
        }
        contentView.findViewById<TextView>(R.id.study_tip_items).text =
            context.getString(R.string.study_tip_items, summary.itemCount)
        contentView.findViewById<TextView>(R.id.study_tip_sentences).text =
            context.getString(R.string.study_tip_sentences, summary.sentenceCount)
        contentView.findViewById<TextView>(R.id.study_tip_time).text =
            context.getString(R.string.study_tip_time, DateUtils.formatElapsedTime(summary.studyTime / 1000))
        // A touch outside the bubble closes it.
        isOutsideTouchable = true
    }
}
