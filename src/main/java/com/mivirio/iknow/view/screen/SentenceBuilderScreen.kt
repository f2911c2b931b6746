/*
 * Splits the sentence's transliteration, or its text, into segments and keeps one placed slot per
 * segment. Punctuation is pre-filled, and so is the first word in reading mode. The answer row
 * shows one word view per segment, and the bank holds the missing words in shuffled order.
 * Selected bank words (SentenceWordSelectedEvent) fill the first blank, drops fill a chosen blank,
 * and taps on placed words post SentenceWordRestoreEvent to send them back. CHECK compares every
 * slot with its segment; on success or on the last allowed mistake it writes the results to the
 * session manager and then submits.
 */
package com.mivirio.iknow.view.screen

import android.content.ClipData
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.AnswerTextParcel
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.TextSegment
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.media.AudioPlaybackListener
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.view.FlowLayout
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.SentenceWordRestoreEvent
import com.mivirio.iknow.view.SentenceBuilderDistractorTextView
import com.mivirio.iknow.view.SentenceBuilderDistractorTextView.SentenceWordSelectedEvent
import com.mivirio.iknow.view.SentenceBuilderWordView
import com.mivirio.iknow.view.SentenceTrainerAttemptCounter
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import de.greenrobot.event.EventBus

/**
 * Builder step of the sentence trainer: the words of the sentence (its transliteration) are put back
 * in order by tapping them, or dragging them onto a blank. The third wrong check ends the quiz as
 * incorrect.
 */
class SentenceBuilderScreen(activity: StudyActivity) : StudyScreen(activity) {
    override val screenType: ScreenType = ScreenType.SentenceTrainerBuilder
    /**
     * The cast throws if the activity's session is of another kind, so this screen works only
     * inside a sentence trainer session.
     */
    val sessionManager: SentenceTrainerSessionManager = activity.quizSession as SentenceTrainerSessionManager
    lateinit var sentence: Sentence

    /** Hears the sentence audio that the sound icon plays. */
    val eventRouter = AudioPlaybackListener({}, 0)

    private lateinit var segments: List<TextSegment>
    /** The word placed in each segment's slot; punctuation and given words are placed from the start. */
    private lateinit var placed: Array<String?>
    private val answerViews = ArrayList<SentenceBuilderWordView>()
    private val wordViews = ArrayList<SentenceBuilderDistractorTextView>()
    private lateinit var attemptCounter: SentenceTrainerAttemptCounter
    private var mistakesMade = 0

    override val confirmButtonType get() = StudyButtonType.CHECK
    override val isTimerEnabled get() = true
    override val isCustomScreen get() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_view_sentence_builder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the session has no current sentence; one must be set before this view is
        // created.
        sentence = sessionManager.currentSentence!!
        val reading = sessionManager.currentQuiz == Quiz.BuilderReading
        // Reading shows the translation and puts the first word on the board; listening plays the sentence.
        view.findViewById<TextView>(R.id.sentence_text).apply {
            text = sentence.responseText
            visibility = if (reading) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.sound_icon).apply {
            setOnClickListener(ButtonClickListener(1, this@SentenceBuilderScreen))
            visibility = if (reading) View.GONE else View.VISIBLE
        }
        attemptCounter = view.findViewById(R.id.attempt_counter)
        // As on the spell screen, a sentence without transliteration is built from its text.
        segments = TextSegmenter.segmentText(sentence.transliteration.ifEmpty { sentence.text })
        var given = reading
        placed = Array(segments.size) { i ->
            when {
                !segments[i].isWord -> segments[i].word
                given -> segments[i].word.also { given = false }
                else -> null
            }
        }
        val answerLayout = view.findViewById<FlowLayout>(R.id.pills_answer_sentence)
        segments.indices.forEach { i ->
            val word = SentenceBuilderWordView(studyActivity, null)
            word.setOnClickListener(ButtonClickListener(0, this))
            // The listener returns true for every drag event except a drop, so the view keeps
            // receiving the drag. For a drop, it returns whether onWordDropped accepted the word.
            word.setOnDragListener { _, event -> event.action != DragEvent.ACTION_DROP || onWordDropped(i, event.localState as View) }
            answerViews += word
            answerLayout.addView(word)
            // Every answer view starts LOCKED, and blanks bind with empty text.
            bindAnswer(i, AnswerTextViewState.LOCKED)
        }
        val wordsLayout = view.findViewById<FlowLayout>(R.id.pills_words)
        // Only the missing words go to the bank, so a repeated word appears once for each blank
        // that needs it, in random order.
        segments.indices.filter { placed[it] == null }.map { segments[it].word }.shuffled().forEach {
            val word = SentenceBuilderDistractorTextView(studyActivity)
            word.bindWord(it)
            word.setOnClickListener(ButtonClickListener(0, this))
            word.setOnLongClickListener(ItemLongClickListener(this, 0))
            wordViews += word
            wordsLayout.addView(word)
        }
    }

    private fun bindAnswer(index: Int, state: AnswerTextViewState) {
        // Non-word segments show as ALWAYS_SHOW, whatever state the caller asks for.
        val shown = if (segments[index].isWord) state else AnswerTextViewState.ALWAYS_SHOW
        answerViews[index].bindData(AnswerTextParcel(placed[index] ?: "", shown, placed[index] == null))
    }

    /** A tapped word goes to the first blank; a tapped placed word goes back to the words. */
    fun onWordTapped(v: View) {
        if (v is SentenceBuilderDistractorTextView) {
            // Bank words already in use are not selectable, so tapping them again does nothing.
            if (v.isSelectable()) v.onTap()
            return
        }
        val index = answerViews.indexOf(v)
        val word = placed.getOrNull(index)
        // A placed word can go back only if a used bank view carries it. Punctuation is rejected
        // by the isWord test. A given word is rejected unless the same word is also in use from
        // the bank.
        if (word == null || !segments[index].isWord || wordViews.none { it.word == word && !it.isSelectable() }) return
        placed[index] = null
        bindAnswer(index, AnswerTextViewState.LOCKED)
        // The restore handler then makes a used bank view with that word selectable again.
        EventBus.getDefault().post(SentenceWordRestoreEvent(word))
    }

    fun startDragView(x: Int, v: View, y: Int) {
        if (v is SentenceBuilderDistractorTextView && v.isSelectable()) {
            // The bank view itself is the drag's local state, which the drop listener reads back
            // as the source.
            v.startDragAndDrop(ClipData.newPlainText("word", v.word), View.DragShadowBuilder(v), v, 0)
        }
    }

    private fun onWordDropped(index: Int, source: View): Boolean {
        // Returns false for drops onto a filled slot or of a bank word already used, so the drop
        // is not accepted.
        if (source !is SentenceBuilderDistractorTextView || placed[index] != null || !source.isSelectable()) return false
        // Marks the bank view as used before its word takes the slot.
        source.setWordSelected(true)
        placed[index] = source.word
        bindAnswer(index, AnswerTextViewState.LOCKED)
        return true
    }

    fun onEventMainThread(event: SentenceWordSelectedEvent) {
        val index = placed.indexOfFirst { it == null }
        // With no blank left, the selection is undone on the first used bank view with that word,
        // so the word stays in the bank.
        if (index < 0) {
            wordViews.first { it.word == event.word && !it.isSelectable() }.setWordSelected(false)
            return
        }
        placed[index] = event.word
        bindAnswer(index, AnswerTextViewState.LOCKED)
    }

    fun onEventMainThread(event: SentenceWordRestoreEvent) {
        // Equal words are interchangeable here: any used bank view with the word is freed, not
        // necessarily the one that was placed.
        wordViews.first { it.word == event.word && !it.isSelectable() }.setWordSelected(false)
    }

    override fun handleButtonClick(type: StudyButtonType): Boolean {
        if (type != StudyButtonType.CHECK) return false
        // Nothing is checked while a blank is left.
        if (placed.any { it == null }) return true
        // Every slot equals its segment, so the quiz ends as correct and mistakesMade keeps its
        // count from earlier checks.
        if (segments.indices.all { placed[it] == segments[it].word }) {
            finishQuiz(true)
            return true
        }
        mistakesMade += 1
        attemptCounter.setFilledCount(mistakesMade)
        segments.indices.forEach { bindAnswer(it, if (placed[it] == segments[it].word) AnswerTextViewState.LOCKED else AnswerTextViewState.INCORRECT) }
        // Before the third mistake, only the incorrect sound plays and the placed words stay, so
        // the user can move them.
        if (mistakesMade == 3) {
            finishQuiz(false)
        } else {
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_INCORRECT, true)
        }
        return true
    }

    /** The result screen shows the built sentence, each wrong word marked, and the mistakes as attempts. */
    private fun finishQuiz(wasCorrect: Boolean) {
        // One parcel per segment: punctuation is always shown, and each word is LOCKED or
        // INCORRECT depending on whether it matches.
        sessionManager.results2 = segments.indices.map {
            val state = when {
                !segments[it].isWord -> AnswerTextViewState.ALWAYS_SHOW
                placed[it] == segments[it].word -> AnswerTextViewState.LOCKED
                else -> AnswerTextViewState.INCORRECT
            }
            AnswerTextParcel(placed[it], state, false)
        }.toMutableList()
        sessionManager.mistakeCount = mistakesMade
        sessionManager.hintCount = 0
        (sessionManager.currentResult as StudyItemSentenceTrainerResult).run {
            mistakeCount = mistakesMade
            // The slots are concatenated as they are, with no separator added.
            enteredText = placed.joinToString("")
            gaveUp = !wasCorrect
            // The result object is finished before submitAnswer is called with the outcome.
            finishQuiz()
        }
        sessionManager.submitAnswer(wasCorrect)
    }
}
