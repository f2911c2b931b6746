/*
 * Shows the result of one sentence-trainer quiz round: the sentence with its transliteration,
 * translation and image, the learner's answer (as a read-only spell field or as word pills),
 * attempt and hint counters, and a correct, almost or wrong icon. onViewCreated finds the views
 * and fills the sentence, answer and counters either from the session or from saved state; onStart
 * then plays feedback sounds on a first display only and calls updateViews. updateViews is also
 * called again when display preferences change. The navigation buttons and dialog events send the
 * learner back to the quiz, remove the item or end the session through the shared session manager.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.documentfile.provider.a_2
import analytics.AnalyticsHelper
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.SkipItemDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpEntries
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.ContentRetrievable
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.ConcealableContentTextView
import com.mivirio.iknow.view.FlowLayout
import com.mivirio.iknow.view.SentenceBuilderWordView
import com.mivirio.iknow.view.SentenceTrainerAttemptCounter
import com.mivirio.iknow.view.SentenceTrainerHintCounter
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.StudyNavigationBar
import logging.DebugLog
import util.StudyUtils

/**
 * Lifecycle order matters: onViewCreated sets the lateinit sentence and views, so onStart,
 * updateViews and onSaveInstanceState can only run after it.
 */
class SentenceTrainerResultScreen(activity: StudyActivity) : StudyScreen(activity), MediaPlaybackHost, TextBinder {
    /**
     * Read through isTimerEnabled, so the timer flag is always true here.
     */
    @JvmField
    val hasPrimaryButton = true

    /**
     * Read through isKeyboardEnabled, so the keyboard flag is always true here.
     */
    @JvmField
    val hasSecondaryButton = true

    @JvmField
    val resultScreenType: ScreenType.SentenceTrainerResult = ScreenType.SentenceTrainerResult

    /**
     * The "as" cast throws ClassCastException when the activity's quiz session is any other type,
     * so this screen needs a sentence-trainer session.
     */
    @JvmField
    val sessionManager: SentenceTrainerSessionManager = activity.quizSession as SentenceTrainerSessionManager

    @JvmField
    var playbackRate: PlaybackRate = StudyUtils.getPlaybackRate()

    @JvmField
    var spellAnswer: String = ""

    /**
     * True on a first display and false after a restore, so the correct/incorrect sound and audio
     * auto-play run once rather than on every recreation.
     */
    @JvmField
    var isNewSession = true

    lateinit var sentence: Sentence

    /**
     * Starts as the session's mistake count; a value above zero turns a correct answer's icon into
     * the "almost" icon.
     */
    @JvmField
    var attemptCount = 0

    @JvmField
    var hintCount = 0

    lateinit var contentContainer: View
    lateinit var spellFieldView: SpellField
    lateinit var answerFlowLayout: FlowLayout
    lateinit var sentenceTextView: TextView
    lateinit var sentenceTransliterationView: ConcealableContentTextView
    lateinit var dividerView: View
    lateinit var sentenceTranslationView: ConcealableContentTextView
    lateinit var sentenceImageView: ImageView
    lateinit var answerIconView: ImageView
    lateinit var attemptsCounter: SentenceTrainerAttemptCounter
    lateinit var hintsCounter: SentenceTrainerHintCounter
    lateinit var progressView: ProgressBar

    override fun getPlayer(): PlaybackRate = playbackRate

    override fun setPlayer(mediaPlayer: PlaybackRate) {
        this.playbackRate = mediaPlayer
    }

    override fun playContent(content: ContentRetrievable, index: Int, loader: ImageLoader) {
        a_2.e(content, index, loader)
    }

    override fun playContentWith(content: ContentRetrievable, rate: PlaybackRate, loader: ImageLoader) {
        a_2.f(content, rate, loader)
    }

    override fun setText2(view: TextView, language: String?) {
        a_2.h(view, language)
    }

    override val confirmButtonType get() = StudyNavigationBar.StudyButtonType.PLAIN_NEXT
    override val leftButtonType get() = StudyNavigationBar.StudyButtonType.REDO
    override val rightButtonType get() = StudyNavigationBar.StudyButtonType.REMOVE

    override val isKeyboardEnabled get() = hasSecondaryButton
    override val screenType: ScreenType get() = resultScreenType
    override val quiz: QuizSession get() = sessionManager
    override val isTimerEnabled get() = hasPrimaryButton
    override val progressSteps get() = 2
    override val isCustomScreen get() = true

    override fun handleBackPressed(): Boolean {
        // Always returns false, so the activity handles the back press.
        DebugLog.reset()
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_help, menu)
        menuInflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup, bundle: Bundle?): View =
        layoutInflater.inflate(R.layout.screen_view_sentence_trainer_result, viewGroup, false)

    override fun onStart() {
        super.onStart()
        // A restored screen skips both sounds and auto-play but still redraws its views.
        if (isNewSession) {
            if (sessionManager.lastAnswerCorrect) {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_CORRECT, true)
            } else {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_INCORRECT, true)
            }
            // The preference value is cast to Boolean, so it must hold a Boolean or this line
            // throws.
            if (StudyPreference.autoPlayContentAudio.value as Boolean) {
                a_2.E(this, sentence, 4)
            }
        }
        updateViews()
    }

    fun onContentClicked() {
        // A null trigger is neither "disable" nor "long_press", so it takes the first branch.
        // Example: "long_press" or "disable" skips that branch and reaches the call with 6
        // instead.
        val trigger = StudyPreference.slowSoundTrigger.value as String?
        if (trigger != "disable" && trigger != "long_press") {
            a_2.g(this, sentence)
            return
        }
        a_2.E(this, sentence, 6)
    }

    fun onContentLongClicked(): Boolean {
        // Long press plays the sentence slowly only when that trigger is chosen
        if (StudyPreference.slowSoundTrigger.value as String? == "long_press") {
            a_2.F(this, sentence, StudyUtils.slowPlaybackRate)
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val menuId = menuItem.itemId
        if (menuId != R.id.menu_help) {
            if (menuId != R.id.menu_settings) {
                return false
            }
            // Eight preferences are offered, but only the three display keys make the screen
            // redraw when the dialog closes.
            val preferences = listOf(
                    StudyPreference.showSentenceTranslations,
                    StudyPreference.showSentenceTransliterations,
                    StudyPreference.showSentenceImages,
                    StudyPreference.autoPlayContentAudio,
                    StudyPreference.playbackRate,
                    StudyPreference.slowSoundTrigger,
                    StudyPreference.enableQuizFeedback,
                    StudyPreference.enableSoundEffects
            )
            val bundle = Bundle()
            bundle.putSerializable("args:preferences", StudyUtils.toArrayList(preferences))
            val preferencesDialog = StudyPreferencesDialog()
            preferencesDialog.arguments = bundle
            // The tag names the dialog for the dialog helper.
            DialogHelper.showDialog(studyActivity, preferencesDialog, "dialog:StudySettingsDialog")
            return true
        }
        val content = sessionManager.currentSentence
        val helpItems = arrayListOf(
                StudyHelpEntries.studyHelpGeneral1,
                StudyHelpEntries.studyHelpGeneral2
        )
        val bundle = Bundle()
        // The current sentence may be null here; it is passed as the help content as is.
        bundle.putParcelable("args:content", content)
        bundle.putParcelableArrayList("args:qaItems", StudyUtils.toArrayList(helpItems))
        val helpDialog = StudyHelpDialogFragment()
        helpDialog.arguments = bundle
        DialogHelper.showDialog(studyActivity, helpDialog, "dialog:StudyHelpDialogFragment")
        return true
    }

    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The sentence, spell answer and both counters are saved, and onViewCreated reads them back.
        bundle.putParcelable("key:Sentence", sentence)
        bundle.putString("key:SpellAnswer", spellAnswer)
        bundle.putInt("key:AttemptCount", attemptCount)
        bundle.putInt("key:HintCount", hintCount)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        contentContainer = view.findViewById(R.id.content_container)
        attemptsCounter = view.findViewById(R.id.attempt_counter)
        hintsCounter = view.findViewById(R.id.hint_counter)
        val spellField = view.findViewById<SpellField>(R.id.spell_input_field)
        // The spell field only shows the answer here, so input is turned off.
        spellField.isClickable = false
        spellField.isEnabled = false
        this.spellFieldView = spellField
        answerFlowLayout = view.findViewById(R.id.pills_answer_sentence)
        sentenceTextView = view.findViewById(R.id.sentence_text)
        val transliterationView = view.findViewById<ConcealableContentTextView>(R.id.sentence_transliteration)
        // The transliteration and translation views pass different ids (0/2 and 1/3) to the same
        // listener classes.
        transliterationView.setOnClickListener(ConcealableTextClickListener(transliterationView, this, 0))
        transliterationView.setOnLongClickListener(ContentLongClickListener(this, 2))
        sentenceTransliterationView = transliterationView
        dividerView = view.findViewById(R.id.divider)
        val translationView = view.findViewById<ConcealableContentTextView>(R.id.sentence_translation)
        translationView.setOnClickListener(ConcealableTextClickListener(translationView, this, 1))
        translationView.setOnLongClickListener(ContentLongClickListener(this, 3))
        sentenceTranslationView = translationView
        sentenceImageView = view.findViewById(R.id.sentence_image)
        val imageView = view.findViewById<ImageView>(R.id.answer_icon)
        // Forced visible because updateViews always sets an icon.
        imageView.visibility = View.VISIBLE
        answerIconView = imageView
        this.progressView = view.findViewById(R.id.progress_spinner)
        // A null bundle means a first display. Sentence, spell answer and both counters then come
        // from the session. After a restore they are read back from the saved state.
        if (bundle == null) {
            // The !! throws if the session has no current sentence on a first display.
            val currentSentence = sessionManager.currentSentence!!
            sentence = currentSentence
            // Example: a sentence with transliteration "konnichiwa" uses that as the spell answer,
            // while one with an empty transliteration falls back to its text.
            spellAnswer = currentSentence.transliteration.ifEmpty { sentence.text }
            attemptCount = sessionManager.mistakeCount
            hintCount = sessionManager.hintCount
            isNewSession = true
            return
        }
        // Throws if the saved bundle lacks the sentence key.
        sentence = bundle.getParcelable<Sentence>("key:Sentence")!!
        spellAnswer = bundle.getString("key:SpellAnswer", "")
        attemptCount = bundle.getInt("key:AttemptCount", 0)
        hintCount = bundle.getInt("key:HintCount", 0)
        isNewSession = false
    }

    fun onEventMainThread(taskStartedEvent: IKnowCoroutine.TaskStartedEvent) {
        // Only this task id ends the session; every other started task is ignored.
        if (taskStartedEvent.taskId == 39) {
            sessionManager.endSession()
        }
    }

    fun onEventMainThread(dialogClickEvent: BaseDialogFragment.DialogClickEvent) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and the name matches the tag that the REMOVE
        // button gives its dialog, so only confirming that dialog submits the current result's
        // content id.
        if (dialogClickEvent.which == -1 && dialogClickEvent.name == "dialog:RemoveCurrentStudyItemDialogFragment") {
            sessionManager.submitMemories("sentences", true, sessionManager.currentResult.contentId)
        }
    }

    fun onEventMainThread(dialogDismissEvent: StudyPreferencesDialog.DialogDismissEvent) {
        if (StudyUtils.containsAny(
                dialogDismissEvent.changedKeys,
                listOf(
                        StudyPreference.showSentenceTranslations.key,
                        StudyPreference.showSentenceTransliterations.key,
                        StudyPreference.showSentenceImages.key
                )
            )
        ) {
            updateViews()
        }
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        val sessionManager = sessionManager
        val currentResult = sessionManager.currentResult
        return when (type) {
            StudyNavigationBar.StudyButtonType.REMOVE -> {
                // This flag is set before the remove dialog is shown; the removal itself waits for
                // the dialog-click event.
                StudyActivity.dialogShown = true
                val skipItemDialogFragment = SkipItemDialogFragment()
                val bundle = Bundle()
                bundle.putString("arg:ContentDomain", "sentences")
                skipItemDialogFragment.arguments = bundle
                DialogHelper.showDialog(studyActivity, skipItemDialogFragment, "dialog:RemoveCurrentStudyItemDialogFragment")
                true
            }
            StudyNavigationBar.StudyButtonType.REDO -> {
                // Reloads the current quiz screen so the learner can retry the same sentence.
                sessionManager.loadCurrentScreen()
                true
            }
            StudyNavigationBar.StudyButtonType.PLAIN_NEXT -> {
                // The current result is confirmed before the session ends.
                currentResult.finishConfirmation()
                sessionManager.endSession()
                true
            }
            else -> false
        }
    }

    /**
     * Called from onStart and again after the settings dialog changes a display key, so every
     * branch sets visibility both ways and rebuilds its content instead of adding to it.
     */
    fun updateViews() {
        val contentRetrievable: ContentRetrievable = this.sentence
        // An empty or null sentence language falls back to "en" for the spell field.
        val contentLanguage = if (TextUtils.isEmpty(contentRetrievable.language)) "en" else contentRetrievable.language
        a_2.i(
                this,
                sentence.language,
                sentence.responseLanguage ?: "",
                sentenceTextView,
                sentenceTransliterationView,
                sentenceTranslationView
        )
        if (sessionManager.currentQuiz.quizType == QuizSequencer.Quiz.QuizType.SENTENCE_SPELL) {
            spellFieldView.visibility = View.VISIBLE
            answerFlowLayout.visibility = View.GONE
            // The mapping uses the quiz ordinal: 17 gives EXPANDED, 18 gives FULL, and any other
            // value, such as 16, gives NONE.
            val expansionMode = when (sessionManager.currentQuiz.ordinal) {
                17 -> SpellField.ExpansionMode.EXPANDED
                18 -> SpellField.ExpansionMode.FULL
                else -> SpellField.ExpansionMode.NONE
            }
            spellFieldView.init(spellAnswer, contentLanguage, expansionMode)
            // Letters are marked from the session's review items and then all unchecked, so the
            // marks stay but no letter shows as checked.
            spellFieldView.markLetters(sessionManager.reviewItems)
            for (letter in spellFieldView.letters) {
                letter.checked = false
            }
        } else {
            spellFieldView.visibility = View.GONE
            answerFlowLayout.visibility = View.VISIBLE
            // Clearing first keeps a redraw from adding a second set of word pills.
            answerFlowLayout.removeAllViews()
            // Builds one word view for each entry of the session's results2, in its order.
            for (answerText in sessionManager.results2) {
                val wordView = SentenceBuilderWordView(studyActivity, null)
                a_2.h(wordView, sentence.language)
                wordView.bindData(answerText)
                answerFlowLayout.addView(wordView)
            }
        }

        attemptsCounter.setFilledCount(attemptCount)

        val hintsCounter = this.hintsCounter
        // Quizzes 18 to 20 allow three hints, all others one
        hintsCounter.iconCount = when (sessionManager.currentQuiz.ordinal) {
            18, 19, 20 -> 3
            else -> 1
        }
        // The icon count is set first, then the icons are built, tinted and filled to the hint
        // count; example: ordinal 19 with a hint count of 2 fills 2 of 3 icons.
        hintsCounter.inflateIcons()
        hintsCounter.updateTints()
        this.hintsCounter.setFilledCount(hintCount)

        // Correct with 0 mistakes shows the correct icon, correct with 2 mistakes shows "almost",
        // and any wrong answer shows the wrong icon whatever the count.
        if (sessionManager.lastAnswerCorrect) {
            if (attemptCount > 0) {
                answerIconView.setImageResource(R.drawable.ic_answer_almost)
            } else {
                answerIconView.setImageResource(R.drawable.ic_answer_correct)
            }
        } else {
            answerIconView.setImageResource(R.drawable.ic_answer_wrong)
        }
        // The sentence is shown styled, but its plain-text form is what gets compared with the
        // translation below.
        sentenceTextView.setText(StringUtils.colorizeStyledText(sentence.text), TextView.BufferType.SPANNABLE)
        val plainText = AnalyticsHelper.toPlainText(sentence.text)
        DebugLog.bind(sentenceTextView, plainText, sentence.courseId)
        val transliteration = AnalyticsHelper.toPlainText(sentence.transliteration)
        // An empty plain transliteration hides the view; otherwise concealment follows the
        // preference, hidden when showing is turned off.
        if (transliteration.length > 0) {
            sentenceTransliterationView.text = transliteration
            sentenceTransliterationView.visibility = View.VISIBLE
            sentenceTransliterationView.animateConcealment(!(StudyPreference.showSentenceTransliterations.value as Boolean))
        } else {
            sentenceTransliterationView.visibility = View.GONE
        }
        val responseText = sentence.responseText
        // The translation and divider show only when the response text is non-null, non-empty and
        // not equal to the plain sentence text. Example: identical text hides both.
        if (responseText != null && responseText.length != 0 && responseText != plainText) {
            sentenceTranslationView.setText(StringUtils.colorizeStyledText(responseText), TextView.BufferType.SPANNABLE)
            sentenceTranslationView.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
            sentenceTranslationView.animateConcealment(!(StudyPreference.showSentenceTranslations.value as Boolean))
        } else {
            sentenceTranslationView.visibility = View.GONE
            dividerView.visibility = View.GONE
        }
        // The image and progress spinner share one visibility, both shown only when the sentence
        // has an image.
        for (view in listOf<View>(sentenceImageView, progressView)) {
            view.visibility = if (sentence.image != null) View.VISIBLE else View.GONE
        }
        // The load is started even when there is no image; the callback gets this screen and 7.
        ImageLoader.loadImage(
                studyActivity,
                sentenceImageView,
                AppUtils.transcodeImageUrl(studyActivity.resources, sentence.image, R.dimen.sentence_item_max_asset_size),
                ImageLoadCallback(this, 7)
        )
        // Listeners are set on each redraw; ids 0 and 1 tell the container and the spell field
        // apart.
        contentContainer.setOnClickListener(ContentClickListener(this, 0))
        spellFieldView.setOnClickListener(ContentClickListener(this, 1))
        contentContainer.setOnLongClickListener(ContentLongClickListener(this, 0))
        spellFieldView.setOnLongClickListener(ContentLongClickListener(this, 1))
    }
}
