/*
 * Runs the recall step of a study quiz. It shows a cue for the current course item or sentence,
 * asks whether the learner remembers it, and sends the answer on to the next screen. onViewCreated
 * inflates a header item view, hands it to a SentencePagerAdapter and looks up its child views. It
 * takes the current sentence from the quiz or from saved state. onStart plays audio once per fresh
 * screen, picks the title, switches content groups through setLayoutMode and fills texts through
 * bindRecallText or inline code. It then loads sentence pages only for the reverse-spelling quiz.
 * handleButtonClick closes the recall on the shared quiz result and moves on, onPause stops all
 * audio, and the saved state carries the pager position and the current sentence.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.documentfile.provider.h
import androidx.documentfile.provider.i
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.IKnowSessionManager
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.utils.getSidePadding
import com.mivirio.iknow.utils.setMinHeightKeepingAspectRatio
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.adapters.ActionClickListener
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import app.module.ActivityChecks
import com.mivirio.iknow.utils.DateUtils
import androidx.documentfile.provider.u
import markup.toStyledText
import adapter.SentencePagerAdapter
import util.StudyUtils

/**
 * A StudyScreen responsible for response from recall
 */
class RecallScreen(activity: StudyActivity) : StudyScreen(activity), TextBinder {

    val supportsSwipe: Boolean = true

    val supportsNavigation: Boolean = true

    override val screenType: ScreenType = ScreenType.IKnowRecall

    /**
     * The cast throws ClassCastException if the activity's session is not an IKnowSessionManager,
     * so this screen only works under that session type.
     */
    override val quiz: QuizSession = activity.quizSession as IKnowSessionManager

    /**
     * Created with the screen; its header view is set in onViewCreated and its sentence list is
     * replaced on every onStart.
     */
    private val pagerAdapter = SentencePagerAdapter()

    /**
     * Both are assigned at the end of onViewCreated; the state save and restore methods read
     * viewPager, so they must run after the view exists.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var pageIndicator: SpringDotsIndicator

    /**
     * Each of these is looked up from the inflated header item view in onViewCreated. Touching one
     * before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var recallItemView: View
    internal lateinit var contentContainer: View
    internal lateinit var warningIconView: ImageView
    internal lateinit var titleTextView: TextView
    internal lateinit var soundIconView: ImageView
    internal lateinit var dividerView: View
    internal lateinit var dividedGroup: View
    internal lateinit var dividedSentenceGroup: View
    internal lateinit var centerTextContainer: View
    /**
     * Set from the quiz on a fresh create or from the "key:Sentence" bundle entry on restore. Only
     * recall kinds 3 and 7 read it.
     */
    internal var currentSentence: Sentence? = null

    /**
     * Gates the one-time audio in onStart, so a later onStart does not replay it. It is set to
     * false after a restore from saved state.
     */
    private var isFirstShow = true

    /**
     * A back press hides the keyboard and is left to the activity.
     */
    override fun handleBackPressed(): Boolean {
        DateUtils.hideKeyboard(studyActivity.window.decorView)
        return false
    }

    /**
     * YES is the confirm button and NO the left button; these are the two types handleButtonClick
     * acts on.
     */
    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() {
        return StudyNavigationBar.StudyButtonType.YES
    }

    override val leftButtonType: StudyNavigationBar.StudyButtonType get() {
        return StudyNavigationBar.StudyButtonType.NO
    }

    /**
     * finishRecall runs on the current result for every button type, even the ones that end by
     * returning false.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        val result = quiz.currentResult
        result.finishRecall()
        when (type) {
            StudyNavigationBar.StudyButtonType.YES -> {
                // Only screen values 3 and 4 open another screen. Any other value leaves the
                // screen in place, but the click is still reported as handled.
                val screen = quiz.currentQuiz.screen
                when (screen) {
                    3 -> studyActivity.showScreen(ScreenType.IKnowMultipleChoice)
                    4 -> studyActivity.showScreen(ScreenType.IKnowSpell)
                }
                return true
            }

            StudyNavigationBar.StudyButtonType.NO -> {
                // The yield outcome is written to the shared result before the study-item screen
                // opens, so that screen sees the learner did not recall the item.
                result.resultType = StudyItemResult.ResultType.YIELD_ON_RECALL
                studyActivity.showScreen(ScreenType.IKnowStudyItem)
                return true
            }

            else -> {
                return false
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val courseId = quiz.currentCourseItem.courseId
        val quizType = quiz.currentQuiz
        // Recall 1 plays the item audio when the auto-play preference is on and the recall effect
        // when it is off. Kinds 2, 3, 4 and 6 play only the effect, kind 5 always plays the item
        // audio and kind 7 plays the sentence audio. A missing sound is passed on as an empty
        // string, not null, so playSound sends it to AudioManager2 rather than to the effect.
        if (isFirstShow) {
            isFirstShow = false
            when (quizType.recall) {
                1 -> {
                    val autoPlay = StudyPreference.autoPlayContentAudio.value
                    if (autoPlay) {
                        playSound(courseId, quiz.currentCourseItem.sound ?: "")
                    }
                    else {
                        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
                    }
                }

                2, 3, 4, 6 -> {
                    SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
                }

                5 -> {
                    playSound(courseId, quiz.currentCourseItem.sound ?: "")
                }

                7 -> {
                    val itemSentence = quiz.currentItem.sentence
                    playSound(courseId, if (itemSentence == null) "" else itemSentence.sound)
                }
            }
        }

        val currentQuiz = quiz.currentQuiz
        val item = quiz.currentCourseItem

        // The header view is reused across onStart calls, and setSoundTouchListener may show the
        // warning or attach a click listener. Clearing them here stops a previous quiz's state
        // from leaking into this one.
        warningIconView.visibility = View.GONE
        contentContainer.setOnTouchListener(null)
        contentContainer.setOnClickListener(null)
        soundIconView.setOnTouchListener(null)

        val recall = currentQuiz.recall
        val screen = currentQuiz.screen
        // Recall is checked first; screen is consulted only when recall is not 2, 3, 4, 5 or 7.
        // For example, recall 6 with screen 4 gives the spell message, while recall 3 with screen
        // 4 gives the missing message.
        val message = when {
            recall == 2 -> R.string.study_recall_message_know
            recall == 3 -> R.string.study_recall_message_missing
            recall == 4 -> R.string.study_recall_message_characters
            recall == 5 -> R.string.study_recall_message_know
            recall == 7 -> R.string.study_recall_message_missing
            screen == 4 -> R.string.study_recall_message_spell
            else -> R.string.study_recall_message_know
        }
        titleTextView.setText(message)

        // Kinds 1, 2, 4 and 6 go through bindRecallText (layout mode 0). Kind 3 uses mode 1, kind
        // 5 uses mode 3 with only the sound icon, and kind 7 uses mode 2 with centered text.
        when (currentQuiz.recall) {
            1 -> {
                // The cue is the item text plus transliteration, and the answer slot shows "?". A
                // tap on the content plays the item sound if it is cached.
                bindRecallText(item.text, item.transliteration, null, item.language, item.responseLanguage)
                setSoundTouchListener(contentContainer, quiz.currentCourseItem.sound ?: "")
            }

            // Only the response text is shown, so the cue slot becomes a "?".
            2 -> bindRecallText(null, null, quiz.currentCourseItem.responseText, item.language, item.responseLanguage)

            3 -> {
                // toStyledText may return a Spannable; the type is checked below to choose the
                // TextView buffer type.
                val qSentence = currentSentence?.text?.toStyledText() ?: ""
                val aSentence = currentSentence?.responseText

                val qLanguage = currentSentence?.language ?: ""
                val aLanguage = currentSentence?.responseLanguage ?: ""

                val questionTextTop = recallItemView.findViewById<TextView>(R.id.recall_sentence_top)
                val questionTextBottom = recallItemView.findViewById<TextView>(R.id.recall_sentence_bottom)

                // Resets line spacing to no extra space and a multiplier of 1, so spacing left by
                // an earlier state does not carry over.
                for (textView in arrayOf(questionTextTop, questionTextBottom)) {
                    textView.setLineSpacing(0f, 1f)
                }

                setLayoutMode(1)

                questionTextTop.h(qLanguage)
                questionTextBottom.h(aLanguage)

                // A blank side becomes a centered "?" at the question-mark size; a filled side is
                // start-aligned at sentence size. With no current sentence, both halves show "?".
                if (qSentence.isBlank()) {
                    questionTextTop.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size))
                    questionTextTop.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
                    questionTextTop.text = "?"
                }
                else {
                    questionTextTop.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_page_sentence_text_size))
                    questionTextTop.gravity = (Gravity.START or Gravity.BOTTOM)
                    if (qSentence is Spannable) questionTextTop.setText(qSentence, TextView.BufferType.SPANNABLE) else questionTextTop.setText(qSentence)
                }

                if (aSentence.isNullOrBlank()) {
                    questionTextBottom.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size))
                    questionTextBottom.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.TOP)
                    questionTextBottom.text = "?"
                }
                else {
                    questionTextBottom.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_page_sentence_translation_text_size))
                    questionTextBottom.gravity = (Gravity.START or Gravity.TOP)
                    if (qSentence is Spannable) questionTextBottom.setText(aSentence, TextView.BufferType.SPANNABLE) else questionTextBottom.setText(aSentence)
                }
            }

            // The cue is the transliteration alone, with no second cue line and no answer text.
            4 -> bindRecallText(item.transliteration, null, null, item.language, item.responseLanguage)

            5 -> {
                setLayoutMode(3)
                setSoundTouchListener(contentContainer, quiz.currentCourseItem.sound ?: "")
            }

            // The cue is the item text without transliteration, and the answer slot shows "?".
            6 -> bindRecallText(item.text, null, null, item.language, item.responseLanguage)

            7 -> {
                val centerText = currentSentence?.text?.toStyledText() ?: ""
                val centerTransliteration = currentSentence?.transliteration?.toStyledText() ?: ""
                val centerLanguage = currentSentence?.language ?: ""

                val centerTextView = recallItemView.findViewById<TextView>(R.id.recall_center_text)
                centerTextView.setOnTouchListener(null)
                val centerTransliterationView = recallItemView.findViewById<TextView>(R.id.recall_center_transliteration)

                for (textView in arrayOf(centerTextView, centerTransliterationView)) {
                    textView.setLineSpacing(0f, 1f)
                }

                setLayoutMode(2)

                // The transliteration shows only when it is non-blank and differs from the text.
                // If both are the same string, the second view is cleared instead.
                val showCenterTransliteration = centerTransliteration.isNotBlank() && centerText != centerTransliteration

                centerTextView.h(centerLanguage)
                centerTransliterationView.h(centerLanguage)

                // A blank sentence shows a lone "?" and empties the transliteration view.
                if (centerText.isBlank()) {
                    centerTextView.gravity = (Gravity.START or Gravity.TOP)
                    centerTextView.text = "?"
                    centerTransliterationView.setText("")
                }
                else {
                    centerTextView.gravity = (Gravity.START or Gravity.TOP)
                    if (centerText is Spannable) centerTextView.setText(centerText, TextView.BufferType.SPANNABLE) else centerTextView.setText(centerText)

                    if (showCenterTransliteration) {
                        centerTransliterationView.gravity = (Gravity.START or Gravity.TOP)
                        if (centerText is Spannable) centerTransliterationView.setText(centerTransliteration, TextView.BufferType.SPANNABLE) else centerTransliterationView.setText(centerTransliteration)
                    }
                    else {
                        centerTransliterationView.setText("")
                    }
                }

                // let sees the nullable sentence, so a missing sentence yields an empty sound name
                // rather than a crash.
                setSoundTouchListener(contentContainer, currentSentence.let { if (it != null) it.sound else "" })
            }
        }

        // Sentence pages are loaded only for ReverseSpelling with at least one sentence. Otherwise
        // the list is emptied and the indicator is set INVISIBLE, so it keeps its layout space.
        val sentences = item.sentences
        val realSentences = sentences?.toList() ?: emptyList()
        when (currentQuiz) {
            QuizSequencer.Quiz.ReverseSpelling -> {
                if (realSentences.isNotEmpty()) {
                    pagerAdapter.setSentences(realSentences, true)
                    pageIndicator.visibility = View.VISIBLE
                }
                else {
                    pagerAdapter.setSentences(emptyList(), true)
                    pageIndicator.visibility = View.INVISIBLE
                }
            }
            else -> {
                pagerAdapter.setSentences(emptyList(), true)
                pageIndicator.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // host attaches the view.
        val view = inflater.inflate(R.layout.screen_view_recall, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item view that the pager shows as its header view
        recallItemView = LayoutInflater.from(studyActivity).inflate(R.layout.screen_view_recall_item_view, (view as ViewGroup), false)
        contentContainer = recallItemView.findViewById(R.id.content_container)

        // Hidden until setSoundTouchListener finds an uncached sound; a click forwards action 2
        // with this screen to ActionClickListener.
        warningIconView = recallItemView.findViewById<ImageView>(R.id.warning_icon).apply {
            visibility = View.GONE
            setOnClickListener(ActionClickListener(this@RecallScreen, 2))
        }
        dividedGroup = recallItemView.findViewById(R.id.recall_divided_group)
        dividedSentenceGroup = recallItemView.findViewById(R.id.recall_divided_sentence_group)
        centerTextContainer = recallItemView.findViewById(R.id.center_text_container)
        titleTextView = recallItemView.findViewById(R.id.recall_title)
        dividerView = recallItemView.findViewById(R.id.divider)
        soundIconView = recallItemView.findViewById(R.id.recall_sound_icon)

        // On a fresh create, the sentence comes from the quiz and the result is marked as shown
        // once. On recreation, the saved sentence is used and isFirstShow stops the audio from
        // replaying.
        if (savedInstanceState == null) {
            isFirstShow = true
            currentSentence = quiz.currentItem.sentence

            quiz.currentResult.markAsShown()
        }
        else {
            isFirstShow = false
            currentSentence = savedInstanceState.getParcelable<Sentence>("key:Sentence")
        }
        // The header must be set and the adapter notified before the adapter is attached to the
        // pager below.
        pagerAdapter.headerView = recallItemView
        pagerAdapter.notifyDataSetChanged()

        viewPager = (view.findViewById(R.id.view_pager) as ViewPager).also { it.adapter = pagerAdapter }
        // The indicator is bound after the pager has its adapter, so it can read the page count.
        pageIndicator = view.findViewById<SpringDotsIndicator>(R.id.page_indicator).also { it.setViewPager(viewPager) }
    }

    override fun onPause() {
        super.onPause()

        // Stops both the effect player and the item audio, so no sound keeps playing after the
        // screen leaves the foreground.
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Reads the pager state under the same key that onSaveInstanceState writes.
        viewPager.onRestoreInstanceState(savedInstanceState?.getParcelable<Parcelable>("key:ViewPagerState"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys must match the ones read in onRestoreInstanceState and in onViewCreated.
        outState?.putParcelable("key:ViewPagerState", viewPager.onSaveInstanceState())
        outState?.putParcelable("key:Sentence", currentSentence)
    }

    /**
     * A null name plays the recall effect. Any other name is handed to AudioManager2 with the
     * course id, the study playback rate and a RecallSoundListener for this screen.
     */
    internal fun playSound(courseId: Int, sound: String?) {
        if (sound == null) {
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
        }
        else {
            AudioManager2.play(sound, courseId, StudyUtils.getPlaybackRate(), RecallSoundListener(this))
        }
    }

    /**
     * The transliteration view is hidden on every call, and bindRecallText may show it again. Each
     * mode from 0 to 3 makes one content group visible; modes 0 and 1 also show the divider. Any
     * other value leaves the groups as they were.
     */
    internal fun setLayoutMode(mode: Int) {
        recallItemView.findViewById<TextView>(R.id.recall_transliteration).visibility = View.GONE

        when (mode) {
            0 -> {
                dividedGroup.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
                dividedSentenceGroup.visibility = View.GONE
                centerTextContainer.visibility = View.GONE
                soundIconView.visibility = View.GONE
            }

            1 -> {
                dividedSentenceGroup.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
                dividedGroup.visibility = View.GONE
                centerTextContainer.visibility = View.GONE
                soundIconView.visibility = View.GONE
            }

            2 -> {
                centerTextContainer.visibility = View.VISIBLE
                dividerView.visibility = View.GONE
                dividedGroup.visibility = View.GONE
                dividedSentenceGroup.visibility = View.GONE
                soundIconView.visibility = View.GONE
            }

            3 -> {
                soundIconView.visibility = View.VISIBLE
                dividedGroup.visibility = View.GONE
                dividedSentenceGroup.visibility = View.GONE
                centerTextContainer.visibility = View.GONE
                dividerView.visibility = View.GONE
            }
        }
    }

    /**
     * A null sound returns with nothing changed. If the asset is cached under the course id as a
     * string, the view gets a click listener that plays it. If not, only the warning icon is shown
     * and the view stays silent.
     */
    internal fun setSoundTouchListener(view: View, sound: String?) {
        if (sound == null) {
            return
        }

        val courseId = quiz.currentCourseItem.courseId
        if (AssetCacheHelper.isAssetCached(sound, courseId.toString())) {
            view.setOnClickListener(MediaPlayClickListener(sound, courseId))
        }
        else {
            warningIconView.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the mode-0 layout: a cue above, an optional transliteration and the answer below. Each
     * blank slot becomes a "?" at the question-mark size.
     */
    private fun bindRecallText(
        qTextData: String?,
        qTranslationData: String?,
        aTextData: String?,
        qLanguage: String,
        aLanguage: String,
    ) {
        val qText = recallItemView.findViewById<TextView>(R.id.recall_text_top)
        val qTranslation = recallItemView.findViewById<TextView>(R.id.recall_transliteration)
        val aText = recallItemView.findViewById<TextView>(R.id.recall_text_bottom)
        val partOfSpeech = recallItemView.findViewById<TextView>(R.id.recall_part_of_speech)

        for (textView in arrayOf(qText, qTranslation, aText)) {
            textView.setLineSpacing(0f, 1f)
        }

        setLayoutMode(0)

        i(qLanguage, aLanguage, qText, qTranslation, aText)

        if (qTextData.isNullOrBlank()) {
            qText.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size))
            qText.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            qText.text = "?"
        }
        else {
            qText.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_item_screen_page_item_cue_text_size))
            qText.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            if (qTextData is Spannable) qText.setText(qTextData, TextView.BufferType.SPANNABLE) else qText.setText(qTextData)

            // Reached only when the cue is non-blank. The transliteration is hidden when it is
            // blank or equal to the cue; for example, a cue and transliteration that are the same
            // word show just once.
            if (qTranslationData.isNullOrBlank() || qTranslationData == qTextData) {
                qTranslation.setText("")
                qTranslation.visibility = View.GONE
            }
            else {
                qTranslation.visibility = View.VISIBLE
                qTranslation.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.TOP)
                if (qTextData is Spannable) qTranslation.setText(qTranslationData, TextView.BufferType.SPANNABLE) else qTranslation.setText(qTranslationData)
            }
        }

        if (aTextData.isNullOrBlank()) {
            aText.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size))
            aText.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            aText.text = "?"
        }
        else {
            aText.u(studyActivity.resources.getDimensionPixelSize(R.dimen.study_item_screen_page_item_response_text_size))
            aText.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            if (qTextData is Spannable) aText.setText(aTextData, TextView.BufferType.SPANNABLE) else aText.setText(aTextData)
        }

        // On tablets, the answer's minimum height comes from the label's measured width plus its
        // side padding. For example, a label 80 px wide with 24 px of padding gives 104. With no
        // label, or on phones, it is 0.
        val partOfSpeechText = QuizUtils.getPartOfSpeechLabel(
            studyActivity,
            quiz.currentCourseItem.partOfSpeech
        )
        if (partOfSpeechText.isNullOrBlank()) {
            partOfSpeech.visibility = View.GONE

            aText.setMinHeightKeepingAspectRatio(0)
        }
        else {
            partOfSpeech.text = partOfSpeechText
            partOfSpeech.visibility = View.VISIBLE

            if (ActivityChecks.isTablet(studyActivity)) {
                val textWidth = partOfSpeech.paint.measureText(partOfSpeechText).toInt()
                val buffer = partOfSpeech.getSidePadding()
                aText.setMinHeightKeepingAspectRatio(textWidth + buffer)
            }
            else {
                aText.setMinHeightKeepingAspectRatio(0)
            }
        }
    }

    /**
     * Fulfils TextBinder by passing the view and language straight to h.
     */
    override fun setText2(view: TextView, language: String?) {
        view.h(language)
    }
}
