package androidx.documentfile.provider

import android.util.TypedValue
import android.widget.TextView
import com.mivirio.iknow.view.screen.TextBinder

/** Marks the text view with the language of its content (see [a_2.h]). */
fun TextView?.h(language: String?) = a_2.h(this, language)

/** Applies the cue and response languages to the three views (see [a_2.i]). */
fun TextBinder.i(
    language: String?,
    responseLanguage: String?,
    cueView: TextView?,
    transliterationView: TextView?,
    responseView: TextView?,
) = a_2.i(this, language, responseLanguage, cueView, transliterationView, responseView)

/** Sets the text size in pixels. */
fun TextView.u(sizePx: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
