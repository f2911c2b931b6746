/*
 * Base screen that shows one course item and its example sentences in a swipeable pager, where
 * page 0 is the item view and each later page is a sentence. onCreateView inflates the layout,
 * finds the item's views, hands the item view to the pager adapter as its header, sizes the dot
 * indicator and fills everything from the quiz session's current course item. updateCourseItemView
 * shows or hides each optional field and records which ones are present in the has* flags. The
 * pager's saved state, the item mode and the page-change listener are kept across recreation by
 * the save and restore callbacks. Media playback and text binding are passed on to a helper
 * object.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.ContentRetrievable
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.view.adapters.ActionClickListener as AdapterClickListener
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import app.module.ActivityChecks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adapter.SentencePagerAdapter
import util.StudyUtils.containsAny
import util.StudyUtils.getPlaybackRate

/**Class encapsulating logic for screens that require use for the features of
 * [Sentence]s.*/
abstract class BaseItemScreenView(activity: StudyActivity):
    StudyContentScreen(activity), MediaPlaybackHost, TextBinder{
    /**
     * The adapter's header view is the item view, so adapter page 0 is the item and page n is the
     * sentence at n-1; getRetrievable follows the same indexing.
     */
    val pagerAdapter = SentencePagerAdapter()
    //View elements
    lateinit var newItemBanner: TextView
    lateinit var titleMessage: TextView
    lateinit var cueTextView: TextView
    lateinit var transliterationTextView: TextView
    lateinit var transcriptionTextView: TextView
    lateinit var responseTextView: TextView
    lateinit var partOfSpeechTextView: TextView
    lateinit var warningIcon: ImageView
    lateinit var courseItemView: View
    lateinit var studyActionsContainer: View
    var hasTransliteration = false
    var hasTranscription = false
    var hasPartOfSpeech = false

    lateinit var showCharacterViewerButton: Button

    lateinit var viewPager: ViewPager
    lateinit var pageIndicator: SpringDotsIndicator
    abstract val pageChangeListener: ViewPager.OnPageChangeListener

    /**
     * The integer tells the listener which control fired: 0 here for taps on the item view, 1 for
     * the spell button and 2 for the character viewer button.
     */
    open val clickListener: View.OnClickListener = ActionClickListener(this, 0)
    val longClickListener = LongPressListener(this, 0)

    init{
        // Saved by onSaveInstanceState under "key:ItemMode", so a recreated screen can return to
        // the mode it was in.
        itemMode = StudyContentScreen.ItemMode.DEFAULT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val speed = PlaybackRate.RATE_2X
        setPlayer(getPlaybackRate())
    }

    /**
     * Needs onCreateView to have run first, because it uses viewPager. The listener is added here
     * because onCreateView adds it only when there is no saved state, so it gets registered once
     * either way.
     */
    override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        viewPager.onRestoreInstanceState(
            bundle.getParcelable(KEY_VIEW_PAGER_STATE))
        viewPager.addOnPageChangeListener(pageChangeListener)
    }


    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putParcelable(KEY_VIEW_PAGER_STATE,
            viewPager.onSaveInstanceState())
        bundle.putString("key:ItemMode", itemMode.name)
    }

    override fun onPause() {
        super.onPause()
        // Stops sound effects and item audio so nothing keeps playing after the screen is paused.
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }


    override fun showDefault() {
        super.showDefault()
        // The kanji viewer and spell practice hide the pager and indicator, so the default mode
        // has to show them again.
        viewPager.visibility = View.VISIBLE
        pageIndicator.visibility = View.VISIBLE

    }

    override fun showKanjiViewer(openCharacterGrid: Boolean) {
        viewPager.visibility = View.GONE
        pageIndicator.visibility = View.GONE
        super.showKanjiViewer(openCharacterGrid)
    }

    override fun showSpellPractice(openTrainingIfApplicable: Boolean) {
        viewPager.visibility = View.GONE
        pageIndicator.visibility = View.GONE
        super.showSpellPractice(openTrainingIfApplicable)
    }

    /**Returns the [ContentRetrievable] occurring at the given `index`. Index
     * `0` will return the item itself, while indices `1...n` will return
     * corresponding sentences.*/
    fun getRetrievable(index: Int): ContentRetrievable? =
        if(index>0){
            // For example, index 2 returns sentences[1], and an index past the last sentence
            // returns null. Index 0 and any negative index return the current course item.
            pagerAdapter.sentences.getOrNull(index-1)
        }else{
            studyActivity.quizSession.currentCourseItem
        }

    /**Returns the click listener for user actions.*/
    open val getClickListener: View.OnClickListener
        get() = this.clickListener

    /**Shows the given [CourseItem] on the current screen.*/
    open fun updateCourseItemView(courseItem: CourseItem) {
        //cue
        cueTextView.text = courseItem.text
        //transliteration: we want to show it if it's not empty
        //and not just same as text
        val transliteration: String = courseItem.transliteration!!
        // transliteration is dereferenced with !!, so a null transliteration throws. A value equal
        // to the cue text is hidden because it would only repeat the cue.
        if (transliteration.isNotEmpty() &&
                transliteration != courseItem.text) {
            hasTransliteration = true
            transliterationTextView.text = transliteration
            transliterationTextView.visibility = View.VISIBLE
        } else {
            hasTransliteration = false
            transliterationTextView.visibility = View.GONE
        }
        //transcription
        val transcription: String? = courseItem.transcription
        if (!transcription.isNullOrEmpty()) {
            hasTranscription = true
            // The transcription is wrapped in slashes, so "abc" is shown as "/abc/".
            transcriptionTextView.text = "/$transcription/"
            transcriptionTextView.visibility = View.VISIBLE
        } else {
            hasTranscription = false
            transcriptionTextView.visibility = View.GONE
        }
        //response
        responseTextView.text = courseItem.responseText

        //sound
        androidx.documentfile.provider.a_2.i(this, courseItem.language, courseItem.responseLanguage,
            cueTextView, transliterationTextView, responseTextView)

        //part of speech
        val orig = courseItem.partOfSpeech
        val partOfSpeech = QuizUtils.getPartOfSpeechLabel(studyActivity, orig)
        if (!partOfSpeech.isNullOrEmpty()) {
            hasPartOfSpeech = true
            partOfSpeechTextView.text = partOfSpeech
            partOfSpeechTextView.visibility = View.VISIBLE
            // On a tablet the response width is the measured width of the label plus the current
            // width of the part-of-speech view, so an 80px label on a 120px view gives 200. On a
            // phone, or when there is no label, the width is set to 0.
            if (ActivityChecks.isTablet(studyActivity)) {
                //On pad
                val textWidth = partOfSpeechTextView.paint.measureText(partOfSpeech).toInt()
                val oldWidth = DensityUtils.getWidth(partOfSpeechTextView)
                val newWidth = textWidth + oldWidth
                DensityUtils.setWidth(responseTextView, newWidth)
            } else {
                //On phone
                DensityUtils.setWidth(responseTextView, 0)
            }
        } else {
            hasPartOfSpeech = false
            partOfSpeechTextView.visibility = View.GONE
            DensityUtils.setWidth(responseTextView, 0)
        }

        //Character viewer
        showCharacterViewerButton.visibility =
            when(courseItem.language){
                "ja" ->
                    View.VISIBLE
                else ->
                    View.GONE
            }
        // The listener is set again on every update, but the button is visible only when the
        // item's language is "ja".
        showCharacterViewerButton.setOnClickListener(ActionClickListener(this, 2))

        //Details data
        CoroutineScope(Dispatchers.Default).launch{
            // Runs on Dispatchers.Default, off the main thread, and the rest of the update does
            // not wait for it.
            checkForMissingAudio(courseItem)
        }

        //Show the new-item banner when the item has no memory yet
        val studyItem = studyActivity.quizSession.currentItem.studyItem
        // The banner shows only when a study item exists and has no memory yet. A null study item
        // hides it.
        val newIndicator =
                if(studyItem!=null && studyItem.memory==null) View.VISIBLE
                else View.GONE
        newItemBanner.visibility = newIndicator

        //onClick
        courseItemView.setOnClickListener(getClickListener)

        //onLongPress
        courseItemView.setOnLongClickListener(longClickListener)
    }

    /**
     * Returns layout view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
                              savedInstanceState: Bundle?): View {
        // The root is inflated with attachToRoot false and returned. The item view is never added
        // to it directly and reaches the screen only as the pager's header.
        val root = inflater.inflate(R.layout.screen_view_study_item, container,
                false) as ViewGroup

        //Item view
        courseItemView = LayoutInflater.from(studyActivity)
                .inflate(R.layout.screen_view_study_item_view, root, false)

        //Warning icon
        warningIcon = courseItemView.findViewById<ImageView>(R.id.warning_icon).also{
            // The icon starts hidden, and its listener is the adapter's ActionClickListener, not
            // this screen's.
            it.visibility = View.GONE
            it.setOnClickListener(AdapterClickListener(this, 1))
        }
        //New banner
        newItemBanner = courseItemView.findViewById(R.id.new_item_banner)
        //Title
        titleMessage = courseItemView.findViewById(R.id.title_message)
        //Cue
        cueTextView = courseItemView.findViewById(R.id.item_cue)
        //Transliteration
        transliterationTextView = courseItemView
                .findViewById(R.id.item_transliteration)
        //Transcription
        transcriptionTextView = courseItemView
                .findViewById(R.id.item_transcription)
        //Response
        responseTextView = courseItemView.findViewById(R.id.item_response)
        //Part of speech
        partOfSpeechTextView = courseItemView
                .findViewById(R.id.item_part_of_speech)
        //Action Container
        studyActionsContainer = courseItemView.findViewById(R.id.study_actions_container)

        //line spacing
        cueTextView.setLineSpacing(0f, 1f)
        responseTextView.setLineSpacing(0f, 1f)
        transliterationTextView.setLineSpacing(0f, 1f)
        transcriptionTextView.setLineSpacing(0f, 1f)

        //Character Viewer button
        showCharacterViewerButton = courseItemView.findViewById(R.id.character_button)
        //Spell button
        courseItemView.findViewById<Button>(R.id.spell_button).also{ button ->
            button.setOnClickListener(ActionClickListener(this, 1))
        }

        //ViewPager adapter
        pagerAdapter.headerView = courseItemView
        // Tells the adapter to redraw after its header view has been replaced.
        pagerAdapter.notifyDataSetChanged()

        //ViewPager
        viewPager = root.findViewById<ViewPager>(R.id.view_pager).also{ pager ->
            pager.clearOnPageChangeListeners()
            // Removes old listeners before setting the adapter, so a rebuilt pager starts with no
            // page-change listener.
            pager.adapter = pagerAdapter
        }
        pageIndicator = root.findViewById<SpringDotsIndicator>(R.id.page_indicator).also { indicator ->
            indicator.setViewPager(viewPager)

            // There is one dot for the item plus one for each sentence, so 3 sentences give 4
            // dots. A null or empty list gives 0 dots, not a single dot for the item alone.
            val size = studyActivity.quizSession.currentCourseItem.sentences?.let{
                if(it.isEmpty()) 0
                else it.size+1
            } ?: 0
            repeat(size){ indicator.addDot(it)}
        }

        //Add page change listener
        if(savedInstanceState==null){
            // On recreation the listener is added in onRestoreInstanceState after the pager state
            // comes back, which keeps page-change callbacks from firing during the restore.
            viewPager.addOnPageChangeListener(pageChangeListener)
        }

        //Show UI unless the activity is finishing
        val item = studyActivity.quizSession.currentCourseItem

        // When the activity is finishing, the views stay empty and the adapter gets no sentences.
        if(!this.studyActivity.isFinishing){
            updateCourseItemView(item)
            val entries = item.sentences

            if(!entries.isNullOrEmpty())
                // The adapter receives a copy of the sentences made by toList. A null or empty
                // list is replaced by an empty list, so the adapter always gets a list.
                pagerAdapter.setSentences(entries.toList(), false)
            else
                pagerAdapter.setSentences(listOf(), false)
        }

        return root
    }

    /**
     * The pager is rebuilt only if one of the three sentence display preferences changed, and the
     * event is then always passed on to the superclass.
     */
    override fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        // Check if display option for sentences is among changed keys
        if(containsAny(event.changedKeys, listOf(
                StudyPreference.showSentenceTranslations.key,
                StudyPreference.showSentenceTransliterations.key,
                StudyPreference.showSentenceImages.key))){
            pagerAdapter.notifyDataSetChanged()
        }
        super.onEventMainThread(event)
    }

    companion object{
        /**
         * Bundle key under which onSaveInstanceState and onRestoreInstanceState store and read the
         * ViewPager's parcelable state.
         */
        private const val KEY_VIEW_PAGER_STATE: String = "key:ViewPagerState"
    }

    /**
     * These MediaPlaybackHost and TextBinder overrides pass their arguments unchanged to the a_2
     * helper.
     */
    override fun playContent(content: ContentRetrievable, position: Int, imageLoader: ImageLoader) {
        androidx.documentfile.provider.a_2.e(content, position, imageLoader)
    }

    override fun playContentWith(content: ContentRetrievable, playbackRate: PlaybackRate, imageLoader: ImageLoader) {
        androidx.documentfile.provider.a_2.f(content, playbackRate, imageLoader)
    }

    override fun setText2(view: TextView, text: String?) {
        androidx.documentfile.provider.a_2.h(view, text)
    }
}
