/*
 * Sentence-trainer spelling quiz. The user builds the sentence's transliteration, or its text if
 * there is none, in a SpellField using the native or virtual keyboard, with a limited number of
 * hints and three attempts. mistakesMade, hintsUsed, sentence and transliteration come from the
 * session on a fresh start or from the saved Bundle; typed letters are restored separately in
 * onRestoreInstanceState. Each wrong answer records an INCORRECT result. A correct answer or the
 * third wrong one goes through finishQuiz, which writes counts and text to the session and submits
 * the answer.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.ui.util.ViewUtils
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.utils.DateUtils
import com.mivirio.iknow.view.SentenceTrainerAttemptCounter
import com.mivirio.iknow.view.SentenceTrainerHintCounter
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.StudyNavigationBar
import util.StudyUtils

class SentenceTrainerSpellScreen(activity: StudyActivity) : SpellScreen(activity) {
    override val screenType: ScreenType.SentenceTrainerSpell = ScreenType.SentenceTrainerSpell
    /**
     * The cast throws ClassCastException if the activity's session is another manager type, so
     * this screen works only within a sentence-trainer session.
     */
    override val quiz: SentenceTrainerSessionManager = activity.quizSession as SentenceTrainerSessionManager
    override val isTimerEnabled: Boolean = true
    override val isKeyboardEnabled: Boolean = true
    lateinit var contentContainer: View
    lateinit var attemptCounter: SentenceTrainerAttemptCounter
    lateinit var hintCounter: SentenceTrainerHintCounter
    lateinit var sentence: Sentence
    /**
     * Replaced in onViewCreated by the sentence's transliteration, or by its text when the
     * transliteration is empty.
     */
    var transliteration = ""
    /**
     * Counts wrong submissions; the third one ends the quiz as failed.
     */
    var mistakesMade = 0
    /**
     * Counts hints the SpellField accepted; leftButtonType compares it against the hint limit.
     */
    var hintsUsed = 0
    override val isCustomScreen: Boolean = true

    // region Menu
    // ---- Menu methods ----------------------------------------------------------------------- /
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_settings) {
            // The dialog offers only these three preferences. When it is dismissed,
            // onEventMainThread reapplies the keyboard choice.
            val preferences = listOf(StudyPreference.enableSoundEffects, StudyPreference.autoPlayContentAudio, StudyPreference.keyboardType)
            val arguments = Bundle()
            arguments.putSerializable("args:preferences", StudyUtils.toArrayList(preferences))
            val dialog = StudyPreferencesDialog()
            dialog.arguments = arguments
            DialogHelper.showDialog(studyActivity, dialog, "dialog:StudySettingsDialog")
            return true
        }
        return false
    }
    // endregion

    // region Initializers
    // ---- Initializers ----------------------------------------------------------------------- /
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedState: Bundle?): View {
        return inflater.inflate(R.layout.screen_view_sentence_trainer_spell, container, false)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        contentContainer = view.findViewById(R.id.content_container)
        attemptCounter = view.findViewById(R.id.attempt_counter)
        hintCounter = view.findViewById(R.id.hint_counter)
        spellEditText.isEnabled = true
        spellField.isEnabled = true
        // Any multiple-choice pick in the field makes the activity refresh the screen.
        spellField.multiChoiceListener = { studyActivity.updateScreen() }

        // Initialize data
        quiz.let {
            // A fresh screen reads from the session. A recreated one takes everything from the
            // Bundle, which must hold the sentence and transliteration keys or the !! calls throw.
            if (savedState == null) {
                mistakesMade = 0
                hintsUsed = 0

                sentence = it.currentSentence!!
                // For example, a sentence with an empty transliteration is spelled using its own
                // text.
                transliteration = sentence.transliteration.ifEmpty { sentence.text }
            } else {
                mistakesMade = savedState.getInt(KEY_MISTAKES_MADE)
                hintsUsed = savedState.getInt(KEY_HINTS_USED)
                sentence = savedState.getParcelable(KEY_SENTENCE)!!
                transliteration = savedState.getString(KEY_TRANSLITERATION)!!
            }
            // Tapping the field or anywhere on the screen reapplies the keyboard choice, so a
            // dismissed native keyboard can be brought back.
            val quizAction = { updateFieldVisibility() }
            spellField.setOnClickListener { quizAction() }
            view.setOnClickListener { quizAction() }

            // Update UI
            spellScrollContainer.scrollTo(0, 0)
            // Redraws both counters from the current counts, so a recreated screen shows earlier
            // mistakes and hints.
            attemptCounter.setFilledCount(mistakesMade)
            hintCounter.setFilledCount(hintsUsed)
            // Quiz types at ordinals 18 to 20 allow three hints
            hintCounter.iconCount = when (it.currentQuiz.ordinal) {
                18, 19, 20 -> 3
                else -> 1
            }
            // Runs after iconCount is assigned, so the indicators are built for the current limit
            // and then show hintsUsed.
            hintCounter.inflateIcons()
            hintCounter.updateTints()
            // An empty or null language falls back to "en" for both the virtual keyboard layout
            // and the spell field.
            val locale = if (TextUtils.isEmpty(sentence.language)) "en" else sentence.language

            virtualKeyboard.loadLayout(locale)
            spellField.init(
                transliteration,
                locale,
                when (it.currentQuiz.ordinal) {
                    // Ordinal 17 selects EXPANDED and ordinal 18 selects FULL; every other quiz
                    // uses NONE.
                    17 -> SpellField.ExpansionMode.EXPANDED
                    18 -> SpellField.ExpansionMode.FULL
                    else -> SpellField.ExpansionMode.NONE
                }
            )
            spellField.isEnabled = true
        }
    }
    // endregion

    // region Handlers
    // ---- Handlers --------------------------------------------------------------------------- /
    fun updateFieldVisibility() {
        val showSpellAlphabet = StudyPreference.showSpellQuiz
        when {
            // Native mode shows the system keyboard and removes the virtual one from the layout.
            // Otherwise the system keyboard is hidden and the virtual keyboard shown, so this
            // method never leaves both visible.
            ViewUtils.isNativeMode -> {
                configureInputType()
                DateUtils.showKeyboard(spellEditText)
                virtualKeyboard.visibility = View.GONE
            }
            // Otherwise use the virtual keyboard
            else -> {
                DateUtils.hideKeyboard(spellEditText)
                virtualKeyboard.visibility = View.VISIBLE
            }
        }
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.HINT -> {
                // When useHint returns false, the field refused the hint, and neither the count
                // nor the button state changes.
                if (spellField.useHint()) {
                    hintCounter.setFilledCount(++hintsUsed)
                    // The refresh lets leftButtonType hide the hint button once hintsUsed reaches
                    // the limit. With a limit of 1, the first accepted hint hides it.
                    studyActivity.updateScreen()
                }
            }
            StudyNavigationBar.StudyButtonType.ENTER -> {
                submitAnswer()
            }

            else -> return false
        }

        return true
    }

    override fun submitAnswer() {
        // The first and second wrong answers raise mistakesMade to 1 and 2, play the error sound,
        // record an INCORRECT result and fill one more attempt indicator. The third calls
        // finishQuiz(false) instead, ending the quiz as given up without the error sound.
        if (!spellField.isCorrect) {
            spellField.showIncorrect(true)
            mistakesMade += 1
            if (mistakesMade == 3) {
                finishQuiz(false)
            } else {
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_INCORRECT, true)
                (quiz.currentResult as StudyItemSentenceTrainerResult).run {
                    resultType = StudyItemResult.ResultType.INCORRECT
                    enteredText = this@SentenceTrainerSpellScreen.getEnteredText()
                    gaveUp = false
                    finishQuiz()
                }
                quiz.commitResult()
                attemptCounter.setFilledCount(mistakesMade)
            }
        } else {
            finishQuiz(true)
        }
    }

    override fun onPause() {
        super.onPause()

        DateUtils.hideKeyboard(spellEditText)
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        updateFieldVisibility()
    }
    // endregion

    // region Results
    // ---- Results ---------------------------------------------------------------------------- /
    fun finishQuiz(wasCorrect: Boolean) {
        // Copied into a new list, so the session keeps its own list of the entered letters.
        val tappedItems = ArrayList(spellField.userEntered)

        quiz.reviewItems = tappedItems
        quiz.mistakeCount = mistakesMade
        quiz.hintCount = hintsUsed
        (quiz.currentResult as StudyItemSentenceTrainerResult).run {
            mistakeCount = mistakesMade
            hintsCount = hintsUsed
            enteredText = this@SentenceTrainerSpellScreen.getEnteredText()
            // A failed quiz is recorded as given up; a correct one is not.
            gaveUp = !wasCorrect
            finishQuiz()
        }
        // Called last, after the session counts and the current result are filled in.
        quiz.submitAnswer(wasCorrect)
    }

    /**
     * Joins the text of each entered letter in order; with no letters entered, nothing is
     * appended.
     */
    fun getEnteredText() = buildString {
        spellField.userEntered.forEach {
            append(it.text)
        }
    }
    // endregion

    // region Confirm Button
    // ---- Confirm Button --------------------------------------------------------------------- /
    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() {
        // Always ENTER, so each confirm press reaches submitAnswer through handleButtonClick.
        return StudyNavigationBar.StudyButtonType.ENTER
    }

    override val leftButtonType: StudyNavigationBar.StudyButtonType get() {
        return when {
            // Must match the limit given to hintCounter.iconCount: 3 hints for ordinals 18–20,
            // otherwise 1. The hint button hides once hintsUsed reaches the limit.
            hintsUsed < when (quiz.currentQuiz.ordinal) {
                18, 19, 20 -> 3
                else -> 1
            } -> StudyNavigationBar.StudyButtonType.HINT
            else -> StudyNavigationBar.StudyButtonType.HIDDEN
        }
    }
    // endregion

    // region Events
    // ---- Events ----------------------------------------------------------------------------- /
    // If the dialog was dismissed, redraw the screen to reflect any new preferences
    fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        // Waits 100 ms on the main looper before reapplying, so a changed keyboard preference
        // takes effect after the dialog has gone.
        Handler(Looper.getMainLooper()).postDelayed({ updateFieldVisibility() }, 100)
    }
    // endregion

    // region Data storage
    // ---- Data Storage ----------------------------------------------------------------------- /
    override fun onRestoreInstanceState(savedState: Bundle) {
        super.onRestoreInstanceState(savedState)
        // If no letters were saved, the field is restored with an empty input.
        spellField.setSpellData(savedState.getParcelableArrayList<SpellLetterData>(KEY_USER_SPELL_INPUT) ?: emptyList())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These five keys are exactly the ones onViewCreated and onRestoreInstanceState read back.
        outState.putParcelable(KEY_SENTENCE, sentence)
        outState.putString(KEY_TRANSLITERATION, transliteration)
        outState.putParcelableArrayList(KEY_USER_SPELL_INPUT, ArrayList(spellField.userEntered))
        outState.putInt(KEY_HINTS_USED, hintsUsed)
        outState.putInt(KEY_MISTAKES_MADE, mistakesMade)
    }

    companion object {
        private const val KEY_SENTENCE = "key:Sentence"
        private const val KEY_TRANSLITERATION = "key:Transliteration"
        private const val KEY_USER_SPELL_INPUT = "key:UserSpellInput"
        private const val KEY_HINTS_USED = "key:HintsUsed"
        private const val KEY_MISTAKES_MADE = "key:MistakesMade"
    }
    // endregion
}
