package adapter

import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.ConcealableContentTextView
import com.mivirio.iknow.view.screen.LongPressListener
import com.mivirio.iknow.view.screen.TextBinder
import logging.DebugLog
import reading.ReadingFormatter

/**
 * Page 0 is headerView, and page n shows sentences[n - 1].
 */
open class SentencePagerAdapter : PagerAdapter(), TextBinder {
    var headerView: View? = null
    var sentences: List<Sentence> = emptyList()
    /**
     * Keyed by sentence id, so sentences that share an id keep a single entry.
     */
    var sentenceStates: LinkedHashMap<Int, Any> = LinkedHashMap()
    var showReadings = false

    /**
     * The map is replaced, not cleared, and every sentence starts at the initial playback rate.
     */
    fun resetStates() {
        sentenceStates = LinkedHashMap()
        for (sentence in sentences) {
            val initialState = PlaybackRate.initialRate()
            sentenceStates[sentence.id] = initialState
        }
    }

    /**
     * There is one extra page for the header, so an empty list still yields a count of 1.
     */
    final override fun getCount(): Int = sentences.size + 1

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // headerView must be set before page 0 is created, or the !! below throws.
        if (position == 0) {
            container.addView(headerView)
            return headerView!!
        }
        val sentence = sentences[position - 1]
        val inflater = LayoutInflater.from(container.context)
        // Each page inflates a fresh layout, so no listener or visibility carries over from
        // another sentence.
        val rootView = inflater.inflate(
            R.layout.screen_view_sentence_item_view, container,
            false
        )
        val contentContainer = rootView.findViewById<View>(R.id.content_container)
        val divider = rootView.findViewById<View>(R.id.divider)
        val imageView = rootView.findViewById<ImageView>(R.id.sentence_image)
        val spinner = rootView.findViewById<ProgressBar>(R.id.progress_spinner)
        val textView = rootView.findViewById<TextView>(R.id.sentence_text)
        val transliterationView = rootView.findViewById<ConcealableContentTextView>(
            R.id.sentence_transliteration
        )
        transliterationView.setOnClickListener(ConcealLayoutClickListener(transliterationView, contentContainer, 0))
        transliterationView.setOnLongClickListener(ForwardSentenceLongClickListener(contentContainer, 0))
        val translationView = rootView.findViewById<ConcealableContentTextView>(
            R.id.sentence_translation
        )
        translationView.setOnClickListener(ConcealLayoutClickListener(translationView, contentContainer, 1))
        translationView.setOnLongClickListener(ForwardSentenceLongClickListener(contentContainer, 1))
        // The spinner appears only when there is an image to load. It is handed to the load
        // completion listener.
        spinner.visibility = if (sentence.image != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ImageLoader.loadImage(
            container.context,
            imageView,
            sentence.image,
            ImageLoadCallback(spinner, 5)
        )
        val text = sentence.text
        // showReadings selects ReadingFormatter instead of colorized styling, and the same choice
        // applies to transliteration and translation below.
        val spannedText: Spannable = if (showReadings) {
            ReadingFormatter.formatReadingText(text)
        } else {
            StringUtils.colorizeStyledText(text)
        }
        // BufferType.SPANNABLE keeps the stored text as a Spannable, so its spans can still be
        // changed later.
        textView.setText(spannedText, TextView.BufferType.SPANNABLE)
        androidx.documentfile.provider.a_2.i(
            this, sentence.language,
            sentence.responseLanguage ?: "", textView, transliterationView, translationView
        )
        DebugLog.log(textView, spannedText.toString(), sentence.courseId)
        // A null transliteration leaves the view as inflated. An empty one, or one equal to the
        // text, is hidden.
        sentence.transliteration?.also { transliteration ->
            if (transliteration.isNotEmpty() && transliteration != text) {
                val transiliterationText = if (showReadings) {
                    ReadingFormatter.formatReadingText(transliteration)
                } else {
                    StringUtils.colorizeStyledText(transliteration)
                }
                transliterationView.setText(transiliterationText, TextView.BufferType.SPANNABLE)
                transliterationView.visibility = View.VISIBLE
                // Concealed when the show-transliterations preference is false.
                transliterationView.animateConcealment(!StudyPreference.showSentenceTransliterations.value)
            } else {
                transliterationView.visibility = View.GONE
            }
        }
        // The divider is shown or hidden together with the translation.
        sentence.responseText?.also { translation ->
            if (translation.isNotEmpty() && translation != text) {
                val translationText = if (showReadings) {
                    ReadingFormatter.formatReadingText(translation)
                } else {
                    StringUtils.colorizeStyledText(translation)
                }
                translationView.setText(translationText, TextView.BufferType.SPANNABLE)
                translationView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                // Concealed when the show-translations preference is false.
                translationView.animateConcealment(!StudyPreference.showSentenceTranslations.value)
            } else {
                translationView.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
        when {
            // Tap and long-press handlers are attached only outside reading mode and only when the
            // sound is non-empty. Otherwise the tap handler is cleared.
            !showReadings && !sentence.sound.isNullOrEmpty() -> {
                contentContainer.setOnClickListener(androidx.navigation.ui.a_2(6, this, sentence))
                contentContainer.setOnLongClickListener(
                    LongPressListener(
                        this,
                        sentence
                    )
                )
            }
            else -> {
                contentContainer.setOnClickListener(null)
            }
        }
        // The page view itself is returned as the key object, and isViewFromObject matches it by
        // identity.
        container.addView(rootView)
        return rootView
    }

    final override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    final override fun isViewFromObject(view: View, itemObject: Any): Boolean = view === itemObject

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, the header
     * included.
     */
    final override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    final override fun setText2(view: TextView, text: String?) {
        androidx.documentfile.provider.a_2.h(view, text)
    }

    /**
     * States are rebuilt from the new list after notifying, so every new sentence id has an entry.
     */
    fun setSentences(sentences: List<Sentence>, showReadings: Boolean) {
        this.sentences = sentences
        this.showReadings = showReadings
        notifyDataSetChanged()
        resetStates()
    }
}
