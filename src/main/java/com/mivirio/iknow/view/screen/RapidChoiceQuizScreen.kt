/*
 * Runs a timed two-choice quiz on the navigation bar's shared progress timer. createQuizData
 * builds a question from the session's current item and puts the correct answer on the top or
 * bottom button at random. showQuestion loads it into the next page of the view switcher and
 * restarts the timer. onChoiceMade or the timeout event then records a StudyItemRapidChoiceResult
 * in currentResult and posts a delayed FinishRunnable. A non-null currentResult marks a finished
 * question that is waiting to advance; nextQuestion clears it and either builds the next question
 * or ends the session. Dialog show and dismiss events go through onPause and onResume.
 */
package com.mivirio.iknow.view.screen

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import analytics.AnalyticsTracker
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.PauseDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.ext.StudyItemRapidChoiceResult
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.quiz.RapidChoiceSessionManager
import com.mivirio.iknow.view.ProgressTimer
import com.mivirio.iknow.view.RapidChoiceButton
import com.mivirio.iknow.view.RapidChoiceRecallView
import com.mivirio.iknow.view.SlidingViewSwitcher
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.utils.AppUtils
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.utils.StringUtils
import util.StudyUtils
import app.AppContext
import java.util.Random

class RapidChoiceQuizScreen(activity: StudyActivity) : StudyScreen(activity), TextBinder {

    private val backEnabled: Boolean = true
    private val pauseEnabled: Boolean = true
    override val screenType: ScreenType = ScreenType.QuickReviewRapidChoice
    /**
     * The cast throws ClassCastException if the activity holds any other session type, and every
     * scoring call here relies on the rapid-choice manager.
     */
    @JvmField val quizSession: RapidChoiceSessionManager = activity.quizSession as RapidChoiceSessionManager
    private lateinit var viewSwitcher: SlidingViewSwitcher
    /**
     * Main-looper handler, so the delayed FinishRunnable posts run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private lateinit var answerTopView: RapidChoiceButton
    private lateinit var answerBottomView: RapidChoiceButton
    /**
     * Assigned in onViewCreated before first use, and saved across recreation under key:QuizData.
     */
    private lateinit var currentQuizData: StudyItemDetails
    /**
     * 0 puts the correct answer on the top button and 1 puts it on the bottom; createQuizData sets
     * it at random.
     */
    private var correctIndex: Int = 0
    /**
     * The timer belongs to the navigation bar, so this screen cancels it in onPause, clears it in
     * onStop and restarts it for each question.
     */
    private val progressTimer: ProgressTimer = activity.navigationBar.progressTimer
    private val timedQuiz: Boolean = true
    /**
     * Set from the moment a question is answered or times out until nextQuestion clears it;
     * onStart and onResume read it to choose between restarting the timer and advancing.
     */
    @JvmField var currentResult: StudyItemRapidChoiceResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_rapid_choice_quiz, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_rapid_choice, menu)
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewSwitcher = view.findViewById(R.id.view_switcher)
        answerTopView = view.findViewById(R.id.answer_top)
        answerBottomView = view.findViewById(R.id.answer_bottom)
        // Top is registered with 0 and bottom with 1, the same numbering that correctIndex and
        // onChoiceMade's choice use.
        answerTopView.setOnClickListener(ModeClickListener(this, 0))
        answerBottomView.setOnClickListener(ModeClickListener(this, 1))
        progressTimer.reset()
        // Each question gets 3000 ms on the timer.
        progressTimer.duration = 3000L
        // A fresh start builds a new question; after recreation the saved question and any
        // recorded result are restored, and the !! throws if key:QuizData is missing.
        if (savedInstanceState == null) {
            currentQuizData = createQuizData()
        } else {
            currentQuizData = savedInstanceState.getParcelable<StudyItemDetails>("key:QuizData")!!
            currentResult = savedInstanceState.getParcelable("key:CurrentResult")
        }
        // The first display has no animation, so no FinishRunnable is posted here.
        showQuestion(currentQuizData, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("key:QuizData", currentQuizData)
        outState.putParcelable("key:CurrentResult", currentResult)
    }

    override fun onStop() {
        super.onStop()
        // Clears timer progress when the screen stops; onStart restarts it from zero if the
        // question is still open.
        progressTimer.resetProgress()
    }

    override fun onStart() {
        super.onStart()
        // Pause and quit dialogs left over from before the stop are dismissed first.
        DialogHelper.dismissFragmentByTag(studyActivity, "dialog:PausedDialogFragment")
        DialogHelper.dismissFragmentByTag(studyActivity, "dialog:QuitStudySession")
        // Only an open question restarts the timer here; an answered one is left to onResume,
        // which advances.
        if (currentResult == null) {
            progressTimer.resetProgress()
            progressTimer.running = true
            progressTimer.handler.post(progressTimer.timeoutRunnable)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_settings -> {
                // The settings dialog is limited to these four preferences, and its dismissal
                // event is handled further down to redraw transliterations.
                DialogHelper.showDialog(this.studyActivity, StudyPreferencesDialog().apply { arguments = Bundle().apply {
                    putSerializable("args:preferences",
                            StudyUtils.toArrayList(listOf(
                                    StudyPreference.rapidChoiceShowTransliterations,
                                    StudyPreference.autoPlayContentAudio,
                                    StudyPreference.playbackRate,
                                    StudyPreference.enableSoundEffects)))
                }}, "dialog:StudySettingsDialog")
                return true
            }
            R.id.menu_pause -> {
                // Uses the same tag that onStart dismisses.
                DialogHelper.showDialog(this.studyActivity, PauseDialogFragment(), "dialog:PausedDialogFragment")
                return true
            }
            else -> return false
        }
    }

    override val quiz: QuizSession get() = this.quizSession

    override val progressSteps: Int get() = -1

    override val isCustomScreen: Boolean get() = true

    /**
     * Navigation bar buttons aren't used; answers come in through the answer button listeners.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        return false
    }

    /**
     * Stops the timer, sound effects and content audio while the screen is hidden or covered by a
     * dialog.
     */
    override fun onPause() {
        super.onPause()
        progressTimer.cancelTimer()
        AnalyticsTracker.removeCallbacks(handler)
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // An answered question isn't shown again; the screen moves straight to the next one.
        if (currentResult != null) {
            nextQuestion()
            return
        }
        val timerStopped = !progressTimer.running
        // Restarts a timer that stopped partway through; at progress 0.0 it was reset, and it
        // isn't restarted here.
        if (timerStopped && progressTimer.progress != 0.0 && timerStopped) {
            progressTimer.running = true
            progressTimer.handler.post(progressTimer.timeoutRunnable)
        }
    }

    override val isKeyboardEnabled: Boolean get() = this.pauseEnabled

    override val isTimerEnabled: Boolean get() = this.backEnabled

    override val shouldShowTimer: Boolean get() = this.timedQuiz

    fun showQuestion(quizData: StudyItemDetails, delayed: Boolean) {
        // The question is written into the page that isn't visible yet, and showNext or
        // showNextWithoutAnimation then reveals it.
        val view = viewSwitcher.nextView as RapidChoiceRecallView
        val cue = quizData.first
        val answer0 = quizData.sixth
        val answer1 = quizData.seventh
        val response = quizData.third
        val responseLanguage = quizData.fifth
        val language = quizData.fourth
        val transliteration = quizData.second

        view.setCue(cue.orEmpty())
        view.setTransliteration(transliteration)
        view.setResponse(response.orEmpty())
        a_2.i(view, language, responseLanguage, view.cueTextView, view.transliterationTextView, view.responseTextView)
        // answer0 is the correct answer; for example, with correctIndex 1 the top button gets the
        // distractor answer1 and the bottom button the correct one.
        if (correctIndex == 0) {
            answerTopView.text = answer0
            answerBottomView.text = answer1
        } else {
            answerTopView.text = answer1
            answerBottomView.text = answer0
        }
        // Answers are in the response language only for rapid choice pairs
        val response2 = if (quizSession.currentQuiz == QuizSequencer.Quiz.RapidChoicePair) responseLanguage else language
        a_2.h(answerTopView, response2)
        a_2.h(answerBottomView, response2)
        quizSession.currentResult.markAsShown()
        studyActivity.updateScreen()
        // In the animated path, FinishRunnable(this, 0) is posted for when the page-switch
        // animation's configured duration has passed, and cue audio isn't started here.
        if (delayed) {
            AnalyticsTracker.removeCallbacks(handler)
            handler.postDelayed(FinishRunnable(this, 0), viewSwitcher.resources.getInteger(R.integer.rapid_choice_page_switch_animation_duration).toLong())
            viewSwitcher.showNext()
        } else {
            // Only the unanimated first display can autoplay the cue audio; the cast fails if the
            // preference doesn't hold a Boolean.
            if (StudyPreference.autoPlayContentAudio.value as Boolean) {
                playCueSound()
            }
            viewSwitcher.showNextWithoutAnimation()
        }
        // Every question that is shown restarts the shared timer from zero.
        progressTimer.resetProgress()
        progressTimer.running = true
        progressTimer.handler.post(progressTimer.timeoutRunnable)
    }

    fun createQuizData(): StudyItemDetails {
        val cue: String?
        val transliteration: String?
        val response: String?
        val cl: String
        val rl: String
        val a0: String?
        val a1: String
        val random = Random()
        // 0 or 1 with equal chance decides where the correct answer goes.
        correctIndex = random.nextInt(2)
        val item = quizSession.currentCourseItem
        val quiz = quizSession.currentQuiz
        // A mapped value of 1 hides the cue behind "?" with no transliteration, 2 hides the
        // response, and any other value shows both sides.
        when (QuizSwitchMap.`$EnumSwitchMapping$0`[quiz.ordinal]) {
            1 -> {
                cue = "?"
                transliteration = ""
                response = item.responseText
            }
            2 -> {
                cue = item.text
                transliteration = item.transliteration
                response = "?"
            }
            else -> {
                cue = item.text
                transliteration = item.transliteration
                response = item.responseText
            }
        }
        // The correct answer comes from the response side for ordinal 11 and from the cue side for ordinal 12;
        // the other answer is a random distractor of the same side
        when (quiz.ordinal) {
            11 -> {
                a0 = item.responseText
                val answers = quizSession.currentItem.answers
                // An empty list leaves the second button blank, and a null entry also becomes
                // blank.
                a1 = if (answers.isEmpty()) {
                    ""
                } else {
                    answers.getOrNull(random.nextInt(answers.size)) ?: ""
                }
            }
            12 -> {
                a0 = item.text
                val choices = quizSession.currentItem.choices
                a1 = if (choices.isEmpty()) {
                    ""
                } else {
                    choices.getOrNull(random.nextInt(choices.size)) ?: ""
                }
            }
            else -> {
                // Any other quiz ordinal gets two blank answers.
                a0 = ""
                a1 = ""
            }
        }
        cl = item.language
        rl = item.responseLanguage
        // The !! checks throw if the chosen cue, transliteration, response or correct answer is
        // null.
        return StudyItemDetails(cue!!, transliteration!!, response!!, cl, rl, a0!!, a1)
    }

    /**
     * Reads the texts back as they are displayed, top first, so index 0 or 1 in the stored choices
     * lines up with correctIndex.
     */
    fun getAnswerTexts(): Array<String> {
        val top: String = answerTopView.text.toString()
        val bottom: String = answerBottomView.text.toString()
        return arrayOf(top, bottom)
    }

    override fun setText2(view: TextView, text: String) {
        a_2.h(view, text)
    }

    fun onChoiceMade(choice: Int) {
        progressTimer.cancelTimer()
        quizSession.markTimedOut(false)
        // For example, with correctIndex 1 a tap on the bottom button (choice 1) is correct and a
        // tap on the top button is incorrect.
        val correct = choice == correctIndex
        val result = quizSession.currentResult as StudyItemRapidChoiceResult
        result.choices = getAnswerTexts()
        result.correctIndex = correctIndex
        result.choiceMade = choice
        result.resultType = if (correct) StudyItemResult.ResultType.CORRECT else StudyItemResult.ResultType.INCORRECT
        result.finishQuiz()
        currentResult = result
        SoundEffectManager.playSoundEffect(
                if (correct) SoundEffectPlayer.SoundEffect.RAPID_CHOICE_CORRECT
                else SoundEffectPlayer.SoundEffect.RAPID_CHOICE_INCORRECT, true)
        // A correct answer holds both buttons for 500 ms and a wrong one for 1000 ms;
        // FinishRunnable(this, 1) is posted after the same delay.
        val disableTime = if (correct) 500L else 1000L
        AppUtils.disableTemporarily(answerBottomView, disableTime)
        AppUtils.disableTemporarily(answerTopView, disableTime)
        highlightAnswer(false, correct)
        AnalyticsTracker.removeCallbacks(handler)
        handler.postDelayed(FinishRunnable(this, 1), disableTime)
    }

    fun highlightAnswer(timeout: Boolean, correct: Boolean) {
        val nc: RapidChoiceButton
        val wc: RapidChoiceButton
        // The first button holds the correct answer and the second holds the other; with two
        // buttons, a wrong tap always lands on the second.
        val (a, b) = if (correctIndex == 0) answerTopView to answerBottomView else answerBottomView to answerTopView
        nc = a
        wc = b
        // A timeout marks the correct button in timeout style, a correct tap colours the correct
        // button, and a wrong tap colours only the wrong button that was tapped.
        if (timeout) {
            nc.setBackgroundResource(R.drawable.multiple_choice_button_shape_timeout)
            nc.setTextColor(ResourcesCompat.getColor(AppContext.getContext().resources, R.color.label_timeout, null))
        } else if (correct) {
            nc.setBackgroundResource(R.drawable.multiple_choice_button_shape_correct)
            nc.setTextColor(Color.WHITE)
        } else {
            wc.setBackgroundResource(R.drawable.multiple_choice_button_shape_incorrect)
            wc.setTextColor(Color.WHITE)
        }
    }

    fun playCueSound() {
        val courseItem = quizSession.currentCourseItem
        val item = quizSession.currentItem
        // Plays only for RapidChoicePair items with a non-empty sound, at the user's playback
        // rate.
        if (item.quiz == QuizSequencer.Quiz.RapidChoicePair) {
            val rom = courseItem.sound
            if (rom == null || StringUtils.isEmpty(rom)) {
                return
            }
            AudioManager2.play(rom, courseItem.courseId, StudyUtils.getPlaybackRate())
        }
    }

    fun nextQuestion() {
        // Clears the recorded result first, so onStart and onResume treat the new question as
        // open.
        currentResult = null
        answerTopView.resetStyle()
        answerBottomView.resetStyle()
        // If nextQuiz returns null the session ends: progress is set to 100, the event is logged
        // and the Finished screen is shown. Otherwise the next question slides in with animation.
        if (quizSession.nextQuiz() == null) {
            quizSession.isFinished = true
            quizSession.currentQuizItem = null
            quizSession.progress = 100.0f
            quizSession.logSessionEvent(false, false)
            this.studyActivity.showScreen(ScreenType.Finished)
        } else {
            currentQuizData = createQuizData()
            showQuestion(currentQuizData, true)
        }
    }

    fun onEventMainThread(dialogShowEvent: BaseDialogFragment.DialogShowEvent) {
        // A dialog over the question (the pause dialog) holds its timer as leaving the screen does.
        onPause()
        this.studyActivity.updateScreen()
    }

    /**
     * On dismissal, an open question's timer continues and an answered question advances through
     * onResume.
     */
    fun onEventMainThread(showkeyboardDialogShowEvent: BaseDialogFragment.DialogDismissEvent) {
        onResume()
        this.studyActivity.updateScreen()
    }

    fun onEventMainThread(showkeyboardDialogShowEvent: StudyPreferencesDialog.DialogDismissEvent) {
        // Only a change to the transliteration preference matters; the current page's own texts
        // are passed back through its setters so it redraws under the new setting.
        if (StudyUtils.containsAny(showkeyboardDialogShowEvent.changedKeys, listOf(StudyPreference.rapidChoiceShowTransliterations.key))) {
            val currentView = viewSwitcher.currentView as RapidChoiceRecallView
            currentView.setCue(currentView.cueTextView.text.toString())
            currentView.setTransliteration(currentView.transliterationTextView.text.toString())
            currentView.setResponse(currentView.responseTextView.text.toString())
        }
    }

    /**
     * A timeout records a TIMEOUT result without setting choiceMade, disables both buttons for
     * 1000 ms and marks the correct one.
     */
    fun onEventMainThread(timeoutEvent: ProgressTimer.TimeoutEvent) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.TIMEOUT, true)
        quizSession.markTimedOut(true)
        AppUtils.disableTemporarily(answerBottomView, 1000L)
        AppUtils.disableTemporarily(answerTopView, 1000L)
        highlightAnswer(true, false)
        val result = quizSession.currentResult as StudyItemRapidChoiceResult
        result.resultType = StudyItemResult.ResultType.TIMEOUT
        result.choices = getAnswerTexts()
        result.correctIndex = correctIndex
        result.finishQuiz()
        currentResult = result
        // At three or more timeouts the pause dialog opens and the count resets instead of
        // advancing. The question advances once the dialog is dismissed, because onResume finds
        // currentResult set.
        if (quizSession.timeoutCount >= 3) {
            DialogHelper.showDialog(this.studyActivity, PauseDialogFragment(), "dialog:PausedDialogFragment")
            quizSession.timeoutCount = 0
        } else {
            AnalyticsTracker.removeCallbacks(handler)
            handler.postDelayed(FinishRunnable(this, 1), 1000.toLong())
        }
    }
}
