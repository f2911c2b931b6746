/*
 * Runs one five-option quiz question inside the study activity. On first creation it puts the
 * correct answer in a random slot, builds the option list with QuizSession.buildChoices and fills
 * the buttons; after recreation it restores the same state from the saved Bundle. A tap or a
 * numbered navigation button goes through submitAnswer, which locks the buttons, stops the
 * navigation bar's timer, writes the choices and outcome to the session manager's current result
 * and calls finishQuiz. A timer timeout event does the same with a TIMEOUT outcome. The answered
 * flag drives the timer, title, button set and step count that the activity reads in updateScreen.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.ext.StudyItemMultipleChoiceResult
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.IKnowSessionManager
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.view.MultipleChoiceButton
import com.mivirio.iknow.view.ProgressTimer
import com.mivirio.iknow.view.StudyButtonTypeGroup
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import java.util.Random

class MultipleChoiceScreen(activity: StudyActivity) : StudyScreen(activity) {
    val timed = true
    val deferrable = true
    override val screenType = ScreenType.IKnowMultipleChoice
    /**
     * The activity's quizSession must be an IKnowSessionManager, or this cast throws when the
     * screen is constructed.
     */
    private val sessionManager = activity.quizSession as IKnowSessionManager
    /**
     * Seeded from the clock, so the correct answer's slot differs from run to run.
     */
    private val random = Random(System.currentTimeMillis())

    private var timeoutOccurred = false
    private var answered = false
    private var correctText = ""
    private var correctIndex = 0
    /**
     * A value of -1 means no option has been picked; onResume and onRestoreInstanceState test for
     * it.
     */
    private var userChoiceIndex = -1
    /**
     * Holds one text per button, by button position; onViewCreated reads options[i] for all five
     * buttons, so the list needs at least five entries.
     */
    private lateinit var options: List<String?>
    private var language = ""

    override val shouldShowTimer: Boolean
        get() = !answered

    /**
     * Gives 0 once answered and null before, so the title the base class uses changes as soon as
     * the question closes.
     */
    override val titleResId: Int?
        get() = if(answered) 0 else null

    override val leftButtonType: StudyButtonType
        get() = StudyButtonType.DEFER

    override val rightButtonType: StudyButtonType
        get() = StudyButtonType.MARK_AS_CORRECT

    /**
     * While the question is open, the bar offers five numbered buttons, which handleButtonClick
     * maps to buttons 0 to 4; after answering, the superclass set is used.
     */
    override val buttonConfig: StudyButtonTypeGroup
        get() = if(answered) super.buttonConfig else StudyButtonTypeGroup(
            StudyButtonType.FIVE,
            StudyButtonType.FOUR,
            StudyButtonType.THREE,
            StudyButtonType.TWO,
            StudyButtonType.ONE)

    override val confirmButtonType: StudyButtonType
        get() = StudyButtonType.REVIEW

    override val quiz: QuizSession
        get() = sessionManager

    override val progressSteps: Int
        get() = if(!answered) 7 else 2

    private lateinit var buttons: List<MultipleChoiceButton>
    private lateinit var progressTimer: ProgressTimer

    override fun onStart() {
        super.onStart()
        // Lifts the shared timer above the bar by half the bar height plus 6dp, for example
        // -(120/2 + 12) = -72px for a 120px bar at density 2; onStop sets it back to 0 because the
        // timer belongs to the navigation bar.
        progressTimer.translationY = -(studyActivity.navigationBar.height / 2f + DensityUtils.dpToPx(6f))
    }

    override fun onStop() {
        super.onStop()
        progressTimer.translationY = 0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            buttons = listOf(
                findViewById(R.id.screen_view_multiple_choice_button1),
                findViewById(R.id.screen_view_multiple_choice_button2),
                findViewById(R.id.screen_view_multiple_choice_button3),
                findViewById(R.id.screen_view_multiple_choice_button4),
                findViewById(R.id.screen_view_multiple_choice_button5)
            )
        }
        // The timer is the navigation bar's view, so resetting or cancelling it here changes what
        // the bar shows.
        progressTimer = studyActivity.navigationBar.progressTimer

        // Every tap goes through submitAnswer, whose isClickable check ignores taps once the
        // question has closed.
        buttons.forEach { button ->
            button.setOnClickListener { submitAnswer(button)}
        }

        // A null Bundle means a new question: clear all answer state and choose new options.
        // Otherwise the previous values are reused so the options do not reshuffle on rotation.
        if(savedInstanceState == null) {
            userChoiceIndex = -1
            answered = false
            timeoutOccurred = false
            progressTimer.reset()

            val courseItem = sessionManager.currentCourseItem
            val quiz = sessionManager.currentQuiz

            // Gives 0 to 4, one slot for each of the five buttons.
            correctIndex = random.nextInt(5)

            // quizContent: 1 = prompt text, 2 = response text, 3 = transliteration
            when(quiz.quizContent) {
                1 -> {
                    correctText = courseItem.text
                    // buildChoices receives the correct slot and text together with the item's
                    // pool of other choices, and returns the full option list.
                    options = QuizSession.buildChoices(correctIndex, correctText, sessionManager.currentItem.choices)
                    language = courseItem.language
                }
                2 -> {
                    correctText = sessionManager.currentCourseItem.responseText
                    options = QuizSession.buildChoices(correctIndex, correctText, sessionManager.currentItem.answers)
                    language = courseItem.responseLanguage
                }
                3 -> {
                    correctText = courseItem.transliteration
                    options = QuizSession.buildChoices(correctIndex, correctText, sessionManager.currentItem.romanizations)
                    language = courseItem.language
                }
                else -> {
                    // For any other content type, correctText is empty and options are left as
                    // they were.
                    correctText = ""
                }
            }

        } else {
            userChoiceIndex = savedInstanceState.getInt("key:UserChoiceIndex", -1)
            answered = savedInstanceState.getBoolean("key:Answered", false)
            timeoutOccurred = savedInstanceState.getBoolean("key:TimeoutOccurred")
            correctIndex = savedInstanceState.getInt("key:CorrectIndex", 0)
            correctText = savedInstanceState.getString("key:CorrectText", "")
            // A missing list becomes empty rather than null.
            options = savedInstanceState.getStringArrayList("key:Options") ?: emptyList()
            language = savedInstanceState.getString("key:Language", "")
        }

        buttons.forEachIndexed { i, button ->
            button.text = options[i]
            // Receives each button together with the language chosen above.
            a_2.h(button, language)
        }
        // Removes any icon left from an earlier display, so no correct or wrong mark shows before
        // an answer.
        buttons.forEach { button -> button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) }
        setButtonsEnabled(true)
        buttons.first().requestFocus()
        // Lets the activity re-read the overridden properties, such as the timer, button set and
        // step count.
        studyActivity.updateScreen()
    }

    override fun onResume() {
        super.onResume()
        // The timer runs only while the question is still open. If it is running or at zero
        // progress, it restarts from the beginning at once; if it stopped partway, it resumes
        // after a 1000ms delay.
        if(userChoiceIndex == -1 && !timeoutOccurred) {
            if(progressTimer.running || progressTimer.progress == 0.0) {
                progressTimer.resetProgress()
                progressTimer.running = true
                progressTimer.handler.post(progressTimer.timeoutRunnable)
            } else if(!progressTimer.running) {
                progressTimer.running = true
                progressTimer.handler.postDelayed(progressTimer.timeoutRunnable, 1000)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Stops the timer and sounds so a timeout cannot fire while the screen is paused.
        progressTimer.cancelTimer()
        SoundEffectManager.stopAllSounds()
    }

    /**
     * Reapplies the marks from the restored state: after a timeout only the correct answer is
     * marked, while a wrong pick also gets the wrong icon on the chosen button.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if(timeoutOccurred) {
            setButtonsEnabled(false)
            showCorrectAnswer()
        } else if(userChoiceIndex != -1) {
            setButtonsEnabled(false)
            showCorrectAnswer()
            if(userChoiceIndex != correctIndex) {
                val selectedButton = buttons[userChoiceIndex]
                selectedButton.correctIconRes = R.drawable.ic_answer_wrong
                selectedButton.iconPending = true
                selectedButton.invalidate()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key:TimeoutOccurred", timeoutOccurred)
        outState.putBoolean("key:Answered", answered)
        outState.putString("key:CorrectText", correctText)
        outState.putString("key:Language", language)
        outState.putInt("key:CorrectIndex", correctIndex)
        outState.putInt("key:UserChoiceIndex", userChoiceIndex)
        // The Bundle API takes an ArrayList, so options is copied into one.
        outState.putStringArrayList("key:Options", ArrayList(options))
    }

    /**
     * Reads the texts the buttons show, so the result records exactly what the user saw.
     */
    fun getChoiceTexts(): Array<String> {
        return buttons.map { button ->
            button.text.toString()
        }.toTypedArray()
    }

    fun showCorrectAnswer() {
        // Bounds check, so a restored index outside 0 to 4 marks nothing.
        if(correctIndex in 0 until buttons.size) {
            with(buttons[correctIndex]) {
                correctIconRes = R.drawable.ic_answer_correct
                iconPending = true
                invalidate()
                text = correctText
            }
        }
    }

    /**
     * Toggles isClickable, the flag submitAnswer checks, rather than isEnabled; both directions
     * also clear selection and animation.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        buttons.forEach { button ->
            button.isClickable = enabled
            button.isSelected = false
            button.clearAnimation()
            button.refreshDrawableState()
        }
    }

    fun submitAnswer(button:MultipleChoiceButton) {
        if(button.isClickable) {
            answered = true
            setButtonsEnabled(false)
            progressTimer.cancelTimer()

            // The button's tag must be a String holding an integer, and it is compared with
            // correctIndex, which counts buttons from 0.
            userChoiceIndex = (button.tag as String).toInt()
            val result = sessionManager.currentResult

            result.apply {
                choices = getChoiceTexts()
                choiceMade = userChoiceIndex
                // Qualified because the result has its own correctIndex, which would otherwise
                // shadow the screen's field.
                this.correctIndex = this@MultipleChoiceScreen.correctIndex
                if(userChoiceIndex != this@MultipleChoiceScreen.correctIndex) {
                    showCorrectAnswer()
                    button.correctIconRes = R.drawable.ic_answer_wrong
                    button.iconPending = true
                    button.invalidate()
                    SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.INCORRECT, true)
                    resultType = StudyItemResult.ResultType.INCORRECT
                    a_2.c(this@MultipleChoiceScreen, false)
                    // After a wrong answer, focus moves to the first navigation bar button.
                    studyActivity.navigationBar.getButton(0).requestFocus()
                } else {
                    resultType = StudyItemResult.ResultType.CORRECT
                    a_2.c(this@MultipleChoiceScreen, true)
                }
            }
            // Called only after choices, choiceMade, correctIndex and resultType are all set on
            // the result.
            result.finishQuiz()
        }
    }

    /**
     * Returns true when the button was handled, so other handlers are skipped. Unlisted types
     * return false.
     */
    override fun handleButtonClick(button: StudyNavigationBar.StudyButtonType): Boolean {
        return when(button) {
            StudyButtonType.ONE -> {
                submitAnswer(buttons[0])
                true
            }
            StudyButtonType.TWO -> {
                submitAnswer(buttons[1])
                true
            }
            StudyButtonType.THREE -> {
                submitAnswer(buttons[2])
                true
            }
            StudyButtonType.FOUR -> {
                submitAnswer(buttons[3])
                true
            }
            StudyButtonType.FIVE -> {
                submitAnswer(buttons[4])
                true
            }
            StudyButtonType.MARK_AS_CORRECT -> {
                // Overrides the outcome to CORRECT and switches screens directly, without calling
                // finishQuiz here.
                sessionManager.currentResult.resultType = StudyItemResult.ResultType.CORRECT
                studyActivity.showScreen(ScreenType.IKnowCorrect)
                true
            }
            StudyButtonType.REVIEW -> {
                sessionManager.currentResult.finishConfirmation()
                studyActivity.showScreen(ScreenType.IKnowStudyItem)
                true
            }
            StudyButtonType.DEFER -> {
                // The single item id is wrapped in an int array and passed as dialog args; the
                // answer comes back in the DialogClickEvent handler under the same dialog name.
                val itemIds = AppUtils.toIntArray(arrayOf(sessionManager.currentCourseItem.itemId))
                val args = Bundle().apply {
                    putIntArray("arg:itemIds",itemIds)
                }
                DialogShortcuts.showConfirmDialog(
                    studyActivity, "dialog:deferItem", R.string.dialog_title_defer_item,
                    R.string.dialog_message_defer_item, args, 32 )
                true
            }
            else -> false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_multiple_choice, container, false)
    }

    /**
     * Handles the timer's timeout. choiceMade is never set here, so userChoiceIndex stays -1 and
     * onRestoreInstanceState later takes the timeout branch. The result must be a
     * StudyItemMultipleChoiceResult, or the cast throws.
     */
    fun onEventMainThread(event: ProgressTimer.TimeoutEvent) {
        timeoutOccurred = true
        answered = true
        setButtonsEnabled(false)
        showCorrectAnswer()
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.TIMEOUT, true)
        val result = sessionManager.currentResult as StudyItemMultipleChoiceResult
        result.resultType = StudyItemResult.ResultType.TIMEOUT
        result.choices = getChoiceTexts()
        result.correctIndex = correctIndex
        result.finishQuiz()
        studyActivity.updateScreen()
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // Acts only on the defer dialog's own name with which equal to -1 and non-null args; it
        // then flags the item and ends the whole session.
        if (event.name == "dialog:deferItem" && event.which == -1 && event.args != null) {
            sessionManager.currentItem.flagged = true
            sessionManager.endSession()
        }
    }
}
