/*
 * Shows the study screen that follows a correct answer. The header page holds the course item's
 * cue, transliteration, transcription, response and part of speech, and the item's sentences
 * follow it in a ViewPager, with the answer sentence moved to the front. onViewCreated loads the
 * item and sentences, either from the quiz session or from a saved Bundle. It then shows the
 * answer in either a spell field or a multiple choice button, binds the header and builds the
 * pager. onStart reads the pending flags that onViewCreated sets: it plays the correct sound and
 * starts audio autoplay once per fresh creation. The navigation buttons, menu items and event
 * handlers record a result, end the session or open dialogs.
 */
package com.mivirio.iknow.view.screen

import analytics.AnalyticsHelper
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.documentfile.provider.a_2
import androidx.viewpager.widget.ViewPager
import app.module.ActivityChecks
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.HelpQa
import com.mivirio.iknow.fragment.dialog.StudyHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpEntries
import com.mivirio.iknow.fragment.dialog.StudyOptionsDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.ContentRetrievable
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.view.MultipleChoiceButton
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.StudyNavigationBar
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import logging.DebugLog
import util.StudyUtils
import com.mivirio.iknow.utils.StringUtils
import java.util.ArrayList

/**
 * Acts as the playback host and text binder for its own pages, so the pager adapter and page
 * listener receive this instance.
 */
class ScreenContainer(activity: StudyActivity) :
    StudyContentScreen(activity),
    MediaPlaybackHost,
    TextBinder {

    override val screenType: ScreenType
        get() = ScreenType.IKnowCorrect
    /**
     * Assigned only in onViewCreated, from the session on fresh creation or from the Bundle on
     * restore, and read again by onSaveInstanceState and the preference dismissal handler.
     */
    lateinit var courseItem: CourseItem
        private set
    /**
     * Read from StudyUtils at construction and read again at the end of onViewCreated, so a value
     * set through setPlayer before the view exists is replaced.
     */
    var mPlayer: PlaybackRate = StudyUtils.getPlaybackRate()

    override fun getPlayer(): PlaybackRate = mPlayer

    override fun setPlayer(value: PlaybackRate) {
        mPlayer = value
    }
    /**
     * The session's current answer sentence; may be null, in which case sentenceList keeps its
     * current value, which is empty on a fresh instance.
     */
    var sentence: Sentence? = null
    var sentenceList: MutableList<Sentence> = ArrayList()
    /**
     * Pager index that the view opens on: 1 (the first sentence) when sentences exist, else 0 (the
     * header page).
     */
    var startPosition: Int = 0

    /**
     * Set true on fresh creation and false on restore; onStart clears it before playing, so the
     * sound plays once per creation, not on every restart.
     */
    var correctSoundPending = true
    var autoPlayPending = true
    /**
     * When true, onStart returns right after the correct sound, skipping autoplay, refreshItems
     * and updateScreen; it copies enableStudyAnimations on fresh creation and is false on restore.
     */
    var showSentenceFirst = true

    private val supportsSoundEffects = true
    private val supportsQuizTimer = true

    lateinit var contentContainer: View
    lateinit var multipleChoiceButton: MultipleChoiceButton
    lateinit var spellInputView: View
    lateinit var spellField: SpellField
    lateinit var courseItemView: View
    lateinit var cueTextView: TextView
    lateinit var transliterationTextView: TextView
    lateinit var transcriptionTextView: TextView
    lateinit var responseTextView: TextView
    lateinit var partOfSpeechTextView: TextView
    lateinit var showCharacterViewerButton: Button
    lateinit var viewPager: ViewPager
    lateinit var pagerAdapter: SentencePagerAdapter

    /**
     * Attached to the header view; other PremiumActionClickListener instances are created with 1
     * for the character button, 2 for the spell button and 3 for the content container.
     */
    val itemClickListener = PremiumActionClickListener(this, 0)
    val itemLongClickListener = LongPressListener(this, 1)

    /**
     * Null while the adapter's animation runs, 0 otherwise; reading it before onViewCreated throws
     * because pagerAdapter is lateinit.
     */
    override val titleResId: Int?
        get() = if (pagerAdapter.animating) null else 0
    override val leftButtonType: StudyNavigationBar.StudyButtonType
        get() = StudyNavigationBar.StudyButtonType.EASY
    override val rightButtonType: StudyNavigationBar.StudyButtonType
        get() = StudyNavigationBar.StudyButtonType.HARD
    override val confirmButtonType: StudyNavigationBar.StudyButtonType
        get() = StudyNavigationBar.StudyButtonType.NEXT
    override val isTimerEnabled: Boolean
        get() = supportsSoundEffects
    override val isKeyboardEnabled: Boolean
        get() = supportsQuizTimer

    /**
     * Gives 7 steps for SPELL_PRACTICE or KANJI_VIEW and 3 for any other mode; with the DEFAULT
     * mode set in init this yields 3.
     */
    override val progressSteps: Int
        get() {
            when (itemMode) {
                StudyContentScreen.ItemMode.SPELL_PRACTICE, StudyContentScreen.ItemMode.KANJI_VIEW -> return 7
                else -> return 3
            }
        }

    init {
        itemMode = StudyContentScreen.ItemMode.DEFAULT
    }

    override fun onStart() {
        super.onStart()

        // Only allow correct sound to be played once while activity is started
        if (correctSoundPending) {
            correctSoundPending = false
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CORRECT, true)
        }

        if (showSentenceFirst) {
            return
        }

        // Only allow autoplay once while activity is started.
        if (autoPlayPending) {
            autoPlayPending = false
            if (StudyPreference.autoPlayContentAudio.value) {
                // Plays the content at startPosition: the course item when there are no sentences,
                // otherwise the first sentence, which is the answer sentence after reordering.
                a_2.E(this, getContentForPosition(startPosition), 4)
            }
        }

        // Refresh pages
        refreshItems()
        // Reached only when showSentenceFirst is false, so the activity's screen update follows
        // the page refresh.
        studyActivity.updateScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get main views
        contentContainer = view.findViewById(R.id.content_container)
        multipleChoiceButton = view.findViewById(R.id.correct_answer_multiple_choice)
        spellInputView = view.findViewById(R.id.screen_view_correct_answer_spell)
        spellField = view.findViewById(R.id.screen_view_correct_spell_input)

        // Get child item views
        val inflater = LayoutInflater.from(studyActivity)
        // Inflated with the root view for layout parameters but not attached; it is handed to the
        // pager adapter as headerView instead.
        courseItemView = inflater.inflate(R.layout.screen_view_correct_item_view, view as ViewGroup, false)
        courseItemView.setOnClickListener(itemClickListener)
        courseItemView.setOnLongClickListener(itemLongClickListener)
        cueTextView = courseItemView.findViewById(R.id.item_cue)
        // An extra spacing of 0 with a multiplier of 1 resets each text view to default line
        // spacing.
        cueTextView.setLineSpacing(0.0f, 1.0f)
        transliterationTextView = courseItemView.findViewById(R.id.item_transliteration)
        transliterationTextView.setLineSpacing(0.0f, 1.0f)
        transcriptionTextView = courseItemView.findViewById(R.id.item_transcription)
        transcriptionTextView.setLineSpacing(0.0f, 1.0f)
        responseTextView = courseItemView.findViewById(R.id.item_response)
        responseTextView.setLineSpacing(0.0f, 1.0f)
        partOfSpeechTextView = courseItemView.findViewById(R.id.item_part_of_speech)
        // The inherited contentView points at the actions container inside the header page, not at
        // the fragment root.
        contentView = courseItemView.findViewById(R.id.study_actions_container)
        showCharacterViewerButton = courseItemView.findViewById(R.id.character_button)
        val spellButton: Button = courseItemView.findViewById(R.id.spell_button)
        spellButton.setOnClickListener(PremiumActionClickListener(this, 2))

        // Load models
        if (savedInstanceState == null) {
            // Fresh creation: models come from the quiz session, and the pending flags are
            // re-armed below.
            this.courseItem = studyActivity.quizSession.currentCourseItem
            this.sentence = studyActivity.quizSession.currentSentence
            if (sentence != null) {
                val sentences = studyActivity.quizSession.currentCourseItem.sentences.toMutableList()
                // Reordering happens only when the answer sentence is in the item's list;
                // otherwise the copy keeps its original order but is still stored.
                if (!sentences.isEmpty() && sentences.contains(sentence!!)) {
                    // Move the answer sentence to the front
                    var answerPosition: Int = sentences.indexOf(sentence!!)
                    // Shifts earlier entries right by one, then writes the answer at index 0. For
                    // [A,B,C,D] with answer C at index 2, the list becomes [A,B,B,D], then
                    // [A,A,B,D], then [C,A,B,D]; the other sentences keep their relative order.
                    while (answerPosition > 0) {
                        sentences[answerPosition] = sentences[answerPosition - 1]
                        --answerPosition
                    }
                    sentences[0] = sentence!!
                }
                this.sentenceList = sentences
            }

            correctSoundPending = true
            autoPlayPending = true
            showSentenceFirst = StudyPreference.enableStudyAnimations.value
        } else {
            // Restore path: the item and sentence list must be present in the Bundle (the !!
            // throws otherwise), while the sentence may be null.
            this.courseItem = savedInstanceState.getParcelable<CourseItem>(COURSE_ITEM_KEY)!!
            this.sentence = savedInstanceState.getParcelable<Sentence>(SENTENCE_KEY)
            this.sentenceList = savedInstanceState.getParcelableArrayList<Sentence>(SENTENCE_LIST_KEY)!!

            // No sound, no autoplay and no early return in onStart after a restore.
            correctSoundPending = false
            showSentenceFirst = false
            autoPlayPending = false
        }

        // Show spell or multiple choice answer
        val quizContentView = studyActivity.quizSession.currentQuiz
        // A screen value of 4 shows the answer in the read-only spell field; any other value uses
        // the multiple choice button.
        if (quizContentView.screen == 4) {
            spellInputView.visibility = View.VISIBLE
            multipleChoiceButton.visibility = View.INVISIBLE

            // Prepare spell content data
            val spellContent = studyActivity.quizSession.currentContent
            var spellContentAccuracy = spellContent.transliteration
            // A null or blank transliteration falls back to the content text, so the spell field
            // always gets the text the learner read.
            if (spellContentAccuracy == null || StringUtils.isBlank(spellContentAccuracy)) {
                // If transliteration missing, use text
                spellContentAccuracy = spellContent.text
            }
            val language: String?
            val responseLanguageLocale = spellContent.language
            // TextUtils.isEmpty also covers null, so a missing language becomes "en".
            if (TextUtils.isEmpty(responseLanguageLocale)) {
                language = "en"
            } else {
                language = spellContent.language
            }

            // Initialize spell field
            spellField.visibility = View.VISIBLE
            // Sentence content starts at the leading edge; single items are centred.
            spellField.gravity = if (spellContent.isSentence) Gravity.START else Gravity.CENTER_HORIZONTAL
            spellField.init(spellContentAccuracy, language, SpellField.ExpansionMode.NONE)

            // Reveal all spell letters
            for (spellLetterData in spellField.letters) {
                spellLetterData.checked = false
                spellLetterData.text = spellLetterData.reading
            }
            spellField.refresh()

            // The spell field is display-only here
            spellField.isEnabled = false
        } else {
            multipleChoiceButton.visibility = View.VISIBLE
            spellInputView.visibility = View.INVISIBLE

            // Extract multiple choice data
            val answerContent: Pair<String?, String?>?
            val courseItemContent = studyActivity.quizSession.currentCourseItem
            // quizContent 1 uses the item's text and language, 2 its response text and response
            // language, and 3 its transliteration with the item language; any other value leaves
            // the button text null and skips the language call.
            when (quizContentView.quizContent) {
                1 -> answerContent = Pair(courseItemContent.text, courseItemContent.language)
                2 -> answerContent = Pair(courseItemContent.responseText, courseItemContent.responseLanguage)
                3 -> answerContent = Pair(courseItemContent.transliteration, courseItemContent.language)
                else -> answerContent = null
            }

            multipleChoiceButton.text = answerContent?.first
            answerContent?.second?.let { a_2.h(multipleChoiceButton, it) }

            multipleChoiceButton.correctIconRes = R.drawable.ic_answer_correct
            // Marks the correct-answer icon as pending; invalidate forces a redraw so the icon and
            // text appear.
            multipleChoiceButton.iconPending = true
            multipleChoiceButton.invalidate()
        }

        // Fill item details
        bindCourseItem(courseItem)

        // Initialize view pager. Start on the first sentence if there are any.
        this.startPosition = if (!sentenceList.isEmpty()) 1 else 0
        // Position 0 is the header page and position n is sentenceList[n-1], the same mapping
        // getContentForPosition uses.
        pagerAdapter = SentencePagerAdapter(this, sentenceList).apply {
            headerView = courseItemView
            notifyDataSetChanged()
            // Runs when the adapter reports it is finished; with animations enabled it sets
            // animating, which also nulls titleResId, hides the controls and plays the sequence.
            onFinished = {
                // The page starts hidden and fades in, unless study animations are off.
                if (StudyPreference.enableStudyAnimations.value as Boolean) {
                    animating = true
                    setControlsVisible(false)
                    animationSequence.play()
                }
            }
        }

        viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // Removes any listener left on the pager before the adapter and start page are set, so
        // setting currentItem does not reach an old listener.
        viewPager.clearOnPageChangeListeners()
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = this.startPosition

        // On restore the listener is added in onRestoreInstanceState instead, so either path
        // attaches exactly one.
        if (savedInstanceState == null) {
            viewPager.addOnPageChangeListener(PagerPageChangeListener(this))
        }

        // Show view pager page indicators
        val indicator: SpringDotsIndicator = view.findViewById(R.id.page_indicator)
        indicator.setViewPager(viewPager)

        // With no sentences the pager holds only the header page, so the dots are hidden.
        if (sentenceList.isEmpty()) {
            indicator.setVisibility(View.GONE)
        }

        contentContainer.setOnClickListener(PremiumActionClickListener(this, 3))

        mPlayer = StudyUtils.getPlaybackRate()
    }

    fun refreshItems() {
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * Position 0 or below returns the session's current course item; position n returns sentence
     * n-1, or null past the end. For example, position 2 gives sentences[1], and position 5 with
     * three sentences gives null.
     */
    fun getContentForPosition(position: Int): ContentRetrievable? {
        if (position <= 0) {
            return studyActivity.quizSession.currentCourseItem
        } else {
            return pagerAdapter.sentences.getOrNull(position - 1)
        }
    }

    override fun playContent(
        content: ContentRetrievable,
        position: Int,
        imageLoader: ImageLoader,
    ) {
        a_2.e(content, position, imageLoader)
    }

    override fun playContentWith(
        content: ContentRetrievable,
        playbackRate: PlaybackRate,
        imageLoader: ImageLoader,
    ) {
        a_2.f(content, playbackRate, imageLoader)
    }

    /**
     * Called from onViewCreated and again when a sentence display preference changes, so every
     * branch sets visibility explicitly in both directions.
     */
    fun bindCourseItem(item: CourseItem) {
        val cueText = item.text
        cueTextView.text = cueText

        val cueTextLanguage = item.language
        val answerTextLanguage = item.responseLanguage
        a_2.i(this, cueTextLanguage, answerTextLanguage, cueTextView, transliterationTextView, responseTextView)

        // Determine if transliteration should be visible
        val transliterationText = item.transliteration!!
        if (transliterationText.length > 0 && transliterationText != cueText) {
            transliterationTextView.text = transliterationText
            transliterationTextView.visibility = View.VISIBLE
        } else {
            // Transliteration may be missing or equal to cue
            transliterationTextView.visibility = View.GONE
        }

        val transcription = item.transcription
        if (transcription != null && !transcription.isEmpty()) {
            // A transcription "abc" is shown as "/abc/".
            transcriptionTextView.text = "/" + transcription + "/"
            transcriptionTextView.visibility = View.VISIBLE
        } else {
            // Transcription may be missing
            transcriptionTextView.visibility = View.GONE
        }

        responseTextView.text = item.responseText

        val pos: String? = item.partOfSpeech
        // The label comes from QuizUtils; a null or empty label hides the view and sets the
        // response width to 0.
        val partOfSpeech: String? = QuizUtils.getPartOfSpeechLabel(studyActivity, pos)
        if (TextUtils.isEmpty(partOfSpeech)) {
            partOfSpeechTextView.visibility = View.GONE

            DensityUtils.setWidth(responseTextView, 0)
        } else {
            partOfSpeechTextView.text = partOfSpeech
            partOfSpeechTextView.visibility = View.VISIBLE

            // The width passed is the label's measured text width, truncated by toInt (42.7
            // becomes 42), plus DensityUtils.getWidth of the label view; if the activity is not
            // alive it falls back to 0.
            if (ActivityChecks.isActivityAlive(studyActivity)) {
                val partOfSpeechWidth: Int =
                    (partOfSpeech?.let { partOfSpeechTextView.paint.measureText(it) } ?: 0.0f).toInt()

                DensityUtils.setWidth(responseTextView, partOfSpeechWidth + DensityUtils.getWidth(partOfSpeechTextView))
            } else {
                DensityUtils.setWidth(responseTextView, 0)
            }
        }

        // If the item is Japanese, give option to view character information.
        showCharacterViewerButton.visibility = if (item.language == "ja") View.VISIBLE else View.GONE
        // A new listener replaces the previous one on every bind, so repeated binds do not stack
        // handlers.
        showCharacterViewerButton.setOnClickListener(PremiumActionClickListener(this, 1))
    }

    /**
     * Returns true for the four handled buttons. HARD and EASY set the result type before ending
     * the session; NEXT ends it without changing the type; OPTIONS only opens the dialog; any
     * other type goes to the superclass.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        val activity = studyActivity

        when (type) {
            StudyNavigationBar.StudyButtonType.HARD -> {
                activity.quizSession.currentResult.resultType = StudyItemResult.ResultType.HARD
                activity.quizSession.endSession()
                return true
            }
            StudyNavigationBar.StudyButtonType.EASY -> {
                activity.quizSession.currentResult.resultType = StudyItemResult.ResultType.EASY
                activity.quizSession.endSession()
                return true
            }
            StudyNavigationBar.StudyButtonType.OPTIONS -> {
                DialogHelper.showDialog(activity, StudyOptionsDialogFragment(), "dialog:StudyOptionsDialogFragment")
                return true
            }
            StudyNavigationBar.StudyButtonType.NEXT -> {
                activity.quizSession.endSession()
                return true
            }
            else -> return super.handleButtonClick(type)
        }
    }

    override fun setText2(view: TextView, text: String?) {
        a_2.h(view, text)
    }

    /**
     * Only task id 10 ends the session; other started tasks are ignored.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskStartedEvent) {
        if (event.taskId == 10) {
            studyActivity.quizSession.endSession()
        }
    }

    override fun handleBackPressed(): Boolean {
        DebugLog.trace()
        return super.handleBackPressed()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.menu_help, menu)
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val activity = studyActivity

        // Help refreshes the pages, then passes the current item and three Q&A entries to the
        // dialog: one for this screen and two general ones.
        if (id == R.id.menu_help) {
            refreshItems()

            // Show screen help dialog
            val courseItem = activity.quizSession.currentCourseItem
            val qaItems: ArrayList<HelpQa> =
                arrayListOf(
                    HelpQa(
                        AnalyticsHelper.getString(R.string.study_help_correct_screen_q1),
                        AnalyticsHelper.getString(R.string.study_help_correct_screen_a1),
                        12,
                    ),
                    StudyHelpEntries.studyHelpGeneral1,
                    StudyHelpEntries.studyHelpGeneral2,
                )
            val dialog = StudyHelpDialogFragment()
            var args = Bundle()
            args.putParcelable("args:content", courseItem)
            args.putParcelableArrayList("args:qaItems", StudyUtils.toArrayList(qaItems))
            dialog.setArguments(args)
            DialogHelper.showDialog(activity, dialog, "dialog:StudyHelpDialogFragment")
            return true
        } else if (id == R.id.menu_settings) {
            // The preference dialog lists ten preferences; on dismissal, only changes to the three
            // sentence display keys cause a rebind here.
            refreshItems()

            val fragment = StudyPreferencesDialog()
            val showPrefs =
                listOf<StudyPreference<*>>(
                    StudyPreference.showSentenceTranslations,
                    StudyPreference.showSentenceTransliterations,
                    StudyPreference.showSentenceImages,
                    StudyPreference.autoPlayContentAudio,
                    StudyPreference.enableStudyAnimations,
                    StudyPreference.playbackRate,
                    StudyPreference.slowSoundTrigger,
                    StudyPreference.enableSoundEffects,
                    StudyPreference.enableTypingSound,
                    StudyPreference.enableQuizFeedback,
                )
            val args = Bundle()
            // Stored as a Serializable ArrayList under "args:preferences"; the help dialog instead
            // uses parcelables.
            args.putSerializable("args:preferences", StudyUtils.toArrayList(showPrefs))
            fragment.setArguments(args)
            DialogHelper.showDialog(activity, fragment, "dialog:StudySettingsDialog")
            return true
        }

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.screen_view_correct, container, false)

    /**
     * Stops sound effects and content audio, so playback does not continue after the screen leaves
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Register the page listener after restoring the current page.
        viewPager.onRestoreInstanceState(savedInstanceState.getParcelable<Parcelable>(PAGER_STATE_KEY))
        viewPager.addOnPageChangeListener(PagerPageChangeListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The pager state is read back in onRestoreInstanceState; the other three keys are read in
        // onViewCreated. The list is copied into an ArrayList because putParcelableArrayList takes
        // only that type.
        outState.putParcelable(PAGER_STATE_KEY, viewPager.onSaveInstanceState())
        outState.putParcelable(COURSE_ITEM_KEY, courseItem)
        outState.putParcelable(SENTENCE_KEY, sentence)
        outState.putParcelableArrayList(SENTENCE_LIST_KEY, ArrayList(sentenceList))
    }

    /**
     * KEEP_LEARNING submits the current result's content id without ending the session;
     * MARK_INCORRECT sets INCORRECT and then ends it.
     */
    fun onEventMainThread(event: StudyOptionsDialogFragment.StudyOptionSelectedEvent) {
        when (event.option) {
            StudyOptionsDialogFragment.StudyOption.KEEP_LEARNING -> {
                val resultArray = intArrayOf(studyActivity.quizSession.currentResult.contentId)
                studyActivity.quizSession.submitMemories("items", true, *resultArray)
            }
            StudyOptionsDialogFragment.StudyOption.MARK_INCORRECT -> {
                studyActivity.quizSession.currentResult.resultType = StudyItemResult.ResultType.INCORRECT
                studyActivity.quizSession.endSession()
            }
        }
    }

    override fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        super.onEventMainThread(event)

        // Refresh study UI if any relevant preferences changed.
        val showSpeakerKeys =
            listOf(
                StudyPreference.showSentenceTranslations.key,
                StudyPreference.showSentenceTransliterations.key,
                StudyPreference.showSentenceImages.key,
            )
        // Only the translation, transliteration and image settings trigger a rebind of the header
        // and a page refresh; other changed keys, such as playback rate, do not.
        if (StudyUtils.containsAny(event.changedKeys, showSpeakerKeys)) {
            // Refresh item content
            bindCourseItem(courseItem)
            pagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState, onViewCreated and onRestoreInstanceState; each
     * reader must use the same key as the writer.
     */
    companion object {
        private val PAGER_STATE_KEY = "key:ViewPagerState"
        private val COURSE_ITEM_KEY = "key:CourseItem"
        private val SENTENCE_KEY = "key:Sentence"
        private val SENTENCE_LIST_KEY = "key:SentenceList"
    }
}
