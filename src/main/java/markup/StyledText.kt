package markup

import com.mivirio.iknow.utils.HtmlUtils

/** The text with its markup applied as styles. */
fun String.toStyledText(): CharSequence = HtmlUtils.fromHtml(this)
