package reading

import android.text.Spannable
import android.text.SpannableString
import com.mivirio.iknow.utils.HtmlUtils

/**
 * Text for reading: its markup styles stay, without the highlight colour of the study styling.
 */
object ReadingFormatter {
    @JvmStatic
    fun formatReadingText(text: String?): Spannable = SpannableString(HtmlUtils.fromHtml(text.orEmpty()))
}
