/*
 * Runs the recall step of the sentence trainer: it shows the current sentence in a form set by the
 * quiz kind, plays its audio when needed, and then hands off to the spell or builder screen.
 * onViewCreated fixes the sentence, taking it from the session manager on first creation and from
 * the saved bundle on restore. onStart then lays out the title, text, sound icon and image from
 * that sentence. handleButtonClick closes the recall on the shared result held by the session
 * manager, and either moves on or fills in and submits a complete give-up answer.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.AnswerTextParcel
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.SpellTextLayout
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.AudioPlaybackListener
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.utils.AppUtils
import util.StudyUtils
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import spelling.SpellParserOptions
import analytics.AnalyticsHelper.toPlainText
import com.mivirio.iknow.utils.HtmlUtils.fromHtml

class SentenceTrainerRecallScreen(activity: StudyActivity) : StudyScreen(activity) {
    /**
     * True until the sentence audio has been started once; a restored screen sets it to false so a
     * restore does not replay the sound.
     */
    private var soundPending = true
    private lateinit var titleMessageTextView: TextView
    private lateinit var sentenceTextView: TextView
    lateinit var sentenceImageView: ImageView
    lateinit var soundIconView: ImageView
    lateinit var progressView: ProgressBar
    lateinit var sentence: Sentence
    /**
     * The activity's quiz session must be a SentenceTrainerSessionManager, or this cast throws
     * when the screen is built; the current sentence, quiz kind, result and builder state are all
     * read and written through it.
     */
    val sessionManager: SentenceTrainerSessionManager =
        activity.quizSession as SentenceTrainerSessionManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_view_sentence_trainer_recall, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleMessageTextView = view.findViewById(R.id.title_message)
        sentenceTextView = view.findViewById(R.id.sentence_text)
        sentenceImageView = view.findViewById(R.id.sentence_image)
        soundIconView = view.findViewById(R.id.sound_icon)
        progressView = view.findViewById(R.id.progress_spinner)
        // The whole root view takes the click, not only the sound icon.
        view.setOnClickListener(SoundClickListener(this, 1))

        // Do the setup that should only happen when we're newly created.
        if (savedInstanceState == null) {
            // Grab the Sentence of the question.
            sentence = sessionManager.currentSentence!!
            // This branch runs only on first creation, so the sentence is attached to the current
            // item once per item.
            sessionManager.currentItem.sentence = sentence

            // Prepare the item result.
            val transliteration = sentence.transliteration
            val result = sessionManager.currentResult as StudyItemSentenceTrainerResult
            // The target text is the transliteration reduced to plain text; a null transliteration
            // throws here.
            result.targetText = toPlainText(transliteration!!)
            result.markAsShown()

            // Set status
            soundPending = true
        }

        // Or, handle the case where we're being restored.
        else {
            // Reads back the Sentence written under the same key in onSaveInstanceState, so a
            // restored screen keeps the sentence it first showed instead of asking the session
            // again.
            sentence = savedInstanceState.getParcelable<Sentence>("key:Sentence")!!
            soundPending = false
        }
    }

    public override fun onStart() {
        super.onStart()
        val quiz = sessionManager.currentQuiz

        // If we have yet to play the sound, do so now
        when (quiz) {
            // Only the listening-style quizzes play audio, and soundPending is cleared before
            // playback starts, so a later onStart does not start it a second time.
            Quiz.DictationChunk, Quiz.DictationFull, Quiz.BuilderListening -> if (soundPending) {
                soundPending = false

                // Sound, then image. Always.
                val sound = sentence.sound
                val courseId = sentence.courseId
                // Image loading is passed as the completion callback, so the image appears after
                // the audio ends, or at once when the sentence has no sound.
                val onSoundFinished = { loadSentenceImage() }
                if (sound == null) {
                    onSoundFinished()
                } else {
                    AudioManager2.play(
                        sound, courseId, StudyUtils.getPlaybackRate(),
                        AudioPlaybackListener(onSoundFinished, 1)
                    )
                }
            }

            else -> {}
        }

        // Update title text
        titleMessageTextView.setText(
            when (quiz) {
                Quiz.BuilderReading -> R.string.study_sentence_trainer_recall_sentence_builder_reading_message
                Quiz.BuilderListening -> R.string.study_sentence_trainer_recall_sentence_builder_listening_message
                // Each quiz kind maps to its own title string, and both dictation kinds share one
                // message.
                Quiz.DictationFull, Quiz.DictationChunk -> R.string.study_sentence_trainer_recall_dictation_message
                else -> 0
            }
        )

        // In tandem, show the correct sentence when appropriate.
        when (quiz) {
            Quiz.DictationChunk -> {
                // Ok, first find out how our dictation words line up.
                val sentenceText =
                    if (sentence.transliteration.isEmpty()) sentence.text else sentence.transliteration
                // Parsing falls back to English rules when the sentence has no language; the text
                // parsed is the transliteration unless that is empty.
                val language = if (TextUtils.isEmpty(sentence.language)) "en"
                else sentence.language
                val dictation =
                    SpellTextLayout(sentenceText, SpellParserOptions.forLanguage(language))
                // In the expanded token list each token has an index. start and end become the
                // indices of the first and last spell tokens, and both stay -1 when no token is a
                // spell token, in which case the loop below adds no bold tags.
                dictation.applyExpansion(SpellField.ExpansionMode.EXPANDED)
                val dictationTokens = dictation.tokens
                var start = -1
                var end = start
                dictationTokens.forEach {
                    if (it.isSpell) {
                        if (start == -1) start = it.index
                        end = it.index
                    }
                }

                // Finally, build our sentence to display.
                val joiner = StringBuilder()
                var startHit = false
                var endHit = false
                var endElement = 0
                var endElementEnd = 0
                // Example: tokens I(0), space(1), go(2, spell), space(3), home(4, spell) and .(5)
                // give start 2 and end 4, and the loop builds "I <b>go home</b>." so everything
                // from the first to the last spell token, gaps included, is bold. When start
                // equals end, the single token is appended once, by the start branch, and followed
                // by </b>.
                for (it in dictationTokens) {
                    if (it.index == start) {
                        if (!startHit) {
                            joiner.append("<b>")
                            startHit = true
                        }
                        joiner.append(it.text)
                    }
                    if (it.index == end) {
                        if (start != end) joiner.append(it.text)
                        // Keep only the closing tag after the last token of the chunk.
                        if (endHit) joiner.replace(endElement, endElementEnd, "")
                        // The position of this closing tag is kept so that a later token with the
                        // same end index can cut it out before appending its own.
                        endElement = joiner.length
                        joiner.append("</b>")
                        endElementEnd = joiner.length
                        endHit = true
                    } else if (it.index != start) {
                        joiner.append(it.text)
                    }
                }
                // The HTML string is turned into styled text so the chunk shows in bold.
                val displayedSentence = fromHtml(joiner.toString())
                sentenceTextView.visibility = View.VISIBLE
                sentenceTextView.text = displayedSentence
                setSoundIconVisible(true)
                loadSentenceImage()
            }

            // Listening quizzes keep the sentence text hidden; the learner gets the sound icon and
            // image but no text.
            Quiz.DictationFull, Quiz.BuilderListening -> {
                // Hide the sentence text, but show the sound icon.
                sentenceTextView.visibility = View.GONE
                setSoundIconVisible(true)
                loadSentenceImage()
            }

            Quiz.BuilderReading -> {
                // Show the sentence text. Also hide the sound icon.
                val displayedSentence = sentence.responseText
                sentenceTextView.visibility = View.VISIBLE
                sentenceTextView.text = displayedSentence
                setSoundIconVisible(false)
                loadSentenceImage()
            }

            else -> {}
        }
    }

    override val screenType: ScreenType
        get() = ScreenType.SentenceTrainerRecall

    /**
     * The recall screen runs the study timer and allows the keyboard; the left button is always
     * Don't know and the confirm button is always NEXT.
     */
    override val isTimerEnabled: Boolean
        get() = true
    override val isKeyboardEnabled: Boolean
        get() = true
    override val leftButtonType: StudyButtonType
        get() = StudyButtonType.DONT_KNOW

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the sentence so that onViewCreated can restore it from the bundle.
        outState.putParcelable("key:Sentence", sentence)
    }

    private fun setSoundIconVisible(visible: Boolean) {
        soundIconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Called from onStart, either directly or after the sound finishes. The image view and spinner
     * are hidden together when the sentence has no image and shown otherwise. The load request is
     * sent in both cases, with a URL transcoded against the sentence_item_max_asset_size
     * dimension.
     */
    private fun loadSentenceImage() {
        // Set the visibility of our image stuff based on whether the sentence
        // has an image or not.
        for (v in listOf<View>(
            sentenceImageView,
            progressView
        )) v.visibility =
            if (sentence.image == null) View.GONE else View.VISIBLE

        // Load the image
        ImageLoader.loadImage(
            studyActivity, sentenceImageView,
            AppUtils.transcodeImageUrl(
                studyActivity.resources, sentence.image,
                R.dimen.sentence_item_max_asset_size
            ),
            ImageLoadCallback(this, 6)
        )
    }

    override val confirmButtonType: StudyButtonType
        get() {
            return StudyButtonType.NEXT
        }

    /**
     * Returns true when the button was handled and false for other types. finishRecall runs for
     * every button type, unhandled ones included, before the type is checked.
     */
    override fun handleButtonClick(type: StudyButtonType): Boolean {
        // Regardless of which button we press, we want to notify our result
        // that the user has given their answer.
        val result = sessionManager.currentResult as StudyItemSentenceTrainerResult
        result.finishRecall()
        when (type) {
            // If the user presses Don't know...
            StudyButtonType.DONT_KNOW -> {
                // Mark the entire sentence as an incorrect answer.
                result.gaveUp = true

                // Clear the queue before filling in the answer.
                val queue = sessionManager.reviewItems
                // The session's review queue is emptied before the give-up answer is built.
                queue.clear()

                // Parse the displayed sentence out and mark the builder as incorrect.
                var gapNext = sessionManager.currentQuiz == Quiz.BuilderReading
                val displayedSentence = sentence.transliteration
                val entries: MutableList<AnswerTextParcel> = ArrayList()
                for (entry in TextSegmenter.segmentText(displayedSentence)) {
                    val text: String?
                    val state: AnswerTextViewState
                    val hint: Boolean
                    if (entry.isWord) {
                        // Initially put the word on board only for reading mode.
                        if (gapNext) {
                            hint = false
                            text = entry.word
                            state = AnswerTextViewState.LOCKED
                            gapNext = false
                        } else {
                            hint = true
                            text = null
                            state = AnswerTextViewState.INCORRECT
                        }
                    } else {
                        hint = false
                        text = null
                        state = AnswerTextViewState.ALWAYS_SHOW
                    }
                    entries.add(AnswerTextParcel(text, state, hint))
                }
                // The list holds one parcel per segment, in sentence order, and replaces results2
                // in full.
                sessionManager.results2 = entries
                // Clear the buffers for hint & pending words to clear the builder completely for don't know.
                sessionManager.hintCount = 0
                sessionManager.mistakeCount = 0
                sessionManager.pendingIndex = 0

                // Finally, dispatch this result.
                sessionManager.submitAnswer(false)
                // The answer is submitted only after results2 and the counters have been set.
                return true
            }

            StudyButtonType.NEXT -> {
                val quiz = sessionManager.currentQuiz
                // Both dictation kinds continue to the spell screen; every other quiz, both
                // builder kinds included, goes to the builder screen.
                if (quiz == Quiz.DictationChunk
                    || quiz == Quiz.DictationFull
                ) studyActivity.showScreen(ScreenType.SentenceTrainerSpell
                )
                else studyActivity.showScreen(ScreenType.SentenceTrainerBuilder
                )
                return true
            }

            else -> return false
        }
    }

    /**
     * A result that needs a refresh stays silent. Any other result whose resultType is not 9 shows
     * the failure toast for its task, and task ids other than these two are ignored.
     */
    fun onEventMainThread(event: TaskFinishedEvent) {
        val result = event.result
        // 39: sentence removal task, 40: sentence restore task.
        when (event.taskId) {
            39 -> if (result.needsRefresh()) {
                // Nothing to report.
            } else if (result.resultType != 9) {
                Toaster.showShortResource(R.string.study_sentence_trainer_sentence_remove_failed)
            }

            40 -> if (result.needsRefresh()) {
                // Nothing to report.
            } else if (result.resultType != 9) {
                Toaster.showShortResource(R.string.study_sentence_trainer_sentence_restore_failed)
            }
        }
    }

    /**
     * Leaving the screen stops both sound effects and sentence audio, so playback started in
     * onStart does not carry on after the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }
}
