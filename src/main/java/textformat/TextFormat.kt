package textformat

import android.text.Spannable
import android.text.SpannableString
import com.mivirio.iknow.utils.HtmlUtils

/** The text with its markup dropped. */
fun toPlainText(text: String): String = HtmlUtils.fromHtml(text).toString()

/** The text with its markup applied as styles, open to further spans. */
fun toSpannable(text: String): Spannable = SpannableString(HtmlUtils.fromHtml(text))
